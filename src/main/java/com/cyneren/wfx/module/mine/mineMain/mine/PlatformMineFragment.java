/*
 * Builds the account ("mine") screen as a fragment that serves as the view side of MineContract.
 * initView joins the user's tags from PreferenceUtil into tagMark, inflates header, zoom and body
 * views into a pull-to-zoom scroll view, binds widgets and click listeners, and finally calls
 * mPresenter.start(). The presenter then pushes data back through the MineView callbacks: the
 * feature grid, HttpInfo with the home pager, level info, badge counts and unread messages.
 * tagMark picks one of two header layouts and widget sets, and the methods that touch a branch's
 * widgets check the same tag first. setPresenter must run before initView, because initView and
 * the refresh listener both call mPresenter.
 */
package com.cyneren.wfx.module.mine.mineMain.mine;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.bean.EntHome;
import com.cyneren.wfx.bean.MyLevelInfo;
import com.cyneren.wfx.bean.login.HttpInfo;
import com.cyneren.wfx.bean.my.Passport;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.ImmersiveModeUtil;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.comm.qiyu.QiyuHelper;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseFragment;
import com.cyneren.wfx.module.enterprise.adapter.HomePageGridViewAdapter;
import com.cyneren.wfx.module.enterprise.adapter.HomeViewPagerAdapter;
import com.cyneren.wfx.module.message.im.chat.MessageActivity;
import com.cyneren.wfx.module.mine.GrowUpActivity;
import com.cyneren.wfx.module.mine.MyBasicInfoActivity;
import com.cyneren.wfx.module.mine.MySettingActivity;
import com.cyneren.wfx.module.mine.refundTrade.RefundTradeActivity;
import com.cyneren.wfx.module.rank.RankActivity;
import com.cyneren.wfx.module.view.widget.CirclePageIndicator;
import com.cyneren.wfx.module.view.widget.LinearListView.OrderInfoItemLayout;
import com.cyneren.wfx.module.view.widget.NoScrollGridView;
import com.cyneren.wfx.module.view.widget.PullToZoomRefresh.PullToZoomBase;
import com.cyneren.wfx.module.view.widget.PullToZoomRefresh.PullToZoomScrollViewEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each clickable view registers this fragment as its listener, so onClick dispatches them all by
 * view id.
 */
public class PlatformMineFragment extends BaseFragment implements MineContract.MineView, View.OnClickListener {
    private HomePageGridViewAdapter mGridViewAdapter;

    private MineContract.MinePresenter mPresenter;

    protected SimpleDraweeView userBackgroundIV;
    protected NoScrollGridView homepageGridView;
    protected ViewPager homepageViewPager;
    protected CirclePageIndicator pagerIndicator;
    /**
     * Holds the feature names of the pager cells in flattened page order. The presenter reads them
     * through getCompanyAnalysisArr to know which values to request.
     */
    protected String[] companyAnalysisArr;
    private ImageView arrowView;
    private View arrowParentView;
    private View buttonsParentLayout;
    protected TextView memberNickTv, circleView;
    private TextView levelTv, honorTv, rankTv, inviteCodeTv, copyInviteCodeTv;
    private TextView levelNameIv;
    private ImageView levelIv;
    protected SimpleDraweeView userAvatarImage;
    private View layout_paid, layout_shipped, layout_waitingForShip, layout_complete, layout_evaluate, layout_refund, layout_allOrders;
    private View tv_invite_line;
    private RelativeLayout layout_invite;
    private TextView tv_paid_num, tv_evaluate_num, tv_refund_num;
    protected ProgressBar loadingProgress;
    protected List<LinearLayout> linearListViews;
    protected List<OrderInfoItemLayout> orderInfoItemLayouts;
    private PullToZoomScrollViewEx mScrollView;
    /**
     * Set while the button-panel slide runs, so that extra arrow clicks are ignored until an
     * animation ends.
     */
    private boolean isAnimating;
    /**
     * Holds the user's tags joined with commas, or stays empty when there are none. Branches test
     * it with contains, so matching is by substring rather than by whole tag.
     */
    private String tagMark = "";

