/*
 * Feeds the activity's prebuilt fragment list to a FragmentPagerAdapter: getItem returns the list
 * element at that position, so callers reach the same fragment instance the pager shows, and
 * getCount is the list size.
 */
package com.cyneren.wfx.module.mine.MyOrder;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 我的订单列表适配器
 */
public class OrderListPagerAdapter extends FragmentPagerAdapter {

    private List<BaseOrdersListFragment> fragments;

    public OrderListPagerAdapter(FragmentManager fm, List<BaseOrdersListFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        String title = "";
        // Titles follow the activity's tab constants; a position without a case gets an empty
        // title.
        switch (i) {
            case MyOrdersListActivity.ALL:
                title = "全部";
                break;
            case MyOrdersListActivity.PENDING:
                title = "待支付";
                break;
            case MyOrdersListActivity.WAITING_FOR_SHIP:
                title = "待发货";
                break;
            case MyOrdersListActivity.SHIPPED:
                title = "待收货";
                break;
            case MyOrdersListActivity.FINISHED:
                title = "待评价";
                break;
        }
        return title;
    }


}
