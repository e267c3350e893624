/*
 * Offers the ways to grow a team: inviting existing friends, adding by phone number, or sharing an
 * invite link to WeChat, WeChat Moments, QQ, Sina Weibo or QQ Zone. Intent extras supply the team
 * id, admin flag, name and avatar. getDataByBundle builds the share text from them and requests
 * the invite URL, which onResponseSuccess stores on the ShareInfo. When no team name was passed,
 * onCreate also fetches the team info, fills in the share text and rechecks the admin flag from
 * its managers and owner. Share outcomes come back through the PlatformActionListener callbacks as
 * toasts.
 */
package com.cyneren.wfx.module.team;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.shopex.comm.GetResourceUtil;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.TeamInfo.TeamInfo;
import com.cyneren.wfx.bean.TeamMember.TeamMember;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.ShareUtil;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.http.controller.TeamInfoController;
import com.cyneren.wfx.http.modle.TeamInfoRequestModule;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.view.share.ShareInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class AddMembersActivity extends BaseActivity
        implements
        PlatformActionListener {
    private RelativeLayout rlAddMyFriend;
    private RelativeLayout rlAddByHand;
    private RelativeLayout rlAddByWeixin;
    private RelativeLayout rlAddByWeixinFriend;
    private RelativeLayout rlAddByQq;
    private RelativeLayout rlAddBySina;
    private RelativeLayout addByQZone;

    /**
     * Starts from the intent extra; combineManagers can only turn it on, never off.
     */
    private boolean isAdmin = false;

    private String team_id;
    private String team_name;
    private String team_avatar;
    private TeamInfoRequestModule teamInfoRequestModule;
    private String shop_id;
    /**
     * Created only when the intent has extras; while it is null every share option and add-by-hand
     * are ignored in onClick.
     */
    private ShareInfo shareInfo;
    /**
     * Null until the invite URL request succeeds, so sharing before then sends no link.
     */
    private String my_share_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareUtil.setAsYLShare();
        rlAddMyFriend = (RelativeLayout) findViewById(R.id.rl_add_my_friend);
        rlAddByHand = (RelativeLayout) findViewById(R.id.rl_add_by_hand);
        rlAddByWeixin = (RelativeLayout) findViewById(R.id.rl_add_by_weixin);
        rlAddByWeixinFriend = (RelativeLayout) findViewById(R.id.rl_add_by_weixin_friend);
        rlAddByQq = (RelativeLayout) findViewById(R.id.rl_add_by_qq);
        rlAddBySina = (RelativeLayout) findViewById(R.id.rl_add_by_sina);
        addByQZone = (RelativeLayout) findViewById(R.id.add_by_q_zone);
        rlAddMyFriend.setOnClickListener(this);
        rlAddByHand.setOnClickListener(this);
        rlAddByWeixin.setOnClickListener(this);
        rlAddByWeixinFriend.setOnClickListener(this);
        rlAddByQq.setOnClickListener(this);
        rlAddBySina.setOnClickListener(this);
        addByQZone.setOnClickListener(this);

        setTitleRes(R.string.str_title_add_member);
        // getDataByBundle runs before shop_id is read; its invite request does not use shop_id,
        // but the team info request below does.
        getDataByBundle();
        shop_id = PreferenceUtil.getInstance().getShopId();
        // Team info is fetched only when the name extra is missing or empty.
        if (TextUtils.isEmpty(team_name)) {
            teamInfoRequestModule = new TeamInfoRequestModule(defaultTeamAdditional, team_id, shop_id);
            teamInfoRequestModule.requestTeamInfo(new BaseHttpCallBack<TeamInfo>() {
                @Override
                public void onBefore(OkHttpRequest okhttpRequest) {
                    super.onBefore(okhttpRequest);
                    showLoadingDialog("");
                }

                @Override
                public void onError(Call call, Exception e) {
                    super.onError(call, e);
                    dismissLoadingDialog();
                }

                @Override
                public void onResponse(TeamInfo response) {
                    super.onResponse(response);
                    dismissLoadingDialog();
                    // Run before the fields are copied so that isAdmin is updated by the time the
                    // share text is rebuilt.
                    combineManagers(response);
                    team_name = response.team.team_name;
                    team_avatar = response.team.team_avatar;
                    // If there were no extras, shareInfo is null and the fetched name and avatar
                    // are kept only in the fields.
                    if (shareInfo != null) {
                        shareInfo.setMessage(GetResourceUtil.getString(AddMembersActivity.this, R.string.str_add_member_share_content, team_name));
                        shareInfo.setTitle(GetResourceUtil.getString(AddMembersActivity.this, R.string.str_add_member_share_title, team_name));
                        shareInfo.setImgPath(team_avatar);
                    }
                }
            });
        }
    }

    /**
     * Extra parts asked for with the team info; combineManagers reads exactly these two, managers
     * and owner.
     */
    private static String[] defaultTeamAdditional = new String[]{"managers", "owner"};

    /**
     * Puts the managers and the owner into one list and marks this shop as admin if any entry with
     * its shop id is a manager or owner. Example: managers [A, B] and owner C give [A, B, C]; if
     * C's b_id equals shop_id and C is owner, isAdmin becomes true.
     */
    private List<TeamMember> combineManagers(TeamInfo teamInfo) {
        List<TeamMember> teamMembers;
        if (Utils.isListNotEmpty(teamInfo.managers)) {//添加managers
            // Copied into a new list so adding the owner does not change teamInfo.managers.
            teamMembers = new ArrayList<>(teamInfo.managers);
        } else {
            teamMembers = new ArrayList<>();
        }
        if (teamInfo.owner != null) {//添加owner
            teamMembers.add(teamInfo.owner);
        }
        for (TeamMember temp : teamMembers) {
            if (temp.getB_id().equals(shop_id)) {
                if (temp.isManagerOrOwner()) {
                    isAdmin = true;
                }
            }
        }
        return teamMembers;
    }

    private void getDataByBundle() {
        Bundle extras = this.getIntent().getExtras();
        if (extras == null) {
            return;
        }
        team_id = extras.getString("key_team_id");
        // getBoolean returns false when the key is absent.
        isAdmin = extras.getBoolean("key_is_admin");
        team_name = extras.getString("key_team_name");
        team_avatar = extras.getString("teamavatar");
        shareInfo = new ShareInfo();
        // team_name may still be null here; if so, the team info response rewrites the message and
        // title.
        shareInfo.setMessage(GetResourceUtil.getString(this, R.string.str_add_member_share_content, team_name));
        shareInfo.setTitle(GetResourceUtil.getString(this, R.string.str_add_member_share_title, team_name));
        shareInfo.setImgPath(team_avatar);
        final TeamInfoController teamInfoController = new TeamInfoController(this);
        // The invite URL arrives later in onResponseSuccess; shareInfo already exists by then
        // because it is created above.
        teamInfoController.requestInviteUrl(team_id, PreferenceUtil.getInstance().getPassport_id());
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_add_member;
    }

    @Override
    public void onResponseSuccess(int requestCode, String result) {
        super.onResponseSuccess(requestCode, result);
        hideLoadingDialog();
        // The result string is taken as the invite link and stored both here and on shareInfo.
        my_share_url = result;
        shareInfo.setShare_infourls(my_share_url);
    }

    @Override
    public void onResponseFail(String apiKey, int requestCode, String message) {
        super.onResponseFail(apiKey, requestCode, message);
        hideLoadingDialog();
        showToast(message);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Inviting friends does not depend on shareInfo, so it works even when the intent had no
        // extras; the switch below has no case for it.
        if (id == R.id.rl_add_my_friend) {
            UiHelper.startInvitationMemberPage(this, isAdmin, team_id);
        }
        if (shareInfo == null) {
            return;
        }
        // The avatar URL is passed once through Utils.qiniuUrlProcess with 80 and reused by every
        // share target.
        String imgPath = Utils.qiniuUrlProcess(shareInfo.getImgPath(), 80);
        switch (v.getId()) {
            case R.id.rl_add_by_hand:
                Intent intent = new Intent(this, AddMemberByHandActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("key_team_id", team_id);
                intent.putExtras(bundle);
                // Only the team id is handed to the phone-number screen.
                intentToActivity(intent, false, true);
                break;
            case R.id.rl_add_by_weixin:
                // A false return means the WeChat share could not start, which is reported as the
                // client being unavailable.
                if (!ShareUtil.wechatAppShare(shareInfo.getTitle(), shareInfo.getMessage(), imgPath, shareInfo.getShare_infourls(), this)) {
                    showToast(R.string.wechat_client_inavailable);
                }
                break;
            case R.id.rl_add_by_weixin_friend:
                // Moments reads my_share_url directly; it holds the same value as shareInfo's
                // link.
                if (!ShareUtil.wechatMomentShare(shareInfo.getTitle(), shareInfo.getMessage(), imgPath, my_share_url, this)) {
                    showToast(R.string.wechat_client_inavailable);
                }
                break;
            case R.id.rl_add_by_qq:
                ShareUtil.tencentQQAppShare(shareInfo.getTitle(), shareInfo.getShare_infourls(), shareInfo.getMessage(), imgPath, this);
                break;
            case R.id.rl_add_by_sina:
                // Weibo takes the message and link as one text, joined by two spaces.
                ShareUtil.sinaAppShare(this, shareInfo.getMessage() + "  " + shareInfo.getShare_infourls(), imgPath, this);
                break;
            case R.id.add_by_q_zone:
                ShareUtil.qqZoneAppShare(shareInfo.getTitle(), shareInfo.getShare_infourls(), shareInfo.getMessage(), imgPath, getString(R.string.AppName), "www.shop.example", this);
                break;
            default:
                break;
        }
    }

    /**
     * Share SDK callbacks report each outcome only as a toast; the screen stays open.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        showToast("分享成功");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        showToast("分享失败");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        showToast("取消分享");
    }
}
