/*
 * Sends a refusal reason for an application through a controller and closes with RESULT_OK once
 * the server accepts it.
 */
package com.cyneren.wfx.module.team.ModifyInfo;

import android.text.TextUtils;
import android.view.View;

import com.cyneren.wfx.R;
import com.cyneren.wfx.http.controller.TeamMemberEditController;

/**
 * 拒绝理由: a manager ("memberid") refuses an application to join ("vid") with a reason.
 */
public class RefuseApplyActivity extends ModifyInfoBaseActivity {

    private TeamMemberEditController mController;

    @Override
    protected void initView() {
        super.initView();
        // Title, hint and button text replace what the base set from the extras.
        setTitle("拒绝理由");
        modifyEditText.setHint("请输入拒绝理由");
        tv_bar_right_title.setText("完成");
        tv_bar_right_title.setOnClickListener(this);
        mController = new TeamMemberEditController(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_bar_right_title) {
            String reason = modifyEditText.getText().toString().trim();
            // The reason is trimmed, so an empty or spaces-only reason shows a prompt and sends
            // nothing.
            if (TextUtils.isEmpty(reason)) {
                showToast("请输入拒绝理由");
                return;
            }
            showLoadingDialog("");
            // The application id goes first, then the manager's member id.
            mController.requestRefuseApply(getIntent().getStringExtra("vid"), getIntent().getStringExtra("memberid"), reason);
        }
    }

    @Override
    public void onResponseSuccess(int what, String json) {
        super.onResponseSuccess(what, json);
        // Only the refusal's answer closes the screen; a failure just closes the loading dialog.
        if (what == TeamMemberEditController.REFUSE_APPLY) {
            dismissLoadingDialog();
            showToast("处理成功!");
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
