/*
 * Edits an invoice recipient's address without any network call. confirmSave converts the form
 * bean into an InvoiceReceiver and returns it as a Serializable extra with RESULT_OK.
 */
package com.cyneren.wfx.module.order.address.addressedit

import android.app.Activity
import android.content.Intent

import com.cyneren.wfx.R
import com.cyneren.wfx.bean.address.HttpAddressBean
import com.cyneren.wfx.bean.invoice.InvoiceReceiver

import java.io.Serializable

class InvoiceAddressEditPresenter (override var mView: AddressEditContract.View) : BaseAddressEditPesenter(mView), AddressEditContract.AddressEditPresenter {

    override fun confirmSave(httpAddressBean: HttpAddressBean) {
        super.confirmSave(httpAddressBean)
        val receiver = InvoiceReceiver.makeReceiverFromHttpAddress(httpAddressBean)
        val intent = Intent()
        intent.putExtra(EXTRA_RECEIVER, receiver as Serializable)
        mView.finishWithResult(Activity.RESULT_OK, intent)
    }

    override fun start() {
        super.start()
        // Relabels the name field and sets the invoice title; hideAddressNotice runs whatever the
        // edit type.
        mView.setNameTitle(R.string.str_title_address_name)
        mView.hideAddressNotice()
        mView.setTitleRes(R.string.str_title_add_invoiceReceiverAdd)
    }

    companion object {
        private val EXTRA_RECEIVER = "key_invoice_receiver"
    }
}
