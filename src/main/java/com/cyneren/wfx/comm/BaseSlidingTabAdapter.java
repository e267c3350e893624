/*
 * Feeds a FragmentPagerAdapter from a Pager that supplies fragments and tab titles together, read
 * once in the constructor. The page count comes from the titles, and items are looked up in the
 * fragment list by the same index.
 */
package com.cyneren.wfx.comm;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.cyneren.wfx.module.BaseFragment;

import java.util.List;

public class BaseSlidingTabAdapter extends FragmentPagerAdapter {

    private Activity activity;
    private String[] tabs;
    private List<BaseFragment> fragments;
    private Pager pager;

    public BaseSlidingTabAdapter(FragmentActivity activity, Pager pager) {
        super(activity.getSupportFragmentManager());
        this.pager=pager;
        this.activity = activity;
        // Both lists are captured once, so later changes in the Pager go unseen. The fragment list
        // needs at least as many entries as tabs, or getItem throws IndexOutOfBoundsException.
        fragments = this.pager.getFragments();
        tabs = this.pager.getTabs();

    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position];
    }

    @Override
    public BaseFragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Same lookup as getItem, for callers outside the pager machinery; position must be below
     * getCount().
     */
    public BaseFragment getCurrentFragment(int position) {
        return fragments.get(position);
    }

    public interface Pager {
        List<BaseFragment> getFragments();
        String[] getTabs();
    }
}
