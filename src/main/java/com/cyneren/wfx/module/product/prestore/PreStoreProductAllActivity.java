/*
 * Shows the products a pre-store account can buy by placing one PreStoreProductAllFragment in the
 * shared fragment container, built from the supplier and pre-store ids in the launching intent.
 */
package com.cyneren.wfx.module.product.prestore;

import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.Constants;
import com.cyneren.wfx.module.BaseActivity;

/**
 * The products a pre-store account can buy ("supplier_id", "prestore_id").
 */
public class PreStoreProductAllActivity extends BaseActivity {

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void initView() {
        super.initView();
        // Both ids are passed on as the intent gives them, so a missing extra arrives as null.
        PreStoreProductAllFragment fragment = PreStoreProductAllFragment.newInstance(true, false,
                getIntent().getStringExtra(Constants.SUPPLIER_ID_TAG), getIntent().getStringExtra(Constants.KEY_PRESTORE_ID));
        getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, fragment).commit();
    }
}
