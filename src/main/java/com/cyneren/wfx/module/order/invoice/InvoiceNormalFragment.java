/*
 * Collects either a normal invoice (person or company title plus title text) or a VAT invoice
 * (details from an InvoiceInfoLayout plus a receiver address choice) and returns it to the calling
 * activity as "key_invoice_detail". onViewCreated reads the allowed types and any earlier invoice
 * from the intent, binds views, hides a type that is not allowed and restores the earlier data
 * through setHistoryData. The isVat flag is the shared state: onClick and setHistoryData change it
 * together with changeInvoiceType, which toggles the two panels by their current visibility rather
 * than by the flag. A custom receiver address comes back through onActivityResult under request
 * code 1002 and is kept in invoiceReceiver until confirm reads it.
 */
package com.cyneren.wfx.module.order.invoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.address.Address_arrEntity;
import com.cyneren.wfx.bean.invoice.InvoiceDetail;
import com.cyneren.wfx.bean.invoice.InvoiceReceiver;
import com.cyneren.wfx.http.controller.InvoiceController;
import com.cyneren.wfx.logic.SkinResourceUtil;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseFragment;
import com.cyneren.wfx.module.order.address.addressedit.EditAddressActivity;
import com.cyneren.wfx.module.view.widget.invoice.InvoiceInfoLayout;

import java.util.List;

