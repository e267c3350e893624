/*
 * Runs a team's information screen as the passive side of TeamInfoContract: initView finds the
 * views, routes every tap to a single onClick and builds a TeamInfoPresenter, which must reach
 * this activity through setPresenter before it is started. After that the presenter pushes data
 * and role decisions in through the View methods, while this activity only passes clicks, check
 * changes, activity results and destruction back to it. initStatusViews hides every role row and
 * the show methods only turn rows on, so rows appear only as the presenter asks. Both check boxes
 * have their listeners detached while they are set from code.
 */
package com.cyneren.wfx.module.team.teamInfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.TeamInfo.TeamInfo;
import com.cyneren.wfx.bean.TeamMember.TeamMemberAvatar;
import com.cyneren.wfx.comm.Constants;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.module.BaseActivity;

import java.util.List;

/**
 * A team's information ("team_id"): name, description, members and the actions of the viewer's
 * role in it, as TeamInfoPresenter decides them.
 */
public class NewTeamInfoActivity extends BaseActivity implements TeamInfoContract.View, CompoundButton.OnCheckedChangeListener {

    /**
     * Cap on avatar views in the member row: with 8 avatars sent, setAvatarView draws only the
     * first 5.
     */
    private static final int MAX_AVATARS = 5;

    /**
     * Assigned only by setPresenter. Every click, check change and lifecycle call below goes
     * through it, so it must be set before initView calls start().
     */
    private TeamInfoContract.TeamInfoPresenter presenter;
    private SimpleDraweeView iv_team_avatar;
    private TextView tv_team_name, tv_team_desc, tv_member_num, tv_verify_num, tv_exit, tv_bottom;
    private LinearLayout ll_member_avatars;
    /**
     * Rows that initStatusViews hides and the role methods show again; layout_team_member is the
     * one row here that is only enabled or disabled.
     */
    private View layout_team_member, layout_verify, layout_invite, layout_team_setting, layout_team_supplier,
            layout_team_product_manage, layout_benefit, layout_achievement;
    private CheckBox cb_message_top, cb_not_get_message;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_new_team_info;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleRes("团队信息");
        setRightTitle("分享");
        // The background comes from the intent rather than from the presenter. An empty or missing
        // value leaves the layout's own image.
        String background = getIntent().getStringExtra(Constants.TEAM_BACKGROUND);
        if (!TextUtils.isEmpty(background)) {
            ((SimpleDraweeView) findViewById(R.id.iv_team_background)).setImageURI(Uri.parse(Utils.qiniuUrlProcess(background)));
        }
        iv_team_avatar = (SimpleDraweeView) findViewById(R.id.iv_team_avatar);
        tv_team_name = (TextView) findViewById(R.id.tv_team_name);
        tv_team_desc = (TextView) findViewById(R.id.tv_team_desc);
        tv_member_num = (TextView) findViewById(R.id.tv_member_num);
        tv_verify_num = (TextView) findViewById(R.id.tv_verify_num);
        tv_exit = (TextView) findViewById(R.id.tv_exit);
        tv_bottom = (TextView) findViewById(R.id.tv_bottom);
        ll_member_avatars = (LinearLayout) findViewById(R.id.ll_member_avatars);
        layout_team_member = findViewById(R.id.layout_team_member);
        layout_verify = findViewById(R.id.layout_verify);
        layout_invite = findViewById(R.id.layout_invite);
        layout_team_setting = findViewById(R.id.layout_team_setting);
        layout_team_supplier = findViewById(R.id.layout_team_supplier);
        layout_team_product_manage = findViewById(R.id.layout_team_product_manage);
        layout_benefit = findViewById(R.id.layout_benefit);
        layout_achievement = findViewById(R.id.layout_achievement);
        cb_message_top = (CheckBox) findViewById(R.id.cb_message_top);
        cb_not_get_message = (CheckBox) findViewById(R.id.cb_not_get_message);

