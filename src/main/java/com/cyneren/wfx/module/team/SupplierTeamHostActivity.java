/*
 * Shows a supplier's team page: a header fragment with supplier details, a list of hot posts, a
 * paged list of team posts, and a bottom area that either offers a distribution application or
 * shows the team's menu. Loading starts from a delayed refresh whose pull-down listener calls
 * initData, which gets the team id either straight from the intent or through a supplier-info
 * request (5012). Responses arrive in onResponseSuccess keyed by request id and chain further
 * requests: team info (3119) triggers the posts, hot posts, supplier certificate and follow-status
 * requests. The header fragment receives supplier and certificate data through two listener
 * interfaces bound in onAttachFragment, and mTeamInfo, once parsed, is the shared state that the
 * click handlers read.
 */
package com.cyneren.wfx.module.team;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.handmark.pulltorefresh.library.DistanceScrollView;
import cn.handmark.pulltorefresh.library.PullToRefreshBase;
import cn.handmark.pulltorefresh.library.PullToRefreshDistanceScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ShopEXConstant;
import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.PostBean;
import com.cyneren.wfx.bean.TeamInfo.TeamInfo;
import com.cyneren.wfx.bean.TeamPostTopList;
import com.cyneren.wfx.bean.dynamic.Follow;
import com.cyneren.wfx.bean.dynamic.FollowBean;
import com.cyneren.wfx.bean.dynamic.FollowResult;
import com.cyneren.wfx.bean.shop.Supplier_Arr;
import com.cyneren.wfx.bean.supplierManager.SupplierAuthInfoBean;
import com.cyneren.wfx.http.controller.ShopProductController;
import com.cyneren.wfx.http.controller.TeamRequestController;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.post.IndexDetailActivity;
import com.cyneren.wfx.module.view.adapter.PostsAdapter;
import com.cyneren.wfx.module.view.adapter.TeamPostTopListAdapter;
import com.cyneren.wfx.module.view.share.ShareInfo;
import com.cyneren.wfx.module.view.widget.MultiAbilityBottomLayout;
import com.cyneren.wfx.module.view.widget.NoScrollListView;
import com.cyneren.wfx.module.view.widget.WebViewProcess.BaseWebViewProcess;
import com.cyneren.wfx.module.view.widget.WebViewProcess.WebViewProcessHelper;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareDialog;
import com.cyneren.wfx.module.view.widget.dialog.share.presenter.BaseSharePresenter;
import com.cyneren.wfx.module.view.widget.dialog.share.repositorys.BaseShareModelRepository;

import java.util.List;

/**
 * 供应商小组主页
 */
public class SupplierTeamHostActivity extends BaseActivity {

    /**
     * Created with the activity on the main thread; used here only to delay the first
     * setRefreshing call.
     */
    private Handler handler = new Handler();

    /**
     * Menu built from mTeamInfo.menubar; each non-empty follow-status response hides it, and it is
     * shown again only for an approved distributor.
     */
    private MultiAbilityBottomLayout multiAbilityMenuParent;

    private PullToRefreshDistanceScrollView teamPullToRefreshSV;

    /**
     * Holds the team posts and its own page counter; page 0 means the next posts response replaces
     * the list and the next request carries no last-post id.
     */
    private PostsAdapter mTeamPostsAdapter;

    private TeamRequestController mController;

    private ShopProductController mShopProductController;

    private NoScrollListView teamPostTopListView;
    private NoScrollListView teamPostNoScrollListView;

    private TeamPostTopListAdapter teamPostTopListAdapter;

    /**
     * Read from the intent when no team id is given, overwritten with the supplier id from team
     * info, and returned to the caller once the apply request succeeds.
     */
    private String supplierId;

    /**
     * Either the "teamid" extra or the team id learned from the supplier-info response; it is set
     * on mController before team info is requested.
     */
    private String officialTeamId;

    /**
     * Null until a team-info response parses; the share, products, description and apply handlers
     * check it before use.
     */
    private TeamInfo mTeamInfo;
    public static final int REQUEST_CODE = 0x65;
    public static final int RESULT_CODE = 0x66;
    /**
     * Empty until the apply request succeeds, then "success", which is sent back with RESULT_CODE.
     */
    private String agentStatus = "";

