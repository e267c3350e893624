package com.cyneren.wfx.module.order.invoice;

import com.cyneren.wfx.R;
import com.cyneren.wfx.module.BaseActivity;

/**
 * The invoice of one trade at checkout: InvoiceNormalFragment reads this screen's extras
 * ("invoiceDetail", "key_allow_type") and answers with the filled-in invoice.
 */
public class InvoiceSettingActivity extends BaseActivity {

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_titled_fragment_container;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleRes("发票信息");
        getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, new InvoiceNormalFragment()).commit();
    }
}
