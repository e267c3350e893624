/*
 * Screen for entering or editing a delivery address (name, mobile, region, detail, nickname, note)
 * and for parsing a pasted free-text address. onCreate binds the views, builds a
 * MyBaseInfoAreaEdit region picker tied to the target field, then decidePresenter picks one of
 * four presenters from the intent's KEY_VIEW_TYPE, pre-fills fields from a JSON address if one was
 * passed, sets the edit type and starts the presenter. The activity serves as the presenter's
 * view: the presenter reads fields through the getters, writes back through the setters, and
 * drives validation, the confirm dialog and finishWithResult. Save and parse clicks are forwarded
 * to it. Region state (province, city, district, zip code path) lives in myBaseInfoAreaEdit and is
 * shared by the picker, updateView and the presenter.
 */
package com.cyneren.wfx.module.order.address.addressedit

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.shopex.comm.PreferenceUtil
import com.shopex.comm.ToastUtil
import com.tbruyelle.rxpermissions.RxPermissions
import com.cyneren.wfx.R
import com.cyneren.wfx.application.ShopexApplication
import com.cyneren.wfx.bean.address.Address_arrEntity
import com.cyneren.wfx.bean.address.HttpAddressBean
import com.cyneren.wfx.comm.AddressUtil
import com.cyneren.wfx.comm.Utils
import com.cyneren.wfx.comm.ValidateUtil
import com.cyneren.wfx.logic.UiHelper
import com.cyneren.wfx.module.BaseActivity
import com.cyneren.wfx.module.mine.MyBaseInfoAreaEdit
import com.cyneren.wfx.module.view.widget.MonitoringEditText

/**
 * 添加地址
 */
class EditAddressActivity : BaseActivity(), View.OnClickListener, TextWatcher ,AddressEditContract.View{
    /**
     * Calls to this have no effect; the presenter is created and stored in addressEditPresenter by
     * decidePresenter instead.
     */
    override fun setPresenter(presenter: AddressEditContract?) {
    }


    private var et_address_name: EditText? = null
    private var et_address_mobile: MonitoringEditText? = null
    private var et_address_target: TextView? = null
    private var et_address_detail: EditText? = null
    private var et_nickname: EditText? = null
    private var tv_title_name: TextView? = null
    private var et_note: EditText? = null

    /**
     * Free-text address pasted by the user. Typing here enables the parse button through
     * onTextChanged, and the presenter reads the text through getCopyAddress.
     */
    private var et_copy_address: EditText? = null
    private var btn_ai_parse: TextView? = null
    private var tv_address_notice: TextView? = null
    private var pg_loading: ProgressBar? = null

    private var iv_contact: ImageView? = null


    /**
     * Created in onCreate before decidePresenter, because both updateView and the presenter's
     * start() read and write region values through it.
     */
    private var myBaseInfoAreaEdit: MyBaseInfoAreaEdit? = null

    /**
     * Address being edited, decoded from the KEY_ADDRESS_ARR extra. A null value puts the screen
     * in create mode (see initEditType).
     */
    private var address_arrEntity: Address_arrEntity? = null
    private var customer_id: String? = null
    private var shop_id: String? = null
    private var passePortId: String? = null
    /**
     * Becomes EDIT_TYPE_EDIT or EDIT_TYPE_CREATE only when the intent carries extras; otherwise it
     * stays 0.
     */
    private var edit_type: Int = 0

    /**
     * Read from KEY_VIEW_TYPE with a default of 0. Any value other than the four PRESENT_TYPE
     * constants leaves addressEditPresenter null, so the save and parse clicks then do nothing.
     */
    private var presenterType: Int = 0



    /**
     * Intent extra keys, and the values callers put in them. The address travels as a JSON string
     * under KEY_ADDRESS_ARR, and a PRESENT_TYPE value goes under KEY_VIEW_TYPE.
     */
    companion object InnerConstants {
        val KEY_ADDRESS_ARR = "key_address_arr"
        val KEY_CUSTOMER_ID = "key_customer_id"
        val KEY_VIEW_TYPE = "key_view_type"

        val EDIT_TYPE_EDIT = 1001
        val EDIT_TYPE_CREATE = 1002


        val PRESENT_TYPE_CUSTOMER = 1003
        val PRESENT_TYPE_PASSPORT = 1004
        val PRESENT_TYPE_INVOICE = 1005
        val PRESENT_TYPE_NEW_CUSTOMER = 1006
    }

