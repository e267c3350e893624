/*
 * Adds tab titles to the shared fragment pager adapter. Titles are picked by page position, so the
 * fragment list must follow this order and hold no more than four entries.
 */
package com.cyneren.wfx.module.groupCombination.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cyneren.wfx.module.view.splash.guide.ViewPagerAdapter;

import java.util.List;

/**
 * The group-buy list tabs, in the order GroupCombinationActivity adds its fragments.
 */
public class GroupCombinationViewPagerAdapter extends ViewPagerAdapter {

    private static final String[] TITLES = {"全部", "进行中", "未开始", "已结束"};

    public GroupCombinationViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
