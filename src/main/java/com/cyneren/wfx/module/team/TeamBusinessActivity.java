/*
 * Shows one team's page: a banner with the team title and a blurred background image, and a
 * swipeable pager with up to three tabs (chat or team entry, products, posts). onCreate reads the
 * launch extras, then creates the presenter with this activity as its view and starts the team
 * info request. The presenter-facing methods (initTabsInfo, refreshTeamInfoUI, joinTeamSuccess and
 * the getters) keep shared state in teamInfo, teamMember, managers and the fragments and tabs
 * lists. BusinessPageAdapter reads those lists back through getFragments and getTabNames.
 * addFragments reads teamInfo, so it can only run after initTabsInfo has stored it.
 */
package com.cyneren.wfx.module.team;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;
import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ShopEXConstant;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.bean.TeamBean;
import com.cyneren.wfx.bean.TeamInfo.OwnerUserInfo;
import com.cyneren.wfx.bean.TeamInfo.TeamInfo;
import com.cyneren.wfx.bean.TeamMember.TeamMember;
import com.cyneren.wfx.bean.chat.ChatUserInfo;
import com.cyneren.wfx.bean.dynamic.Product_Arr;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.comm.event.StartChatEvent;
import com.cyneren.wfx.logic.LoadGroupInfoLogic;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.logic.precache.CacheBackgroundService;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.message.im.ChatFragmentEx;
import com.cyneren.wfx.module.message.im.MessageController;
import com.cyneren.wfx.module.message.im.TeamChatController;
import com.cyneren.wfx.module.message.im.TeamChatInfoBean;
import com.cyneren.wfx.module.message.im.TeamEnterFragment;
import com.cyneren.wfx.module.team.teambusiness.ITeamBusinessPresenter;
import com.cyneren.wfx.module.team.teambusiness.TeamBusinessPresenter;
import com.cyneren.wfx.module.team.teambusiness.TeamBusinessView;
import com.cyneren.wfx.module.view.PopWelcomeTeam;
import com.cyneren.wfx.module.view.adapter.business.BusinessPageAdapter;
import com.cyneren.wfx.module.view.widget.GestureConflictViewPage;
import com.cyneren.wfx.module.view.widget.dialog.CreateTeamResultDialog;
import com.cyneren.wfx.module.view.widget.slidetab.SlidingTabIndicator;
import com.cyneren.wfx.module.view.widget.slidetab.SlidingTabLayout;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as delegate for the page adapter, the create-team result dialog and the welcome pop, and as
 * the presenter's view, so all four call back into this one instance.
 */