        // Each id here gets this activity as its click listener and needs a matching case in
        // onClick. An id added here without a case gets only super.onClick.
        int[] clickable = {R.id.tv_bar_right_title, R.id.layout_team_desc, R.id.layout_team_member, R.id.layout_verify,
                R.id.layout_invite, R.id.layout_team_setting, R.id.layout_team_supplier, R.id.layout_team_product_manage,
                R.id.layout_benefit, R.id.layout_achievement, R.id.layout_report, R.id.tv_exit, R.id.tv_bottom};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }
        // Only the pin box gets its listener now; the no-message box gets one later through
        // setNotGetMessageCheckedChangeListener.
        cb_message_top.setOnCheckedChangeListener(this);

        // The new presenter is not kept from this expression. The presenter field comes only from
        // setPresenter, which must already have run by the next line, or start() throws a
        // NullPointerException.
        new TeamInfoPresenter(this, getIntent().getStringExtra("team_id"), "", "", false, false, this);
        presenter.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first for every view. The switch then sends each listed id to its
        // presenter action, and any other id does nothing more.
        switch (v.getId()) {
            case R.id.tv_bar_right_title:
                presenter.onShareClick();
                break;
            case R.id.layout_team_desc:
                presenter.onTeamDescLayoutClick();
                break;
            case R.id.layout_team_member:
                presenter.onMemberLayoutClick();
                break;
            case R.id.layout_verify:
                presenter.onVerifyClick();
                break;
            case R.id.layout_invite:
                presenter.onInviteMemberClick();
                break;
            case R.id.layout_team_setting:
                presenter.onStartTeamSetting();
                break;
            case R.id.layout_team_supplier:
                presenter.onTeamSupplierClick();
                break;
            case R.id.layout_team_product_manage:
                presenter.onTeamProductManageClick();
                break;
            case R.id.layout_benefit:
                presenter.onTeamLeaderBenefitsClick();
                break;
            case R.id.layout_achievement:
                presenter.onTeamAchievementClick();
                break;
            case R.id.layout_report:
                presenter.onReportClick();
                break;
            case R.id.tv_exit:
                presenter.onExitTeamClick();
                break;
            case R.id.tv_bottom:
                presenter.onApplyToJoinClick();
                break;
        }
    }

    /** The pin box: only the user's taps reach the presenter. */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        presenter.onSetMessageTop(isChecked);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, goes to the presenter after the base class has
        // handled it.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The presenter is told before the activity's own teardown, while the views are still in
        // place.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void setPresenter(TeamInfoContract.TeamInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setTeamInfoView(TeamInfo teamInfo) {
        // The avatar URL goes through the same Utils.qiniuUrlProcess step as the background before
        // it is parsed.
        iv_team_avatar.setImageURI(Utils.parseStr2Uri(Utils.qiniuUrlProcess(teamInfo.team.team_avatar)));
        tv_team_name.setText(teamInfo.team.team_name);
        // Goes through setDescText, the same method the presenter can call on its own to change
        // only the description.
        setDescText(teamInfo.team.team_description);
    }

    @Override
    public void setDescText(String desc) {
        tv_team_desc.setText(desc);
    }

    @Override
    public void setAvatarView(List<TeamMemberAvatar> avatars, boolean isNotInTeam, int membersNum) {
        // The count comes from membersNum, not from the list size, so 12 members with 3 avatars
        // shows "12人".
        tv_member_num.setText(membersNum + "人");
        // Cleared first so that repeated calls replace the row instead of adding to it.
        ll_member_avatars.removeAllViews();
        // Avatars are 36 dp square with 8 dp right margins, converted to pixels for this screen's
        // density.
        int size = com.cyneren.wfx.comm.commomUtil.Utils.dip2px(this, 36);
        // Stops at the shorter of the list and MAX_AVATARS; an empty list leaves the row empty.
        for (int i = 0; i < avatars.size() && i < MAX_AVATARS; i++) {
            SimpleDraweeView avatar = new SimpleDraweeView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = com.cyneren.wfx.comm.commomUtil.Utils.dip2px(this, 8);
            avatar.setImageURI(Utils.parseStr2Uri(Utils.qiniuUrlProcess(avatars.get(i).avatar)));
            ll_member_avatars.addView(avatar, params);
        }
    }

    @Override
    public void setShareEnabled(boolean enabled) {
        // tv_bar_right_title is the 分享 title set in initView, and tapping it goes to
        // presenter.onShareClick.
        tv_bar_right_title.setEnabled(enabled);
    }

    @Override
    public void setMessageBtnEnable(boolean enabled) {
        cb_message_top.setEnabled(enabled);
    }

    @Override
    public void setMessageBtnChecked(boolean checked) {
        // The listener is detached while the box is set from code, so the change is not sent back
        // as a user's pin request. It is then attached again.
        cb_message_top.setOnCheckedChangeListener(null);
        cb_message_top.setChecked(checked);
        cb_message_top.setOnCheckedChangeListener(this);
    }

    @Override
    public void setNotGetMessageBtnEnable(boolean enabled) {
        cb_not_get_message.setEnabled(enabled);
    }

    @Override
    public void setNotGetMessageBtnChecked(boolean checked) {
        // Unlike the pin box, the listener stays off after this. The presenter has to call
        // setNotGetMessageCheckedChangeListener afterwards before taps are forwarded again.
        cb_not_get_message.setOnCheckedChangeListener(null);
        cb_not_get_message.setChecked(checked);
    }

    @Override
    public void setNotGetMessageCheckedChangeListener() {
        // A new listener is made on each call. It passes the button on too, so the presenter can
        // act on the box itself.
        cb_not_get_message.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onIsNotGetMessageBtnCheckChanged(buttonView, isChecked);
            }
        });
    }

    @Override
    public void showJoinTeamVerifyNumTv() {
        tv_verify_num.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideJoinTeamVerifyNumTv() {
        tv_verify_num.setVisibility(View.GONE);
    }

    @Override
    public void setJoinTeamVerifyNum(String num) {
        tv_verify_num.setText(num);
    }

    /** Before the viewer's role is known only the team itself shows. */
    @Override
    public void initStatusViews() {
        // layout_team_member and the description and report rows are not in this list, so they
        // keep whatever visibility they already have.
        View[] roleViews = {layout_verify, layout_invite, layout_team_setting, layout_team_supplier,
                layout_team_product_manage, layout_benefit, layout_achievement, tv_exit, tv_bottom};
        for (View view : roleViews) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void enableTeamMemberLayout(boolean enabled) {
        layout_team_member.setEnabled(enabled);
    }

    @Override
    public void showTeamLeaderView() {
        // The role methods only make rows visible, so a row a role must not see stays hidden only
        // if initStatusViews ran first.
        layout_verify.setVisibility(View.VISIBLE);
        layout_invite.setVisibility(View.VISIBLE);
        layout_team_setting.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTeamManagerView() {
        layout_verify.setVisibility(View.VISIBLE);
        layout_invite.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNormalMemberView() {
        layout_invite.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNotInTeamView() {
        // Hides the invite row even if a member method showed it earlier.
        layout_invite.setVisibility(View.GONE);
    }

    @Override
    public void showTeamSupplier() {
        layout_team_supplier.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTeamSupplier() {
        layout_team_supplier.setVisibility(View.GONE);
    }

    @Override
    public void showTeamProductManage() {
        layout_team_product_manage.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTeamProductManage() {
        layout_team_product_manage.setVisibility(View.GONE);
    }

    @Override
    public void showBenefitBtn() {
        // Benefits and achievement are always shown and hidden together.
        layout_benefit.setVisibility(View.VISIBLE);
        layout_achievement.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBenefitBtn() {
        layout_benefit.setVisibility(View.GONE);
        layout_achievement.setVisibility(View.GONE);
    }

    @Override
    public void showExitView() {
        tv_exit.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideExitView() {
        tv_exit.setVisibility(View.GONE);
    }

    @Override
    public void showBottomView() {
        tv_bottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBottomView() {
        tv_bottom.setVisibility(View.GONE);
    }

    @Override
    public void setBottomViewText(int resId) {
        // Takes a string resource id, not text.
        tv_bottom.setText(resId);
    }

    /** The team takes invitation codes too: join with a code, or apply. */
    @Override
    public void showApplyDialog() {
        // The positive button goes to joining by key and the negative button to applying.
        // Dismissing the dialog calls neither presenter method.
        new AlertDialog.Builder(this)
                .setTitle("加入团队")
                .setPositiveButton("输入邀请码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.startApplyToJoinTeamByKey();
                    }
                })
                .setNegativeButton("申请加入", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.startApplytoJoinTeam();
                    }
                })
                .show();
    }

    @Override
    public void showToastByView(String message) {
        // Lets the presenter show a toast through this activity's showToast.
        showToast(message);
    }
}
