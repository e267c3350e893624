package com.cyneren.wfx.module.team.teamlist;

import android.support.v4.app.FragmentManager;

import com.cyneren.wfx.module.view.splash.guide.ViewPagerAdapter;

import java.util.List;

/**
 * The team list tabs: the teams the user is in, then the teams applied to.
 */
public class TeamListViewPagerAdapter extends ViewPagerAdapter {

    private static final String[] TITLES = {"已加入", "申请中"};

    public TeamListViewPagerAdapter(FragmentManager fm, List<TeamListBaseFragment> fragments) {
        super(fm, fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
