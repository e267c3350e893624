/*
 * Holds the shared presenter logic for editing an address: quick recognition, building and
 * checking the form, and handing the saved result back. onParseAddress sends the pasted text to
 * the parse API, and onGetParseAddress spreads the result over the form. onSave collects the form
 * into an HttpAddressBean and shows the confirm dialog. Subclasses perform the actual save in
 * confirmSave and pass the response to processAddressRequest. That method fills address_arrEntity
 * from the form and picks up customer_id from the response, and afterProcessAddressRequest returns
 * both through finishWithResult.
 */
package com.cyneren.wfx.module.order.address.addressedit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.cyneren.wfx.bean.address.Address_arrEntity
import com.cyneren.wfx.bean.address.HttpAddressBean
import com.cyneren.wfx.bean.address.HttpAiParseAddress
import com.cyneren.wfx.comm.BaseHttpCallBack
import com.cyneren.wfx.comm.NetworkRepository

import okhttp3.Call

import org.json.JSONObject

open class BaseAddressEditPesenter(open var mView: AddressEditContract.View) : AddressEditContract.AddressEditPresenter {

    /**
     * Reused across saves once set, so fields that are not overwritten from the form, such as the
     * addr_id read by the update request, are kept.
     */
    var address_arrEntity: Address_arrEntity? = null

    // 记录当前操作会员的customerId
    var customer_id: String? = null

    override fun start() {

    }

    /**
     * Does nothing here, so the save request itself lives in the subclasses.
     */
    override fun confirmSave(httpAddressBean: HttpAddressBean) {

    }

    override fun onDestroy() {

    }

    override fun onParseAddress() {
        // The buttons are disabled while the request runs; the error callback below re-enables
        // them and shows a failure toast.
        mView.disableParseAddressButtons()
        NetworkRepository.APIParseAddress(mView.getCopyAddress(), object : BaseHttpCallBack<HttpAiParseAddress>() {
            override fun onResponse(response: HttpAiParseAddress?) {
                super.onResponse(response)
                onGetParseAddress(response)
            }

            override fun onError(call: Call?, e: Exception?) {
                super.onError(call, e)
                mView.enableParse()
                mView.showToast("地址解析失败")
            }
        })
    }

    /**
     * 快速识别请求的返回处理
     */
    protected fun onGetParseAddress(httpAiParseAddress: HttpAiParseAddress?) {
        // The progress bar is hidden before the null check, so it happens for every response,
        // null included. The tip is shown only for a non-null response.
        mView.hideParseAddressProgressBar()
        if (httpAiParseAddress == null) {
            return
        }
        mView.showParseAddressTip("识别成功")
        if (httpAiParseAddress.address != null) {
            mView.setAddressDetail(httpAiParseAddress.getAddress())
        }

        if (httpAiParseAddress.mobile != null) {
            mView.setMobile(httpAiParseAddress.mobile)
        }

        // 3.地址处理
        if (httpAiParseAddress.getArea() == null) {
            // Without an area the method stops here, so the name below is not applied either.
            return
        }

        val area = httpAiParseAddress.getArea()

        if (!TextUtils.isEmpty(area.text)) {
            var text = area.text
            mView.setAddressTarget(text)

            // Splits on commas and drops trailing empty parts, so "A,B,C," gives three parts; any
            // other count leaves province, city and district unset, while the target text is still
            // shown.
            val areaArray = area.text.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            if (areaArray.size == 3) {
                mView.setBaseInfoProvince(areaArray[0])
                mView.setBaseInfoCity(areaArray[1])
                mView.setBaseInfoDistrict(areaArray[2])
            }
        }

        if (httpAiParseAddress.name != null) {
            mView.setAddressName(httpAiParseAddress.name)
        }
        if (!TextUtils.isEmpty(area.zip_code)) {
            //替换掉分隔符
            var zip_code = area.zip_code
            // For example "1,2,3" becomes "1;2;3", which is passed whole to initBaseInfoAreaConfig
            // and split again below to build the path.
            zip_code = zip_code.replace(",".toRegex(), ";")

            mView.initBaseInfoAreaConfig(zip_code)
            //省，市，区路径
            val zipAreaArray = zip_code.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            val zipCodePathString = StringBuffer()
            // The first part is always added and the second when present. A third is added only
            // when exactly three parts exist, so "1;2;3;4" yields "1;2".
            zipCodePathString.append(zipAreaArray[0])
            if (zipAreaArray.size > 1) {
                zipCodePathString.append(";").append(zipAreaArray[1])
            }



            if (zipAreaArray.size == 3) {
                zipCodePathString.append(";").append(zipAreaArray[2])
            }
            zipCodePathString.toString()

            mView.setBaseInfoZipCodePath(zipCodePathString.toString())
            return
        }
    }

    /**
     * Dismisses the loading dialog and ends the screen with RESULT_OK, putting the entity under
     * "address" and customer_id under "customer_id"; customer_id is null if nothing has set it.
     */
    override fun afterProcessAddressRequest(address: Address_arrEntity?, httpAddressBean: HttpAddressBean) {
        mView.dismissLoadingDialog()
        val bundle = Bundle()
        bundle.putSerializable("address", address)
        bundle.putString("customer_id", customer_id)
        val intent = Intent()

        intent.putExtras(bundle)
        mView.finishWithResult(Activity.RESULT_OK, intent)
    }

    override fun onSave() {
        val name = mView.getAddressName()
        val mobileNum = mView.getMobile()
        val street = mView.getAddressDetail()


        val bean = HttpAddressBean()
        bean.name = name
        bean.province = mView.getProvince()
        bean.city = mView.getStrCity()
        bean.district = mView.getStrDistrict()
        bean.zip_code_path = mView.getZipCodePath()
        bean.address1 = street
        bean.zipcode = mView.getZipCode()
        bean.mobile = mobileNum
        bean.passport_id = mView.getPassportId()

        // A true result means the form is not acceptable, and the save stops without showing the
        // dialog.
        val isIllegal = mView.checkFormInfo(bean)
        if (isIllegal) {
            return
        }
        mView.showConfirmAddressDialog(bean)

    }


    /**
     * Called by subclasses with the raw save response. Every address field comes from the current
     * form values, not from the response; the response supplies only customer_id.
     */
    protected open fun processAddressRequest(response: String?, httpAddressBean: HttpAddressBean) {

        if (address_arrEntity == null) {
            address_arrEntity = Address_arrEntity()
        }
        address_arrEntity?.name = mView.getAddressName()
        address_arrEntity?.mobile = mView.getMobile()
        address_arrEntity?.zipcode = mView.getZipCode()
        address_arrEntity?.zip_code_path = mView.getZipCodePath()
        address_arrEntity?.city = mView.getStrCity()
        address_arrEntity?.province = mView.getProvince()
        address_arrEntity?.district = mView.getStrDistrict()
        address_arrEntity?.address1 = mView.getAddressDetail()
        // The substring test skips JSON parsing for responses that cannot hold the key; a parse
        // failure leaves customer_id as it was.
        if (!TextUtils.isEmpty(response) && response!!.contains("customer_id")) {
            try {
                val jsonObject = JSONObject(response)
                if (jsonObject.has("customer_id")) {
                    // Also stored on the presenter, so later requests that read customer_id use
                    // the value the server returned.
                    customer_id = jsonObject.getString("customer_id")
                    address_arrEntity?.customer_id = customer_id
                }
            } catch (ex: Exception) {
            }

        }
        afterProcessAddressRequest(address_arrEntity, httpAddressBean)
    }
}
