/*
 * Shows one team member's profile and, through a chain of requests, works out the viewer's role,
 * the member's role and their friend status to decide which actions appear. It starts either from
 * a TeamMember extra, which fills the view at once, or from a member shop id only, which first
 * fetches friend info (2128). Replies arrive in onResponseSuccess keyed by request code. 3170 (own
 * relation) leads to 3160 (member relation), which leads to 3150 (friend status) unless that
 * status is already known. Each step stores fields that the later permission checks read. A
 * team-profile request (3230) runs alongside and fills the name, team nickname and member number.
 */
package com.cyneren.wfx.module.team;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.TeamMember.MemberRelationData;
import com.cyneren.wfx.bean.TeamMember.MemberTeamRelation;
import com.cyneren.wfx.bean.TeamMember.TeamMember;
import com.cyneren.wfx.bean.friend.HttpApplyReasonBean;
import com.cyneren.wfx.bean.my.HttpUserInfoBean;
import com.cyneren.wfx.cache.TempTeamMemberInfoCacheWarp;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.http.controller.FriendRequestController;
import com.cyneren.wfx.http.controller.MemberInfoRequestController;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.team.ModifyInfo.ModifyTeamNickActivity;
import com.cyneren.wfx.module.view.widget.TImgView;

public class MemberInfoActivity extends BaseActivity {
    public static final String TEAM_MEMBER_TAG = "teammember";
    public static final String MEMBER_SHOP_ID = "membershopid";
    /**
     * Request codes matched in onActivityResult to tell the nickname editor's result from the
     * more-info screen's result.
     */
    public static final int REQUEST_MODIFY_TEAMNICK = 100;
    public static final int REQUEST_MORE_INFO = 200;
    /**
     * FRIEND is the only rel_status value that setRelationUi compares against.
     */
    public static final String FRIEND = "friend";
    public static final String STRANGE = "strange";
    public static final String SELF_STRANGE = "self_strange";
    public static final String OTHER_STRANGE = "other_strange";
    public static final String NICKNAME_TAG = "nickname";


    /**
     * Comes from the intent or from the 2128 reply, and is replaced by the more-info screen's
     * result. 3160 replies merge team fields into it, and the 3160 and 2123 paths dereference it.
     */
    private TeamMember mMember;
    private TImgView memberAvatarImage;
    private TextView addFriendBtn;
    private TextView sendMsgBtn;
    private TextView arrowTv;
    private TextView signatureTv;
    private TextView areaTv;
    private TextView memberInfoTv;
    private TextView memberNameTv;
    private TextView teamNickNameTv;
    private TextView memberNumberTv;
    private String team_nick_name;
    private View theBottomLayout;
    private MemberInfoRequestController mController;
    private String memberShopId;

    private View addFriendLayout;
    private View sendMsgLayout;
    private String teamid;
    /**
     * Filled by 2128 or 3150; once it is set, a 3160 reply skips the 3150 request and uses it
     * directly.
     */
    private String memberRelationStatus;
    /**
     * Null until the 3170 reply arrives; until then isHaveRight returns false and setRelationUi
     * changes nothing.
     */
    private MemberTeamRelation meTeamRelation;
    /**
     * The viewer's own member id in the team, handed to the more-info screen for its kick, ban and
     * manager requests.
     */
    private String myMemberId;
    /**
     * Team profile from the 3230 reply, kept apart from mMember; nickname edits update it too.
     */
    private TeamMember mMemberInfo;
    private View teamNickNameLayout;
    private FriendRequestController friendRequestController;
    private MemberTeamRelation memberTeamRelation;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_member_info;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // One of the member extra or the shop id extra is needed, otherwise the toast-and-finish
        // branch below runs.
        mMember = (TeamMember) getIntent().getSerializableExtra(TEAM_MEMBER_TAG);
        teamid = getIntent().getStringExtra("teamid");
        memberShopId=getIntent().getStringExtra(MEMBER_SHOP_ID);
        teamNickNameLayout=findViewById(R.id.teamNickNameLayout);
        teamNickNameTv=(TextView)findViewById(R.id.teamNickNameTv);
        theBottomLayout=findViewById(R.id.theBottomLayout);
        teamNickNameLayout.setOnClickListener(this);
        addFriendLayout=findViewById(R.id.addFriendLayout);
        mController = new MemberInfoRequestController(this);
        addFriendBtn=(TextView)findViewById(R.id.addFriendBtn);
        sendMsgBtn=(TextView)findViewById(R.id.sendMsgBtn);
        arrowTv=(TextView)findViewById(R.id.arrowTv);
        signatureTv=(TextView)findViewById(R.id.signatureTv);
        areaTv=(TextView)findViewById(R.id.areaTv);
        memberInfoTv=(TextView)findViewById(R.id.memberInfoTv);
        memberNameTv=(TextView)findViewById(R.id.memberNameTv);
        memberNumberTv=(TextView)findViewById(R.id.memberNumberTv);
        memberAvatarImage=(TImgView)findViewById(R.id.memberAvatarImage);
        sendMsgLayout=findViewById(R.id.sendMsgLayout);

