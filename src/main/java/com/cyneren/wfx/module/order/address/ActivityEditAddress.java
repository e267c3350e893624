/*
 * Screen for entering a name, mobile, area and detailed address, used in three modes chosen by the
 * view_type extra. In plain mode an address is added or edited on the server; in invoice mode a
 * receiver is filled in locally and returned without any request; in customer mode a new customer
 * is created that carries the address inside a member bean. onCreate binds the views, creates the
 * area editor and then reads the intent extras that prefill the form. The right title button
 * validates the form and dispatches through CustomerRequestController, and replies come back by
 * request id in onResponseSuccess and onResponseFail. A successful save rebuilds an
 * Address_arrEntity from the form, updates the local customer table where needed, returns the
 * entity with RESULT_OK and finishes; pasted text can also be parsed (request 2137), and a picked
 * contact can fill name and mobile.
 */
package com.cyneren.wfx.module.order.address;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ToastUtil;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.bean.address.Address_arrEntity;
import com.cyneren.wfx.bean.address.HttpAddressBean;
import com.cyneren.wfx.bean.address.HttpAiParseAddress;
import com.cyneren.wfx.bean.address.MemberBean;
import com.cyneren.wfx.bean.invoice.InvoiceReceiver;
import com.cyneren.wfx.bean.member.HttpMemberBean;
import com.cyneren.wfx.comm.AddressUtil;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.comm.ValidateUtil;
import com.cyneren.wfx.comm.event.MemberRefreshEvent;
import com.cyneren.wfx.db.CustomerDao;
import com.cyneren.wfx.http.controller.CustomerRequestController;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.mine.MyBaseInfoAreaEdit;
import com.cyneren.wfx.module.order.address.addressedit.EditAddressActivity;
import com.cyneren.wfx.module.view.widget.MonitoringEditText;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Serves as its own click listener for the submit, area, parse and contact views, and as the
 * TextWatcher of the paste box, so typing there re-enables parsing.
 */
public class ActivityEditAddress extends BaseActivity implements View.OnClickListener, TextWatcher {
    /** 添加云管家顾客 */
    private static final int ADD_MEMBER = 1;

    /** 云管家顾客已经存在，添加地址 */
    private static final int ADD_MEMBER_ADDRESS = 2;

    private final String TAG = this.getClass().getName();

    // ----->KEY start
    private InvoiceReceiver mReceiver;

    // -----<KEY end

    // -----> VIEW start
    private EditText et_address_name, et_nickname, et_address_detail, et_note, et_copy_address;
    /**
     * Mobile field whose paste listener, set in onCreate, reduces pasted text before it is shown.
     */
    private MonitoringEditText et_address_mobile;
    private TextView et_address_target ,tv_title_name, btn_ai_parse, tv_address_notice;

    /**
     * Spinner beside the parse button, shown by disableParseAddressButtons and hidden by
     * enableParse, by any parse reply and once in onCreate.
     */
    private ProgressBar pg_loading;
    private ImageView iv_contact;
    // -----<VIEW end

    // -----> data start
    private Address_arrEntity address_arrEntity;
    /**
     * Read from the bundle. Values other than 0 and 2 select customer mode, and any non-zero value
     * retitles the screen and hides the address notice.
     */
    private int view_type = 0; // 0默认界面，地址请求；2发票收货人地址

    //编辑地址的请求类型
    private int edit_type = 1003;

    // ADD_MEMBER 或 ADD_MEMBER_ADDRESS，决定成功后如何更新本地顾客数据
    private int current_type = -1;
    // -----<data end

    private MyBaseInfoAreaEdit myBaseInfoAreaEdit;

    /** 创建顾客 */
    HttpMemberBean httpMemberBean = null;

    /** 顾客id */
    private String customer_id;

    /** 店铺id */
    private String shop_id;

    /** 通行证id */
    private String passePortId;

    private CustomerRequestController customerRequestController;