    /**
     * Title-bar back button. It closes the region window if that window is open, and otherwise
     * performs a normal back; onKeyDown applies the same rule to the hardware back key.
     */
    private val backOnclickListener = View.OnClickListener {
        if (myBaseInfoAreaEdit!!.isShowAddressWindow) {
            myBaseInfoAreaEdit!!.dismissAddressWindow()
        } else {
            onBackPressed()
        }
    }

    private var addressEditPresenter: BaseAddressEditPesenter? = null

    /**
     * Trimming with it <= ' ' removes every leading and trailing character at or below U+0020
     * (spaces, tabs, newlines). For example, "  Li\t" becomes "Li". The other field getters use
     * the same rule.
     */
    override fun getNickName(): String? {
        return et_nickname?.text.toString().trim { it <= ' ' }
    }

    override fun getNote(): String? {
        return et_note?.text.toString().trim { it <= ' ' }
    }

    override fun getCopyAddress(): String? {
        return et_copy_address?.text.toString().trim { it <= ' ' }
    }

    override fun hideParseAddressProgressBar() {
        pg_loading?.visibility = View.GONE
    }

    override fun getContext(): Context {
        return this
    }

    override fun getEditType(): Int {
        return edit_type
    }

    override fun hideAddressNotice() {
        tv_address_notice?.visibility = View.GONE
    }

    override fun setNameTitle(name: Int) {
        tv_title_name?.setText(name)
    }

    override fun finishWithResult(result: Int, intent: Intent) {
        setResult(result, intent)
        finishActivity()
    }

    override fun setAddressName(name: String) {
        et_address_name?.setText(name)
    }


    /**
     * Returns true when a check fails, after showing a centered toast, and false otherwise,
     * including for a null bean; callers must treat true as "stop". Checks run in order (name,
     * mobile empty, mobile format, zip_code_path, address1), and only the first failure is
     * reported. With an empty name and a bad mobile, only the empty-name message appears.
     */
    override fun checkFormInfo(httpAddressBean: HttpAddressBean?): Boolean {
        if (httpAddressBean == null) return false
        // -1 is the sentinel for "no error found"; any matched branch replaces it with a string
        // resource id.
        var resIdError: Int = -1
        when {
            TextUtils.isEmpty(httpAddressBean.name) -> resIdError = R.string.empty_receive_men
            TextUtils.isEmpty(httpAddressBean.mobile) -> resIdError = R.string.empty_mobile
            !ValidateUtil.isMobile(httpAddressBean.mobile) -> resIdError = R.string.error_mobile_format
            TextUtils.isEmpty(httpAddressBean.zip_code_path) -> resIdError = R.string.empty_target_address
            TextUtils.isEmpty(httpAddressBean.address1) -> resIdError = R.string.empty_address_detail
        }

        if (resIdError != -1) {
            showCenterToast(getString(resIdError))
            return true
        }

        return false
    }

    override fun setBaseInfoZipCodePath(zipCodePath: String) {
        myBaseInfoAreaEdit?.zip_code_path = zipCodePath
    }

    override fun initBaseInfoAreaConfig(strZipCode: String) {
        myBaseInfoAreaEdit?.cityPicker?.initConfig(strZipCode)
    }


    /**
     * These region getters return "" when myBaseInfoAreaEdit or its stored value is null, so
     * presenters never receive null.
     */
    override fun getProvince(): String {
        return myBaseInfoAreaEdit?.getStrProvince() ?: ""
    }

    override fun setBaseInfoProvince(s: String) {
        myBaseInfoAreaEdit?.setStrProvince(s)
    }

    override fun getStrCity(): String {
        return myBaseInfoAreaEdit?.getStrCity() ?: ""
    }

    override fun setBaseInfoCity(s: String) {
        myBaseInfoAreaEdit?.setStrCity(s)
    }

    override fun getStrDistrict(): String {
        return myBaseInfoAreaEdit?.getStrDistrict() ?: ""
    }

    override fun setBaseInfoDistrict(s: String) {
        myBaseInfoAreaEdit?.setStrDistrict(s)
    }

    override fun getZipCodePath(): String {
        return myBaseInfoAreaEdit?.zip_code_path ?: ""
    }

    override fun getZipCode(): String {
        return myBaseInfoAreaEdit?.zip_code ?: ""
    }

