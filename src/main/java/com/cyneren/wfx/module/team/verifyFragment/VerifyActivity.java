package com.cyneren.wfx.module.team.verifyFragment;

import android.content.Intent;

import com.cyneren.wfx.R;
import com.cyneren.wfx.module.BaseActivity;

/**
 * The join requests of a team: VerifyBaseFragment with this screen's extras ("teamid") as its
 * arguments. An application handled on its detail page (request 1300) reloads the list.
 */
public class VerifyActivity extends BaseActivity {

    private ApplyListFragment fragment;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_titled_fragment_container;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleRes("验证消息");
        fragment = new ApplyListFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, fragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1300 && resultCode == RESULT_OK) {
            fragment.refreshData();
        }
    }

    /** The team's applications that wait for a manager, loaded when the list opens. */
    public static class ApplyListFragment extends VerifyBaseFragment {

        public ApplyListFragment() {
            isRequestOnCreate = true;
        }

        @Override
        protected void requestData() {
            mController.requestVerifyList(teamId, mAdapter.getPage());
        }
    }
}