    private TextView txt_apply;
    /**
     * Optional id used only in the supplier description URL, where it becomes an empty string when
     * missing.
     */
    private String keyTeamId;
    private View applyLayout;
    private View bottomLine;

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof SupplierHeaderFragment) {
            onSetInfoUiListener = (OnSetInfoUiListener) fragment;
            onSupplierAuthInfoListener = (OnSupplierAuthInfoListener) fragment;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Starts a full reload. With a "teamid" extra the team info is requested at once; otherwise
     * the supplier id is needed to look the team up first, and without it the page shows an error
     * toast and closes. Resetting the page makes the coming posts response replace the list
     * instead of appending to it.
     */
    private void initData() {
        officialTeamId = getIntent().getStringExtra("teamid");
        mTeamPostsAdapter.setPageZero();
        if (TextUtils.isEmpty(officialTeamId)) {
            supplierId = getIntent().getStringExtra("supplier_id");
            keyTeamId = getIntent().getStringExtra("key_team_id");
            if (TextUtils.isEmpty(supplierId)) {
                ToastUtil.showMessage(this, "出错了");
                finish();
            } else {
                mShopProductController.getSupplierInfo(supplierId, false);
                // The visit record is saved only on the supplier-id path, not when a team id is
                // passed in.
                mShopProductController.saveVisitRecord("supplier", supplierId);
            }
        } else {
            mController.setTeamId(officialTeamId);
            initTeamInfoData();
        }
    }

    /**
     * Asks for team info with the supplier, posts count and menubar sections for the current shop;
     * the answer arrives as 3119 and drives the rest of the loading.
     */
    private void initTeamInfoData() {
        mTeamPostsAdapter.setPageZero();
        mController.requestOfficialTeamInfo(new String[]{"supplier"
                , "posts_num", "menubar"}, PreferenceUtil
                .getInstance().getShopId());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        super.initView();
        mShopProductController = new ShopProductController(this);
        mController = new TeamRequestController(this, "");

        tv_bar_right_title.setBackgroundResource(R.drawable.topbar_share_selector);
        // The share button is hidden for the bainiang enterprise type and shown for every other
        // type.
        if (ShopEXConstant.ENTERPRISE_TYPE_VAR != (ShopEXConstant.ENTERPRISE_TYPE.bainiang)) {
            tv_bar_right_title.setVisibility(View.VISIBLE);
        } else
            tv_bar_right_title.setVisibility(View.GONE);
        tv_bar_right_title.setOnClickListener(this);

        applyLayout = findViewById(R.id.applyLayout);
        bottomLine = findViewById(R.id.bottomLine);

        multiAbilityMenuParent =  (MultiAbilityBottomLayout) findViewById(R.id.multiAbilityMenuParent);
        txt_apply = (TextView)findViewById(R.id.applyTv);
        teamPullToRefreshSV = (PullToRefreshDistanceScrollView) findViewById(R.id.teamPullToRefreshSV);
        TextView allProductsTv = (TextView) findViewById(R.id.allProductsTv);
        TextView supplierDescriptionTv = (TextView) findViewById(R.id.supplierDescriptionTv);
        teamPostTopListView = (NoScrollListView) findViewById(R.id.teamPostTopListView);
        teamPostNoScrollListView = (NoScrollListView) findViewById(R.id.teamPostNoScrollListView);

        txt_apply.setOnClickListener(this);
        allProductsTv.setOnClickListener(this);
        supplierDescriptionTv.setOnClickListener(this);
        teamPullToRefreshSV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<DistanceScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<DistanceScrollView> refreshView) {
                // Pull-down reloads everything, starting again from the intent extras.
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<DistanceScrollView> refreshView) {
                // Pull-up fetches the next page after the last loaded post.
                requestTeamPosts();
            }
        });

        // The header fragment is added here; onAttachFragment binds its listeners once the
        // transaction runs, and both callbacks are null-checked before use.
        transferFragment();

        teamPostTopListAdapter = new TeamPostTopListAdapter(this);
        teamPostTopListView.setAdapter(teamPostTopListAdapter);
        teamPostTopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TeamPostTopList teamPostTopList = (TeamPostTopList) parent.getItemAtPosition(position);
                Intent intent = new Intent(SupplierTeamHostActivity.this, IndexDetailActivity.class);
                intent.putExtra("id", teamPostTopList.posts_id);
                intent.putExtra("passport_id", teamPostTopList.passport_id);
                intent.putExtra("b_id", teamPostTopList.b_id);
                startActivity(intent);
            }
        });

        // The posts adapter must exist before the first refresh, because initData and every
        // response call into it.
        initPostList();

        // setRefreshing fires the pull-down listener, so this call, delayed by 500 ms, performs
        // the first load through initData.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                teamPullToRefreshSV.setRefreshing();
            }
        }, 500);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void startProductAll() {
        if (mTeamInfo != null && mTeamInfo.supplier != null) {
            UiHelper.startProductAll(this, mTeamInfo.supplier.supplier_id);
        }
    }

    @Override
    public void onResponseSuccess(int reqID, String response) {
        super.onResponseSuccess(reqID, response);
        dismissLoadingDialog();

        mTeamPostsAdapter.onResponseSuccess(reqID, response);

        switch (reqID) {
            // 关注信息
            case 5013:
                // An empty body leaves the bottom area untouched; otherwise the menu is hidden
                // first and added back only for an approved distributor.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                multiAbilityMenuParent.setVisibility(View.GONE);
                // An empty JSON object means there is no follow record yet, so the apply button is
                // offered.
                if (response.equals("{}")){
                    FollowBean followBean = JSON.parseObject(response,FollowBean.class);
                    txt_apply.setVisibility(View.VISIBLE);
                    txt_apply.setText("我要分销");
                    txt_apply.setTextColor(getResources().getColor(R.color.white));
                    txt_apply.setSelected(false);
                    txt_apply.setBackgroundResource(R.drawable.btn_apply_care_bg);
                    txt_apply.setEnabled(true);
                } else{
                    FollowResult followResult = JSON.parseObject(response,FollowResult.class);
                    Follow follow = followResult.follow;
                    // b_status picks the state: "success" shows the menu instead of the button,
                    // "forbid" shows a grey disabled button, and any other value shows the apply
                    // area with the button enabled.
                    if(follow.b_status.equals("success")){
                        txt_apply.setVisibility(View.GONE);
                        addMultiAbilityMenuToBottomLayout();
                    } else if(follow.b_status.equals("forbid")){
                        txt_apply.setVisibility(View.VISIBLE);
                        txt_apply.setText("已禁止");
                        txt_apply.setTextColor(getResources().getColor(R.color.color_999));
                        txt_apply.setSelected(true);
                        txt_apply.setBackgroundResource(R.drawable.btn_apply_care_bg);
                        txt_apply.setEnabled(false);
                    } else{
                        applyLayout.setVisibility(View.VISIBLE);
                        txt_apply.setVisibility(View.VISIBLE);
                        txt_apply.setText("我要分销");
                        txt_apply.setTextColor(getResources().getColor(R.color.white));
                        txt_apply.setSelected(false);
                        txt_apply.setBackgroundResource(R.drawable.btn_apply_care_bg);
                        txt_apply.setEnabled(true);
                    }
                }
                break;

            // 供应商信息
            case 5012:
                Supplier_Arr supplierArr = JSON.parseObject(response, Supplier_Arr.class);
                if (onSetInfoUiListener != null)
                    onSetInfoUiListener.onSetInfoUi(supplierArr);
                // The supplier response carries the official team id that the team-info request
                // needs.
                officialTeamId = supplierArr.official_team_id;
                mController.setTeamId(officialTeamId);
                initTeamInfoData();
                break;
            // 小组信息
            case 3119:
                mTeamInfo = JSON.parseObject(response, TeamInfo.class);
                if (mTeamInfo != null) {
                    // Posts are requested with whatever page the adapter holds; initData and
                    // initTeamInfoData reset it to 0, so a reload starts from the first page.
                    requestTeamPosts();
                    //请求统计热贴
                    mController.requestTopList();

                    //设置供货商的信息
                    if (null != mTeamInfo.supplier) {
                        setTitleRes(mTeamInfo.supplier.supplier_title);
                        supplierId = mTeamInfo.supplier.supplier_id;
                        //获取供应证信息
                        mShopProductController.get_Shop_supplierauth_info(mTeamInfo.supplier.supplier_id);

                        // 得到是否被关注了
                        mShopProductController.get_Shop_follow_info(PreferenceUtil.getInstance()
                                .getShopId(), mTeamInfo.supplier.supplier_id, false);

                    } else {
                        // With no supplier, the header requests are skipped and the spinner is
                        // stopped here; the posts response stops it as well.
                        teamPullToRefreshSV.onRefreshComplete();
                    }
                }
                break;
            // 帖子列表
            case 3100: {
                // Page 0 marks a fresh load, so the old posts are dropped before the new ones are
                // added.
                if (mTeamPostsAdapter.getPage() == 0) {
                    mTeamPostsAdapter.clear();
                }


                List<PostBean> teamPostItems = JSON.parseArray(response, PostBean.class);
                mTeamPostsAdapter.addAll(teamPostItems);
                mTeamPostsAdapter.pagePlusOne();
                teamPullToRefreshSV.onRefreshComplete();
                // A page of 10 or more posts suggests there may be more, so pull-up is enabled; a
                // shorter page, for example 7 posts, leaves only pull-down.
                if (teamPostItems.size() >= 10) {
                    teamPullToRefreshSV.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    teamPullToRefreshSV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
            break;
            // 热帖列表
            case 3110: {
                List<TeamPostTopList> teamPostTopLists = JSONArray.parseArray(response, TeamPostTopList.class);
                teamPostTopListAdapter.clear();
                teamPostTopListAdapter.addAll(teamPostTopLists);
                teamPostTopListView.setVisibility(View.VISIBLE);
                // The hot-post view is shown first and then hidden again if the list came back
                // empty.
                if (teamPostTopListAdapter.getCount() == 0) {
                    teamPostTopListView.setVisibility(View.GONE);
                }
            }
            break;

            // 供应证信息
            case 9022:
                SupplierAuthInfoBean supplierAuthInfoBean = JSONArray.parseObject(response, SupplierAuthInfoBean.class);
                if (onSupplierAuthInfoListener != null) {
                    // mTeamInfo is passed along and is set here, because the certificate request
                    // is sent only from the team-info case after it has parsed.
                    onSupplierAuthInfoListener.onSupplierAuthInfo(supplierAuthInfoBean, mTeamInfo);
                }
                break;

            // 申请分销
            case 5017:
                // The apply request succeeded, so the button gives way to the team menu and the
                // result intent reports the new status for this supplier.
                ToastUtil.showMessage(this, "你已成为分销商");
                txt_apply.setVisibility(View.GONE);
                addMultiAbilityMenuToBottomLayout();

                //分销的状态改变
                agentStatus = "success";
                Intent intent = new Intent();
                intent.putExtra("supplierId", supplierId);
                intent.putExtra("agentStatus", agentStatus);
                // setResult takes effect only when this activity finishes, so the caller sees the
                // new status on return.
                setResult(RESULT_CODE, intent);
                break;
        }
    }

    /**
     * Without a menubar in team info the whole apply area is hidden; otherwise the divider is
     * hidden and the menu buttons are added, with the root layout passed to the menu.
     */
    private void addMultiAbilityMenuToBottomLayout() {
        if (mTeamInfo.menubar == null) {
            applyLayout.setVisibility(View.GONE);
            return;
        }

        bottomLine.setVisibility(View.GONE);

        ViewGroup rootLayout = (ViewGroup) findViewById(R.id.rootLayout);
        multiAbilityMenuParent.setVisibility(View.VISIBLE);
        multiAbilityMenuParent.addData("", mTeamInfo.menubar.button, rootLayout);

    }


    /**
     * The header is created with "canclickavatar" set to true; commitAllowingStateLoss lets the
     * commit go through even after the state has been saved.
     */
    private void transferFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        SupplierHeaderFragment headerFragment = new SupplierHeaderFragment();

        Bundle data = new Bundle();
        data.putBoolean("canclickavatar", true);
        headerFragment.setArguments(data);

        ft.replace(R.id.headerContent, headerFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onResponseFail(String message, int errStatus, String url) {
        super.onResponseFail(message, errStatus, url);
        dismissLoadingDialog();
        mTeamPostsAdapter.onResponseFail(errStatus);
        teamPullToRefreshSV.onRefreshComplete();

    }

    //请求相应的帖子
    private void requestTeamPosts() {
        // On page 0 or with an empty list wid stays null and the first page is requested;
        // otherwise the last loaded post's id is the cursor, so after 10 posts it is the id of the
        // tenth.
        String wid = null;
        if (mTeamPostsAdapter.getPage() != 0 && mTeamPostsAdapter.getCount() > 0) {
            PostBean item = (PostBean) mTeamPostsAdapter.getItem(mTeamPostsAdapter.getCount() - 1);
            wid = item.posts.id;
        }
        mController.requestTeamPosts( "teamlist",wid);
    }

    /**
     * A tap on a post opens its detail by post id only, while a tap on a hot post also passes
     * passport_id and b_id.
     */
    private void initPostList() {
        mTeamPostsAdapter = new PostsAdapter(this, PostsAdapter.POST_TYPE.SUPPLIER_TEAM);
        teamPostNoScrollListView.setAdapter(mTeamPostsAdapter);

        teamPostNoScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PostBean item = (PostBean) parent.getItemAtPosition(position);
                String postId = item.posts.id;
                UiHelper.startIndexDetailActivity(SupplierTeamHostActivity.this, postId);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_bar_right_title:
                // Sharing needs team and supplier data, so taps made before the team-info response
                // arrives do nothing.
                if (mTeamInfo == null) {
                    return;
                }

                if (mTeamInfo.supplier == null) {
                    return;
                }
                String title = getShare(true);
                String desc = getShare(false);
                ShareInfo mShareInfo = new ShareInfo();
                mShareInfo.setTitle(title);
                mShareInfo.setMessage(desc);
                mShareInfo.setImgPath(mTeamInfo.team.team_avatar);
                mShareInfo.setShare_infourls(mTeamInfo.url);
                shareDialog = new ShareDialog(this);

                BaseShareModelRepository baseShareModelRepository = new BaseShareModelRepository(2, mShareInfo);
                BaseSharePresenter baseSharePresenter = new BaseSharePresenter(shareDialog, baseShareModelRepository);
                // The dialog gets its presenter, which wraps the share info, before it is shown.
                shareDialog.setPresenter(baseSharePresenter);
                shareDialog.show();
                break;
            case R.id.supplierDescriptionTv:
                startSupplierDescriptionActivity();
                break;
            case R.id.allProductsTv:
                toAllProducts();
                break;
            case R.id.applyTv:
                // The apply request needs the supplier id and source from team info; its success
                // comes back as 5017.
                if (null != mTeamInfo && mTeamInfo.supplier != null)
                    mShopProductController.post_Shop_apply_shop(PreferenceUtil.getInstance()
                                    .getShopId(), mTeamInfo.supplier.supplier_id,
                            PreferenceUtil.getInstance().getPassport_id(), mTeamInfo
                                    .supplier.source);
                break;
        }
    }

    private void toAllProducts() {
        // A "native" action type goes through the in-app URL handler, "link" opens a web view, and
        // any other type does nothing.
        if (mTeamInfo != null && null != mTeamInfo.products_url) {

            if (mTeamInfo.products_url.action_type.equals("native")) {
                WebViewProcessHelper.processInnerUrl(null, this, mTeamInfo.products_url.link, new BaseWebViewProcess());
            } else if (mTeamInfo.products_url.action_type.equals("link")) {
                UiHelper.startYLBaseWebViewActivity(this, mTeamInfo.products_url.link);
            }
        }
    }

    /**
     * 获取分享信息
     *
     * @param isTitle true 取分享标题，false 取分享描述
     * @return 自定义分享内容，缺失时用默认分享内容
     */
    private String getShare(boolean isTitle) {
        // Example: when info.share.home exists but share_title is null, the title falls back to
        // default_share.share_title; when info itself is null, the NullPointerException branch
        // reads the same default.
        String customShare = "";
        try {
            String shareTitle = isTitle ? mTeamInfo.supplier.info.share.home.share_title : mTeamInfo.supplier.info.share.home.share_desc;
            if (shareTitle == null) {
                shareTitle = isTitle ? mTeamInfo.supplier.default_share.share_title : mTeamInfo.supplier.default_share.share_desc;
            }
            customShare = shareTitle;
        } catch (NullPointerException e) {
            String shareTitle = isTitle ? mTeamInfo.supplier.default_share.share_title : mTeamInfo.supplier.default_share.share_desc;
            customShare = shareTitle;
        }
        return customShare;
    }

    private void startSupplierDescriptionActivity() {
        // Does nothing until team info with a supplier has loaded; a missing keyTeamId leaves the
        // URL ending in "/team_id/".
        if (mTeamInfo != null && mTeamInfo.supplier != null) {
            String keyId = keyTeamId;
            if(TextUtils.isEmpty(keyId)){
                keyId = "";
            }
            String url = "http://" + PreferenceUtil.getInstance().getYLDomainUrl() + "/apps/sindex/id/" + mTeamInfo.supplier.supplier_id
                    + "/team_id/" + keyId;
            UiHelper.startYLBaseWebViewActivity(this, url, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the posts adapter, whatever the request code.
        mTeamPostsAdapter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_supplier_team_host;
    }

    /**
     * Both stay null until the header fragment attaches, which is why the callers check them for
     * null.
     */
    private OnSetInfoUiListener onSetInfoUiListener;
    private OnSupplierAuthInfoListener onSupplierAuthInfoListener;

    /**
     * Implemented by the header fragment to show the supplier data from the 5012 response.
     */
    public interface OnSetInfoUiListener {
        public void onSetInfoUi(Supplier_Arr supplierArr);
    }

    /**
     * Receives the certificate data together with the team info held when the 9022 response
     * arrives.
     */
    public interface OnSupplierAuthInfoListener {
        public void onSupplierAuthInfo(SupplierAuthInfoBean supplierAuthInfoBean, TeamInfo teamInfoData);
    }
}
