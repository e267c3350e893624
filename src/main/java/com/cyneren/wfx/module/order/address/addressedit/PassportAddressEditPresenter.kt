/*
 * Saves a passport's address on the server, choosing create or update from the view's edit type.
 * confirmSave dispatches to one of two private request methods. Both show a loading dialog for the
 * length of the request, turn server logic errors into a toast through the common error table, and
 * pass a successful response to the inherited processAddressRequest. For a create, the response
 * string is first stored as the addr_id of address_arrEntity. An update needs an existing addr_id
 * and sends nothing without one.
 */
package com.cyneren.wfx.module.order.address.addressedit

import android.os.Handler
import android.os.Looper

import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest
import com.shopex.http.BaseRequestController
import com.cyneren.wfx.R
import com.cyneren.wfx.bean.address.Address_arrEntity
import com.cyneren.wfx.bean.address.HttpAddressBean
import com.cyneren.wfx.comm.BaseHttpCallBack
import com.cyneren.wfx.comm.NetworkRepository
import com.cyneren.wfx.comm.StringConvert

import okhttp3.Call

class PassportAddressEditPresenter(mView: AddressEditContract.View) : BaseAddressEditPesenter(mView), AddressEditContract.AddressEditPresenter {
    override var mView: AddressEditContract.View = mView

    /**
     * Hides the address notice and sets the title only for the create and edit types; any other
     * edit type keeps the default title.
     */
    override fun start() {
        super.start()
        mView.hideAddressNotice()
        if (mView.getEditType() == EditAddressActivity.InnerConstants.EDIT_TYPE_CREATE) {
            //添加地址
            mView.setTitleRes(R.string.str_title_add_address)
        } else if (mView.getEditType() == EditAddressActivity.InnerConstants.EDIT_TYPE_EDIT) {
            //编辑地址
            mView.setTitleRes(R.string.str_title_edit_address)
        }

    }

    override fun confirmSave(httpAddressBean: HttpAddressBean) {
        super.confirmSave(httpAddressBean)
        var editType = mView.getEditType()
        // Edit types other than create and edit send no request, even though the base confirmSave
        // has already run.
        if (editType == EditAddressActivity.InnerConstants.EDIT_TYPE_CREATE) {
            //添加地址
            requestCreatePassportAddress(httpAddressBean)
        } else if (editType == EditAddressActivity.InnerConstants.EDIT_TYPE_EDIT) {
            //编辑地址
            var addr_id = address_arrEntity?.addr_id
            // The update runs only when the loaded entity has an addr_id. If there is no entity or
            // the id is null, saving sends nothing and shows no dialog or error.
            addr_id?.apply {
                requestUpdatePassportAddress(httpAddressBean, this)
            }
        }
    }

    /**
     * Sends the address fields for addressId under the view's passport id. The dialog is shown in
     * onBefore and dismissed in onAfter, and the logic-error path dismisses it once more.
     */
    private fun requestUpdatePassportAddress(addressBean: HttpAddressBean, addressId: String) {
        NetworkRepository.updatePassportAddress(mView.getPassportId(), addressId, addressBean,
                object : BaseHttpCallBack<String>() {
                    override fun onBefore(request: OkHttpRequest?) {
                        super.onBefore(request)
                        mView.showLoadingDialog("")
                    }

                    override fun onAfter() {
                        super.onAfter()
                        mView.dismissLoadingDialog()
                    }

                    override fun onServerLogicError(errorCode: String?, errMsg: String?) {
                        mView.dismissLoadingDialog()
                        val errMsgResult = BaseRequestController.dealWithCommErrorCode(errorCode, errMsg)
                        // Posting to the main looper keeps the toast on the UI thread, whatever
                        // thread the callback runs on.
                        Handler(Looper.getMainLooper()).post { mView.showToast(errMsgResult) }
                    }

                    override fun onResponse(response: String?) {
                        super.onResponse(response)
                        processAddressRequest(response, addressBean)
                    }

                    override fun onError(call: Call?, e: Exception?) {
                        super.onError(call, e)
                    }
                }.setConverter(StringConvert()))
    }


    /**
     * Creates the address under the view's passport id. The response body, converted to a String
     * by StringConvert, is taken as the new address id.
     */
    private fun requestCreatePassportAddress(addressBean: HttpAddressBean): Unit {
        return NetworkRepository.requestCreatePassportAddress(mView.getPassportId(), addressBean, object : BaseHttpCallBack<String>() {
            override fun onBefore(request: OkHttpRequest?) {
                super.onBefore(request)
                mView.showLoadingDialog("")
            }

            override fun onAfter() {
                super.onAfter()
                mView.dismissLoadingDialog()
            }

            override fun onServerLogicError(errorCode: String?, errMsg: String?) {
                mView.dismissLoadingDialog()
                val errMsgResult = BaseRequestController.dealWithCommErrorCode(errorCode, errMsg)
                Handler(Looper.getMainLooper()).post { mView.showToast(errMsgResult) }
            }

            override fun onResponse(response: String?) {
                super.onResponse(response)
                // An entity is created when none exists, as on a fresh create, so the new id has a
                // place to be stored before the shared processing runs.
                if (address_arrEntity == null)
                    address_arrEntity = Address_arrEntity()
                address_arrEntity?.addr_id = response
                processAddressRequest(response, addressBean)
            }

            override fun onError(call: Call?, e: Exception?) {
                super.onError(call, e)
            }
        }.setConverter(StringConvert()))
    }

}
