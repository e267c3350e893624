/*
 * Edits a customer's nickname, mobile and note. The fields are filled from a MemberBean passed in
 * the intent, and the top-bar confirm button checks the form and copies the fields back into that
 * same bean. CustomerRequestController then sends the bean with the stored shop id and the bean's
 * customer id. When a success callback carries the update flag, the bean is written through
 * CustomerDao, a MemberRefreshEvent is posted on the default EventBus and the screen closes. A
 * failure callback only shows the error text as a toast.
 */
package com.cyneren.wfx.module.order.address;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.StringUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.address.MemberBean;
import com.cyneren.wfx.comm.ValidateUtil;
import com.cyneren.wfx.comm.event.MemberRefreshEvent;
import com.cyneren.wfx.db.CustomerDao;
import com.cyneren.wfx.http.controller.CustomerRequestController;
import com.cyneren.wfx.module.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public class EditCustomerActivity extends BaseActivity implements View.OnClickListener {

    /** Request flag of the customer info update. */
    private static final int REQUEST_POST_CUSTOMER_UPDATE_INFO = 2116;

    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_note)
    private EditText et_note;
    @ViewInject(R.id.et_nickname)
    private EditText et_nickname;

    private CustomerRequestController customerRequestController;
    private MemberBean memberBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv_bar_right_title = (TextView) findViewById(R.id.tv_bar_right_title);
        // Restricts the phone field to the numeric keyboard so that input stays close to what
        // ValidateUtil.isMobile accepts.
        et_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
        setTitleRes(R.string.str_title_edit_customer);
        tv_bar_right_title.setText(R.string.str_ok);
        tv_bar_right_title.setOnClickListener(this);
        initValue();
        customerRequestController = new CustomerRequestController(this);
    }

    private void initValue() {
        // If the extra is absent, the fields stay blank and memberBean stays null until checkForm
        // creates a new bean.
        memberBean = (MemberBean) getIntent().getSerializableExtra("extra_member_bean");
        if (memberBean == null) return;
        et_nickname.setText(memberBean.getNickname());
        et_phone.setText(memberBean.getMobile());
        et_note.setText(memberBean.getNote());
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_my_customer_edit;
    }

    @Override
    public void onResponseSuccess(int flag, String requestJson) {
        super.onResponseSuccess(flag, requestJson);
        hideLoadingDialog();
        // Responses with any other flag are passed to the base class and otherwise ignored.
        if (flag == REQUEST_POST_CUSTOMER_UPDATE_INFO) {
            showToast("编辑成功");
            CustomerDao customerDao = new CustomerDao();
            // Stores the bean that checkForm already changed, so the local copy matches what was
            // sent.
            customerDao.updateCustomerInfo(memberBean);
            EventBus.getDefault().post(new MemberRefreshEvent());
            finishActivity();
        }
    }

    /**
     * Returns false, and shows the matching message, when the mobile is empty or badly formatted;
     * otherwise it writes the form into memberBean and returns true. A blank nickname or note
     * keeps the bean's earlier value instead of clearing it. A non-blank nickname fills both
     * nickname and truename.
     */
    private boolean checkForm() {
        // -1 means no error; any other value is a string resource id to show.
        int checkResult = -1;
        String truename = et_nickname.getText().toString();
        String mobile = et_phone.getText().toString();
        if (StringUtil.isEmpty(mobile)) {
            checkResult = R.string.empty_mobile;
        } else if (!ValidateUtil.isMobile(mobile)) {
            checkResult = R.string.error_mobile_format;
        }
        if (checkResult != -1) {
            showToast(checkResult);
            return false;
        }
        if (memberBean == null) memberBean = new MemberBean();
        if (!TextUtils.isEmpty(truename)) {
            memberBean.setNickname(truename);
            memberBean.setTruename(truename);
        }
        memberBean.setMobile(mobile);
        if (!TextUtils.isEmpty(et_note.getText().toString())) {
            memberBean.setNote(et_note.getText().toString());
        }
        return true;
    }

    @Override
    public void onResponseFail(String url, int errCode, String errDesc) {
        super.onResponseFail(url, errCode, errDesc);
        hideLoadingDialog();
        showToast(errDesc);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_bar_right_title:
                // Nothing is sent while the form is invalid, so memberBean is changed only by a
                // form that passed the check.
                if (!checkForm()) return;
                PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
                customerRequestController.sendRequestUpdateCustomerInfo(preferenceUtil.getShopId(),memberBean.getCustomer_id(),memberBean);
                break;
        }
    }
}
