package com.cyneren.wfx.module.shop;

import com.cyneren.wfx.R;
import com.cyneren.wfx.module.BaseActivity;

/**
 * The shop's recent sales on a screen of their own, with the search bar when KEY_SUPPORT_SEARCH.
 */
public class RecentSaleActivity extends BaseActivity {

    public static final String KEY_SUPPORT_SEARCH = "supportSearch";

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void initView() {
        super.initView();
        RecentSaleFragment fragment = RecentSaleFragment.newInstance(true, getIntent().getBooleanExtra(KEY_SUPPORT_SEARCH, false), true);
        getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, fragment).commit();
    }
}
