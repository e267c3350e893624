/*
 * Full-screen host for the team list. It places a TeamListMainFragment in R.id.contentLayout with
 * KEY_SHOW_TITLE_BACK set to true, so the title bar's back button is shown and finishes this
 * activity.
 */
package com.cyneren.wfx.module.team.teamlist;

import android.os.Bundle;

import com.cyneren.wfx.R;
import com.cyneren.wfx.module.BaseActivity;

public class TeamListActivity extends BaseActivity {

    @Override
    protected void initView() {
        super.initView();

        TeamListMainFragment mainFragment = new TeamListMainFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(TeamListMainFragment.KEY_SHOW_TITLE_BACK, true);
        mainFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, mainFragment).commit();
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_team_list;
    }
}