    /**
     * Reads the passport id from preferences on each call, rather than using passePortId cached in
     * onCreate.
     */
    override fun getPassportId(): String? {
        return PreferenceUtil.getInstance().passport_id
    }

    override fun getAddressName(): String {
        return et_address_name?.text.toString().trim { it <= ' ' }
    }

    override fun setAddressTarget(text: String) {
        et_address_target?.setText(text)
    }

    override fun getAddressDetail(): String {
        return et_address_detail?.text.toString().trim { it <= ' ' }
    }

    override fun setAddressDetail(address: String) {
        et_address_detail?.setText(address)
    }

    override fun getMobile(): String {
        return et_address_mobile?.text.toString().trim { it <= ' ' }
    }

    override fun setMobile(mobile: String) {
        et_address_mobile?.setText(mobile)
    }

    /**
     * Only makes the nickname row, its title and its separator lines visible; nothing in this
     * class hides them again.
     */
    override fun showNickNameViews() {
        findViewById<View>(R.id.v_address_line).visibility = View.VISIBLE
        findViewById<View>(R.id.tv_address_title).visibility = View.VISIBLE
        findViewById<View>(R.id.v_address_line_1).visibility = View.VISIBLE
        findViewById<View>(R.id.lv_nick_name).visibility = View.VISIBLE
        findViewById<View>(R.id.v_address_line_2).visibility = View.VISIBLE
    }

    override fun getContentViewRes(): Int {
        return R.layout.activity_edit_address
    }


    /**
     * Order matters. Views must be bound and myBaseInfoAreaEdit created before decidePresenter,
     * because updateView and the presenter write into them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        et_address_name = findViewById<View>(R.id.et_addres_name) as EditText
        et_address_mobile = findViewById<View>(R.id.et_addres_mobile) as MonitoringEditText

        et_address_target = findViewById<View>(R.id.et_address_target) as TextView
        et_address_detail = findViewById<View>(R.id.et_address_detail) as EditText

        et_nickname = findViewById<View>(R.id.et_nickname) as EditText
        et_note = findViewById<View>(R.id.et_note) as EditText

        tv_title_name = findViewById<View>(R.id.tv_title_name) as TextView

        et_copy_address = findViewById<View>(R.id.et_copty_address) as EditText

        btn_ai_parse = findViewById<View>(R.id.btn_ai_parse) as TextView

        tv_address_notice = findViewById<View>(R.id.tv_address_notice) as TextView

        pg_loading = findViewById<View>(R.id.pg_loading) as ProgressBar


        iv_contact = findViewById<View>(R.id.iv_contact) as ImageView

        tv_back_title.setOnClickListener(backOnclickListener)

        setRightTitle(R.string.str_ok)
        // The right-title "OK" click goes through onClick to the presenter's onSave.
        tv_bar_right_title.setOnClickListener(this)

        et_address_target!!.setOnClickListener(this)

        btn_ai_parse!!.setOnClickListener(this)

        iv_contact!!.setOnClickListener(this)

        val preferenceUtil = PreferenceUtil.getInstance()
        shop_id = preferenceUtil.shopId
        passePortId = preferenceUtil.passport_id

        myBaseInfoAreaEdit = MyBaseInfoAreaEdit()
        // Ties the picker to et_address_target, the same TextView that updateView and
        // setAddressTarget write the region text into.
        myBaseInfoAreaEdit!!.onCreate(this, et_address_target, false)

        decidePresenter()

        // disableParseAddressButtons also shows the spinner, so the next step hides it again. The
        // screen therefore starts with a dimmed, disabled parse button and no spinner.
        disableParseAddressButtons()

        pg_loading!!.visibility = View.GONE

        et_copy_address!!.addTextChangedListener(this)

        // Asks for READ_CONTACTS at startup and ignores the result; the contact queries in
        // onActivityResult do not check the grant.
        val permissionscb = RxPermissions.getInstance(this).request(Manifest.permission.READ_CONTACTS)
        permissionscb.subscribe { _ ->  }

        // setText replaces the whole field with what Utils.getNumbers returns, not just the pasted
        // part.
        et_address_mobile!!.setOnPasteItemListener(object : MonitoringEditText.OnPasteItemListener {
            override fun onPasteItem(s: String?) {
                //从剪切板来的电话号码修改字符
                val numbers = Utils.getNumbers(s)
                et_address_mobile!!.setText(numbers)
            }

        })
    }

    /**
     * Without extras nothing here runs: there is no presenter, edit_type stays 0, and customer_id
     * stays null. updateView runs before initEditType, and both the address and customer_id are
     * handed to the presenter before start(), so start() already sees them.
     */
    private fun decidePresenter() {
        val bundle = intent.extras
        if (bundle != null) {
            presenterType = bundle.getInt(KEY_VIEW_TYPE, 0)
            if (presenterType == PRESENT_TYPE_PASSPORT) {
                addressEditPresenter = PassportAddressEditPresenter(this)
            } else if (presenterType == PRESENT_TYPE_CUSTOMER) {
                addressEditPresenter = CustomerAddressEditPresenter(this)
            } else if (presenterType == PRESENT_TYPE_INVOICE) {
                addressEditPresenter = InvoiceAddressEditPresenter(this)
            } else if (presenterType == PRESENT_TYPE_NEW_CUSTOMER){
                addressEditPresenter = NewCustomerPresenter(this)
            }


            val addressStr = bundle.getString(KEY_ADDRESS_ARR)
            if (addressStr != null) {
                address_arrEntity = JSON.parseObject(addressStr, Address_arrEntity::class.java)
                updateView()
            }
            initEditType()

            customer_id = bundle.getString(KEY_CUSTOMER_ID)

            addressEditPresenter?.address_arrEntity = address_arrEntity
            addressEditPresenter?.customer_id = customer_id

            addressEditPresenter?.start()
        }
    }


