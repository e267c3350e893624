/*
 * Lets a team admin kick a member, toggle their ban and manager status, and see when they joined,
 * for the member passed in by MemberInfoActivity. A toggle flips as soon as it is tapped, and the
 * click handler sends its new state. A failed reply flips it back. A successful reply writes the
 * state into the member copy and sets RESULT_OK with that copy. A successful kick returns
 * RESULT_KICKEDOUT_TEAM instead and closes the screen.
 */
package com.cyneren.wfx.module.team;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.TeamMember.MemberTeamRelation;
import com.cyneren.wfx.bean.TeamMember.TeamMember;
import com.cyneren.wfx.http.controller.MemberInfoRequestController;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.view.adapter.dynamic.DateUtil;

public class MemberMoreInfoActivity extends BaseActivity {
    public static final String MEMBER_TAG="member";
    public static final String MY_MEMBER_ID_TAG="memberid";
    public static final String ME_TEAM_RELATION="meteamrelation";
    private MemberInfoRequestController mController;
    private Button kickOutTeamBtn;
    private ToggleButton setBannedToTalkToggleButton;
    private ToggleButton setToManagertoggleButton;
    private TeamMember mMember;
    private TextView timeOfEnterTeamTv;
    private String teamid;
    private String myMemberId;
    /**
     * Reused for every success, so the caller gets the member as it stands after the last accepted
     * change.
     */
    private Intent resultIntent;
    private View banLayout;
    private View setManagerLayout;
    /**
     * Kept apart from RESULT_OK and RESULT_CANCELED so the caller can recognise a kick and close
     * as well.
     */
    public static final int RESULT_KICKEDOUT_TEAM=300;
    private MemberTeamRelation meRelation;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_member_more_info;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        resultIntent=new Intent();
        teamid=getIntent().getStringExtra("key_team_id");
        // Both the member and the relation extras are required, because init dereferences each of
        // them.
        mMember= (TeamMember) getIntent().getSerializableExtra(MEMBER_TAG);
        myMemberId=getIntent().getStringExtra(MY_MEMBER_ID_TAG);
        meRelation= (MemberTeamRelation) getIntent().getSerializableExtra(ME_TEAM_RELATION);
        mController=new MemberInfoRequestController(this);

        kickOutTeamBtn=(Button)findViewById(R.id.kickOutTeamBtn);
        setBannedToTalkToggleButton=(ToggleButton)findViewById(R.id.setBannedToTalkToggleButton);
        setToManagertoggleButton=(ToggleButton)findViewById(R.id.setToManagertoggleButton);
        timeOfEnterTeamTv=(TextView)findViewById(R.id.timeOfEnterTeamTv);
        banLayout=findViewById(R.id.banLayout);
        setManagerLayout=findViewById(R.id.setManagerLayout);

        setTitleRes(R.string.more);
        setToManagertoggleButton.setOnClickListener(this);
        setBannedToTalkToggleButton.setOnClickListener(this);
        kickOutTeamBtn.setOnClickListener(this);
        timeOfEnterTeamTv.setText(DateUtil.year_month_day(mMember.created_at));
        // A value of 1 means banned; anything else leaves the toggle unchecked.
        if(mMember.is_banned==1){
            setBannedToTalkToggleButton.setChecked(true);
        }
        // A manager or owner cannot be banned here, so the ban row is hidden for them.
        if(mMember.isManagerOrOwner()){
            setToManagertoggleButton.setChecked(true);
            banLayout.setVisibility(View.GONE);
        }
        // Only the team owner sees the manager row.
        if(!meRelation.isOwner())setManagerLayout.setVisibility(View.GONE);

    }

    @Override
    public void onResponseSuccess(int what, String result) {
        super.onResponseSuccess(what, result);
        dismissLoadingDialog();
        switch (what){
            case 3111://踢出成员
                ToastUtil.showMessage(this,"踢出成功!");
                setResult(RESULT_KICKEDOUT_TEAM);
                finish();
                break;
            case 3190://设置禁言
                // The toggle already holds the new state, so its value is what the server
                // accepted.
                mMember.is_banned=setBannedToTalkToggleButton.isChecked()?1:0;
                setResultIntent();
                break;
            case 3180://设置管理员
                mMember.is_manager=setToManagertoggleButton.isChecked()?1:0;
                setResultIntent();
                // Becoming a manager clears the ban locally and hides the ban row; a member who is
                // no longer a manager gets the ban row back.
                if(!mMember.isManagerOrOwner()){
                    banLayout.setVisibility(View.VISIBLE);
                }else{
                    mMember.is_banned=0;
                    setBannedToTalkToggleButton.setChecked(false);
                    banLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void setResultIntent() {
        resultIntent.putExtra(MEMBER_TAG,mMember);
        setResult(RESULT_OK,resultIntent);
    }

    @Override
    public void onResponseFail(String errorCode, int what, String error) {
        super.onResponseFail(errorCode, what, error);
        dismissLoadingDialog();
        switch (what){
            case 3111://踢出成员

                ToastUtil.showMessage(this,"踢出失败!");
                // A failed kick also closes the screen, and any RESULT_OK set earlier stays as the
                // result.
                finish();
                break;
            case 3190://设置禁言
                // Undoes the flip that the tap made, since the change was not applied.
                setBannedToTalkToggleButton.setChecked(!setBannedToTalkToggleButton.isChecked());
                break;
            case 3180://设置管理员
                setToManagertoggleButton.setChecked(!setToManagertoggleButton.isChecked());
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.kickOutTeamBtn:
                // myMemberId identifies the acting member to the server.
                mController.requestKickMember(mMember.id,teamid,myMemberId);
                break;
            case R.id.setBannedToTalkToggleButton:
                // Managers and owners cannot be banned; the toggle is flipped back because the tap
                // already changed it.
                if(mMember.isManagerOrOwner()){
                    ToastUtil.showMessage(this,"您没有权限!");
                    setBannedToTalkToggleButton.setChecked(!setBannedToTalkToggleButton.isChecked());
                    return;
                }
                    if (setBannedToTalkToggleButton.isChecked()) {
                        mController.requestSetIsBannedTalk(mMember.id, 1, teamid, myMemberId);
                    } else {
                        mController.requestSetIsBannedTalk(mMember.id, 0, teamid, myMemberId);
                    }
                break;
            case R.id.setToManagertoggleButton:
                // Only the owner can demote someone who is already a manager.
                if(mMember.isManager()&&!meRelation.isOwner()){
                    ToastUtil.showMessage(this,"您没有权限!");
                    setToManagertoggleButton.setChecked(!setToManagertoggleButton.isChecked());
                    return;
                }
                if(setToManagertoggleButton.isChecked()){
                    mController.requestSetIsManager(mMember.id,1,myMemberId);
                }else{
                    mController.requestSetIsManager(mMember.id,0,myMemberId);
                }
                break;
        }
    }
}
