/*
 * Swaps one supplier list fragment into the content area as its tab is tapped, starting on the
 * joined list.
 */
package com.cyneren.wfx.module.team.Supplier;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyneren.wfx.R;
import com.cyneren.wfx.module.BaseActivity;

/**
 * The suppliers of a team in three tabs: joined, applying and cancelled. Each list gets this
 * screen's extras ("key_team_id") as its arguments.
 */
public class SupplierListActivity extends BaseActivity {

    /**
     * In order joined, applying, cancelled; each tab's selected state marks the one shown.
     */
    private View[] tabs;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_supplier_list;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleRes("团队供应商");
        tabs = new View[]{findViewById(R.id.tv_supplier_joined), findViewById(R.id.tv_supplier_apply), findViewById(R.id.tv_supplier_cancel)};
        for (View tab : tabs) {
            tab.setOnClickListener(this);
        }
        showTab(R.id.tv_supplier_joined);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        for (View tab : tabs) {
            // Tapping the tab already shown does nothing, so its list is not rebuilt.
            if (tab == v && !tab.isSelected()) {
                showTab(v.getId());
            }
        }
    }

    private void showTab(int tabId) {
        Fragment fragment;
        if (tabId == R.id.tv_supplier_apply) {
            fragment = new SupplierApplyFragment();
        } else if (tabId == R.id.tv_supplier_cancel) {
            fragment = new SupplierCancelFragment();
        } else {
            fragment = new SupplierJoinedFragment();
        }
        for (View tab : tabs) {
            tab.setSelected(tab.getId() == tabId);
        }
        // A new fragment each time, given the same extras, so its team id comes from this screen's
        // intent.
        fragment.setArguments(getIntent().getExtras());
        // replace removes the previous list from the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, fragment).commit();
    }
}