public class InvoiceNormalFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Holds "vat" and/or "normal"; a null or empty list keeps both types offered.
     */
    private List<String> allow_types;
    private TextView normalInvoiceTv;
    private TextView valueAddedTaxTv;
    private TextView invoiceContentTitleTv;

    private View addValueTaxParentLayout;
    private RadioGroup rgPersonOrEnterprise;
    private EditText et_invoice_head;
    private RadioButton RBPerson;
    private RadioButton RBEnterprise;
    private View receiverInfoLayout;
    private Button confirmBtn;
    /**
     * Either "person" or "company"; it starts as "person" and the radio listener keeps it in step
     * with the radio group.
     */
    private String titleType;
    private InvoiceController mController;
    private View invoiceTitleLayout;
    private InvoiceInfoLayout addedValueTaxLayout;
    private TextView customAddInfoTv;

    private CheckBox asReceiverAddressBtn;
    private CheckBox asCustomBtn;
    private View asReceiverAddressLayout;
    private View asCustomLayout;

    /**
     * Must stay in step with which panel is visible, since changeInvoiceType flips panels without
     * looking at this flag.
     */
    private boolean isVat = false;
    /**
     * Null until the address editor returns one; choosing the order address sets it back to null.
     */
    private InvoiceReceiver invoiceReceiver;
    private InvoiceDetail paramInvoiceDetail;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        allow_types = getActivity().getIntent().getStringArrayListExtra("key_allow_type");

        paramInvoiceDetail = (InvoiceDetail) getActivity().getIntent().getSerializableExtra("invoiceDetail");

        mController = new InvoiceController(this);

        normalInvoiceTv = (TextView) view.findViewById(R.id.normalInvoiceTv);
        valueAddedTaxTv = (TextView) view.findViewById(R.id.vatInvoiceTv);

        invoiceContentTitleTv = (TextView) view.findViewById(R.id.invoiceContentTitleTv);
        customAddInfoTv = (TextView) view.findViewById(R.id.customAddInfoTv);

        addValueTaxParentLayout = view.findViewById(R.id.addValueTaxParentLayout);
        rgPersonOrEnterprise = (RadioGroup) view.findViewById(R.id.RGPersonOrEnterprise);
        et_invoice_head = (EditText) view.findViewById(R.id.et_invoice_head);
        // The default title "个人" matches the default titleType "person".
        et_invoice_head.setText("个人");
        titleType = "person";
        RBPerson = (RadioButton) view.findViewById(R.id.RBPerson);
        RBEnterprise = (RadioButton) view.findViewById(R.id.RBEnterprise);
        receiverInfoLayout = view.findViewById(R.id.receiverInfoLayout);
        confirmBtn = (Button) view.findViewById(R.id.confirmBtn);

        invoiceTitleLayout = view.findViewById(R.id.invoiceTitleLayout);
        addedValueTaxLayout = (InvoiceInfoLayout) view.findViewById(R.id.addedValueTaxLayout);

        asReceiverAddressLayout = view.findViewById(R.id.asReceiverAddressLayout);
        asReceiverAddressBtn = (CheckBox) view.findViewById(R.id.asReceiverAddressBtn);
        asCustomBtn = (CheckBox) view.findViewById(R.id.asCustomBtn);
        asCustomLayout = view.findViewById(R.id.asCustomLayout);

        // The checkboxes are disabled so that only clicks on their parent layouts change them,
        // which lets onClick keep exactly one of the pair checked.
        asReceiverAddressBtn.setEnabled(false);
        asCustomBtn.setEnabled(false);

        confirmBtn.setOnClickListener(this);

        asReceiverAddressLayout.setOnClickListener(this);
        asCustomLayout.setOnClickListener(this);

        normalInvoiceTv.setOnClickListener(this);
        valueAddedTaxTv.setOnClickListener(this);

        // Choosing company clears the title so the user must type one; choosing person refills
        // "个人".
        rgPersonOrEnterprise.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.RBPerson:
                        titleType = "person";
                        et_invoice_head.setText("个人");
                        break;
                    case R.id.RBEnterprise:
                        titleType = "company";
                        et_invoice_head.setText("");
                        break;
                }
            }
        });

        // Only one type is forced, and only when the list lacks one of the two: ["vat"] clicks the
        // VAT tab and hides normal, while ["normal"] or an unknown value clicks normal, which
        // returns early because isVat is still false, and hides VAT.
        if(allow_types != null && allow_types.size() > 0){
            if(!(allow_types.contains("vat") && allow_types.contains("normal"))){
                if(allow_types.contains("vat")){
                    valueAddedTaxTv.performClick();
                    normalInvoiceTv.setVisibility(View.GONE);
                }else{
                    normalInvoiceTv.performClick();
                    valueAddedTaxTv.setVisibility(View.GONE);
                }
            }
        }

        // With no earlier invoice, the VAT layout is filled with blank data and history restoring
        // is skipped.
        if(paramInvoiceDetail == null){
            addedValueTaxLayout.setData(null, 6, true);
            return;
        }

        // An earlier normal invoice still leaves the VAT layout blank; only the title fields are
        // restored.
        if(paramInvoiceDetail.invoice_type.equals("normal")){
            addedValueTaxLayout.setData(null, 6, true);
        }

        setHistoryData(paramInvoiceDetail);
    }

    /**
     * For a VAT invoice it switches the UI to VAT, unless a forced VAT click already did, then
     * fills the VAT layout; for a normal invoice it switches back if needed and restores the radio
     * choice and the title text.
     */
    private void setHistoryData(InvoiceDetail invoiceDetail) {
        if(invoiceDetail == null){
            return;
        }

        if(invoiceDetail.invoice_type.equals("vat")){
            if(isVat){
                addedValueTaxLayout.setData(invoiceDetail, 6, true);
                return;
            }

            isVat = true;
            invoiceContentTitleTv.setText("发票内容  (增值税发票仅支持明细)");
            changeInvoiceType();

            checkText(valueAddedTaxTv);
            unCheckText(normalInvoiceTv);

            receiverInfoLayout.setVisibility(View.VISIBLE);

            addedValueTaxLayout.setData(invoiceDetail, 6, true);
        }else{
            if(isVat){
                isVat = false;
                changeInvoiceType();
                checkText(normalInvoiceTv);
                unCheckText(valueAddedTaxTv);

                receiverInfoLayout.setVisibility(View.GONE);
            }

            invoiceContentTitleTv.setText("发票内容");

            if(invoiceDetail.invoice_title_type.equals("company")){
                // Checking a radio button can fire the listener, which overwrites the title with
                // "" or "个人", so the title must be set after this step.
                RBEnterprise.setChecked(true);
            }else{
                RBPerson.setChecked(true);
            }

            // Copied as stored, so a value other than "company" is kept even though the Person
            // button is the one checked.
            titleType = invoiceDetail.invoice_title_type;

            et_invoice_head.setText(invoiceDetail.invoice_title);
        }

    }

    @Override
    protected int getChildFragmentLayout() {
        return R.layout.fragment_invoice_normal;
    }

    /**
     * Toggles by the VAT panel's current visibility: visible becomes hidden and the title panel is
     * shown, and the reverse.
     */
    private void changeInvoiceType(){
        if(addValueTaxParentLayout.getVisibility() == View.VISIBLE){
            addValueTaxParentLayout.setVisibility(View.GONE);
            invoiceTitleLayout.setVisibility(View.VISIBLE);

        }else{
            addValueTaxParentLayout.setVisibility(View.VISIBLE);
            invoiceTitleLayout.setVisibility(View.GONE);
        }
    }

    private void checkText(TextView textView){
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.select_item,0,0,0);
        textView.setBackgroundResource(R.drawable.bg_orange_border);
        textView.setTextColor(SkinResourceUtil.getColor(R.color.color_button));
    }

    private void unCheckText(TextView textView){
        textView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        textView.setBackgroundResource(R.drawable.bg_gray_border);
        textView.setTextColor(getResources().getColor(R.color.color_777));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A click on the tab that is already active does nothing.
            case R.id.normalInvoiceTv:
                if(!isVat){
                    return;
                }
                invoiceContentTitleTv.setText("发票内容");
                isVat = false;
                changeInvoiceType();
                checkText(normalInvoiceTv);
                unCheckText(valueAddedTaxTv);

                receiverInfoLayout.setVisibility(View.GONE);
                break;
            case R.id.vatInvoiceTv:
                if(isVat){
                    return;
                }
                invoiceContentTitleTv.setText("发票内容  (增值税发票仅支持明细)");
                isVat = true;
                changeInvoiceType();
                checkText(valueAddedTaxTv);
                unCheckText(normalInvoiceTv);

                receiverInfoLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.asReceiverAddressLayout:
                // The two boxes are flipped only if this one is unchecked, so they swap and
                // exactly one stays checked.
                if(!asReceiverAddressBtn.isChecked()){
                    asReceiverAddressBtn.setChecked(!asReceiverAddressBtn.isChecked());
                    asCustomBtn.setChecked(!asCustomBtn.isChecked());
                }

                // Using the order address drops any custom receiver and hides its summary.
                invoiceReceiver = null;
                customAddInfoTv.setText("");
                customAddInfoTv.setVisibility(View.GONE);
                break;
            case R.id.asCustomLayout:
                if(!asCustomBtn.isChecked()){
                    asCustomBtn.setChecked(!asCustomBtn.isChecked());
                    asReceiverAddressBtn.setChecked(!asReceiverAddressBtn.isChecked());
                }

                // The editor opens prefilled with the last custom receiver; request code 1002 is
                // what onActivityResult matches.
                Address_arrEntity address_arrEntity = new Address_arrEntity();
                // No receiver yet on the first edit: open the editor empty
                if(invoiceReceiver != null){
                    address_arrEntity.mobile = invoiceReceiver.receiver_mobile;
                    address_arrEntity.city = invoiceReceiver.city;
                    address_arrEntity.district = invoiceReceiver.district;
                    address_arrEntity.province = invoiceReceiver.province;
                    address_arrEntity.name = invoiceReceiver.receiver_name;
                    address_arrEntity.address1 = invoiceReceiver.receiver_address;
                }

                UiHelper.startEditAddressActivityForResult(getActivity(), EditAddressActivity.InnerConstants.getPRESENT_TYPE_INVOICE(), address_arrEntity, null, 1002);
                break;
            case R.id.confirmBtn:
                InvoiceDetail invoiceDetail;
                // VAT needs the layout to report its info as edited, and a custom receiver when
                // the custom box is checked; a cancelled editor leaves custom checked with no
                // receiver, which is rejected here.
                if(isVat){
                    invoiceDetail = addedValueTaxLayout.getInvoice();
                    if(!invoiceDetail.isInfoEdited()){
                        ToastUtil.showMessage(getActivity(), "请补全信息!");
                        return;
                    }

                    invoiceDetail.invoice_type = "vat";

                    if(asCustomBtn.isChecked()){
                        if(invoiceReceiver == null){
                            ToastUtil.showMessage(getActivity(), "请填写自定义地址!");
                            return;
                        }

                        // The receiver's address, location, mobile and name are copied into the
                        // invoice sent back.
                        invoiceDetail.invoice_address_type = "custom";
                        invoiceDetail.receiver_address = invoiceReceiver.receiver_address;
                        invoiceDetail.receiver_location = invoiceReceiver.receiver_location;
                        invoiceDetail.receiver_mobile = invoiceReceiver.receiver_mobile;
                        invoiceDetail.receiver_name = invoiceReceiver.receiver_name;
                    }else {
                        invoiceDetail.invoice_address_type = "order";
                    }
                }else{
                    invoiceDetail = new InvoiceDetail();
                    invoiceDetail.invoice_type = "normal";

                    // A normal invoice needs a non-empty title; for a company title the field
                    // starts empty after the radio switch.
                    if(TextUtils.isEmpty(et_invoice_head.getText().toString())){
                        ToastUtil.showMessage(getActivity(), "请输入抬头!");
                        return;
                    }

                    invoiceDetail.invoice_title = et_invoice_head.getText().toString();
                    invoiceDetail.invoice_title_type = titleType;
                }

                // Content is always "明细" for both types, matching the VAT label's note that only
                // details are supported.
                invoiceDetail.invoice_content = "明细";

                Intent intent = new Intent();
                intent.putExtra("key_invoice_detail", invoiceDetail);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the 1002 reply from the address editor is handled; a missing receiver leaves the
        // previous one and its summary unchanged.
        if(requestCode == 1002){
            if(resultCode == Activity.RESULT_OK){
                InvoiceReceiver invoiceReceiver = (InvoiceReceiver) data.getSerializableExtra("key_invoice_receiver");
                if(invoiceReceiver != null){
                    this.invoiceReceiver = invoiceReceiver;
                    customAddInfoTv.setVisibility(View.VISIBLE);
                    customAddInfoTv.setText(invoiceReceiver.fetchAddressDetail());
                }
            }
        }
    }
}