    /**
     * Built anew on each submit. In customer mode the same instance is also the single entry of
     * httpMemberBean's address list.
     */
    private HttpAddressBean httpAddressBean;

    /**
     * View lookup, listener wiring and creation of myBaseInfoAreaEdit must come before
     * getDataByBundle, because that call writes into these views and into the area editor's
     * province, city, district and picker.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        et_address_name = (EditText) findViewById(R.id.et_addres_name);
        et_address_mobile = (MonitoringEditText) findViewById(R.id.et_addres_mobile);
        et_address_target = (TextView) findViewById(R.id.et_address_target);
        et_address_detail = (EditText) findViewById(R.id.et_address_detail);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        et_note = (EditText) findViewById(R.id.et_note);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        et_copy_address = (EditText) findViewById(R.id.et_copty_address);
        btn_ai_parse = (TextView) findViewById(R.id.btn_ai_parse);
        tv_address_notice = (TextView) findViewById(R.id.tv_address_notice);

        pg_loading = (ProgressBar) findViewById(R.id.pg_loading);

        iv_contact = (ImageView) findViewById(R.id.iv_contact);

        tv_back_title.setOnClickListener(backOnclickListener);
        setRightTitle(R.string.str_ok);
        customerRequestController = new CustomerRequestController(this);

        tv_bar_right_title.setOnClickListener(this);
        et_address_target.setOnClickListener(this);
        btn_ai_parse.setOnClickListener(this);
        iv_contact.setOnClickListener(this);
        // Shop and passport ids come from preferences and key the save requests, as well as the
        // member row saved after a customer is created.
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
        shop_id = preferenceUtil.getShopId();
        passePortId = preferenceUtil.getPassport_id();

        myBaseInfoAreaEdit = new MyBaseInfoAreaEdit();
        myBaseInfoAreaEdit.onCreate(this, et_address_target, false);

        getDataByBundle();

        // The parse button starts disabled until the paste box gets text. The spinner that
        // disableParseAddressButtons shows is hidden right after, so the screen opens with a
        // dimmed button and no spinner.
        disableParseAddressButtons();

        pg_loading.setVisibility(View.GONE);
        et_copy_address.addTextChangedListener(this);

        // Asks for contacts access up front. The answer is ignored here, and onActivityResult
        // checks the permission again before reading phone numbers.
        RxPermissions.getInstance(this)
        .request("android.permission.READ_CONTACTS").subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {

            }
        });

        // Pasted text in the mobile field is replaced by what Utils.getNumbers returns for it, not
        // by the raw clipboard text.
        et_address_mobile.setOnPasteItemListener(new MonitoringEditText.OnPasteItemListener() {
            @Override
            public void onPasteItem(String text) {
                et_address_mobile.setText(Utils.getNumbers(text));
            }
        });
    }

    /**
     * Any non-empty content enables the parse button and resets its label. Deleting all the text
     * leaves the button enabled.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            enableParse();
            showTip("立即识别");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Dims and locks the parse button and shows the spinner, at start and while a parse request is
     * in flight. A second request cannot start until a failure reply or a text change re-enables
     * the button.
     */
    private void disableParseAddressButtons() {
        btn_ai_parse.setEnabled(false);
        btn_ai_parse.setAlpha(0.7f);
        pg_loading.setVisibility(View.VISIBLE);
    }


    /**
     * Undoes disableParseAddressButtons: full opacity, clickable, spinner hidden.
     */
    private void enableParse() {
        btn_ai_parse.setEnabled(true);
        btn_ai_parse.setAlpha(1.0f);
        pg_loading.setVisibility(View.GONE);
    }