    /**
     * Must see tagMark filled before loadViewForCode and configHeaderView run, because both choose
     * layouts and widgets by tag.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void initView(View view) {
        super.initView(view);
        // Joining ["t_protected", "x"] gives "t_protected,x,". The trailing comma is harmless,
        // since only contains is used on the result.
        ArrayList<String> tagArr = PreferenceUtil.getInstance().getUserTagArr();
        if (Utils.isListNotEmpty(tagArr)) {
            StringBuilder tagMarkBuilder = new StringBuilder();
            for (String tag : tagArr) {
                tagMarkBuilder.append(tag).append(",");
            }
            tagMark = tagMarkBuilder.toString();
        }

        // The header, zoom and body layouts are inflated and attached to the scroll view here. The
        // findViewById lookups below depend on this, because many of the ids live in those
        // inflated layouts.
        loadViewForCode(view);

        userBackgroundIV = (SimpleDraweeView) view.findViewById(R.id.userBackgroundIV);
        // The placeholder shows until Fresco loads a real background into this view.
        userBackgroundIV.getHierarchy().setPlaceholderImage(R.drawable.bg_main_header);
        homepageGridView = (NoScrollGridView) view.findViewById(R.id.homepageGridView);
        homepageViewPager = (ViewPager) view.findViewById(R.id.homepageViewPager);
        pagerIndicator = (CirclePageIndicator) view.findViewById(com.cyneren.wfxjt.R.id.pagerIndicator);
        arrowView = (ImageView) view.findViewById(R.id.arrowView);
        arrowParentView = view.findViewById(R.id.arrowParentView);
        arrowParentView.setOnClickListener(this);
        buttonsParentLayout = view.findViewById(R.id.buttonsParentLayout);
        memberNickTv = (TextView) view.findViewById(R.id.memberNickTv);
        circleView = (TextView) view.findViewById(R.id.msgCircle);

        layout_paid = view.findViewById(R.id.lv_paid);
        layout_shipped = view.findViewById(R.id.lv_shipped);
        layout_waitingForShip = view.findViewById(R.id.lv_waitingForShip);
        layout_complete = view.findViewById(R.id.lv_complete);
        layout_evaluate = view.findViewById(R.id.layout_evaluate);
        layout_refund = view.findViewById(R.id.rl_refund);
        layout_allOrders = view.findViewById(R.id.rl_allOrders);
        tv_invite_line = view.findViewById(R.id.tv_invite_line);
        layout_invite = (RelativeLayout) view.findViewById(R.id.layout_invite);


        view.findViewById(R.id.layout_my_setting).setOnClickListener(this);
        layout_paid.setOnClickListener(this);
        layout_shipped.setOnClickListener(this);
        layout_waitingForShip.setOnClickListener(this);
        layout_complete.setOnClickListener(this);
        layout_evaluate.setOnClickListener(this);
        layout_refund.setOnClickListener(this);
        layout_allOrders.setOnClickListener(this);
        layout_invite.setOnClickListener(this);
        tv_paid_num = (TextView) view.findViewById(R.id.tv_paid_num);
        tv_evaluate_num = (TextView) view.findViewById(R.id.tv_evaluate_num);
        tv_refund_num = (TextView) view.findViewById(R.id.tv_refund_num);

        userAvatarImage = (SimpleDraweeView) view.findViewById(R.id.userAvatarImage);
        userAvatarImage.setOnClickListener(this);
        // Runs after the shared widgets are bound, and binds only the header widgets of the branch
        // chosen by tagMark.
        configHeaderView(view);
        // Called last so that every view the presenter's callbacks write to already exists.
        mPresenter.start();

    }

    /**
     * 处理头部View的代码
     *
     * @param view
     */
    private void configHeaderView(View view) {
        // The unprotected check comes first, so a tag string containing both tags takes this
        // branch. "t_unprotected" does not contain "t_protected" as a substring, so the two tests
        // do not overlap.
        if (tagMark.contains("t_unprotected")) {
            //设置邀请码
            inviteCodeTv = (TextView) view.findViewById(R.id.inviteCodeTv);
            SpannableStringBuilder builder = new SpannableStringBuilder("邀请码: ");
            // The invite code shown and later copied is the user's passport id. The span colors
            // that whole id while leaving the "邀请码: " prefix in its default color.
            SpannableString coinSpan = new SpannableString(PreferenceUtil.getInstance().getPassport_id());
            coinSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0,
                    coinSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(coinSpan);

            inviteCodeTv.setText(builder);

            //设置复制邀请码点击事件
            copyInviteCodeTv = (TextView) view.findViewById(R.id.copyInviteCodeTv);
            copyInviteCodeTv.setOnClickListener(this);

            //设置个人等级信息
            levelIv = (ImageView) view.findViewById(R.id.levelIv);
            levelNameIv = (TextView) view.findViewById(R.id.levelNameIv);

            //设置消息点击事件
            TextView messageTv = (TextView) view.findViewById(R.id.messageTv);
            //设置分享点击事件
            TextView shareTv = (TextView) view.findViewById(R.id.shareTv);

            //点击事件响应
            messageTv.setOnClickListener(this);
            shareTv.setOnClickListener(this);
            levelIv.setOnClickListener(this);
            levelNameIv.setOnClickListener(this);

            // Each button gets its own mutated drawable, so that setting one button's color does
            // not recolor the others.
            GradientDrawable messageDrawable = getGradientDrawable(Color.parseColor("#ff6b579e"));
            messageTv.setBackground(messageDrawable);

            GradientDrawable shopContactDrawable = getGradientDrawable(Color.parseColor("#ff9e5757"));
            shareTv.setBackground(shopContactDrawable);
        } else if (tagMark.contains("t_protected")) {
            //设置等级
            levelTv = (TextView) view.findViewById(R.id.levelTv);
            //设置荣誉值
            honorTv = (TextView) view.findViewById(R.id.honorTv);
            //设置排名
            rankTv = (TextView) view.findViewById(R.id.rankTv);
            //设置复制邀请码点击事件
            copyInviteCodeTv = (TextView) view.findViewById(R.id.copyInviteCodeTv);
            // This header variant has no copy button, so the view is hidden and gets no click
            // listener.
            copyInviteCodeTv.setVisibility(View.GONE);

            //设置推广任务
            TextView activityTv = (TextView) view.findViewById(R.id.activityTv);
            //设置成长返利
            TextView growupActivityTv = (TextView) view.findViewById(R.id.growupActivityTv);
            //设置排行奖励
            TextView rankActivityTv = (TextView) view.findViewById(R.id.rankActivityTv);
            //设置任务活动
            TextView taskActivityTv = (TextView) view.findViewById(R.id.taskActivityTv);
            //设置消息点击事件
            TextView messageTv = (TextView) view.findViewById(R.id.messageTv);

            //点击事件响应
            activityTv.setOnClickListener(this);
            // The click targets in this branch are handled by onClick. Rank and grow-up clicks go
            // through the presenter, which answers with startRankActivity or startGrowupActivity.
            growupActivityTv.setOnClickListener(this);
            rankActivityTv.setOnClickListener(this);
            taskActivityTv.setOnClickListener(this);
            messageTv.setOnClickListener(this);

            GradientDrawable promotionDrawable = getGradientDrawable(Color.parseColor("#6F5F5C"));
            activityTv.setBackground(promotionDrawable);

            GradientDrawable growupDrawable = getGradientDrawable(Color.parseColor("#825D5B"));
            growupActivityTv.setBackground(growupDrawable);

            GradientDrawable rankDrawable = getGradientDrawable(Color.parseColor("#A26B61"));
            rankActivityTv.setBackground(rankDrawable);

            GradientDrawable taskDrawable = getGradientDrawable(Color.parseColor("#E38F71"));
            taskActivityTv.setBackground(taskDrawable);

            GradientDrawable contactDrawable = getGradientDrawable(Color.parseColor("#F0B270"));
            messageTv.setBackground(contactDrawable);
        }

    }

