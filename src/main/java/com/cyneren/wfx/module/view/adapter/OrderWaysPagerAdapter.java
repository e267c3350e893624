/*
 * Builds a one-page Pager before the base adapter is constructed. Its only fragment is an
 * OrderCustomerFragment loaded with the supplier id, team id and product JSON, under a single tab.
 */
package com.cyneren.wfx.module.view.adapter;

import android.support.v4.app.FragmentActivity;

import com.cyneren.wfx.comm.BaseSlidingTabAdapter;
import com.cyneren.wfx.module.BaseFragment;
import com.cyneren.wfx.module.order.BaseOrderFragment;
import com.cyneren.wfx.module.order.OrderCustomerFragment;

import java.util.Collections;
import java.util.List;

/**
 * The order pages of one product: placing an order for a customer (代客下单). Each page gets the
 * product's supplier, team and detail JSON.
 */
public class OrderWaysPagerAdapter extends BaseSlidingTabAdapter {

    public OrderWaysPagerAdapter(FragmentActivity activity, String supplierId, String teamId, String productJson) {
        super(activity, newPager(supplierId, teamId, productJson));
    }

    /**
     * Static because it runs inside the super call, before this instance exists.
     */
    private static Pager newPager(String supplierId, String teamId, String productJson) {
        BaseOrderFragment customerFragment = new OrderCustomerFragment().setSupplier_id(supplierId);
        customerFragment.team_id = teamId;
        customerFragment.setJsonData(productJson);
        // singletonList is immutable, so the page list cannot grow later; getFragments hands out
        // this same list on every call.
        final List<BaseFragment> fragments = Collections.<BaseFragment>singletonList(customerFragment);
        return new Pager() {
            @Override
            public List<BaseFragment> getFragments() {
                return fragments;
            }

            @Override
            public String[] getTabs() {
                // A new array on each call, with one entry to match the one fragment.
                return new String[]{"代客下单"};
            }
        };
    }
}
