/*
 * Lets the user edit one text field of a shop: the title, the description or the QQ contact,
 * chosen by the request code extra. The MyShopDataBean from the intent receives the edited text.
 * initView calls initDate to read the extras and set up the edit box. A save tap calls
 * setTextValue, then requestVShop or requestShop depending on UiHelper.isVShop. A successful
 * response ends in onRequestResult, which returns the edited bean with RESULT_OK and finishes.
 */
package com.cyneren.wfx.module.shop.setting;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.MyShopDataBean;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.CommonUtils;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.TextLengthFilter;
import com.cyneren.wfx.comm.commomUtil.Utils;
import com.cyneren.wfx.comm.commomUtil.Utils_Dialog;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.team.ModifyInfo.ModifyInfoBaseActivity;

import okhttp3.Call;

public class BaseShopTextActivity extends ModifyInfoBaseActivity {
    /**
     * Intent extra key; value 1 means title, 2 description and 3 QQ, and setTextValue and
     * savaPreference both use this mapping.
     */
    public final static String REQUEST_CODE = "requestCode";
    /**
     * Intent extra key for the maximum character count; 0 or a missing extra means no length
     * filter is installed.
     */
    public final static String TEXTNUM = "text_number";
    private MyShopDataBean myShopDataBean;
    private int textNum;
    private int request_code;


    @Override
    protected void initView() {
        super.initView();
        tv_bar_right_title.setText("保存");
        tv_bar_right_title.setOnClickListener(this);
        initDate();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_bar_right_title) {
            // setTextValue both validates and writes into the bean, so an empty input stops here
            // before any request is sent.
            if (!setTextValue()) return;
            if (UiHelper.isVShop(myShopDataBean)) {
                requestVShop();
            } else {
                requestShop();
            }
        }
    }


    private void initDate() {
        Intent intent = getIntent();
        // The edited bean reaches the caller only through the result intent built in
        // onRequestResult.
        myShopDataBean = (MyShopDataBean) getIntent().getSerializableExtra("MyShopDataBean");
        textNum = intent.getIntExtra(TEXTNUM, 0);
        request_code = intent.getIntExtra(REQUEST_CODE, 0);

        // The description (code 2) gets a larger edit box than the single-line fields.
        if (request_code == 2) {
            setBiggerEditText();
        }

        // For example, textNum 20 installs a TextLengthFilter whose hint reads "character length
        // 1-20".
        if (textNum != 0) {
            modifyEditText.setFilters(new InputFilter[]{new TextLengthFilter(this, textNum, "字符长度1-" + textNum + "个字符")});
        }

        // Creating info here means setTextValue's QQ case and requestShop's info.qq read do not
        // hit a null info.
        if (myShopDataBean.vshop.info == null) {
            myShopDataBean.vshop.info = new ShopInfoBean();
        }
    }

    /**
     * Returns false only when the trimmed text is empty; an unknown request code leaves the bean
     * unchanged but still returns true.
     */
    private boolean setTextValue() {
        String text = modifyEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Utils_Dialog.ShowTips(this, "内容不能为空");
            return false;
        }
        switch (request_code) {
            case 1:
                myShopDataBean.vshop.shop_title = text;
                break;
            case 2:
                myShopDataBean.vshop.shop_desc = text;
                break;
            case 3:
                myShopDataBean.vshop.info.qq = text;
                break;
        }
        return true;
    }

    /**
     * Mirrors setTextValue's code-to-field mapping, but writes the trimmed edit text into
     * PreferenceUtil instead of the bean.
     */
    private void savaPreference() {
        String text = modifyEditText.getText().toString().trim();

        switch (request_code) {
            case 1:
                PreferenceUtil.getInstance().setShopTitle(text);
                break;
            case 2:
                PreferenceUtil.getInstance().setShopDesc(text);
                break;
            case 3:
                PreferenceUtil.getInstance().setShopQQ(text);
                break;
        }
    }

    private void requestShop() {

        // Sends title, description and QQ together from the bean, so fields edited on other
        // screens are resent as they are in the bean.
        NetworkRepository.requestUpdateShopInfo(myShopDataBean.vshop.shop_title, myShopDataBean.vshop.shop_desc, null, null, myShopDataBean.vshop.info.qq, new BaseHttpCallBack<String>() {

            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);
                showLoadingDialog("");
            }


            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                dismissLoadingDialog();


                // Local caches are updated only after the server accepts the change; the error
                // path leaves them untouched.
                savaPreference();
                CommonUtils.saveShopInfoBean(myShopDataBean.vshop.info);
                onRequestResult();
            }
        });
    }

    private void requestVShop() {

        // The VShop path sends the whole bean, ignores the response body and does not touch
        // preferences.
        NetworkRepository.requestUpdateVShop(myShopDataBean, new BaseHttpCallBack<BShopInfoBean>() {

            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);
                showLoadingDialog("");
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(BShopInfoBean response) {
                super.onResponse(response);
                dismissLoadingDialog();
                onRequestResult();
            }
        });
    }

    private void onRequestResult() {
        // Shows a "modified successfully" toast, then hands the updated bean back to the caller.
        Utils.showToastShort(this, "修改成功");
        Intent intent = new Intent();
        intent.putExtra("MyShopDataBean", myShopDataBean);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