    override fun afterTextChanged(s: Editable) {
        //do nothing
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        //do nothing
    }

    /**
     * Any non-empty content enables parsing and resets the button label; emptying the field leaves
     * the button as it was.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (s.length > 0) {
            enableParse()
            showParseAddressTip("立即识别")
        }
    }

    /**
     * Dims the button to 70% opacity and shows the spinner; enableParse reverses all three
     * changes.
     */
    override fun disableParseAddressButtons() {
        btn_ai_parse!!.isEnabled = false
        btn_ai_parse!!.alpha = 0.7f
        pg_loading!!.visibility = View.VISIBLE
    }

    override fun enableParse() {
        btn_ai_parse!!.isEnabled = true
        btn_ai_parse!!.alpha = 1.0f
        pg_loading!!.visibility = View.GONE
    }

    override fun showParseAddressTip(message: String) {
        btn_ai_parse!!.text = message
    }

    /**
     * Only takes effect in edit mode and when updateView stored a non-empty zip code path.
     */
    private fun initCityPicker() {

        if (address_arrEntity != null && !TextUtils.isEmpty(myBaseInfoAreaEdit!!.zip_code_path)) {
            myBaseInfoAreaEdit!!.cityPicker.initConfig(myBaseInfoAreaEdit!!.zip_code_path)
        }
    }

    private fun initEditType() {
        if (address_arrEntity == null) {
            edit_type = EDIT_TYPE_CREATE
        } else {
            edit_type = EDIT_TYPE_EDIT
        }

    }

    override fun onDestroy() {
        super.onDestroy()

    }

    /**
     * Fills the form and seeds myBaseInfoAreaEdit, so getProvince, getZipCode and the others
     * return the stored address even if the picker is never opened. The target text joins the
     * parts with no separator, e.g. "广东省" + "深圳市" + "南山区" gives "广东省深圳市南山区".
     */
    private fun updateView() {
        if (address_arrEntity == null) {
            return
        }
        et_address_name!!.setText(AddressUtil.getName(this, address_arrEntity))
        et_address_mobile!!.setText(address_arrEntity!!.mobile)
        et_address_target!!.text = "" + address_arrEntity!!.province + "" + address_arrEntity!!.city + "" + address_arrEntity!!.district
        et_address_detail!!.setText(address_arrEntity!!.address1)
        myBaseInfoAreaEdit!!.zip_code_path = address_arrEntity!!.zip_code_path
        myBaseInfoAreaEdit!!.zip_code = address_arrEntity!!.zipcode
        myBaseInfoAreaEdit!!.setStrProvince(address_arrEntity!!.province)
        myBaseInfoAreaEdit!!.setStrCity(address_arrEntity!!.city)
        myBaseInfoAreaEdit!!.setStrDistrict(address_arrEntity!!.district)

        initCityPicker()
    }