public class TeamBusinessActivity extends BaseActivity implements BusinessPageAdapter.BusinessPageAdapterDelegate,
        CreateTeamResultDialog.CreateTeamDialogDelegate,TeamBusinessView, PopWelcomeTeam.PopWelComeTeamDelegate{
    private View iv_business_back_bar;
    private View ll_broadcast;
    private ImageView id_team_business_more;
    private View id_team_search;
    /**
     * onActivityResult never compares against this value; its branches for result codes 100, 101
     * and 300 act whatever the request code was.
     */
    private final int REQUEST_CODE_TEAM_INFO = 1000;
    private TextView tv_business_banner_title;
    private SimpleDraweeView iv_business_banner_bg;

    /**
     * conversationType is always set to GROUP in getDataByBundle; userInfo comes from the
     * "key_sender" extra, or is an empty ChatUserInfo when that extra is missing, and its id is
     * the fallback group id.
     */
    public Conversation.ConversationType conversationType;
    public ChatUserInfo userInfo;
    private String team_id;
    private String team_background;

    private BusinessPageAdapter businessPageAdapter;
    private SlidingTabLayout mSlidingTabLayout;
    private GestureConflictViewPage mViewPager;
	private CreateTeamResultDialog createTeamResultDialog;
    /**
     * Set from the "create_team" extra; it makes initView show the result dialog and makes
     * refreshTeamInfoUI reload group info.
     */
    public boolean isFromCreateTeam = false;
    /**
     * One entry per tab kind, in the order addFragments adds tabs: message, product, post.
     */
    private String[] contentDescriptions ={"msg","pro","zone"};
    /**
     * Starts empty, then setUpByApplyWindowInfo replaces it with the member from the apply info or
     * sets it to null; addFragments opens the chat tab only for a non-null member.
     */
    private TeamMember teamMember = new TeamMember();
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabs = new ArrayList<>();
    private ITeamBusinessPresenter iTeamBusinessPresenter;
    /**
     * Filled by refreshTeamInfoUI and handed to the welcome pop and to TeamEnterFragment.
     */
    private List<TeamMember> managers = new ArrayList<>();

    private String agreeId;//通过搜索加入团队的审核流水号
    private String sourceId;//资讯id，在资讯中通过口令加入需要用到
    private DialogPlus applyDialog;
    public static final int INVITE_UNKNOW = 1;//没有明确是否是管理员邀请的成员
    public static final int INVITE_LEAD_OR_MANAGER = 2;//团长或者管理员发起的邀请的成员
    public static final int INVITE_FROM_MEMBER = 3;//上级成员通过分享链接而被邀请进来时的链接参数
    /**
     * Holds one of the INVITE_ constants, or 0 if the activity started with no extras bundle, in
     * which case both isFromManager and isInvaiteUNknow return false.
     */
    private int isFromManager;
    /**
     * Read from the "isfrommsg" extra, false when absent.
     */
    private boolean isInvite;
    private PopWelcomeTeam popWelcomeTeam;
    /**
     * Lazily falls back to the userInfo id in getGroupId.
     */
    private String group_id;
    private boolean isFirstInitTab = true;//页面第一次初始化
    /**
     * For example a value of 1 selects the second tab when the pager is first set up; later tab
     * rebuilds do not call setCurrentItem.
     */
    private int requirePosition = 0;//点击加入团队进来的；item选中的pos

    /**
     * Recreated by addFragments each time it builds the message tab; the previous one is destroyed
     * first.
     */
    private TeamChatController teamChatController;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_business_combination;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before anything else so userInfo, team_id and the flags are set; the
        // title shows the sender name until refreshTeamTitle receives the team name.
        getDataByBundle();
        if(userInfo!=null)
        refreshTeamTitle(userInfo.getName());
        iTeamBusinessPresenter = new TeamBusinessPresenter(this,this);
        // Starts the team info request right after the presenter is created.
        iTeamBusinessPresenter.sendRequestUpdateTeamInfo(this);
        // Converted once to pixels and used as the size argument for the blurred banner URL.
        bannerHeight=Utils.dp2px(this,100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android M and later, RongIM permission requests are routed to this activity
            // through a listener that holds it only weakly.
            RongContext.getInstance().setRequestPermissionListener(new RongPermissionListener(this));
        }
    }

    @Override
    public void setAgreeId(String agreeId) {
        this.agreeId = agreeId;
    }

    @Override
    public void disableButtons() {
        // The tab layout exists only after addFragments has run setUpPager, so before that neither
        // the tabs nor the more button are touched.
        if(mSlidingTabLayout==null)return;
        mSlidingTabLayout.disableButtons();
        id_team_business_more.setEnabled(false);
    }

    @Override
    public void enableButtons() {
        if(mSlidingTabLayout==null)return;
        mSlidingTabLayout.enableButtons();
        id_team_business_more.setEnabled(true);
    }

    @Override
    public void setIsFromManger(boolean fromManager) {
        // Maps the presenter's answer onto the constants; INVITE_UNKNOW can only come from the
        // "isfromManager" extra.
        this.isFromManager  = fromManager ? INVITE_LEAD_OR_MANAGER : INVITE_FROM_MEMBER;
    }

    @Override
    public void onPopWelcomeClick() {
        // A click on the welcome pop starts the same join flow the presenter uses for applying.
        iTeamBusinessPresenter.onApplyToJoinClick();
    }

    @Subscribe
    public void onEventMainThread(StartChatEvent event) {
        // Rebuilds every tab with the current member and an empty description; this reads
        // teamInfo, so it needs initTabsInfo to have run.
        addFragments(teamMember, "");
    }

    @Override
    protected void initView() {
        super.initView();
        iv_business_back_bar = findViewById(R.id.iv_business_back_bar);
        tv_business_banner_title = (TextView) findViewById(R.id.tv_business_banner_title);
        id_team_business_more = (ImageView) findViewById(R.id.id_team_business_more);
        iv_business_banner_bg = (SimpleDraweeView) findViewById(R.id.iv_business_banner_bg);
        id_team_search = findViewById(R.id.id_team_search);
        ll_broadcast = findViewById(R.id.ll_broadcast);
        // One indicator, white with 2dp bottom and 34dp side padding, is built here and returned
        // for every tab by setUpTabColor.
        slidingTabIndicator = new SlidingTabIndicator();
        slidingTabIndicator.setColor(getResources().getColor(R.color.white));
        slidingTabIndicator.setPaddingBottom(Utils.dp2px(this , 2));
        slidingTabIndicator.setPaddingLeft(Utils.dp2px(this , 34));
        slidingTabIndicator.setPaddingRight(Utils.dp2px(this , 34));
        // The welcome pop is built from a ViewStub.
        popWelcomeTeam = new PopWelcomeTeam((ViewStub)findViewById(R.id.pop_welcome_team));
        popWelcomeTeam.setPopWelComeTeamDelegate(this);
        id_team_business_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the team info screen with the banner view, background URL and team id,
                // under REQUEST_CODE_TEAM_INFO.
                UiHelper.startNewTeamInfoActivity(TeamBusinessActivity.this,iv_business_banner_bg, team_background, team_id,REQUEST_CODE_TEAM_INFO);
            }
        });
        iv_business_back_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Shows the create-team dialog only when isFromCreateTeam is set.
        showCreateTeamResultDialog();
        if(!TextUtils.isEmpty(team_background))
        refreshBanner(team_background);
        id_team_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiHelper.startTeamProductSearchResultActivity(TeamBusinessActivity.this,"",team_id);
            }
        });
    }

    @Override
    public void initTabsInfo(TeamInfo teamInfo,TeamBusinessPresenter.ApplyWindowInfo applyWindowInfo) {
        // teamInfo is stored first because setUpByApplyWindowInfo and addFragments both read it;
        // updateChatUI runs last so it sees the new fragment count.
        this.teamInfo = teamInfo;
        setUpByApplyWindowInfo(applyWindowInfo);
        addFragments(teamMember, this.teamInfo.team.team_description);
        updateChatUI(teamInfo);
    }

    /***
     * 根据申请窗口信息设置成员信息，并显示或隐藏申请加入的弹窗
     **/
    private void setUpByApplyWindowInfo(TeamBusinessPresenter.ApplyWindowInfo applyWindowInfo) {
        // With no apply info the member becomes null, so addFragments shows the team entry
        // fragment instead of the chat when chat is allowed.
        if(applyWindowInfo == null){
            teamMember = null;
            return;
        }
        teamMember = applyWindowInfo.getMemberTeamRelation().tm;
        if(teamMember!=null){
            teamMember.setTeam_groupinfo( teamInfo.group);
            teamMember.team_info = teamInfo.team;
            // The owner info attached here is a new empty OwnerUserInfo.
            teamMember.setOwner_userinfo(new OwnerUserInfo());
        }
        completionMemberInfo(applyWindowInfo);
        if(applyWindowInfo.isNotInTeam()){
            //不在团队中，重置成未开启的狀態
            PreferenceUtil.getInstance().closeOpenTeamRecord(getTeamId());
            id_team_search.setVisibility(View.INVISIBLE);
            // Outsiders lose the product search and see the apply window with the team description
            // and managers.
            popWelcomeTeam.showApplyWindow(getTeamId() ,teamInfo.team.team_description,managers,applyWindowInfo);
        }else {
            // Members reload the group info and can use product search.
            refreshGroupInfo(teamInfo);
            id_team_search.setVisibility(View.VISIBLE);
            popWelcomeTeam.hideApplyPage();
        }

        // Runs last so it overrides the visible state set for members when products are not shown.
        if (!isShowProduct()) {
            id_team_search.setVisibility(View.INVISIBLE);
        }
    }

    private void updateChatUI(TeamInfo teamInfo) {
        if (mSlidingTabLayout!=null){
            // The underline appears only with two or more tabs; for example with chat off and no
            // products only the post tab exists, size 1, so no underline.
            if (fragments.size()<=1){
                mSlidingTabLayout.setUnderLine(false);
            }else {
                mSlidingTabLayout.setUnderLine(true);
            }
        }
        // Without an extended menu bar the previously stored buttons stay as they were.
        if(teamInfo .extended_menubar != null)
        bottomButtons = teamInfo .extended_menubar.button;
    }

    private List<TeamInfo.BottomButton> bottomButtons;

    /**
     * Returns null until a teamInfo with an extended menu bar has arrived.
     */
    public List<TeamInfo.BottomButton> getBottomButtons() {
        return bottomButtons;
    }

    /**
     * 初始成员信息
     * @param applyWindowInfo
     */
    private void completionMemberInfo(TeamBusinessPresenter.ApplyWindowInfo applyWindowInfo) {
        // Reads teamInfo, so it needs initTabsInfo to have stored it first.
        teamMember = applyWindowInfo.getMemberTeamRelation().tm;
        if(teamMember!=null){
            teamMember.setTeam_groupinfo( teamInfo.group);
            teamMember.team_info  = teamInfo.team;
        }
    }

    @Override
    public void joinTeamSuccess() {
        // popWelcomeTeam is created in initView, so this returns early if the view is not set up
        // yet; otherwise group info is reloaded and team info requested again.
        if(popWelcomeTeam == null)return;
        refreshGroupInfo(teamInfo);
        iTeamBusinessPresenter.sendRequestUpdateTeamInfo(this);
    }

    @Override
    public String getSourceId() {
        return sourceId;
    }

    @Override
    public void showApplyDialog() {
        // The dialog is built once and reused; each choice forwards to the presenter and then
        // dismisses it.
        if(applyDialog == null){
            View view = LayoutInflater.from(this).inflate(R.layout.layout_select_apply_teamway, null);
            DialogPlusBuilder builder = DialogPlus.newDialog(this );
            builder.setContentHolder(new ViewHolder(view));
            applyDialog = builder.create();
            View iHaveEnterKeyView = view.findViewById(R.id.iHaveEnterKeyTv);
            View applyToJoinView = view.findViewById(R.id.applyToJoinTv);
            View cancelView = view.findViewById(R.id.cancelTv);
            iHaveEnterKeyView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //已有口令
                            iTeamBusinessPresenter.startApplyToJoinTeamByKey();
                            applyDialog.dismiss();
                        }
                    });

            applyToJoinView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //申请加入
                    iTeamBusinessPresenter.startApplyToJoinTeam();
                    applyDialog.dismiss();
                }
            });

            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyDialog.dismiss();
                }
            });

        }
        applyDialog.show();
    }

    @Override
    public boolean isInvite() {
        return isInvite;
    }

    @Override
    public boolean isFromManager() {
        // True for INVITE_LEAD_OR_MANAGER, the default when the extra is missing.
        return isFromManager == INVITE_LEAD_OR_MANAGER;
    }
    @Override
    public boolean isInvaiteUNknow() {
        // True only when the launch extra carried INVITE_UNKNOW, since setIsFromManger never sets
        // it.
        return isFromManager == INVITE_UNKNOW;
    }

    @Override
    public String getAgreeId() {
        return agreeId;
    }

    @Override
    public void refreshTeamInfoUI(TeamInfo teamInfo,List<TeamMember> managers) {
        // Managers are stored before anything else so the next apply window or entry fragment
        // receives the current list.
        this.managers = managers;
        // After team creation group info is reloaded here; for other cases setUpByApplyWindowInfo
        // reloads it for members.
        if(isFromCreateTeam){
            refreshGroupInfo(teamInfo);
        }
        refreshTeamTitle(teamInfo.team.team_name);
        refreshBanner(teamInfo.team.team_background);
        updateChatUI(teamInfo);
    }

    private void refreshGroupInfo(TeamInfo teamInfo){
        // LoadGroupResult dismisses this loading dialog when the load finishes.
        showLoadingDialog("");
        LoadGroupInfoLogic loadGroupInfoLogic = new LoadGroupInfoLogic(new LoadGroupResult(this));
        loadGroupInfoLogic.start(getGroupId() ,false);
        // The local RongIM group cache is updated at once with the team name and avatar under the
        // current group id.
        Group group = new Group(getGroupId(), teamInfo.team.team_name, Utils.parseStr2Uri(teamInfo.team.team_avatar));
        RongIM.getInstance().refreshGroupInfoCache(group);
    }
    private int bannerHeight;
    /**
     * Remembers the last banner source so repeated calls do not reload; "none" marks the default
     * image. For example refreshBanner("a") twice loads once, and two empty calls set the default
     * once.
     */
    String banner = "";
    @Override
    public void refreshBanner(String url) {
        if(TextUtils.isEmpty(url)){
            if(!banner.equals("none")){
                banner = "none";
                setBannerURL(Uri.parse(defaultBannerURL));
            }
        }else if(!banner.equals(url)){
            banner = url;
            // A non-empty URL is loaded as a blurred variant built by Utils.qiniuBlurUrl with 0
            // and bannerHeight.
            setBannerURL(Uri.parse(Utils.qiniuBlurUrl(url, 0, bannerHeight)));
        }
    }

    @Override
    public void refreshTeamTitle(String title) {
        setTitleText(title);
    }

    @Override
    public String getTeamId() {
        return team_id;
    }

    @Override
    public String getGroupId() {
        // Empty group id falls back to the userInfo id, and stays cached until setGroupId replaces
        // it.
        if(TextUtils.isEmpty(group_id)){
            group_id = userInfo.getId();
        }
        return group_id;
    }

    @Override
    public void setGroupId(String id) {
        // Both values are updated so removeConversation, which uses the userInfo id, and
        // getGroupId agree.
        userInfo.setId(id);
        this.group_id = id;
    }

    @Override
    public void setTeamId(String team_id) {
        this.team_id = team_id;
    }

    private String shopId;
    @Override
    public String getShopId() {
        // Read from preferences on first use; an empty result is read again on the next call.
        if(TextUtils.isEmpty(shopId)){
            shopId = PreferenceUtil.getInstance().getShopId();
        }
        return shopId;
    }

    @Override
    public void showNotExist() {
        showToast("团队不存在");
    }

    @Override
    public void removeConversation() {
        // Removes the GROUP conversation for the userInfo id; both success and error are ignored.
        MessageController.removeConversation(Conversation.ConversationType.GROUP, userInfo.getId(), new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Fresco res URI used as the banner when no background URL is given.
     */
    private static final String defaultBannerURL="res://com.cyneren.wfx/2131231929";
    /**
     * Each time a final image is set, the banner fades in from 0 to full alpha over 1000 ms.
     */
    private  ControllerListener teamBgControllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
            AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);
            localAlphaAnimation.setDuration(1000L);
            localAlphaAnimation.start();
            iv_business_banner_bg.setAnimation(localAlphaAnimation);
        }

        @Override
        public void onFailure(String id, Throwable throwable) {

        }

        @Override
        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

        }
    };

    private void setBannerURL(Uri uri){
        // The old controller is passed to the builder so Fresco can reuse it when swapping the
        // image.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(teamBgControllerListener)
                .setUri(uri)
                .setOldController(iv_business_banner_bg.getController())
                .build();
        iv_business_banner_bg.setController(controller);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onAttachFragment(android.app.Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the entry fragment, the fragment list and the adapter, and closes the apply dialog
        // if it was created.
        teamEnterFragment = null;
        fragments.clear();
        businessPageAdapter = null;
        if(applyDialog!=null){
            applyDialog.dismiss();
        }
    }
    public void showCreateTeamResultDialog(){
        if(isFromCreateTeam){
            createTeamResultDialog = new CreateTeamResultDialog(this,this);
            createTeamResultDialog.show();
        }
    }
    public void dismissCreateTeamResultDialog(){
        // The reference is cleared after dismissing, so a second call does nothing.
        if(createTeamResultDialog!=null){
            createTeamResultDialog.dismiss();
            createTeamResultDialog = null;
        }
    }
	@Override
	public void invitation() {
		// Reads teamInfo for name, avatar and role, so it needs team info to have arrived.
		UiHelper.goAddMembersActivity(this, teamInfo.team.team_name,teamInfo.team.team_avatar,teamInfo.owner.isManagerOrOwner(),team_id);
		createTeamResultDialog.dismiss();
	}

    private void getDataByBundle() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With no extras every field keeps its default: userInfo and team_id stay null and
        // isFromManager stays 0.
        if (bundle == null) {
            return;
        }
        userInfo = (ChatUserInfo) bundle.getSerializable("key_sender");
        if (userInfo == null) {
            userInfo = new ChatUserInfo();
        }
        team_id = bundle.getString("team_id");
        // These three are read from the intent directly, which looks in the same extras bundle.
        agreeId = intent.getStringExtra("agreeid");
        sourceId = intent.getStringExtra("sourceId");
        isFromManager = intent.getIntExtra("isfromManager",INVITE_LEAD_OR_MANAGER);
        // "key_team_background" is read first with "" as default, then "team_background" overrides
        // it when present; with only the first key set to "x" the value stays "x".
        team_background = bundle.getString("key_team_background","");
        isInvite = getIntent().getBooleanExtra("isfrommsg", false);
        team_background = bundle.getString("team_background",team_background);
        conversationType = Conversation.ConversationType.GROUP;
        requirePosition = bundle.getInt("requite_position",0);
        isFromCreateTeam = bundle.getBoolean("create_team");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
                // Request 15 with RESULT_OK closes the open-team record and fetches team info
                // again.
                if (requestCode == 15) {
                PreferenceUtil.getInstance().closeOpenTeamRecord(getTeamId());
                MLog.e("test","onActivityResult REQUEST_JOINTEAM ");
                iTeamBusinessPresenter.sendRequestUpdateTeamInfo(this);
            } else if (requestCode == 2016) {
                // Missing data or product returns at once, which also skips forwarding the result
                // to the chat controller below.
                if (data == null) {
                    return;
                }
                Product_Arr product_arr = (Product_Arr) data.getSerializableExtra("shop_arr");
                if (product_arr == null) {
                    return;
                }
                String comment = data.getStringExtra("comment");
                // Builds a goods card message whose link carries the product and team ids, with
                // description, title and image.
                Message msg = MessageController.getCarsMsg("ylwfx:goods:good_id=" + product_arr.product_id + "&team_id=" + product_arr.team_id, product_arr.yl_desc, product_arr.title, product_arr.img, false);
                if (teamChatController != null) {
                    teamChatController.sendForwardCardMessage(msg, comment);
                }
            }
        } else if (resultCode == 100) {
            // Result code 100 from any request fetches team info again.
            MLog.e("test","onActivityResult REQUEST_TEAM_SETTING ");
            iTeamBusinessPresenter.sendRequestUpdateTeamInfo(this);//更新团队各种信息
        } else if (resultCode == 101 || resultCode == 300) {
            // Result codes 101 and 300 close the open-team record, remove the group conversation
            // and finish after an 80 ms delay.
            PreferenceUtil.getInstance().closeOpenTeamRecord(getTeamId());
            MLog.e("test","onActivityResult RESULT_EXIT_TEAM ");
            removeConversation();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();

                }
            },80);

        }
        // Every result that did not return early is also passed on to the chat controller.
        if(teamChatController!=null)
        teamChatController.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public List<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public List<String> getTabNames() {
        return tabs;
    }

    void setUpPager() {
        mViewPager = (GestureConflictViewPage) findViewById(R.id.viewpager);
        // A new adapter is created on each rebuild and reads the current lists through
        // getFragments and getTabNames.
        businessPageAdapter = new BusinessPageAdapter(this, this);
        mViewPager.setAdapter(businessPageAdapter);
        // ViewPager treats a limit below 1 as 1, so neighbouring pages are still kept.
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setChildId(R.id.vp_action);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setCustomTabView(R.layout.item_business_tab, R.id.tv_business_tab_title);
        mSlidingTabLayout.setTabBackGroundColor(getResources().getColor(R.color.transparent));
        mSlidingTabLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        mSlidingTabLayout.setmTabHeight((int) this.getResources().getDimension(R.dimen.tab_height));
        mSlidingTabLayout.setTabTitleColor(getResources().getColor(R.color.white));
        setContentDescriptions();
        mSlidingTabLayout.setViewPager(mViewPager);
        // requirePosition is applied only on the first setup.
        if(isFirstInitTab ){
            isFirstInitTab = false;
            //首次进来默认加载指定的 position
            mViewPager.setCurrentItem(requirePosition,false);
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The broadcast bar follows page 0 while it is shown: scrolling away from page 0
                // by 120 px moves it to -120 px.
                if(teamChatController == null || !teamChatController.isShow_broadcast())return;
                if(position!=0){
                    ll_broadcast.setVisibility(View.GONE);
                }else {
                    ll_broadcast.setTranslationX(-positionOffsetPixels);
                    ll_broadcast.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Leaving page 0 hides the bar; only a scroll at position 0 shows it again.
                if(position!=0){
                    ll_broadcast.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    void setContentDescriptions(){
        int length =fragments.size() ;
        for (int i = 0;i<length;i++ ){
            Fragment fragment = fragments.get(i);
            // Post fragments map to index 2, product fragments to 1 and anything else (chat or
            // entry) to 0; with chat off and products on, tabs get "pro" then "zone".
            int index = fragment instanceof TeamPostFragment ? 2 : fragment instanceof TeamProductAllFragment ? 1 : 0;
            mSlidingTabLayout.setContentDescription(i,contentDescriptions[index]);
        }
    }
    private SlidingTabIndicator slidingTabIndicator;
    void setUpTabColor() {
        // Every position gets the shared indicator, a transparent divider and white selected
        // titles.
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public SlidingTabIndicator getIndicator(int position) {
                return slidingTabIndicator;
            }

            @Override
            public int getDividerColor(int position) {
                return getResources().getColor(R.color.transparent);
            }

            @Override
            public int getSelectedTitleColor(int position) {
                return getResources().getColor(R.color.white);
            }
        });
    }
    void addFragments(TeamMember teamMember, String des) {
        // Old fragments are removed from the adapter before the lists are cleared, since
        // removeFragments reads the list.
        removeFragments();
        fragments.clear();
        tabs.clear();
        // The message tab exists only when chat_allowed equals 1.
        if(teamInfo.team.chat_allowed==1) {
            TeamChatInfoBean teamChatInfoBean = TeamChatInfoBean.getInstance(userInfo, teamInfo.team.type, team_id, teamMember, des, teamInfo.team.chat_opened==0 , Conversation.ConversationType.GROUP, teamInfo.team.team_name);
            teamChatInfoBean.setChatExendedBean(teamInfo.extended);
            // The previous chat controller is destroyed before a new one replaces it.
            if(teamChatController!=null)
                teamChatController.onDestroy();
            teamChatController = new TeamChatController(this,teamChatInfoBean,ll_broadcast);
            if (teamMember != null&&teamMember.team_info!=null) {
                teamChatController.popMessage(teamMember.team_info.team_announcement);
            }
            if (teamMember != null && PreferenceUtil.getInstance().getOpenTeamRecord(team_id)) {
                ChatFragmentEx newInstance = new ChatFragmentEx();
                teamChatController.setChatFragment(newInstance);
                newInstance.setUri(Uri.parse("rong://" + this.getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversation")
                        .appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
                        .appendQueryParameter("targetId", getGroupId()).build());
                fragments.add(newInstance);
            } else {
                teamEnterFragment = TeamEnterFragment.getInstance(teamChatInfoBean, managers);
                fragments.add(teamEnterFragment);
            }
            tabs.add("消息");
        }
        // Product tab follows the message tab, only on the platform where isShowProduct holds.
        if(isShowProduct()) {
            tabs.add("商品");
            fragments.add(TeamProductAllFragment.newInstance(false,false,team_id,""));
        }
        // The post tab is always added and always last.
        teamPostFragment = TeamPostFragment.newInstance(false,team_id,iTeamBusinessPresenter.isManagerOrOwner());
        fragments.add(teamPostFragment);
        tabs.add("动态");
        // Pager and tab colors are set up only after both lists are filled, since the adapter and
        // setContentDescriptions read them.
        setUpPager();
        setUpTabColor();
    }

    private boolean isShowProduct(){
        return ShopEXConstant.isYLPlatform();
    }


    private TeamEnterFragment teamEnterFragment;
    private TeamPostFragment teamPostFragment;
    private TeamInfo teamInfo;

    @Override
    protected void onResume() {
        super.onResume();
        // Resume is forwarded to the chat controller when one exists.
        if(teamChatController!=null)
        teamChatController.onResume();
    }


    private void removeFragments() {
        // Only runs once an adapter exists and the list has fragments.
        if (businessPageAdapter != null && Utils.isListNotEmpty(fragments)) {
            businessPageAdapter.removeAllView(fragments);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the create-team dialog and destroys the chat controller.
        dismissCreateTeamResultDialog();
        if(teamChatController!=null) {
            teamChatController.onDestroy();
        }
    }

    private void setTitleText(String title) {
        tv_business_banner_title.setText(title);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 加载群组信息，没有结果时启动后台缓存群组信息的服务
     */
    private static class LoadGroupResult implements LoadGroupInfoLogic.OnResult {
        /**
         * Holds the activity weakly; if it is gone when the result arrives, the dialog step is
         * skipped.
         */
        private WeakReference<TeamBusinessActivity> activityWeakReference;

        public LoadGroupResult(TeamBusinessActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onResult(TeamBean result) {
            if(activityWeakReference.get() != null){
                activityWeakReference.get().dismissLoadingDialog();
            }
            // A null result starts the cache service with type 1001 and the group info action, as
            // a foreground service on API 26 and later.
            if (result == null) {
                Intent intent = new Intent(ShopexApplication.getInstance(), CacheBackgroundService.class);
                Bundle bundle = new Bundle();
                bundle.putInt("group_cache_type", 1001);
                bundle.putString("action", "background_cache_group_info");
                intent.putExtras(bundle);
                if (Build.VERSION.SDK_INT >= 26) {
                    ShopexApplication.getInstance().startForegroundService(intent);
                } else {
                    ShopexApplication.getInstance().startService(intent);
                }

            }
        }
    }

    private static class RongPermissionListener implements RongIM.RequestPermissionsListener {
        /**
         * Holds the activity weakly; requests arriving after it is gone are ignored.
         */
        private WeakReference<TeamBusinessActivity> activityWeakReference;

        public RongPermissionListener(TeamBusinessActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @RequiresApi(api =  Build.VERSION_CODES.M)
        @Override
        public void onPermissionRequest(final String[] permissions, final int requestCode) {
            if(activityWeakReference.get() == null)return;
            // Each permission that needs a rationale is requested on its own, and the loop goes
            // on. The first one that does not need a rationale and is not yet granted ends the
            // loop: a dialog asks the user to enable it and requests it again on confirm.
            for (final String permission : permissions) {
                if (activityWeakReference.get().shouldShowRequestPermissionRationale(permission)) {
                    activityWeakReference.get().requestPermissions(new String[]{permission}, requestCode);
                    continue;
                } else if (activityWeakReference.get().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    // The dialog names the permission; confirm requests it again with the same
                    // code, cancel only closes.
                    new AlertDialog.Builder(activityWeakReference.get()).setMessage("你需要在设置里打开以下权限:" + permission).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activityWeakReference.get().requestPermissions(new String[]{permission}, requestCode);
                        }
                    }).setNegativeButton("取消", null).create().show();
                    break;
                }
            }
        }
    }
}