    /**
     * Handles the save replies (2004, 2006, 2106, 2110, 2111) and the parse reply 2137. Any other
     * id reaches only the base class.
     */
    @Override
    public void onResponseSuccess(int requestId, final String data) {
        super.onResponseSuccess(requestId, data);

        //顾客存在添加地址的时候
        if (requestId == 2006) {
            // Set before updateMemberDb runs below, so this reply bumps the stored address count
            // instead of saving a new member.
            current_type = ADD_MEMBER_ADDRESS;
        }

        if (requestId == 2004 || requestId == 2006
                || requestId == 2106 || requestId == 2110 || requestId == 2111
        ) {

            // A new address has no entity yet. An edited address keeps its entity, so fields the
            // form does not hold, such as addr_id, survive.
            if(address_arrEntity == null){
                address_arrEntity = new Address_arrEntity();
            }

            // For this id the reply body is used as the address id itself and is not parsed as
            // JSON.
            if (requestId == 2110) {
                address_arrEntity.setAddr_id(data);
            }

            if (!TextUtils.isEmpty(customer_id)) {
                address_arrEntity.setCustomer_id(customer_id);
            }

            // The returned entity is rebuilt from what the form and area editor hold now, not from
            // the server reply, so the caller sees exactly what was submitted.
            address_arrEntity.setName(et_address_name.getText().toString());
            address_arrEntity.setMobile(et_address_mobile.getText().toString());
            address_arrEntity.setZipcode(myBaseInfoAreaEdit.zip_code);
            address_arrEntity.setZip_code_path(myBaseInfoAreaEdit.zip_code_path);

            address_arrEntity.setCity(myBaseInfoAreaEdit.getStrCity());
            address_arrEntity.setProvince(myBaseInfoAreaEdit.getStrProvince());
            address_arrEntity.setDistrict(myBaseInfoAreaEdit.getStrDistrict());

            address_arrEntity.setAddress1(et_address_detail.getText().toString());

            // A reply containing customer_id replaces the current id. The contains check skips
            // JSON parsing for plain replies such as a bare address id, and a parse error is only
            // printed.
            try {
                if(!TextUtils.isEmpty(data) && data.contains("customer_id")) {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("customer_id")) {
                        customer_id = jsonObject.optString("customer_id");
                        if (!TextUtils.isEmpty(customer_id)) {
                            address_arrEntity.setCustomer_id(customer_id);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // Runs after the id above is taken, so a newly created member is stored with the
            // server's customer_id.
            updateMemberDb();

            Bundle bundle = new Bundle();

            bundle.putString("customer_id", customer_id);
            bundle.putSerializable("address", address_arrEntity);

            Intent intent = new Intent();
            intent.putExtras(bundle);
            // The caller receives both the customer id and the serialized address under the keys
            // set above.
            setResult(RESULT_OK, intent);

            hideLoadingDialog();

            finishActivity();

        }else if (requestId == 2137) {
            // A parse reply always stops the spinner. An empty body ends here, leaving the button
            // disabled and its label unchanged.
            pg_loading.setVisibility(View.GONE);

            if (TextUtils.isEmpty(data)) {
                return;
            }
            showTip("识别成功");

            // Each parsed field overwrites its form field only when non-empty, so a partial parse
            // keeps what the user already typed.
            HttpAiParseAddress httpAiParseAddress = JSON.parseObject(data, HttpAiParseAddress.class);

            if (!TextUtils.isEmpty(httpAiParseAddress.getAddress())) {
                et_address_detail.setText(httpAiParseAddress.getAddress());
            }

            if (!TextUtils.isEmpty(httpAiParseAddress.getMobile())) {
                et_address_mobile.setText(httpAiParseAddress.getMobile());
            }

            // Without an area the parsed name is not applied either, because this return comes
            // before the name check.
            if (httpAiParseAddress.getArea() == null) {
                return;
            }
            HttpAiParseAddress.Area area = httpAiParseAddress.getArea();
            if (!TextUtils.isEmpty(area.getText())) {
                et_address_target.setText(area.getText());

                String[] arrAddress = area.getText().split(",");
                // Only an exact three-part area updates the province, city and district. "A,B,C"
                // sets all three, while "A,B" or "A,B,C,D" leaves them as they were, though the
                // shown text above has already changed.
                if (arrAddress.length == 3) {
                    myBaseInfoAreaEdit.setStrProvince(arrAddress[0]);
                    myBaseInfoAreaEdit.setStrCity(arrAddress[1]);
                    myBaseInfoAreaEdit.setStrDistrict(arrAddress[2]);
                }
            }

            if (!TextUtils.isEmpty(httpAiParseAddress.getName())) {
                et_address_name.setText(httpAiParseAddress.getName());
            }

            if (!TextUtils.isEmpty(area.getZip_code())) {

                // The picker gets the full path with ';' separators. The stored path keeps the
                // first segment, the second when present, and the third only when there are
                // exactly three: "a,b,c" becomes "a;b;c", and "a,b,c,d" becomes "a;b".
                String zip_code_path = area.getZip_code().replaceAll(",", ";");

                myBaseInfoAreaEdit.cityPicker.initConfig(zip_code_path);

                String[] arrZip = zip_code_path.split(";");
                StringBuffer sb = new StringBuffer();
                sb.append(arrZip[0]);
                if (arrZip.length > 1) {
                    sb.append(";");
                    sb.append(arrZip[1]);
                }

                if (arrZip.length == 3) {
                    sb.append(";");
                    sb.append(arrZip[2]);
                }

                myBaseInfoAreaEdit.zip_code_path = sb.toString();

            }

        }
    }

    /**
     * Keeps the local customer table in step with a successful save, chosen by current_type.
     * Customer mode stores one member with an address count of 1, taken from httpMemberBean; an
     * add to an existing customer lets CustomerDao update that customer's count. Both cases post a
     * MemberRefreshEvent; for any other type nothing is written or posted.
     */
    private void updateMemberDb() {
        boolean isShouldNotify = false;

        switch (current_type) {
            case ADD_MEMBER:
                // 将创建的用户更新到数据库
                MemberBean memberBean = new MemberBean();
                memberBean.setShop_id(shop_id);
                memberBean.setAddress_count(1);

                memberBean.setMobile(httpMemberBean.getMobile());
                memberBean.setCustomer_id(customer_id);

                // 创建用户，passport_id 一直为当前的 passport_id
                memberBean.setPassport_id(passePortId);
                memberBean.setTruename(httpMemberBean.getTruename());
                memberBean.setNickname(httpMemberBean.getNickname());

                new CustomerDao().saveMember(memberBean);

                isShouldNotify = true;

                break;
            case ADD_MEMBER_ADDRESS:
                // 更新用户对应的地址个数
                new CustomerDao().autoUpdateAddressCount(customer_id);

                isShouldNotify = true;

                break;
        }

        if (isShouldNotify) {
            EventBus.getDefault().post(new MemberRefreshEvent());
        }
    }

    /**
     * The parse button doubles as the status display, so its label carries prompts and results.
     */
    private void showTip(String msg) {
        btn_ai_parse.setText(msg);
    }


    /**
     * 编辑已有地址时，按 zip_code_path 初始化城市选择器
     */
    private void initCityPicker() {
        // Needs both an entity being edited and a stored path; otherwise the picker is not
        // configured here.
        if (address_arrEntity == null || TextUtils.isEmpty(myBaseInfoAreaEdit.zip_code_path)) {
            return;
        }
        myBaseInfoAreaEdit.cityPicker.initConfig(myBaseInfoAreaEdit.zip_code_path);
    }

    /**
     * Always hides the loading dialog and shows a toast. Status 10006 gives the phone-in-use
     * message, the exact column-length error string gives a short notice, and anything else shows
     * the raw data. Only the parse request 2137 restores the button.
     */
    @Override
    public void onResponseFail(String status, int requestId, String data) {
        super.onResponseFail(status, requestId, data);
        hideLoadingDialog();

        if(!TextUtils.isEmpty(status)&& status.equals("10006")){
            showToast("该手机号已经被使用过");
        }else if (data.equals("Error 1406: Data too long for column 'name' at row 1")) {
            showToast("字段过长");
        } else {
            showToast(data);
        }

        if (requestId == 2004
                || requestId == 2106) {

        } else if (requestId == 2137) {
            // Re-enabling lets the user retry the same pasted text without editing it.
            showTip("解析失败");
            enableParse();
        }
    }

    /***
     * 获取bundle
     */
    private void getDataByBundle() {

        // Without extras nothing is prefilled and the defaults stay: view_type 0, edit_type 1003,
        // current_type -1 and no customer id.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null)
            return;

        mReceiver = (InvoiceReceiver)bundle.getSerializable("key_invoice_receiver");

        // The create and update paths pick customer or passport endpoints from this value, which
        // comes from DataSource rather than from the bundle.
        edit_type = DataSource.getAddressEditType();

        customer_id = bundle.getString(EditAddressActivity.InnerConstants.getKEY_CUSTOMER_ID());
        view_type = bundle.getInt(EditAddressActivity.InnerConstants.getKEY_VIEW_TYPE(), 0);

        if (view_type != 0) {
            tv_title_name.setText(R.string.str_title_address_name);
            tv_address_notice.setVisibility(View.GONE);
        }

        String addrJson = bundle.getString(EditAddressActivity.InnerConstants.getKEY_ADDRESS_ARR());
        // A JSON address extra means edit mode. It becomes address_arrEntity, which later makes
        // submit take the update path and makes success replies reuse its addr_id.
        if (!TextUtils.isEmpty(addrJson)) {
            setTitleRes(R.string.str_title_edit_address);

            address_arrEntity = JSON.parseObject(addrJson, Address_arrEntity.class);

            myBaseInfoAreaEdit.setStrProvince(address_arrEntity.getProvince());
            myBaseInfoAreaEdit.setStrCity(address_arrEntity.getCity());
            myBaseInfoAreaEdit.setStrDistrict(address_arrEntity.getDistrict());

            tv_address_notice.setVisibility(View.GONE);
        } else {
            // Add mode: 0 is a plain address, 2 an invoice receiver prefilled from mReceiver, and
            // anything else a new customer. That last case is the only one that sets current_type
            // to ADD_MEMBER and reveals the nickname, note and paste-parse rows.
            if (view_type == 0) {
                setTitleRes(R.string.str_title_add_address);
            } else if(view_type == 2) { // 发票收货人地址
                setTitleRes(R.string.str_title_add_invoiceReceiverAdd);
                if (mReceiver != null){
                    et_address_name.setText(mReceiver.receiver_name);
                    et_address_mobile.setText(mReceiver.receiver_mobile);
                    et_address_detail.setText(mReceiver.receiver_address);
                    myBaseInfoAreaEdit.setStrProvince(mReceiver.province);
                    myBaseInfoAreaEdit.setStrCity(mReceiver.city);
                    myBaseInfoAreaEdit.setStrDistrict(mReceiver.district);
                    // The shown area text joins the three names with no separator, so "A", "B" and
                    // "C" give "ABC".
                    et_address_target.setText(mReceiver.province + mReceiver.city + mReceiver.district);
                }
            } else {
                current_type = ADD_MEMBER;
                setTitleRes(R.string.str_title_add_new_customer);
                findViewById(R.id.v_address_line).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_address_title).setVisibility(View.VISIBLE);
                findViewById(R.id.lv_note).setVisibility(View.VISIBLE);
                findViewById(R.id.v_address_line_1).setVisibility(View.VISIBLE);
                findViewById(R.id.lv_ai_parse).setVisibility(View.VISIBLE);
                findViewById(R.id.lv_nick_name).setVisibility(View.VISIBLE);
                findViewById(R.id.v_address_line_2).setVisibility(View.VISIBLE);
            }
        }

        // Only edit mode fills the form from the entity; the invoice prefill is done above
        // instead.
        if (address_arrEntity != null) {
            updateView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 如果是修改，更新view
     */
    private void updateView() {
        // Copies the stored zip code and path into the area editor so that a submit that never
        // touches the area still sends them, then configures the picker from that path.
        if (address_arrEntity == null) {
            return;
        }

        // The shown name comes from AddressUtil.getName applied to the entity, not straight from
        // its name field.
        et_address_name.setText(AddressUtil.getName(this, address_arrEntity));
        et_address_mobile.setText(address_arrEntity.getMobile());
        et_address_target.setText(
                address_arrEntity.getProvince() + address_arrEntity.getCity()
                        + address_arrEntity.getDistrict());
        et_address_detail.setText(address_arrEntity.getAddress1());

        myBaseInfoAreaEdit.zip_code_path = address_arrEntity.getZip_code_path();
        myBaseInfoAreaEdit.zip_code = address_arrEntity.getZipcode();

        initCityPicker();

    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_edit_address;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The contact icon opens the contacts picker, whose result arrives in onActivityResult.
        // Parse sends the paste box text and locks the button, and the right title submits.
        switch (v.getId()) {
            case R.id.iv_contact:
                UiHelper.startToContacts(this);
                break;

            case R.id.btn_ai_parse:
                customerRequestController.APIParseAddress(et_copy_address.getText().toString());

                disableParseAddressButtons();

                break;
            case R.id.tv_bar_right_title:
                // Trimmed values are used for submission, while the invoice length check below
                // reads the untrimmed mobile field.
                String customer_name = et_address_name.getText().toString().trim();
                String mobile = et_address_mobile.getText().toString().trim();
                String address_detail = et_address_detail.getText().toString().trim();

                // Invoice mode never contacts the server. It needs all four fields filled and an
                // 11-character mobile, then returns the receiver under key_invoice_receiver;
                // either failure shows a toast and keeps the screen open.
                if (view_type == 2) { // 发票：收货人地址
                    if (!checkIsFilled()){
                        ToastUtil.showMessage(this,"请补全信息!");
                        return;
                    }
                    if (checkPhoneNum()){
                        if (mReceiver == null){
                            mReceiver = new InvoiceReceiver();
                        }
                        mReceiver.receiver_name = customer_name;
                        mReceiver.receiver_mobile = mobile;

                        String provinceName = myBaseInfoAreaEdit.getStrProvince();
                        String cityName = myBaseInfoAreaEdit.getStrCity();
                        String districtName = myBaseInfoAreaEdit.getStrDistrict();

                        // Location text adds fixed suffixes: province "A", city "B" and district
                        // "C" give "A省B市C区".
                        mReceiver.receiver_location = provinceName + "省" + cityName + "市" + districtName + "区";
                        mReceiver.receiver_address = address_detail;

                        mReceiver.district = myBaseInfoAreaEdit.getStrDistrict();
                        mReceiver.province = myBaseInfoAreaEdit.getStrProvince();
                        mReceiver.city = myBaseInfoAreaEdit.getStrCity();

                        Intent intent = new Intent();
                        intent.putExtra("key_invoice_receiver",mReceiver);
                        setResult(RESULT_OK, intent);
                        finish();

                        return;
                    }
                    return;
                }
                // For the server modes the address bean is filled from the form and the area
                // editor. The zip code and path must already be there, from the entity, the picker
                // or a parse.
                httpAddressBean = new HttpAddressBean();
                if (address_arrEntity != null){
                    httpAddressBean.setZipcode(address_arrEntity.getZipcode());
                }
                httpAddressBean.setName(customer_name);
                httpAddressBean.setProvince(myBaseInfoAreaEdit.getStrProvince());
                httpAddressBean.setCity(myBaseInfoAreaEdit.getStrCity());
                httpAddressBean.setDistrict(myBaseInfoAreaEdit.getStrDistrict());

                httpAddressBean.setZip_code_path(myBaseInfoAreaEdit.zip_code_path);

                httpAddressBean.setAddress1(address_detail);

                httpAddressBean.setZipcode(myBaseInfoAreaEdit.zip_code);
                httpAddressBean.setMobile(mobile);

                // Only plain address mode attaches the passport id; customer mode instead wraps
                // the bean in a member bean.
                if (view_type == 0) {
                    httpAddressBean.setPassport_id(passePortId);
                }

                if (view_type != 0) {
                    httpMemberBean = new HttpMemberBean();
                    httpMemberBean.setMobile(mobile);

                    // Nickname and true name both take the nickname field when it is given, else
                    // the receiver name. The note is set only when non-empty.
                    if (!TextUtils.isEmpty(et_nickname.getText().toString().trim())){
                        httpMemberBean.setNickname(et_nickname.getText().toString().trim());
                        httpMemberBean.setTruename(et_nickname.getText().toString().trim());
                    }else {
                        httpMemberBean.setNickname(customer_name);
                        httpMemberBean.setTruename(customer_name);
                    }
                    if (!TextUtils.isEmpty(et_note.getText().toString().trim())){
                        httpMemberBean.setNote(et_note.getText().toString().trim());
                    }

                    List<HttpAddressBean> httpAddressBeans = new ArrayList<>();
                    httpAddressBeans.add(httpAddressBean);

                    httpMemberBean.setAddress_arr(httpAddressBeans);
                }

                // Validation checks the address bean only, after both beans are built. A failure
                // shows its message and sends nothing.
                if (checkFormInfo(httpAddressBean)) {
                    return;
                }

                // Plain mode updates when an entity was passed in and otherwise creates. Customer
                // mode always creates a customer under the current shop, and that reply is handled
                // in onResponseSuccess.
                if (view_type == 0) {
                    if (address_arrEntity != null) {
                        sendUpdateAddress(httpAddressBean); // 修改地址
                    } else {
                        sendCreateAddress(httpAddressBean); // 新建地址
                    }
                } else {
                    customerRequestController.sendReqeustCreateCustomer(shop_id,httpMemberBean);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Counts the characters of the raw field text, so only exactly 11 passes: "13800000000"
     * passes, while "138 0000 0000" (13 characters) fails. Shows its own toast on failure.
     */
    private boolean checkPhoneNum() {
        boolean isEnable = true;
        if (et_address_mobile.getText().toString().length() != 11){
            isEnable = false;
        }

        if (!isEnable) {
            ToastUtil.showMessage(this, "请输入正确的11位手机号!");
        }

        return isEnable;
    }

    /**
     * True only when name, mobile and detail are non-blank after trimming and the area text is
     * non-empty.
     */
    private boolean checkIsFilled() {
        String customer_name = et_address_name.getText().toString().trim();
        String mobile = et_address_mobile.getText().toString().trim();
        String address_detail = et_address_detail.getText().toString().trim();

        if (!TextUtils.isEmpty(customer_name) && !TextUtils.isEmpty(mobile)
                && !TextUtils.isEmpty(address_detail) && !TextUtils.isEmpty(et_address_target.getText())){
            return true;
        }else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 2060 is handled, and only the first row of the
        // returned contact URI is read.
        if(resultCode==RESULT_OK && requestCode== 2060){
            Uri contactData=data.getData();
            Cursor cursor=getContentResolver().query(contactData,null,null,null,null);
            if(cursor==null){
                ToastUtil.showMessage(ShopexApplication.instance,"未找到结果");
                return;
            }
            if(cursor.moveToNext()){
                // The contact id links this row to its rows in the phone table queried below.
                String contactId=cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                //value为1时才检索电话号码
                int phoneIndex=cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
                String name=cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String hasPhone=cursor.getString(phoneIndex);
                if(!TextUtils.isEmpty(name)){
                    et_address_name.setText(name);
                }
                // HAS_PHONE_NUMBER is "1" when the contact has at least one number. The phone
                // table is queried only in that case, and only with contacts access granted.
                if(hasPhone.equalsIgnoreCase("1") && Utils.checkPermission(this, "android.permission.READ_CONTACTS")){
                    //根据 id 检索电话号码
                    Cursor phones=getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID+"=?",new String[]{String.valueOf(contactId)},null);
                    if (phones.moveToNext()){
                        // Only the first number found is used, with dashes and spaces stripped
                        // before it is shown: "138-0000 0000" becomes "13800000000".
                        String phoneNumber=phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        //phoneNumber为查到的电话号码
                        phoneNumber=phoneNumber.replace("-","").replace(" ","");
                        et_address_mobile.setText(phoneNumber);
                    }
                    phones.close();
                }else {
                    // Reached both when the contact has no number and when contacts access is
                    // missing, so one toast covers both cases.
                    ToastUtil.showMessage(getApplicationContext(), "没有电话号码");
                }
            }else {
                ToastUtil.showMessage(getApplicationContext(),"没有数据");
            }
            cursor.close();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first closes an open area window and consumes the event. Normal back
        // handling runs only when no window is open.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                if (myBaseInfoAreaEdit.isShowAddressWindow) {
                    myBaseInfoAreaEdit.dismissAddressWindow();
                    return true;
                }
                break;

            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 创建地址
     */
    public void sendCreateAddress(HttpAddressBean httpAddressBean) {
        // Value 1002 creates the address under the passport. Every other value, including the
        // default 1003, creates it under the shop's customer given by customer_id.
        if (edit_type == 1002) {
            customerRequestController.sendRequestCreatePassportAddress(passePortId,httpAddressBean);

        } else {
            customerRequestController.sendRequestCreateCustomerAddress(shop_id,customer_id,httpAddressBean);
        }
    }

    /**
     * 更新
     */
    public void sendUpdateAddress(HttpAddressBean httpAddressBean) {
        // Here the test is reversed: 1003 updates the shop customer's address, and any other
        // value, including 1002, updates the passport address. Both use the entity's addr_id.
        if (edit_type == 1003) {
            customerRequestController.sendRequestUpdateAddress(shop_id,customer_id,address_arrEntity.getAddr_id(),httpAddressBean);

        } else {
            customerRequestController.sendRequestUpdatePassportAddress(passePortId,address_arrEntity.getAddr_id(),httpAddressBean);
        }
    }

    /**
     * 检查数据，不合法时提示并返回 true
     */
    private boolean checkFormInfo(HttpAddressBean bean) {

        // A null bean counts as valid, since a return of true means a message was shown.
        if (bean == null) {
            return false;
        }

        // Checks run in order and the first failure picks the message, so an empty name with a bad
        // mobile reports only the name. An empty zip_code_path reports the area as missing, so the
        // area must have been set through the picker, a parse or the entity.
        int msgRes = -1;
        if (TextUtils.isEmpty(bean.getName())) {
            msgRes = R.string.empty_receive_men;
        } else if (TextUtils.isEmpty(bean.getMobile())) {// 收货电话
            msgRes = R.string.empty_mobile;
        } else if (!ValidateUtil.isMobile(bean.getMobile())) {
            msgRes = R.string.error_mobile_format;
        } else if (TextUtils.isEmpty(bean.getZip_code_path())) {
            msgRes = R.string.empty_target_address;
        } else if (TextUtils.isEmpty(bean.getAddress1())) {// 详细地址
            msgRes = R.string.empty_address_detail;
        }

        if (msgRes != -1) {
            showCenterToast(getString(msgRes));
            return true;
        }

        return false;
    }

    /**
     * The title-bar back button mirrors onKeyDown: it closes an open area window first and
     * otherwise goes through onBackPressed.
     */
    View.OnClickListener backOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (myBaseInfoAreaEdit.isShowAddressWindow) {
                myBaseInfoAreaEdit.dismissAddressWindow();
            } else {
                onBackPressed();
            }
        }
    };

}
