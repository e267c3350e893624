/*
 * Shows one join application for review and lets the reviewer approve or refuse it. onCreate reads
 * the MemberVerify and member id from the intent, reuses the member-profile layout with the
 * nickname and number rows hidden, and inserts the apply reason at the bottom. The approve and
 * refuse buttons appear only while apply_status is "apply". Approve calls ApplyingInfoController
 * directly, while refuse opens RefuseApplyActivity for a result. Either path ends with RESULT_OK
 * and finish, so the caller can refresh its list.
 */
package com.cyneren.wfx.module.team;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.TeamMember.MemberVerify;
import com.cyneren.wfx.http.controller.ApplyingInfoController;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.team.ModifyInfo.RefuseApplyActivity;
import com.cyneren.wfx.module.view.widget.TImgView;

/**
 * 审核信息
 * */
public class ApplyingInfoActivity extends BaseActivity {
    /**
     * Intent key for the MemberVerify to show; onCreate reads its fields without a null check, so
     * callers must supply it.
     */
    public static final String MEMBER_VERIFY = "memberverify";
    /**
     * Result extra key that carries mProcessNum back to the caller.
     */
    public static final String TAG_PROCESS_NUM = "processnum";

    /**
     * Request code used to start RefuseApplyActivity and to recognise its result.
     */
    public static final int REQUEST_REFUSE = 100;

    private TextView sendMsgBtn;
    private TextView addFriendBtn;
    private FrameLayout bottomLayout;

    private TextView signatureTv;
    private TextView areaTv;
    private TextView memberInfoTv;
    private TextView memberNameTv;
    private TImgView memberAvatarImage;
    private TextView verifyReasonTv;

    private ApplyingInfoController mController;

    private String memberId;
    private MemberVerify mMemberVerify;

    /**
     * Each screen handles one application, so this goes from 0 to 1 before it is returned.
     */
    private int mProcessNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mController = new ApplyingInfoController(this);

        mMemberVerify = (MemberVerify) getIntent().getSerializableExtra(MEMBER_VERIFY);
        memberId = getIntent().getStringExtra("memberid");

        setTitleRes(R.string.verifyDetail);

        View layoutTeamNickname = findViewById(R.id.teamNickNameLayout);
        View layoutMemberNumber = findViewById(R.id.memberNumberLayout);
        layoutTeamNickname.setVisibility(View.GONE);
        layoutMemberNumber.setVisibility(View.GONE);

        bottomLayout = (FrameLayout) findViewById(R.id.bottomLayout);
        addFriendBtn = (TextView) findViewById(R.id.addFriendBtn);
        sendMsgBtn = (TextView) findViewById(R.id.sendMsgBtn);

        signatureTv = (TextView) findViewById(R.id.signatureTv);
        areaTv = (TextView) findViewById(R.id.areaTv);
        memberInfoTv = (TextView) findViewById(R.id.memberInfoTv);
        memberInfoTv.setVisibility(View.GONE);
        memberNameTv = (TextView) findViewById(R.id.memberNameTv);
        memberAvatarImage = (TImgView) findViewById(R.id.memberAvatarImage);

        LayoutInflater layoutInflater = getLayoutInflater();
        // Passing bottomLayout as root attaches the reason layout to it and returns bottomLayout,
        // so the lookup below searches inside it.
        View layoutVerify = layoutInflater.inflate(R.layout.layout_verify_reason, bottomLayout);
        verifyReasonTv = (TextView) layoutVerify.findViewById(R.id.verifyReasonTv);

        memberNameTv.setText(mMemberVerify.nickname);
        if(TextUtils.isEmpty(mMemberVerify.apply_reason)) {
            verifyReasonTv.setText(R.string.userDefaultApplyReason);
        } else {
            verifyReasonTv.setText(mMemberVerify.apply_reason);
        }

        View layoutSendMsg = findViewById(R.id.sendMsgLayout);
        View layoutAddFriend = findViewById(R.id.addFriendLayout);
        // The profile layout's two buttons are relabelled: addFriendBtn approves and sendMsgBtn
        // refuses.
        addFriendBtn.setText(R.string.approve);
        sendMsgBtn.setText(R.string.refuse);
        // Any status other than "apply" means the application was already handled, so both actions
        // are hidden.
        if(!mMemberVerify.apply_status.equals("apply")){
            layoutAddFriend.setVisibility(View.GONE);
            layoutSendMsg.setVisibility(View.GONE);
        }else {
            layoutAddFriend.setVisibility(View.VISIBLE);
            layoutSendMsg.setVisibility(View.VISIBLE);
        }
        signatureTv.setText(getContent(mMemberVerify.signature));
        areaTv.setText(getContent(mMemberVerify.location));

        memberAvatarImage.setAsCircle(getResources().getColor(R.color.white));
        memberAvatarImage.setPlaceholderImage(R.drawable.default_avatar);
        memberAvatarImage.setThumbniailUrl(mMemberVerify.avatar);

        sendMsgBtn.setOnClickListener(this);
        addFriendBtn.setOnClickListener(this);
    }

    /**
     * Returns "无" for null or empty text so an empty field still shows something.
     */
    private String getContent(String content) {
        return TextUtils.isEmpty(content) ? "无" : content;
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_applying_info;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if(id == R.id.sendMsgBtn) {
            // The refuse screen gets the application id, member id, an empty reason and permission
            // to edit it.
            Intent intent = new Intent(this, RefuseApplyActivity.class);
            intent.putExtra("vid", mMemberVerify.id);
            intent.putExtra("memberid",memberId);
            intent.putExtra("content", "");
            intent.putExtra("canmodify", true);
            startActivityForResult(intent, REQUEST_REFUSE);
        } else if(id == R.id.addFriendBtn) {
            mController.requestApproveApply(mMemberVerify.id, memberId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A completed refusal is passed up as RESULT_OK without the count extra.
        if(requestCode == REQUEST_REFUSE && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onResponseSuccess(int requestCode, String result) {
        super.onResponseSuccess(requestCode, result);
        dismissLoadingDialog();
        switch (requestCode){
            // 3113 falls through into 3114: both show the toast and return the count, and 3113
            // also sends the team refresh broadcast first.
            case 3113:
                sendBroadcastToRefreshTeam(false);
                // 继续执行下一分支
            case 3114:
                // Counted before being put in the result so the caller receives 1.
                mProcessNum ++;
                ToastUtil.showMessage(this, "处理成功!");
                Intent intent = new Intent();
                intent.putExtra(TAG_PROCESS_NUM, mProcessNum);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onResponseFail(String apiKey, int requestCode, String message) {
        super.onResponseFail(apiKey, requestCode, message);
        dismissLoadingDialog();
        // On failure the screen stays open so the reviewer can try again.
        switch (requestCode){
            case 3113:
            case 3114:
                ToastUtil.showMessage(this, "处理失败!");
                break;
        }
    }
}