    /**
     * Fetches the shop level and shows its name and icon. It is called only from onResume under
     * the unprotected tag, the only branch that binds levelNameIv and levelIv.
     */
    private void getLevelInfo() {
        NetworkRepository.getShopLevelInfo(new BaseHttpCallBack<String>() {
            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);

                // onBefore and onAfter bracket the request with the loading dialog. onAfter is
                // relied on to close the dialog on both success and error.
                showLoadingDialog("");
            }

            @Override
            public void onAfter() {
                super.onAfter();

                dismissLoadingDialog();
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                try {
                    JSONObject object = new JSONObject(response);
                    // An empty level_name shows the fixed fallback name and icon without saving
                    // anything. A non-empty level_name caches id, name and image in
                    // PreferenceUtil, which onResume displays before the next request returns.
                    if ("".equals(object.getString("level_name")) || object.getString("level_name") == null) {
                        levelNameIv.setText("小白");
                        Glide.with(getActivity()).load("https://pic.cdn.example/shop_level/img/xiaobai.png").into(levelIv);
                    } else {
                        PreferenceUtil.getInstance().setLevelId(object.getString("level_id"));
                        PreferenceUtil.getInstance().setLevelName(object.getString("level_name"));
                        PreferenceUtil.getInstance().setLevelImg(object.getString("level_img"));

                        String levelName = object.getString("level_name");
                        levelNameIv.setText(levelName);
                        Glide.with(getActivity()).load(object.getString("level_img")).into(levelIv);
                    }
                } catch (JSONException e) {
                    // getString throws when a key is absent. The exception is only printed, so the
                    // views keep the cached values that onResume set.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Turns the shared rounded-rectangle resource into a colored button background. mutate() gives
     * this instance its own state, because drawables loaded from the same resource share state,
     * and without it every button would end up with the last color set.
     */
    protected GradientDrawable getGradientDrawable(int color) {
        Drawable drawable = getResources().getDrawable(R.drawable.rectangle_round_default_button);
        GradientDrawable gradientDrawable = (GradientDrawable) drawable;
        gradientDrawable.mutate();
        //设置Shape的颜色
        gradientDrawable.setColor(color);
        //设置Shape的弧度
        gradientDrawable.setCornerRadius(Utils.dp2px(getActivity(), 2));
        // The corner radius is 2dp converted to pixels for the current screen density.
        return gradientDrawable;
    }

    /**
     * 初始化首页 ViewPager
     *
     * @param entHome
     */
    protected void initHomeViewPager(EntHome entHome) {
        // 初始化 Views
        linearListViews = new ArrayList<>();
        // The lists are reset before the null checks, so onGetCompanyAnalysis finds empty lists
        // rather than stale cells when no pages are built.
        orderInfoItemLayouts = new ArrayList<>();
        if (entHome == null) {
            homepageViewPager.setVisibility(View.GONE);
            return;
        }

        if (entHome.hori_features == null) {
            homepageViewPager.setVisibility(View.GONE);
            return;
        }

        // Each inner list becomes one pager page and each feature becomes one cell on it. For
        // example, [[a,b,c],[d,e]] gives 2 pages and 5 item layouts, and the indicator is shown.
        for (List<EntHome.HoriFeatures> hFeatureses : entHome.hori_features) {

            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // One LayoutParams with weight 1 and width 0 is shared by all cells, so the cells on a
            // page split its width equally.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);

            for (EntHome.HoriFeatures feature : hFeatureses) {
                OrderInfoItemLayout itemLayout = new OrderInfoItemLayout(getActivity());
                itemLayout.setData(feature);
                linearLayout.addView(itemLayout, layoutParams);
                orderInfoItemLayouts.add(itemLayout);

            }
            linearListViews.add(linearLayout);
        }

        // Names are recorded in the same flattened order as orderInfoItemLayouts, which keeps
        // index i of both aligned.
        setCompanyAnalysisArr(orderInfoItemLayouts);

        HomeViewPagerAdapter adapter = new HomeViewPagerAdapter(linearListViews);
        homepageViewPager.setAdapter(adapter);

        // With a single page no indicator is configured or attached.
        if (entHome.hori_features.size() > 1) {
            initViewPagerIndicator(pagerIndicator);
            pagerIndicator.setViewPager(homepageViewPager);
        }
    }

    /**
     * The array is allocated only while it is null, sized to the list given on that first call,
     * and later calls overwrite it in place. With 5 cells, names go to indices 0 to 4.
     */
    protected void setCompanyAnalysisArr(List<OrderInfoItemLayout> list) {
        if (companyAnalysisArr == null)
            companyAnalysisArr = new String[list.size()];
        if (Utils.isListNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                OrderInfoItemLayout itemLayout = list.get(i);
                companyAnalysisArr[i] = itemLayout.getFeatures().name;
            }
        }
    }

    /**
     * Draws the indicator as 3dp circles with a translucent page color and a solid fill for the
     * current page. No stroke is drawn, and the dots are centered and snap between pages.
     */
    protected void initViewPagerIndicator(CirclePageIndicator pagerIndicator) {
        pagerIndicator.setRadius(Utils.dp2pxFloat(getActivity(), 3));
        pagerIndicator.setPageColor(getResources().getColor(R.color.color_b2ffffff));
        pagerIndicator.setFillColor(getResources().getColor(R.color.white));
        pagerIndicator.setStrokeWidth(0);
        pagerIndicator.setCentered(true);
        pagerIndicator.setSnap(true);
    }

    /**
     * 添加代码控制的相关控件
     *
     * @param view
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void loadViewForCode(View view) {
        mScrollView = (PullToZoomScrollViewEx) view.findViewById(R.id.homepageSV);

        // 添加顶部View
        int headerLayout = R.layout.layout_home_header;
        // The unprotected tag swaps in a different header layout. Its widgets are then bound by
        // the matching branch of configHeaderView.
        if (tagMark.contains("t_unprotected")) {
            headerLayout = R.layout.layout_home_header_unprotected;
        }
        // headerView is final because the scroll listener below reads it to detect whether the
        // header is still on screen.
        final View headerView = LayoutInflater.from(getActivity()).inflate(headerLayout, null, false);

        // 添加缩放View
        View zoomView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_homeheader_image, null, false);

        // 添加内容View
        View bodyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_mine_content, null, false);
        TextView tvVersion = (TextView) bodyView.findViewById(R.id.tv_version);
        // Shows the version name returned by getVersion, trimmed at its first dash.
        tvVersion.setText(getVersion());

        // 为控件设置内容
        mScrollView.setHeaderView(headerView);
        mScrollView.setZoomView(zoomView);
        mScrollView.setScrollContentView(bodyView);

        mScrollView.setParallax(false);

        // 顶部View的高度
        int headerHeight = Utils.dp2px(getActivity(), 218);

        // The header is the application's stored screen width wide and a fixed 218dp tall.
        LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(ShopexApplication.mWidth, headerHeight);
        mScrollView.setHeaderLayoutParams(localObject);

        loadingProgress = (ProgressBar) view.findViewById(R.id.loadingProgress);

        // A pull-to-refresh gesture delegates to the presenter, which reloads the data and reports
        // back through the view callbacks.
        mScrollView.setOnRefreshingListener(new PullToZoomBase.OnRefreshingListener() {
            @Override
            public void onRefreshing() {
                mPresenter.onRefresh();
            }
        });
        // On every scroll the status bar style is recomputed: false while any part of the header
        // lies within the scroll view's hit rectangle, true once it has scrolled fully out.
        mScrollView.setExternalScrollChangedListener(new PullToZoomScrollViewEx.ExternalScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                final Rect scrollBounds = new Rect();
                mScrollView.getHitRect(scrollBounds);
                if (headerView.getLocalVisibleRect(scrollBounds)) {
                    ImmersiveModeUtil.setCommonStatusBarDarkMode(getActivity(), false);
                } else {
                    ImmersiveModeUtil.setCommonStatusBarDarkMode(getActivity(), true);
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the status bar to the header-visible style, because the screen is shown with its
        // header at the top.
        ImmersiveModeUtil.setCommonStatusBarDarkMode(getActivity(), false);
        // Shows the cached level immediately, then refreshes it from the network through
        // getLevelInfo.
        if (tagMark.contains("t_unprotected")) {
            levelNameIv.setText(PreferenceUtil.getInstance().getLevelName());
            Glide.with(getActivity()).load(PreferenceUtil.getInstance().getLevelImg()).into(levelIv);
            getLevelInfo();
        }

        // The avatar is requested at 60dp in pixels for both width and height. It is reloaded on
        // every resume, so a changed avatar appears on return to this screen.
        int convertPixel = Utils.dp2px(getActivity(), 60);
        userAvatarImage.setImageURI(Utils.parseStr2Uri(
                Utils.qiniuUrlProcess(PreferenceUtil.getInstance().getAvatar(), convertPixel, convertPixel)));
    }

    @Override
    public void setPresenter(MineContract.MinePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onGetFeatures(List<EntHome.Features> featureses) {
        // Once features arrive, the invite row and its divider are hidden.
        layout_invite.setVisibility(View.GONE);
        tv_invite_line.setVisibility(View.GONE);

        mGridViewAdapter = new HomePageGridViewAdapter(getActivity(), featureses);
        homepageGridView.setAdapter(mGridViewAdapter);
        // A tapped grid item runs the feature's own action and then logs a "btn_click" event whose
        // label is "我的-" plus the feature label.
        homepageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EntHome.Features features = (EntHome.Features) mGridViewAdapter.getItem(position);
                features.actions.processActionForMine(getActivity());

                Map<String, String> param = new HashMap<>();
                param.put("label", "我的-" + features.label);
                param.put("passport_id", PreferenceUtil.getInstance().getPassport_id());
                MobclickAgent.onEvent(getContext(), "btn_click", param);
            }
        });
    }

    @Override
    public void onGetHttpInfo(HttpInfo httpInfo) {
        // The QiyuHelper UI and user info are set from HttpInfo before the unread listener is
        // added, as the existing note requires.
        QiyuHelper.getInstance().setUICustomization(httpInfo);
        QiyuHelper.getInstance().setUserInfo(httpInfo);
        //配置后设置监听
        QiyuHelper.getInstance().addUnreadCountChangeListener(true);

        // ent_homepage may be null or lack hori_features, in which case initHomeViewPager hides
        // the pager.
        initHomeViewPager(httpInfo.ent_homepage);
    }

    @Override
    public void onGetMyLevelInfo(MyLevelInfo myLevelInfo) {
        // This repeats the else-if order of configHeaderView, since levelTv, honorTv and rankTv
        // are bound only in the protected-only branch. For "t_unprotected,t_protected," the guard
        // is false, matching the unprotected header that was built.
        if (!tagMark.contains("t_unprotected") && tagMark.contains("t_protected")) {
            //设置等级
            levelTv.setText("等级: LV" + myLevelInfo.level);
            //设置荣誉值
            honorTv.setText("荣誉值: " + myLevelInfo.honor);
            //设置排名
            SpannableStringBuilder builder = new SpannableStringBuilder("排名: ");
            // Only the rank text gets the button color. The "排名: " prefix keeps the default color.
            SpannableString coinSpan = new SpannableString(myLevelInfo.level_char);
            coinSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_button)), 0,
                    coinSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(coinSpan);
            rankTv.setText(builder);
        }
    }

    @Override
    public void startGrowupActivity(MyLevelInfo mLevelInfo) {
        // The level object travels to the next screen as an extra under the key that
        // GrowUpActivity defines.
        Intent intent = new Intent(getActivity(), GrowUpActivity.class);
        intent.putExtra(GrowUpActivity.InnerConstant.getKEY_MY_LEVEL(), mLevelInfo);
        startActivity(intent);
    }

    @Override
    public void setPassportInfo(@Nullable Passport passport) {
        // The passport argument is not read. Nickname and avatar come from PreferenceUtil instead.
        memberNickTv.setText(PreferenceUtil.getInstance().getNickName());
        int convertPixel = Utils.dp2px(getActivity(), 60);
        userAvatarImage.setImageURI(Utils.parseStr2Uri(
                Utils.qiniuUrlProcess(PreferenceUtil.getInstance().getAvatar(), convertPixel, convertPixel)));
    }

    @Override
    public String[] getCompanyAnalysisArr() {
        return companyAnalysisArr;
    }

    /**
     * Fills each pager cell whose feature name appears as a key in the response. For
     * {"sales":"12"}, the cell named sales shows "12" and other cells keep their values. A
     * JSONException stops the loop, leaving cells already updated as they are.
     */
    @Override
    public void onGetCompanyAnalysis(JSONObject jo) {
        String name;
        try {
            for (OrderInfoItemLayout itemLayout : orderInfoItemLayouts) {
                name = itemLayout.getFeatures().name;
                if (jo.has(name)) {
                    itemLayout.setValue(jo.getString(name));
                }
            }
        } catch (JSONException e) {
            MLog.e("onGetCompanyAnalysis", e.getMessage());
        }
    }

    @Override
    public void showPaidNum(int num) {
        // Badge drawing for this count, and the evaluate and refund counts below, is left to
        // UiHelper.showRedNum.
        UiHelper.showRedNum(tv_paid_num, num);
    }

    @Override
    public void showEvaluateNum(int num) {
        UiHelper.showRedNum(tv_evaluate_num, num);
    }

    @Override
    public void updateUnRead(int count) {
        // The null guard covers unread updates that arrive before initView has bound the badge.
        if (circleView == null) {
            return;
        }
        // Counts up to 99 are shown as digits, such as 7 giving "7". A count of 150 gives "...",
        // and zero or a negative count hides the badge.
        if (count <= 0) {
            circleView.setVisibility(View.GONE);
            return;
        } else {
            circleView.setVisibility(View.VISIBLE);
            if (count > 99) {
                circleView.setText("...");
            } else {
                circleView.setText(String.valueOf(count));
            }
        }
    }

    @Override
    public void showProgress() {
        loadingProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissProgress() {
        loadingProgress.setVisibility(View.GONE);
    }

    @Override
    public void startRankActivity(MyLevelInfo mLevelInfo) {
        Intent intent = new Intent(getActivity(), RankActivity.class);
        // Only the numeric level is passed, under the "key_my_level" extra, not the whole
        // MyLevelInfo.
        intent.putExtra("key_my_level", mLevelInfo.level);
        startActivity(intent);
    }

    @Override
    public void showRefundNum(int num) {
        UiHelper.showRedNum(tv_refund_num, num);
    }

    /**
     * 获取版本名称
     *
     * @return 当前应用的版本名称
     */
    private String getVersion() {
        // The version name is cut at its first dash, so "2.3.1-beta" becomes "2.3.1", and a name
        // without a dash is returned whole. An empty string is returned if the package lookup
        // fails.
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            String versionCode = info.versionName;
            versionCode = versionCode.split("-")[0];
            return versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Override
    protected int getChildFragmentLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onClick(View v) {
        // Most cases log a "btn_click" analytics event, with a "我的-" label and the passport id,
        // before navigating.
        Map<String, String> param;
        switch (v.getId()) {
            case R.id.messageBtn://消息
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;

            case R.id.arrowParentView:

                // Clicks are dropped while the slide is running, so the arrow's scale and the
                // panel position cannot get out of step.
                if (isAnimating) {
                    return;
                }

                // A scaleX of -1 marks the arrow as already flipped. From scaleX 1, isArrowRight
                // is true: both views slide right by the panel width and the arrow flips to -1.
                // The next click slides them back to 0 and restores scale 1.
                boolean isArrowRight = arrowView.getScaleX() != -1;
                //按钮布局动画
                startButtonsParentAnim(buttonsParentLayout, isArrowRight);
                //箭头动画
                startButtonsParentAnim(arrowParentView, isArrowRight);
                arrowView.setScaleX(isArrowRight ? -1f : 1f);
                break;

            case R.id.messageTv: //消息
                param = new HashMap<>();
                param.put("label", "我的-消息");
                param.put("passport_id", PreferenceUtil.getInstance().getPassport_id());
                MobclickAgent.onEvent(getContext(), "btn_click", param);
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;

            case R.id.shareTv: //分享
                param = new HashMap<>();
                param.put("label", "我的-分享");
                param.put("passport_id", PreferenceUtil.getInstance().getPassport_id());
                MobclickAgent.onEvent(getContext(), "btn_click", param);
                invitation();
                break;

            case R.id.rankActivityTv: //排行奖励
                mPresenter.onRankActivityClick();
                break;

            case R.id.growupActivityTv: //成长返利
                mPresenter.onGrowupActivityClick();
                break;

            case R.id.copyInviteCodeTv:
                param = new HashMap<>();
                param.put("label", "我的-复制");
                param.put("passport_id", PreferenceUtil.getInstance().getPassport_id());
                MobclickAgent.onEvent(getContext(), "btn_click", param);
                // The copied text is the passport id, the same value shown as the invite code.
                Utils.copyContent(getActivity(), PreferenceUtil.getInstance().getPassport_id());
                ToastUtil.showMessage(getActivity(), "复制成功");
                break;

            case R.id.levelIv:
            case R.id.levelNameIv:
                param = new HashMap<>();
                param.put("label", "我的-段位详情");
                param.put("passport_id", PreferenceUtil.getInstance().getPassport_id());
                MobclickAgent.onEvent(getContext(), "btn_click", param);

                // The level detail page address is built from the domain stored in PreferenceUtil
                // plus a fixed path, and opened in the in-app web view.
                StringBuffer buffer = new StringBuffer();
                buffer.append("http://")
                        .append(PreferenceUtil.getInstance().getYLDomainUrl())
                        .append("/webapi/level/get_shop_level_direct");
                UiHelper.startYLBaseWebViewActivity(getActivity(), buffer.toString());
                break;

            case R.id.userAvatarImage:
                param = new HashMap<>();
                param.put("label", "我的-头像");
                param.put("passport_id", PreferenceUtil.getInstance().getPassport_id());
                MobclickAgent.onEvent(getContext(), "btn_click", param);
                startActivity(new Intent(getActivity(), MyBasicInfoActivity.class));
                break;

            // The integer passed to startMyOrder selects the order list through UiHelper. Here 1
            // is sent for the pending-payment row, 2 for awaiting shipment, 3 for shipped, 4 for
            // the complete and evaluate rows, and 0 for all orders.
            case R.id.lv_paid:
                param = new HashMap<>();
                param.put("label", "我的-待支付");
                param.put("passport_id", PreferenceUtil.getInstance().getPassport_id());
                MobclickAgent.onEvent(getContext(), "btn_click", param);
                //跳转到待付款
                startMyOrder(1);
                break;
            case R.id.lv_waitingForShip:
                param = new HashMap<>();
                param.put("label", "我的-待发货");
                param.put("passport_id", PreferenceUtil.getInstance().getPassport_id());
                MobclickAgent.onEvent(getContext(), "btn_click", param);
                startMyOrder(2);
                break;
            case R.id.lv_shipped:
                param = new HashMap<>();
                param.put("label", "我的-已发货");
                param.put("passport_id", PreferenceUtil.getInstance().getPassport_id());
                MobclickAgent.onEvent(getContext(), "btn_click", param);
                //跳转到已发货
                startMyOrder(3);
                break;
            case R.id.lv_complete:
                param = new HashMap<>();
                param.put("label", "我的-已完成");
                param.put("passport_id", PreferenceUtil.getInstance().getPassport_id());
                MobclickAgent.onEvent(getContext(), "btn_click", param);
                //跳转到已收货
                startMyOrder(4);
                break;
            case R.id.layout_evaluate:
                param = new HashMap<>();
                param.put("label", "我的-待评价");
                param.put("passport_id", PreferenceUtil.getInstance().getPassport_id());
                MobclickAgent.onEvent(getContext(), "btn_click", param);
                // 跳转到待评价
                startMyOrder(4);
                break;

            case R.id.rl_refund:
                param = new HashMap<>();
                param.put("label", "我的-退款/售后");
                param.put("passport_id", PreferenceUtil.getInstance().getPassport_id());
                MobclickAgent.onEvent(getContext(), "btn_click", param);
                startActivity(new Intent(activity, RefundTradeActivity.class));
                break;

            case R.id.rl_allOrders:
                param = new HashMap<>();
                param.put("label", "我的-全部订单");
                param.put("passport_id", PreferenceUtil.getInstance().getPassport_id());
                MobclickAgent.onEvent(getContext(), "btn_click", param);
                startMyOrder(0);
                break;

            case R.id.layout_invite:
                param = new HashMap<>();
                param.put("label", "我的-邀请好友");
                param.put("passport_id", PreferenceUtil.getInstance().getPassport_id());
                MobclickAgent.onEvent(getContext(), "btn_click", param);
                invitation();
                break;

            case R.id.layout_my_setting:
                param = new HashMap<>();
                param.put("label", "我的-设置");
                param.put("passport_id", PreferenceUtil.getInstance().getPassport_id());
                MobclickAgent.onEvent(getContext(), "btn_click", param);
                // The settings screen is started for a result with request code 1002.
                startActivityForResult(new Intent(activity, MySettingActivity.class), 1002);
                break;
        }
    }

    /**
     * Shares an invite web page to WeChat through ShareSDK. The link ends with the user's passport
     * id, so sign-ups from it carry this user's id.
     */
    private void invitation() {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle("邀请您加入有量");
        shareParams.setText("立享产地直供、有品质保障的时令生鲜，更能躺着赚钱！");
        shareParams.setImageUrl("http://prod.cdn.example/5d383f65904b9.png_60x60.jpg");
        shareParams.setUrl("https://m.shop.example/apps/reg/index/invite_passport_id/" + PreferenceUtil.getInstance().getPassport_id());
        shareParams.setShareType(Platform.SHARE_WEBPAGE);

        String text = shareParams.toMap().toString();
        // The share parameters are logged as a map for debugging before sending.
        Log.d("ShareSDK", text);

        //设置微信的回调
        Platform weixinPlatform = ShareSDK.getPlatform(Wechat.NAME);
        // The listener on the WeChat platform only logs completion, error or cancel. No result is
        // shown to the user or passed back to the presenter.
        weixinPlatform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                String name = platform.getName();
                Log.d("ShareSDK", "onComplete ----> " + " 分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.d("ShareSDK", "onError ----> " + " 分享失败" + throwable.getStackTrace().toString());
                Log.d("ShareSDK", "onError ----> " + " 分享失败" + throwable.getMessage());
                String message = throwable.getMessage();
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.d("ShareSDK", "onCancel ----> " + " 分享取消");

            }
        });
        //执行图文分享
        weixinPlatform.share(shareParams);
    }

    protected void startMyOrder(int type) {
        UiHelper.startMyOrder(getActivity(), type);
    }

    /**
     * Slides the given view by the button panel's width when isArrowRight is true, or back to 0
     * otherwise, over 300ms. The parameter named arrowView shadows the field of the same name.
     */
    private void startButtonsParentAnim(View arrowView, final boolean isArrowRight) {
        // onClick calls this twice, once per view, and both set the flag. The first animation to
        // end clears it.
        isAnimating = true;
        arrowView.animate()
                .translationX(isArrowRight ? buttonsParentLayout.getWidth() : 0)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        isAnimating = false;
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) memberNickTv.getLayoutParams();
                        int originRightToLeft = arrowParentView.getId();
                        // After the slide, memberNickTv's right edge is anchored to its parent's
                        // id when the panel has moved out, or back to arrowParentView when it has
                        // returned, so the nickname can use the space the panel frees.
                        layoutParams.rightToLeft = isArrowRight ? ((View) memberNickTv.getParent()).getId() : originRightToLeft;
                        memberNickTv.setLayoutParams(layoutParams);
                    }
                })
                .start();
    }

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

}
