/*
 * Edits a member's team nickname on the shared edit screen: the right button sends it through a
 * controller and, on success, returns it to the caller.
 */
package com.cyneren.wfx.module.team.ModifyInfo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.cyneren.wfx.R;
import com.cyneren.wfx.http.controller.TeamMemberEditController;
import com.cyneren.wfx.module.team.MemberInfoActivity;

/**
 * 编辑团队昵称: a member's nickname in one team ("teamid", member "membershopid"); the new one goes
 * back under MemberInfoActivity.NICKNAME_TAG.
 */
public class ModifyTeamNickActivity extends ModifyInfoBaseActivity {

    private TeamMemberEditController mController;
    /**
     * The text that was sent, kept so the result carries exactly that even if the box changes
     * while the request is waiting.
     */
    private String nickname;

    @Override
    protected void initView() {
        super.initView();
        // Set again because the base names the button only when it has a "teamid" and may edit.
        tv_bar_right_title.setText("保存");
        tv_bar_right_title.setOnClickListener(this);
        mController = new TeamMemberEditController(this);
    }

    /** The right button saves the nickname here, not through the base's team description. */
    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tv_bar_right_title) {
            super.onClick(v);
        } else {
            nickname = modifyEditText.getText().toString().trim();
            // The text is trimmed first, so a blank or spaces-only name is refused before any
            // request is made.
            if (TextUtils.isEmpty(nickname)) {
                showToast("内容不能为空");
                return;
            }
            showLoadingDialog("");
            mController.requestModifyTeamNick(getIntent().getStringExtra("teamid"), getIntent().getStringExtra("membershopid"), nickname);
        }
    }

    @Override
    public void onResponseSuccess(int what, String json) {
        super.onResponseSuccess(what, json);
        // Answers for other requests are ignored here.
        if (what == TeamMemberEditController.MODIFY_TEAM_NICK) {
            dismissLoadingDialog();
            Intent intent = new Intent();
            intent.putExtra(MemberInfoActivity.NICKNAME_TAG, nickname);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onResponseFail(String errorcode, int what, String json) {
        super.onResponseFail(errorcode, what, json);
        // Any failure only closes the loading dialog, and the screen stays open.
        dismissLoadingDialog();
    }
}
