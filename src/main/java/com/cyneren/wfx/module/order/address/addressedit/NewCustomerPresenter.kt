/*
 * Creates a new customer from the address form. confirmSave builds an HttpMemberBean from the
 * view's mobile, nickname, note and the one submitted address, then sends it with the current shop
 * id. On success, it hands the response to the shared address processing.
 * afterProcessAddressRequest then saves a MemberBean through CustomerDao and posts
 * MemberRefreshEvent. The httpMemberBean field carries the mobile and names from the request to
 * that later step, so confirmSave must run first.
 */
package com.cyneren.wfx.module.order.address.addressedit

import android.os.Handler
import android.os.Looper

import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest
import com.shopex.comm.PreferenceUtil
import com.shopex.http.BaseRequestController
import com.cyneren.wfx.R
import com.cyneren.wfx.bean.address.Address_arrEntity
import com.cyneren.wfx.bean.address.HttpAddressBean
import com.cyneren.wfx.bean.address.MemberBean
import com.cyneren.wfx.bean.member.HttpMemberBean
import com.cyneren.wfx.comm.BaseHttpCallBack
import com.cyneren.wfx.comm.NetworkRepository
import com.cyneren.wfx.comm.StringConvert
import com.cyneren.wfx.comm.event.MemberRefreshEvent
import com.cyneren.wfx.db.CustomerDao

import okhttp3.Call

import org.greenrobot.eventbus.EventBus

class NewCustomerPresenter(mView: AddressEditContract.View) : BaseAddressEditPesenter(mView), AddressEditContract.AddressEditPresenter {
    override var mView: AddressEditContract.View = mView
    /**
     * Each confirmSave assigns this field anew. afterProcessAddressRequest reads the mobile and
     * names from it, so reaching that step before any confirmSave would throw an
     * uninitialized-property error.
     */
    private lateinit var httpMemberBean: HttpMemberBean


    /**
     * Puts the shared edit screen into customer mode: it shows the nickname inputs and sets the
     * name label and the page title for adding a customer.
     */
    override fun start() {
        super.start()
        mView.showNickNameViews()
        mView.setNameTitle(R.string.str_title_address_name)
        mView.setTitleRes(R.string.str_title_add_new_customer)
    }

    override fun confirmSave(httpAddressBean: HttpAddressBean) {
        super.confirmSave(httpAddressBean)
        httpMemberBean = HttpMemberBean()
        httpMemberBean.mobile = mView.getMobile()
        val nickName = mView.getNickName()
        // A null or empty nickname falls back to the address name for both nickname and truename;
        // for example, nickname "" with address name "A" gives nickname = truename = "A".
        if (nickName.isNullOrEmpty()) {
            httpMemberBean.nickname = mView.getAddressName()
            httpMemberBean.truename = mView.getAddressName()
        } else {
            httpMemberBean.nickname = nickName
            httpMemberBean.truename = nickName
        }
        // The note is copied only when present; otherwise the bean keeps its default.
        if (mView.getNote() != null)
            httpMemberBean.note = mView.getNote()
        val list = ArrayList<HttpAddressBean>()
        list.add(httpAddressBean)
        // The customer is created with exactly one address, the one being saved.
        httpMemberBean.address_arr = list
        val shopId = PreferenceUtil.getInstance().shopId
        NetworkRepository.createCustomer(shopId, httpMemberBean, object : BaseHttpCallBack<String>() {
            override fun onBefore(request: OkHttpRequest?) {
                super.onBefore(request)
                mView.showLoadingDialog("")
            }

            override fun onAfter() {
                super.onAfter()
                mView.dismissLoadingDialog()
            }

            // Maps the error through the common table, then overrides the message for error code
            // 10006 and for a server message about a too-long name column. Posting the toast to
            // the main looper keeps it on the UI thread.
            override fun onServerLogicError(errorCode: String?, errMsg: String?) {
                mView.dismissLoadingDialog()
                var errMsgResult = BaseRequestController.dealWithCommErrorCode(errorCode, errMsg)
                if ("10006" == errorCode) {
                    errMsgResult = "该手机号已经被使用过"
                }
                if (errMsg != null && errMsg.contains("Error 1406: Data too long for column 'name' at row 1")) {
                    errMsgResult = "名字过长"
                }
                Handler(Looper.getMainLooper()).post { mView.showToast(errMsgResult) }
            }

            override fun onResponse(response: String?) {
                super.onResponse(response)
                processAddressRequest(response, httpAddressBean)
            }

            override fun onError(call: Call?, e: Exception?) {
                super.onError(call, e)
            }
        }.setConverter(StringConvert()))
    }

    /**
     * Makes sure address_arrEntity is non-null before the base processing runs.
     */
    override fun processAddressRequest(response: String?, httpAddressBean: HttpAddressBean) {
        if (address_arrEntity == null)
            address_arrEntity = Address_arrEntity()
        super.processAddressRequest(response, httpAddressBean)
    }

    override fun afterProcessAddressRequest(address_arrEntity: Address_arrEntity?, httpAddressBean: HttpAddressBean) {
        super.afterProcessAddressRequest(address_arrEntity, httpAddressBean)
        val memberBean = MemberBean()
        memberBean.shop_id = PreferenceUtil.getInstance().shopId
        // The count is 1 because the create request carried a single address.
        memberBean.address_count = 1
        memberBean.mobile = httpMemberBean.mobile
        // customer_id is null when the entity passed in is null.
        memberBean.customer_id = address_arrEntity?.customer_id
        memberBean.passport_id = mView.getPassportId()
        memberBean.truename = httpMemberBean.truename
        memberBean.nickname = httpMemberBean.nickname
        // The refresh event is posted only after the member has been saved locally.
        CustomerDao().saveMember(memberBean)
        EventBus.getDefault().post(MemberRefreshEvent())
    }

}
