/*
 * setData rebuilds every row on each call. In editable mode it keeps one EditText per label in
 * vatInputs, at the same index as VAT_LABELS, vatValues and the inputText indexes in getInvoice.
 * After a read-only setData, vatInputs is null and getInvoice reads every field as empty. addRow
 * lays out each row with a fixed-width label and a value that takes the rest.
 */
package com.cyneren.wfx.module.view.widget.invoice;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyneren.wfx.bean.invoice.InvoiceDetail;

/**
 * An invoice's details, one "label  value" row each. Editable, it is the form of the six VAT
 * fields that getInvoice reads back; read-only, it shows the invoice as issued.
 */
public class InvoiceInfoLayout extends LinearLayout {

    /**
     * The order is shared: index i here must match vatValues and getInvoice's inputText(i). Adding
     * a field means changing all three.
     */
    private static final String[] VAT_LABELS = {"单位名称", "纳税人识别号", "注册地址", "注册电话", "开户银行", "银行账号"};

    /**
     * Null until an editable setData, and reset to null at the start of each setData.
     */
    private EditText[] vatInputs;

    public InvoiceInfoLayout(Context context) {
        this(context, null);
    }

    public InvoiceInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
    }

    /**
     * Shows the detail (null shows empty fields) for the given order state; editable makes the VAT
     * fields a form.
     */
    public void setData(InvoiceDetail detail, int state, boolean editable) {
        // Old rows and inputs are dropped first, so repeated calls do not stack rows and
        // getInvoice never reads inputs that were removed.
        removeAllViews();
        vatInputs = null;
        InvoiceDetail.ValueAddedTax vat = detail == null ? null : detail.vat_info;
        if (editable) {
            // With a null detail or no vat_info, all six inputs start empty.
            String[] values = vatValues(vat);
            vatInputs = new EditText[VAT_LABELS.length];
            for (int i = 0; i < VAT_LABELS.length; i++) {
                EditText input = new EditText(getContext());
                input.setSingleLine();
                input.setHint("请输入" + VAT_LABELS[i]);
                input.setText(values[i]);
                vatInputs[i] = input;
                addRow(VAT_LABELS[i], input);
            }
            return;
        }
        // A read-only layout with no detail stays empty.
        if (detail == null) return;
        addRow("发票类型", valueView(detail.invoiceTypeToChinese()));
        // Calling equals on the constant tolerates a null invoice_type, which falls to the title
        // branch. A VAT invoice shows six rows; any other type shows only its title.
        if (InvoiceDetail.VAT.equals(detail.invoice_type)) {
            String[] values = vatValues(vat);
            for (int i = 0; i < VAT_LABELS.length; i++) {
                addRow(VAT_LABELS[i], valueView(values[i]));
            }
        } else {
            addRow("发票抬头", valueView(detail.invoice_title));
        }
        addRow("发票内容", valueView(detail.invoice_content));
    }

    /** A detail holding the VAT fields as typed. */
    public InvoiceDetail getInvoice() {
        InvoiceDetail detail = new InvoiceDetail();
        InvoiceDetail.ValueAddedTax vat = new InvoiceDetail.ValueAddedTax();
        vat.company_name = inputText(0);
        vat.taxpayer_identity = inputText(1);
        vat.registered_addr = inputText(2);
        vat.registered_tel = inputText(3);
        vat.deposit_bank = inputText(4);
        vat.bank_account = inputText(5);
        // Only vat_info is filled; the type, title and content of the returned detail keep their
        // defaults.
        detail.vat_info = vat;
        return detail;
    }

    private String inputText(int index) {
        // Input is trimmed, e.g. "  abc " gives "abc"; with no form every field is "".
        return vatInputs == null ? "" : vatInputs[index].getText().toString().trim();
    }

    private static String[] vatValues(InvoiceDetail.ValueAddedTax vat) {
        if (vat == null) {
            // Six empty strings keep the array the same length as VAT_LABELS.
            return new String[]{"", "", "", "", "", ""};
        }
        return new String[]{vat.company_name, vat.taxpayer_identity, vat.registered_addr,
                vat.registered_tel, vat.deposit_bank, vat.bank_account};
    }

    private TextView valueView(String value) {
        TextView valueTv = new TextView(getContext());
        // A null or empty value shows as blank.
        valueTv.setText(TextUtils.isEmpty(value) ? "" : value);
        return valueTv;
    }

    private void addRow(String label, TextView valueView) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Rows are at least 44 dp tall, e.g. 132 px at density 3. Labels take a fixed 100 dp.
        row.setMinimumHeight((int) (44 * density));
        int padding = (int) (15 * density);
        row.setPadding(padding, 0, padding, 0);

        TextView labelTv = new TextView(getContext());
        labelTv.setText(label);
        labelTv.setTextColor(0xFF777777);
        labelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.addView(labelTv, new LayoutParams((int) (100 * density), LayoutParams.WRAP_CONTENT));

        valueView.setTextColor(0xFF333333);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // A width of 0 with weight 1 gives the value all the width left after the label.
        row.addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