    /**
     * et_address_target clicks also arrive here but match no branch of this when.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_bar_right_title -> addressEditPresenter?.onSave()
            R.id.btn_ai_parse -> addressEditPresenter?.onParseAddress()

            R.id.iv_contact -> UiHelper.startToContacts(this@EditAddressActivity)
        }
    }



    /**
     * The message shows the full address on one line, a blank line, then the warning coloured with
     * color_button across its whole length. Only the confirm button calls confirmSave, with the
     * same bean that was shown; cancel just dismisses the dialog.
     */
    override fun showConfirmAddressDialog(httpAddressBean: HttpAddressBean) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("请确认收货地址")
        val stringBuilder = SpannableStringBuilder()
        stringBuilder.append(httpAddressBean.province + " "
                + httpAddressBean.city + " "
                + httpAddressBean.district + " "
                + httpAddressBean.address1 + " ")
                .append("\n\n")
        val descString = "说明: 请您仔细核对收货地址, 一经保存需自行对错误地址可能导致的损失负责!"
        val ss = SpannableString(descString)
        val COLOR_DESC = resources.getColor(R.color.color_button)
        ss.setSpan(ForegroundColorSpan(COLOR_DESC), 0, descString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        stringBuilder.append(ss)

        builder.setNegativeButton("取消") { dialogInterface, i -> dialogInterface.dismiss() }

        builder.setPositiveButton("确认") { dialogInterface, i ->
            addressEditPresenter?.confirmSave(httpAddressBean)
            dialogInterface.dismiss()
        }
        builder.setMessage(stringBuilder)

        builder.create().show()
    }

    /**
     * Counts the characters of the untrimmed text, so surrounding spaces count toward the required
     * 11.
     */
    override fun checkPhoneNum(): Boolean {
        val flag = et_address_mobile!!.text.toString().length == 11
        if (!flag) {
            ToastUtil.showMessage(this, "请输入正确的11位手机号!")
        }

        return flag
    }

    /**
     * True only when name, mobile, detail and region are all non-empty. The first three are
     * trimmed first; the region text is checked as is.
     */
    override fun checkIsFilled(): Boolean {
        val name = et_address_name!!.text.toString().trim { it <= ' ' }
        val mobile = et_address_mobile!!.text.toString().trim { it <= ' ' }
        val detailName = et_address_detail!!.text.toString().trim { it <= ' ' }
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobile) &&
                !TextUtils.isEmpty(detailName) && !TextUtils.isEmpty(et_address_target!!.text)
    }

    /**
     * Handles only RESULT_OK with request code 2060. It reads the first row of the returned
     * contact URI and fills the name when one is present.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            //联系人返回
            if (requestCode == 2060) {

                val uri = data!!.data

                val cursor = contentResolver.query(uri!!, null, null, null, null)

                // A null cursor shows a toast and returns before any field is touched.
                if (cursor == null) {
                    ToastUtil.showMessage(ShopexApplication.instance, "未找到结果")
                    return
                }
                if (cursor.moveToNext()) {
                    val contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
                    val hasPhoneNum = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))
                    val name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))

                    if (name != null && !TextUtils.isEmpty(name))
                        et_address_name!!.setText(name)

                    // The contacts provider stores HAS_PHONE_NUMBER as the string "1" or "0".
                    if (hasPhoneNum.equals("1", ignoreCase = true)) {

                        // Looks up the phone rows for this contact id and takes only the first.
                        // Hyphens and spaces are stripped, so "138-0000 0000" becomes
                        // "13800000000".
                        val numindex = contentResolver
                                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null)
                        if (numindex!!.moveToNext()) {
                            val phone = numindex.getString(numindex.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                            et_address_mobile!!.setText(phone.replace("-", "").replace(" ", ""))
                        }
                        numindex.close()

                    } else {
                        ToastUtil.showMessage(applicationContext, "没有电话号码")
                    }

                } else {
                    ToastUtil.showMessage(applicationContext, "没有数据")
                }
                // The contact cursor is closed on both the data and the no-data paths.
                cursor.close()
            }

        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * When the region window is open, the back key only closes it and returns true, so the
     * activity stays open.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (myBaseInfoAreaEdit!!.isShowAddressWindow) {
                myBaseInfoAreaEdit!!.dismissAddressWindow()
                true
            } else {
                super.onKeyDown(keyCode, event)
            }
        } else super.onKeyDown(keyCode, event)
    }


}
