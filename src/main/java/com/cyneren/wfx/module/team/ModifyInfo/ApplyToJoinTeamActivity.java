package com.cyneren.wfx.module.team.ModifyInfo;

import android.view.View;

import com.cyneren.wfx.R;
import com.cyneren.wfx.http.controller.TeamRequestController;

/**
 * 申请加入: applies to join a team ("team_id") with a reason, which the team's managers approve or
 * refuse. With "by_key" the user types the team's key (口令) instead and joins at once; a wrong key
 * shows the server's message. A sent application answers RESULT_OK, which the team pages read.
 */
public class ApplyToJoinTeamActivity extends ModifyInfoBaseActivity {

    private TeamRequestController mController;
    private boolean byKey;

    @Override
    protected void initView() {
        super.initView();
        byKey = getIntent().getBooleanExtra("by_key", false);
        setTitle(byKey ? "输入口令" : "申请加入");
        modifyEditText.setHint(byKey ? "请输入口令" : "请输入申请理由");
        setRightTitle(byKey ? "加入" : "发送");
        tv_bar_right_title.setOnClickListener(this);
        mController = new TeamRequestController(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_bar_right_title) {
            showLoadingDialog("");
            mController.requestApplyToJoin(getIntent().getStringExtra("team_id"), byKey ? "invite_code" : "apply_reason",
                    modifyEditText.getText().toString().trim());
        }
    }

    @Override
    public void onResponseSuccess(int what, String json) {
        super.onResponseSuccess(what, json);
        if (what == TeamRequestController.APPLY_TEAM) {
            dismissLoadingDialog();
            showToast(byKey ? "已加入团队" : "申请已发送");
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onResponseFail(String errorcode, int what, String json) {
        super.onResponseFail(errorcode, what, json);
        dismissLoadingDialog();
    }
}
