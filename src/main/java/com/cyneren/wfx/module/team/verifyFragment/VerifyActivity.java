package com.cyneren.wfx.module.team.verifyFragment;

import com.cyneren.wfx.R;
import com.cyneren.wfx.module.BaseActivity;

/**
 * The join requests of a team: VerifyBaseFragment with this screen's extras ("teamid") as its
 * arguments.
 */
public class VerifyActivity extends BaseActivity {

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_titled_fragment_container;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleRes("验证消息");
        VerifyBaseFragment fragment = new VerifyBaseFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, fragment).commit();
    }
}
