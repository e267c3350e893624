/*
 * Gives the tab titles for the rank pager; the pages themselves come from the shared
 * ViewPagerAdapter base.
 */
package com.cyneren.wfx.module.rank;

import android.support.v4.app.FragmentManager;

import com.cyneren.wfx.module.rank.fragments.BaseRankFragment;
import com.cyneren.wfx.module.view.splash.guide.ViewPagerAdapter;

import java.util.List;

/**
 * The three rank tabs, in the order RankActivity adds its fragments.
 */
public class RankPagerAdapter extends ViewPagerAdapter {

    /**
     * The array is read by page position, so position must stay in 0 to 2 and the fragment list
     * must follow the same order.
     */
    private static final String[] TITLES = {"销售额", "销售件数", "成交客户数"};

    public RankPagerAdapter(FragmentManager fm, List<BaseRankFragment> fragments) {
        super(fm, fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