        setTitleRes(R.string.memberInfo);
        setRightTitle(R.string.more);
        // Kept invisible until setRelationUi knows whether the viewer may open the more menu.
        tv_bar_right_title.setVisibility(View.INVISIBLE);
        tv_bar_right_title.setOnClickListener(this);
        sendMsgBtn.setOnClickListener(this);
        addFriendBtn.setOnClickListener(this);

        friendRequestController=new FriendRequestController(this);
        if(mMember==null){
            if(!TextUtils.isEmpty(memberShopId)){
                // In the shop-id-only path the title starts GONE; setRelationUi may still make it
                // visible later.
                tv_bar_right_title.setVisibility(View.GONE);
                // The 2128 reply fills mMember and then starts the 3170 chain.
                friendRequestController.getFriendInfo(PreferenceUtil.getInstance().getShopId(),memberShopId);
            }else{
                showToast("出错了!");
                finish();
            }

        }else{
            // Takes the shop id from the member so the later self-comparisons against the stored
            // shop id work.
            memberShopId=mMember.b_id;
            // 3170 is the code the reply will carry, so it lands in the 3170 case of
            // onResponseSuccess.
            mController.requestMemberTeamRelation(teamid,PreferenceUtil.getInstance().getShopId(), 3170,true,"");
            setMemberInfoUI(mMember,true);
        }
        // Runs on both paths; its 3230 reply supplies the member number and team nickname.
        mController.requestMemberInfo(memberShopId,teamid,false);


    }





    @Override
    protected void onResume() {
        super.onResume();
    }

    private String getContent(String content){
        // Example: a null or empty signature is shown as "无".
        return TextUtils.isEmpty(content)?"无":content;
    }
    private void setMemberInfoUI(TeamMember mMember,boolean isSettNickName) {
        // The bottom action bar stays hidden until setRelationUi decides what it shows.
        // isSettNickName is false on the 2128 path, which leaves the team nickname to the 3230
        // reply.
        theBottomLayout.setVisibility(View.GONE);
        signatureTv.setText(getContent(mMember.signature));
        areaTv.setText(getContent(mMember.location));
        memberInfoTv.setText(mMember.getGenderAsStr());
        memberNameTv.setText(getMemberName(mMember));
        if(isSettNickName)setMemberNameTv(mMember);
        // Draws the avatar as a circle with a 2dp white border.
        memberAvatarImage.setAsCircle(getResources().getColor(R.color.white),Utils.dp2px(this,2));
        memberAvatarImage.setPlaceholderImage(R.drawable.default_avatar);
        memberAvatarImage.setThumbniailUrl(mMember.getAvatar());
    }

    /**
     * Uses the member's own nickname, then owner_userinfo's nickname, then "". Example: an empty
     * nickname with an owner nickname set returns the owner's.
     */
    private String getMemberName(TeamMember mMember) {
        if(!TextUtils.isEmpty(mMember.getNickname())){
            return mMember.getNickname();
        }else if(mMember.getOwner_userinfo()!=null&&!TextUtils.isEmpty(mMember.getOwner_userinfo().getNickname())){
            return mMember.getOwner_userinfo().getNickname();
        }else{
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_bar_right_title: {
                // The result comes back through REQUEST_MORE_INFO in onActivityResult.
                Intent intent=new Intent(this,MemberMoreInfoActivity.class);
                intent.putExtra(MemberMoreInfoActivity.MEMBER_TAG,mMember);
                intent.putExtra(MemberMoreInfoActivity.MY_MEMBER_ID_TAG,myMemberId);
                intent.putExtra(MemberMoreInfoActivity.ME_TEAM_RELATION,meTeamRelation);
                intent.putExtra("key_team_id",teamid);
                startActivityForResult(intent,REQUEST_MORE_INFO);
                break;
            }
            case R.id.sendMsgBtn:
                // Only guards against a member that has not loaded; no further action is taken
                // here.
                if(mMember==null){
                    ToastUtil.showMessage(this,"未请求到成员信息,请尝试刷新界面");
                    return;
                }
                break;
            case R.id.addFriendBtn://添加好友
                PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
                HttpApplyReasonBean applyFriends=new HttpApplyReasonBean();
                // The member's ids are the target and the stored passport and shop ids are the
                // sender; the reply is 2123.
                applyFriends.setTo_b_id(mMember.getB_id());
                applyFriends.setTo_passport_id(mMember.getPassport_id());
                applyFriends.setFrom_passport_id(preferenceUtil.getPassport_id());
                applyFriends.setFrom_b_id(preferenceUtil.getShopId());
                friendRequestController.applyFriends(applyFriends);
                break;
            case R.id.teamNickNameLayout: {//修改群昵称
                // Only the member themself, or a viewer with rights over them, can edit; other
                // taps are ignored.
                if(!isCanModifyNickName())return;
                Intent intent=new Intent(this, ModifyTeamNickActivity.class);
                intent.putExtra("canmodify",true);
                // Passes the current nickname only when one has been shown, so otherwise the
                // editor starts empty.
                if(!TextUtils.isEmpty(team_nick_name))intent.putExtra("content",team_nick_name);
                intent.putExtra("title","编辑团队昵称");
                intent.putExtra("membershopid",memberShopId);
                intent.putExtra("teamid",teamid);
                startActivityForResult(intent,REQUEST_MODIFY_TEAMNICK);
                break;
            }
        }

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==REQUEST_MORE_INFO){
            // A kick is forwarded to the caller and this screen closes, since the member has left
            // the team.
            if(resultCode==MemberMoreInfoActivity.RESULT_KICKEDOUT_TEAM){
                setResult(resultCode);
                finish();
            }else if (resultCode==RESULT_OK&&data!=null){
                // Ban and manager changes come back as an updated member, so the next visit to the
                // more screen starts from them.
                mMember= (TeamMember) data.getSerializableExtra(MemberMoreInfoActivity.MEMBER_TAG);
            }
        }else if(requestCode==REQUEST_MODIFY_TEAMNICK&&resultCode==RESULT_OK){
            // Updates both member copies and the label so a later edit starts from the new value.
            String nickName=data.getStringExtra(NICKNAME_TAG);
            if(mMemberInfo!=null)mMemberInfo.team_nickname=nickName;
            team_nick_name=nickName;
            teamNickNameTv.setText(nickName);
        }
        // Runs for every result, so the caller receives the last child screen's resultCode,
        // including the kick code.
        setResult(resultCode);//将更多菜单的处理结果传到上一界面
    }

    @Override
    public void onResponseFail(String errorCode, int what, String error) {
        super.onResponseFail(errorCode, what, error);
        hideLoadingDialog();
        switch (what) {
            case 3230://团员信息
                showToast("团员信息请求失败,请重试");
                break;
            case 2123://申请好友
                // Known error codes from a friend application get fixed messages; any other code
                // shows the server's text.
                if ("30004".equals(errorCode)) {
                    showToast("这个用户不存在");
                }else if ("42004".equals(errorCode)){
                    showToast("你所邀请的好友不能是你自己");
                }else if ("42005".equals(errorCode)){
                    showToast("你们已经是好友");
                }else{
                    showToast(error);
                }
                break;
            default:
                showToast(error);
                break;
        }
    }
    @Override
    public void onResponseSuccess(int what, String result) {
        super.onResponseSuccess(what, result);
        dismissLoadingDialog();
        switch (what) {
            case 3170://自己在所在群的身份
                // tm is the viewer's own member record in the team, and its id is needed for the
                // later admin requests.
                meTeamRelation=JSON.parseObject(result,MemberTeamRelation.class);
                if (meTeamRelation.tm!=null) {
                    myMemberId=meTeamRelation.tm.id;
                }
                // Chained only after the viewer's relation arrives, so both relations exist before
                // the permission checks run. It needs mMember to be set already.
                mController.requestMemberTeamRelation(teamid,mMember.b_id,3160,true,"");
                break;
            case 3160://被查询人在所在群的身份
                memberTeamRelation=JSON.parseObject(result,MemberTeamRelation.class);
                // Merging here gives the more-info screen the member's current ban and manager
                // state.
                mMember.setInfoFromMemberTeamRelation(memberTeamRelation);
                // Reuses the friend status from a 2128 reply; otherwise it is fetched with 3150.
                if(TextUtils.isEmpty(memberRelationStatus)){
                    mController.requestMemberRelation(mMember.b_id);

                }else{
                    setRelationUi(memberRelationStatus);
                }
                // The arrow shows only where tapping the nickname row does something.
                arrowTv.setVisibility(isCanModifyNickName()?View.VISIBLE:View.GONE);
                break;
            case 3230://团员信息
                mMemberInfo=JSON.parseObject(result,TeamMember.class);
                // A null parse leaves the values already shown in place.
                if(mMemberInfo==null)return;
                TempTeamMemberInfoCacheWarp.addTeamMemberToMember(this,mMemberInfo);
                // The team profile overrides the names that were set from the extra.
                setMemberNameTv(mMemberInfo);
                memberNameTv.setText(getMemberName(mMemberInfo));
                memberNumberTv.setText(mMemberInfo.member_no);
                break;
            case 3150://与被查询人的关系
                JSONObject jsonObject=JSON.parseObject(result);
                memberRelationStatus=jsonObject.getString("rel_status");
                setRelationUi(memberRelationStatus);
                break;
            case 2123://申请好友
                showToast("发送请求成功");
                HttpUserInfoBean data=new HttpUserInfoBean();
                data.setAvatar(mMember.getAvatar());
                data.setNickname(mMember.getNickname());
                // Greys out and disables the button so the same application cannot be sent again
                // from this screen.
                addFriendBtn.setBackgroundResource(R.drawable.rectangle_round_gray);
                addFriendBtn.setTextColor(getResources().getColor(R.color.black));
                addFriendBtn.setText("已申请");
                addFriendBtn.setEnabled(false);
                break;
            case 2128://好友信息
                MemberRelationData mBean=JSON.parseObject(result,MemberRelationData.class);
                memberRelationStatus=mBean.rel_status;
                // The member now comes from friend info. b_id is set to the requested shop id
                // because later requests and self-checks read it.
                mMember=mBean.to_userinfo;
                mMember.b_id=memberShopId;
                mMember.passport_id=mBean.to_userinfo.passport_id;
                HttpUserInfoBean bean=new HttpUserInfoBean();
                bean.setAvatar(mMember.getAvatar());
                bean.setNickname(mMember.getNickname());
                setMemberInfoUI(mMember,false);
                // Starts the 3170 → 3160 chain now that mMember exists.
                mController.requestMemberTeamRelation(teamid,PreferenceUtil.getInstance().getShopId(), 3170,true,"");
                break;
        }
    }

    private void setMemberNameTv(TeamMember mMember) {
        // Shows "未设置" when the nickname is empty and leaves any earlier team_nick_name unchanged.
        if(TextUtils.isEmpty(mMember.team_nickname)){
            teamNickNameTv.setText("未设置");
        }else{
            team_nick_name=mMember.team_nickname;
            teamNickNameTv.setText(mMember.team_nickname);
        }

    }

    /**
     * True on the viewer's own profile, or when isHaveRight allows it.
     */
    private boolean isCanModifyNickName(){
        return PreferenceUtil.getInstance().getShopId().equals(memberShopId)||isHaveRight();
    }
    /**
     * The more menu is never shown on the viewer's own profile, and on other profiles only with
     * rights.
     */
    private boolean isMoreInfoCanBeVisible(){
        return !PreferenceUtil.getInstance().getShopId().equals(memberShopId)&&isHaveRight();
    }



    //表明自己在群里的等级足够高
    private boolean isHaveRight() {
        if(meTeamRelation==null){
            return false;
        }else if(meTeamRelation.isOwner()){
            return true;
        }else{
            return memberTeamRelation != null && !memberTeamRelation.isOwner() && meTeamRelation.isManagerOrOwner() && memberTeamRelation.tm != null&&!memberTeamRelation.tm.isManagerOrOwner();
        }
    }
    private void setRelationUi(String stateres){
        // Does nothing until 3170 has set the viewer's relation.
        if(meTeamRelation!=null) {
            tv_bar_right_title.setVisibility(isMoreInfoCanBeVisible() ? View.VISIBLE : View.INVISIBLE);
            theBottomLayout.setVisibility(View.VISIBLE);
            // On the viewer's own profile the whole bottom bar is hidden.
            if(PreferenceUtil.getInstance().getShopId().equals(memberShopId)){
                theBottomLayout.setVisibility(View.GONE);
            }else
            if(stateres.equals(FRIEND)){
                addFriendLayout.setVisibility(View.GONE);
                sendMsgLayout.setVisibility(View.VISIBLE);
            }else{
                addFriendLayout.setVisibility(View.GONE);
                sendMsgLayout.setVisibility(View.GONE);
            }
        }
    }


}
