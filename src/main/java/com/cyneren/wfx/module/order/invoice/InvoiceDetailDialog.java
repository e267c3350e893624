/*
 * A dialog anchored to the bottom of the window that shows one invoice in an InvoiceInfoLayout and
 * closes on its close button. The constructor stores the invoice, sets gravity, wrap-content
 * height and an animation style on the window params, then calls init. init binds the views and
 * passes the stored invoice, the given state and false to InvoiceInfoLayout.setData. The invoice
 * field must be assigned before init runs, because init reads it.
 */
package com.cyneren.wfx.module.order.invoice;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.invoice.InvoiceDetail;
import com.cyneren.wfx.module.view.widget.dialog.BaseDialog;
import com.cyneren.wfx.module.view.widget.invoice.InvoiceInfoLayout;

public class InvoiceDetailDialog extends BaseDialog implements View.OnClickListener{

    private TextView closeBtn;
    private InvoiceDetail invoiceDetail;

    public InvoiceDetailDialog(Context context, InvoiceDetail invoiceDetail, int state) {
        super(context, R.layout.layout_invoice_detail_dialog, R.style.MyDialog);
        this.invoiceDetail = invoiceDetail;
        WindowManager.LayoutParams layoutParams = getParams();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.windowAnimations = R.style.anim_menu_bottombar;
        init(state);
    }

    public void init(int state){
        InvoiceInfoLayout invoiceInfoLayout = (InvoiceInfoLayout) findViewById(R.id.detailLayout);
        closeBtn = (TextView) findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(this);

        // The third argument is false here, while the invoice entry form passes true for the same
        // layout type.
        invoiceInfoLayout.setData(invoiceDetail, state, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.closeBtn:
                dismiss();
                break;
        }
    }
}
