/*
 * Hosts an EnterpriseProductAllFragment in R.id.rootLayout. The fragment is built in edit mode,
 * with no search and an empty keyword, and gets the supplier id and v-shop id extras from the
 * starting intent.
 */
package com.cyneren.wfx.module.product;

import android.os.Bundle;

import com.cyneren.wfx.R;
import com.cyneren.wfx.module.BaseActivity;

/**
 * Description: 商品管理
 */
public class EnterpriseProductAllActivity extends BaseActivity {

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_enterprise_product_all;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_product_all);
    }

    @Override
    protected void initView() {
        super.initView();

        // getStringExtra returns null for a missing extra, so the fragment then gets null ids.
        EnterpriseProductAllFragment fragment = EnterpriseProductAllFragment.newInstance(true, false, "",
                getIntent().getStringExtra("key_supplier_id"), getIntent().getStringExtra("key_v_shop_id"));
        getSupportFragmentManager().beginTransaction().replace(R.id.rootLayout, fragment).commitAllowingStateLoss();
    }
}
