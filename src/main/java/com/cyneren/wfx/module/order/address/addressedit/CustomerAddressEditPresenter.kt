/*
 * Saves a member's address through the network and then refreshes local member data. confirmSave
 * picks a create or an update request by the view's edit type. Both requests show a loading dialog
 * around the call, post server logic errors as a toast on the main thread, and pass the raw string
 * response to processAddressRequest. After the base class returns the result,
 * afterProcessAddressRequest updates the member's address count in CustomerDao and posts
 * MemberRefreshEvent.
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
import com.cyneren.wfx.comm.BaseHttpCallBack
import com.cyneren.wfx.comm.NetworkRepository
import com.cyneren.wfx.comm.StringConvert
import com.cyneren.wfx.comm.event.MemberRefreshEvent
import com.cyneren.wfx.db.CustomerDao

import okhttp3.Call

import org.greenrobot.eventbus.EventBus

class CustomerAddressEditPresenter (override var mView: AddressEditContract.View) : BaseAddressEditPesenter(mView), AddressEditContract.AddressEditPresenter {


    override fun confirmSave(httpAddressBean: HttpAddressBean) {
        super.confirmSave(httpAddressBean)
        //请求
        val editType = mView.getEditType()
        // An edit type other than create or edit sends no request.
        if (editType == EditAddressActivity.InnerConstants.EDIT_TYPE_CREATE) { //创建地址
            requestCreateAddress(httpAddressBean)
        } else if (editType == EditAddressActivity.InnerConstants.EDIT_TYPE_EDIT) {//更新地址
            requestUpdateAddress(httpAddressBean)
        }
    }

    /**
     * 发起新增会员地址请求
     */
    private fun requestCreateAddress(httpAddressBean: HttpAddressBean) {

        val preferenceUtil = PreferenceUtil.getInstance()

        // The shop id comes from stored preferences; customer_id is null here unless something has
        // already set it.
        val shopId = preferenceUtil.shopId
        NetworkRepository.createCustomerAddress(shopId, customer_id, httpAddressBean, object : BaseHttpCallBack<String>() {

            override fun onBefore(request: OkHttpRequest?) {
                super.onBefore(request)
                mView.showLoadingDialog("")
            }

            override fun onAfter() {
                super.onAfter()
                mView.dismissLoadingDialog()
            }

            override fun onServerLogicError(errorCode: String?, errMsg: String?) {
                // dealWithCommErrorCode produces the text that the toast below shows from the code
                // and message.
                val errMessage = BaseRequestController.dealWithCommErrorCode(errorCode, errMsg)

                // Shows the toast on the main thread.
                Handler(Looper.getMainLooper()).post { mView.showToast(errMessage) }
            }

            override fun onResponse(response: String?) {
                super.onResponse(response)
                // StringConvert delivers the body as a plain string, which processAddressRequest
                // scans for customer_id.
                processAddressRequest(response, httpAddressBean)
            }

            override fun onError(call: Call?, e: Exception?) {
                super.onError(call, e)
            }
        }.setConverter(StringConvert()))
    }


    /**
     * 更新会员地址
     */
    private fun requestUpdateAddress(httpAddressBean: HttpAddressBean) {
        // addr_id comes from address_arrEntity and is null when no entity has been set on this
        // presenter.
        NetworkRepository.updateCustomerAddress(PreferenceUtil.getInstance().shopId, customer_id, address_arrEntity?.addr_id, httpAddressBean, object : BaseHttpCallBack<String>() {

            override fun onBefore(request: OkHttpRequest?) {
                super.onBefore(request)
                mView.showLoadingDialog("")
            }

            override fun onAfter() {
                super.onAfter()
                mView.dismissLoadingDialog()
            }

            override fun onServerLogicError(errorCode: String?, errMsg: String?) {
                val errMessage = BaseRequestController.dealWithCommErrorCode(errorCode, errMsg)

                Handler(Looper.getMainLooper()).post { mView.showToast(errMessage) }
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


    override fun start() {
        super.start()

        mView.hideAddressNotice()

        // Only the title depends on the edit type; hideAddressNotice runs for every type.
        if (mView.getEditType() == EditAddressActivity.InnerConstants.EDIT_TYPE_CREATE) { //创建地址
            mView.setTitleRes(R.string.str_title_add_address)
        } else if (mView.getEditType() == EditAddressActivity.InnerConstants.EDIT_TYPE_EDIT) {//更新地址
            mView.setTitleRes(R.string.str_title_edit_address)
        }
    }

    override fun  afterProcessAddressRequest(address_arrEntity: Address_arrEntity?, httpAddressBean: HttpAddressBean) {
        // The super call finishes the screen with the result before the count update and the
        // refresh event run.
        super.afterProcessAddressRequest(address_arrEntity, httpAddressBean)

        // 更新会员地址数
        val customerDao = CustomerDao()
        // Uses the presenter's customer_id, which processAddressRequest may have just taken from
        // the response.
        customerDao.autoUpdateAddressCount(customer_id)
        // 更新会员列表
        EventBus.getDefault().post(MemberRefreshEvent())
    }

}
