/*
 * Builds the enterprise home screen from the init info stored in preferences. It shows a
 * pull-to-zoom scroll view holding a banner carousel, paged rows of analysis items, a feature
 * grid, a rotating notice ticker and the member's level card. initView parses that stored info
 * once and wires every view, but returns before binding any view when nothing is stored; that is
 * why the event handlers, stopAnim and onResume check for null views first. Request results arrive
 * through onResponseSuccess, keyed by request code, or through BaseHttpCallBack instances. The
 * ticker state in teamPostTopList and topListCount is shared by startAnim, the handler loop, the
 * animation listeners and the notice click handler.
 */
package com.cyneren.wfx.module.enterprise;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lightsky.infiniteindicator.InfiniteIndicator;
import cn.lightsky.infiniteindicator.indicator.CircleIndicator;
import cn.lightsky.infiniteindicator.loader.ImageLoader;
import cn.lightsky.infiniteindicator.page.OnPageClickListener;
import cn.lightsky.infiniteindicator.page.Page;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rock.android.okhttpnetworkmanager.NetWorkManager;
import com.shopex.comm.LoadingDialogController;
import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ShopEXConstant;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.bean.EntHome;
import com.cyneren.wfx.bean.MyLevelInfo;
import com.cyneren.wfx.bean.RefreshBannerEvent;
import com.cyneren.wfx.bean.TeamPostTopList;
import com.cyneren.wfx.bean.login.HttpInfo;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.comm.event.UpdateUnreadCountEvent;
import com.cyneren.wfx.comm.qiyu.QiyuHelper;
import com.cyneren.wfx.http.controller.MyRequestController;
import com.cyneren.wfx.http.controller.RequestController;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseFragment;
import com.cyneren.wfx.module.enterprise.adapter.HomePageGridViewAdapter;
import com.cyneren.wfx.module.enterprise.adapter.HomeViewPagerAdapter;
import com.cyneren.wfx.module.message.im.chat.MessageActivity;
import com.cyneren.wfx.module.mine.GrowUpActivity;
import com.cyneren.wfx.module.mine.MyBasicInfoActivity;
import com.cyneren.wfx.module.post.IndexDetailActivity;
import com.cyneren.wfx.module.rank.RankActivity;
import com.cyneren.wfx.module.view.widget.CirclePageIndicator;
import com.cyneren.wfx.module.view.widget.LinearListView.OrderInfoItemLayout;
import com.cyneren.wfx.module.view.widget.NoScrollGridView;
import com.cyneren.wfx.module.view.widget.OnScrollToAlphaHelper;
import com.cyneren.wfx.module.view.widget.PullToZoomRefresh.PullToZoomBase;
import com.cyneren.wfx.module.view.widget.PullToZoomRefresh.PullToZoomScrollViewEx;
import com.cyneren.wfx.module.ylbaseWebView.YLBaseWebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseFragment extends BaseFragment implements View.OnClickListener {
    protected TextView notifyTv, notifyTv2;
    protected ImageButton messageBtn;
    protected View notifyLayout;
    protected NoScrollGridView homepageGridView;
    protected RelativeLayout bannerLayout;
    protected InfiniteIndicator bannerViewPager;
    protected TextView circleView;
    /**
     * Parsed init info. It stays null when nothing is stored, and initView then stops before any
     * view is bound.
     */
    protected HttpInfo mInfo;

    protected TextView titleTv;
    protected ProgressBar loadingProgress;

    /**
     * Index of the notice currently on screen. plusTopListCount advances it and wraps it back to 0
     * at the list size, and the notice click opens the item at this index.
     */
    protected int topListCount = 0;

    protected ViewPager homepageViewPager;
    /**
     * One horizontal row per page of the paged analysis area, handed to HomeViewPagerAdapter.
     */
    protected List<LinearLayout> linearListViews;
    protected HomePageGridViewAdapter mGridViewAdapter;

    /**
     * Every analysis item across all pages, in page-then-position order, so index i lines up with
     * companyAnalysisArr[i].
     */
    protected List<OrderInfoItemLayout> orderInfoItemLayouts;
    /**
     * Item names sent as the keys of the company analysis request; allocated once, on the first
     * fill.
     */
    protected String[] companyAnalysisArr;

    private View titleTvWrapper;
    protected SimpleDraweeView userAvatarImage;
    protected TextView memberNickTv;

    /**
     * Notices from the top list reply; the ticker and the notice click both read from it.
     */
    protected List<TeamPostTopList> teamPostTopList;
    /**
     * Drives the ticker loop by posting animRunn; stopAnim removes it again.
     */
    protected Handler animHandler = new Handler();
    /**
     * Stops startAnim from posting animRunn a second time while the loop is already running;
     * stopAnim clears it.
     */
    protected boolean animStarted;

    /**
     * Banner picture size in pixels, set by setBannerPicHeightAndWidth before initView sizes the
     * banner views.
     */
    protected int bannerPicHeight = 0, bannerPicWidth = 0;
    protected CircleIndicator bannerPagerIndicator;

    protected RequestController mController;
    protected MyRequestController passportController;

    protected PullToZoomScrollViewEx mScrollView;
    protected View platformTitleLayout;
    /**
     * Cached by getOnScrollToAlphaParam so each scroll event reuses one object instead of
     * allocating.
     */
    protected OnScrollToAlphaHelper.OnScrollToAlphaParam onScrollToAlphaParam;
    protected CirclePageIndicator pagerIndicator;
    protected SimpleDraweeView userBackgroundIV;
    protected EntHome mHome;

    /**
     * Rebuilds only the banner carousel; the grid and paged rows keep the data bound in initView.
     */
    @Subscribe
    public void onEventMainThread(RefreshBannerEvent refreshBannerEvent) {
        // Re-reads the stored init info on each event instead of reusing mHome. HomeInfoCacheExecutor,
        // the only poster, stores ent_homepage alone before posting.
        EntHome home = JSON.parseObject(PreferenceUtil.getInstance().getInitInfoStr(), EntHome.class);
        // Nothing stored, or initView returned early and the banner views are unbound.
        if (home == null || bannerViewPager == null) {
            return;
        }
        initBanner(home.banners);
    }

    /**
     * Assembles the pull-to-zoom scroll view from three inflated layouts (header, zoom image, main
     * content); initView calls it before looking up the header and content views. The header spans
     * the full screen width at a fixed 218dp height. Pulling down shows loadingProgress and runs
     * onRefresh, and onResponseSuccess hides the spinner again when any reply arrives.
     */
    protected void loadViewForCode(View view) {
        mScrollView = (PullToZoomScrollViewEx) view.findViewById(R.id.homepageSV);
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_header, null, false);
        View zoomView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_homeheader_image, null, false);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_enterprise_maincontent, null, false);
        mScrollView.setHeaderView(headView);
        mScrollView.setZoomView(zoomView);
        mScrollView.setScrollContentView(contentView);
        mScrollView.setParallax(false);
        int zoomViewHeight = Utils.dp2px(getActivity(), 218);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ShopexApplication.mWidth, zoomViewHeight);
        mScrollView.setHeaderLayoutParams(params);

        mScrollView.setOnRefreshingListener(new PullToZoomBase.OnRefreshingListener() {
            @Override
            public void onRefreshing() {
                loadingProgress.setVisibility(View.VISIBLE);
                onRefresh();

            }
        });
    }

    /**
     * Everything depends on the stored init info: when the string is empty the method returns
     * right after super, so every view field stays null.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        // The same parsed info configures the Qiyu customer-service UI and user, and registers the
        // unread listener that onDestroyView removes.
        String initinfo = PreferenceUtil.getInstance().getInitInfoStr();
        if (!TextUtils.isEmpty(initinfo)) {
            mInfo = JSON.parseObject(initinfo, HttpInfo.class);
            QiyuHelper.getInstance().setUICustomization(mInfo);
            QiyuHelper.getInstance().setUserInfo(mInfo);
            QiyuHelper.getInstance().addUnreadCountChangeListener(true);
        } else {
            return;
        }
        // The banner size must be known before the layout params below are set from it.
        setBannerPicHeightAndWidth();

        loadViewForCode(view);

        arrowView = ((ImageView) view.findViewById(R.id.arrowView));
        arrowParentView = view.findViewById(R.id.arrowParentView);
        arrowParentView.setOnClickListener(this);
        buttonsParentLayout = view.findViewById(R.id.buttonsParentLayout);

        // ent_homepage supplies the banners, grid features and paged rows; the rows are read below
        // through mInfo.ent_homepage, which is the same object.
        mHome = mInfo.ent_homepage;
        mController = new RequestController(this);
        passportController = new MyRequestController(this);

        // Both requests answer through onResponseSuccess, dispatched by request code.
        TreeMap<String, String> params = new TreeMap<>();
        passportController.requestNetDate_passport(params, PreferenceUtil.getInstance().getPassport_id());
        passportController.requestEnterpriseTopList();

        orderInfoItemLayouts = new ArrayList<>();
        bannerLayout = (RelativeLayout) view.findViewById(R.id.bannerLayout);
        bannerViewPager = (InfiniteIndicator) view.findViewById(R.id.bannerViewPager);
        platformTitleLayout = view.findViewById(R.id.platformTitleLayout);
        notifyLayout = view.findViewById(R.id.notifyLayout);

        // The banner frame is 20dp taller than the picture. Example: on a 1080px-wide screen where
        // 20dp is 60px, the picture is 1020 by 255 and the frame is 315px high.
        int height = bannerPicHeight + Utils.dp2px(getActivity(), 20);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerLayout.getLayoutParams();
        layoutParams.height = height;
        bannerLayout.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) bannerViewPager.getLayoutParams();
        layoutParams1.height = bannerPicHeight;
        layoutParams1.width = bannerPicWidth;
        bannerViewPager.setLayoutParams(layoutParams1);
        messageBtn = (ImageButton) view.findViewById(R.id.messageBtn);
        messageBtn.setOnClickListener(this);
        circleView = (TextView) view.findViewById(R.id.msgCircle);
        // Hides the whole banner frame when the banner list is empty.
        initBanner(mHome.banners);

        titleTv = (TextView) view.findViewById(R.id.titleTv);
        titleTvWrapper = view.findViewById(R.id.titleTvWrapper);
        userBackgroundIV = (SimpleDraweeView) view.findViewById(R.id.userBackgroundIV);
        loadingProgress = (ProgressBar) view.findViewById(R.id.loadingProgress);

        // Each scroll offset is fed into the title fade through the single cached parameter
        // object.
        mScrollView.setExternalScrollChangedListener(new PullToZoomScrollViewEx.ExternalScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                onScrollToAlpha(getOnScrollToAlphaParam(t));
            }
        });

        userAvatarImage = (SimpleDraweeView) view.findViewById(R.id.userAvatarImage);
        userAvatarImage.setOnClickListener(this);
        memberNickTv = (TextView) view.findViewById(R.id.memberNickTv);

        homepageViewPager = (ViewPager) view.findViewById(R.id.homepageViewPager);
        levelTv = (TextView) view.findViewById(R.id.levelTv);
        honorTv = (TextView) view.findViewById(R.id.honorTv);
        rankTv = (TextView) view.findViewById(R.id.rankTv);
        activityTv = ((TextView) view.findViewById(R.id.activityTv));
        growupActivityTv = ((TextView) view.findViewById(R.id.growupActivityTv));
        rankActivityTv = ((TextView) view.findViewById(R.id.rankActivityTv));
        taskActivityTv = ((TextView) view.findViewById(R.id.taskActivityTv));
        messageTv = ((TextView) view.findViewById(R.id.messageTv));
        activityTv.setOnClickListener(this);
        growupActivityTv.setOnClickListener(this);
        rankActivityTv.setOnClickListener(this);
        taskActivityTv.setOnClickListener(this);
        messageTv.setOnClickListener(this);
        // Each button gets its own mutated drawable, so the five colours do not overwrite each
        // other through the shared resource.
        activityTv.setBackground(getGradientDrawable(Color.parseColor("#6F5F5C")));
        growupActivityTv.setBackground(getGradientDrawable(Color.parseColor("#825D5B")));
        rankActivityTv.setBackground(getGradientDrawable(Color.parseColor("#A26B61")));
        taskActivityTv.setBackground(getGradientDrawable(Color.parseColor("#E38F71")));
        messageTv.setBackground(getGradientDrawable(Color.parseColor("#F0B270")));

        notifyTv = (TextView) view.findViewById(R.id.notifyTv);
        notifyTv2 = (TextView) view.findViewById(R.id.notifyTv2);
        // This id is taken from the com.cyneren.wfxjt R class, not the module's own R.
        pagerIndicator = (CirclePageIndicator) view.findViewById(com.cyneren.wfxjt.R.id.pagerIndicator);
        notifyTv2.setOnClickListener(this);
        homepageGridView = (NoScrollGridView) view.findViewById(R.id.homepageGridView);
        userBackgroundIV.getHierarchy().setPlaceholderImage(R.drawable.bg_main_header);
        linearListViews = new ArrayList<>();
        // Order matters: initHomeViewPager fills orderInfoItemLayouts and companyAnalysisArr,
        // which requestCompanyAnalysis needs; if that call came first, the array would still be
        // null and no request would go out.
        initHomeViewPager(mInfo.ent_homepage);
        initGridView(mHome.features);
        requestCompanyAnalysis();
        requestMyLevelInfo();

        // The title becomes clickable only when the info carries an ent_info section.
        if (mInfo.ent_info != null) {
            titleTv.setText(mInfo.ent_info.supplier_title);
            titleTv.setOnClickListener(this);
        }
    }

    @NonNull
    protected GradientDrawable getGradientDrawable(int color) {
        GradientDrawable colorDrawable1 = (GradientDrawable) getResources().getDrawable(R.drawable.rectangle_round_default_button);
        colorDrawable1.mutate();
        colorDrawable1.setColor(color);
        colorDrawable1.setCornerRadius(Utils.dp2px(getActivity(), 2));
        return colorDrawable1;
    }

    /**
     * Fills the level, honor and rank labels. The rank shows level_char in color_button after a
     * plain prefix. The result is kept in myCurrentLevel: the grow-up click does nothing until it
     * arrives, and the rank click sends 0 without it.
     */
    private void requestMyLevelInfo() {
        NetworkRepository.requestMyRankInfo(new BaseHttpCallBack<MyLevelInfo>() {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
            }

            @Override
            public void onResponse(MyLevelInfo result) {
                super.onResponse(result);
                levelTv.setText("等级: " + "LV" + result.level);
                honorTv.setText("荣誉值: " + result.honor);
                SpannableStringBuilder builder = new SpannableStringBuilder("排名: ");
                SpannableString spannableString = new SpannableString(result.level_char);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_button)), 0, spannableString.length()
                        , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append(spannableString);
                rankTv.setText(builder);
                myCurrentLevel = result;
            }
        });
    }

    @Subscribe
    public void onEventMainThread(UpdateUnreadCountEvent event) {
        if (circleView == null) {
            return;
        }
        if (event.count <= 0) {
            circleView.setVisibility(View.GONE);
            return;
        }
        circleView.setVisibility(View.VISIBLE);
        if (event.count > 99) {
            circleView.setText("...");
        } else {
            circleView.setText(String.valueOf(event.count));
        }
    }

    /**
     * Compares the offset t in pixels against minVal and maxVal converted from dp, giving three
     * bands. Between them only the background alpha changes, to t*255 over the max in pixels.
     * Example: if 70dp is 210px and t is 105, alpha is 127. The band starts near 36 rather than 0,
     * because 10 of 70 gives 36. Below the band the background is transparent, with the default
     * text colour and message icon. At or above the band it is opaque, with the final text colour
     * and the main icon.
     */
    public void onScrollToAlpha(OnScrollToAlphaHelper.OnScrollToAlphaParam param) {
        if (param.t < Utils.dp2px(ShopexApplication.instance, param.maxVal) && param.t >= Utils.dp2px(ShopexApplication.instance, param.minVal)) {
            int temp = (int) (param.t * 255.0F / Utils.dp2px(ShopexApplication.instance, param.maxVal));
            setViewAlpha(param.titleView, temp);
        } else if (param.t < Utils.dp2px(ShopexApplication.instance, param.minVal)) {
            messageBtn.setImageResource(R.drawable.icon_enterprise_msg);
            if (param.isDefault) {
                setViewAlpha(param.titleView, 0);
            } else {
                setViewAlpha(param.titleView, 0, param.red, param.green, param.blue);
            }
            if (param.titleTextView != null) {
                param.titleTextView.setTextColor(param.defaultTextColor);
            }
        } else if (param.t >= Utils.dp2px(ShopexApplication.instance, param.maxVal)) {
            messageBtn.setImageResource(R.drawable.icon_enterprise_msg_main);
            if (param.isDefault) {
                setViewAlpha(param.titleView, 255);
            } else {
                setViewAlpha(param.titleView, 255, param.red, param.green, param.blue);
            }
            if (param.titleTextView != null) {
                param.titleTextView.setTextColor(param.finalTextColor);
            }
        }
    }

    /**
     * Fades the view over a caller-chosen RGB colour; used when the parameter is not in default
     * mode.
     */
    protected void setViewAlpha(View view, int alpha, int red, int green, int blue) {
        view.setBackgroundColor(Color.argb(alpha, red, green, blue));
    }

    /**
     * Default-mode fade over a light grey of 247,247,247.
     */
    protected void setViewAlpha(View view, int alpha) {
        view.setBackgroundColor(Color.argb(alpha, 247, 247, 247));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        QiyuHelper.getInstance().addUnreadCountChangeListener(false);
    }

    /**
     * Stops any running carousel before rebuilding, because RefreshBannerEvent can call this again
     * after initView. Each page is titled by its index and loads its image through Glide with
     * centre-crop. Clicking a page runs that feature's actions. The carousel loops every 3000 ms,
     * and the indicator is styled only when there is more than one banner. An empty or missing
     * list hides the banner frame instead.
     */
    protected void initBanner(List<EntHome.Features> features) {
        if (Utils.isListNotEmpty(features)) {
            if (bannerViewPager != null) {
                bannerViewPager.stop();
            }
            bannerViewPager.setPosition(InfiniteIndicator.IndicatorPosition.Center_Bottom);
            bannerViewPager.setImageLoader(new ImageLoader() {
                @Override
                public void load(Context context, ImageView imageView, Object res) {
                    Glide.with(context).load(res).centerCrop().into(imageView);
                }

                @Override
                public void initLoader(Context context) {
                }
            });
            List<Page> pages = new ArrayList<>();
            List<EntHome.Features> finalFeatures = features;
            for (int i = 0; i < features.size(); i++) {
                // A fresh variable each pass, so every page's listener captures its own feature
                // rather than the last one.
                EntHome.Features entFeature1 = finalFeatures.get(i);
                pages.add(new Page(String.valueOf(i), entFeature1.img, new OnPageClickListener() {
                    @Override
                    public void onPageClick(int pagePosition, Page page) {
                        entFeature1.actions.processAction(getActivity());
                    }
                }));
            }
            bannerViewPager.addPages(pages);
            bannerViewPager.setInfinite(true);
            bannerViewPager.setInterval(3000L);
            bannerPagerIndicator = (CircleIndicator) bannerViewPager.getPagerIndicator();
            if (features.size() > 1) {
                bannerPagerIndicator.setRadius(Utils.dp2pxFloat(getActivity(), 3));
                bannerPagerIndicator.setPageColor(getResources().getColor(R.color.color_b2ffffff));
                bannerPagerIndicator.setFillColor(getResources().getColor(R.color.white));
                bannerPagerIndicator.setStrokeWidth(0);
                bannerPagerIndicator.setCentered(true);
                bannerPagerIndicator.setSnap(true);
            }
            bannerViewPager.start();
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Built lazily on the first scroll with a 10 to 70 dp band, white starting text and color_333
     * final text. Later calls only overwrite t and return the same object.
     */
    protected OnScrollToAlphaHelper.OnScrollToAlphaParam getOnScrollToAlphaParam(int t) {
        if (onScrollToAlphaParam == null) {
            onScrollToAlphaParam = new OnScrollToAlphaHelper.OnScrollToAlphaParam();
            onScrollToAlphaParam.defaultTextColor = getResources().getColor(R.color.white);
            onScrollToAlphaParam.finalTextColor = getResources().getColor(R.color.color_333);
            onScrollToAlphaParam.maxVal = 70;
            onScrollToAlphaParam.minVal = 10;
            onScrollToAlphaParam.titleTextView = titleTv;
            onScrollToAlphaParam.titleView = titleTvWrapper;
        }
        onScrollToAlphaParam.t = t;
        return onScrollToAlphaParam;
    }

    /**
     * The adapter holds the features, and a click looks up the feature at that position and runs
     * its actions.
     */
    protected void initGridView(List<EntHome.Features> features) {
        mGridViewAdapter = new HomePageGridViewAdapter(getActivity(), features);
        homepageGridView.setAdapter(mGridViewAdapter);
        homepageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                EntHome.Features features = (EntHome.Features) mGridViewAdapter.getItem(position);
                features.actions.processAction(getActivity());
            }
        });
    }

    /**
     * The array is sized from the list on the first call only. Names are copied in list order, so
     * index i matches layout i. An empty list yields a zero-length array, which makes
     * requestCompanyAnalysis send nothing.
     */
    protected void setCompanyAnalysisArr(List<OrderInfoItemLayout> orderInfoLayouts) {
        if (companyAnalysisArr == null) {
            companyAnalysisArr = new String[orderInfoLayouts.size()];
        }
        if (Utils.isListNotEmpty(orderInfoLayouts)) {
            for (int i = 0; i < orderInfoLayouts.size(); i++) {
                OrderInfoItemLayout orderInfoItemLayout = orderInfoLayouts.get(i);
                companyAnalysisArr[i] = orderInfoItemLayout.getFeatures().name;
            }
        }
    }

    /**
     * Each inner list becomes one page: a horizontal row whose items all share weight 1 and width
     * 0. Three features therefore take a third of the row each. All items from all pages are
     * appended to orderInfoItemLayouts, so the analysis reply can fill them by name. A null home
     * or a null row list hides the pager.
     */
    protected void initHomeViewPager(EntHome entHome) {
        if (entHome == null) {
            homepageViewPager.setVisibility(View.GONE);
            return;
        }
        List<List<EntHome.HoriFeatures>> horiFeaturesList = entHome.hori_features;
        if (horiFeaturesList == null) {
            homepageViewPager.setVisibility(View.GONE);
            return;
        }
        LinearLayout linearLayout;
        for (List<EntHome.HoriFeatures> horiFeature : horiFeaturesList) {
            linearLayout = new LinearLayout(getActivity());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            for (EntHome.HoriFeatures subHoriFeatures : horiFeature) {
                OrderInfoItemLayout orderInfoItemLayout = new OrderInfoItemLayout(getActivity());
                orderInfoItemLayout.setData(subHoriFeatures);
                linearLayout.addView(orderInfoItemLayout, linearParams);
                orderInfoItemLayouts.add(orderInfoItemLayout);
            }
            linearListViews.add(linearLayout);
        }
        setCompanyAnalysisArr(orderInfoItemLayouts);
        HomeViewPagerAdapter pagerAdapter = new HomeViewPagerAdapter(linearListViews);
        homepageViewPager.setAdapter(pagerAdapter);
        // A single page gets no indicator.
        if (horiFeaturesList.size() > 1) {
            initViewPagerIndicator(pagerIndicator);
            pagerIndicator.setViewPager(homepageViewPager);
        }
    }

    /**
     * Same styling as the banner indicator: 3dp dots, a translucent page colour, a white fill and
     * snapping.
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
     * Sends the supplier id and the item names. It is skipped when no names were collected, and is
     * called from initView and on each pull refresh.
     */
    protected void requestCompanyAnalysis() {
        if (companyAnalysisArr != null && companyAnalysisArr.length > 0) {
            mController.getCompanyAnalysis(PreferenceUtil.getInstance().getSupplierId(), companyAnalysisArr, "");
        }
    }

    /**
     * The notice request sends b_id, passport_id and supplier_id from preferences, and its reply
     * is only logged. The top list and company analysis are then requested again, and their
     * replies update the ticker and the item values.
     */
    protected void onRefresh() {
        Map<String, String> params = new TreeMap<>();
        params.put("b_id", PreferenceUtil.getInstance().getShopId());
        params.put("passport_id", PreferenceUtil.getInstance().getPassport_id());
        params.put("supplier_id", PreferenceUtil.getInstance().getSupplierId());
        NetWorkManager.get().url("/api/team_posts/club/team_posts/notice").params(params).buildRequest()
                .build().execute(new BaseHttpCallBack<List<TeamPostTopList>>() {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
            }

            @Override
            public void onResponse(List<TeamPostTopList> result) {
                super.onResponse(result);
                MLog.e("EnterpriseFragment", result.toString());
            }
        });
        passportController.requestEnterpriseTopList();

        requestCompanyAnalysis();
    }

    /**
     * Same light grey as the default setViewAlpha, applied to the title text view itself.
     */
    protected void setTitleAlpha(int alpha) {
        titleTv.setBackgroundColor(Color.argb(alpha, 247, 247, 247));
    }

    /**
     * For every request code, first closes the loading dialog, ends the pull refresh and hides the
     * spinner, then handles the code.
     */
    @Override
    public void onResponseSuccess(int requestCode, String result) {
        super.onResponseSuccess(requestCode, result);
        LoadingDialogController.getInstance().dismissProgressDialog();
        mScrollView.onRefreshComplete();
        loadingProgress.setVisibility(View.GONE);
        switch (requestCode) {
            // top list of team posts
            case 3110:
                teamPostTopList = JSONArray.parseArray(result, TeamPostTopList.class);
                if (Utils.isListNotEmpty(teamPostTopList)) {
                    notifyLayout.setVisibility(View.VISIBLE);
                    // stopAnim clears animStarted and the pending runnable before the index
                    // resets, so startAnim is not blocked and the ticker restarts from the first
                    // notice of the new list.
                    stopAnim();
                    topListCount = 0;
                    startAnim();
                } else {
                    stopAnim();
                    notifyLayout.setVisibility(View.GONE);
                }
                break;
            // company analysis values
            case 3260:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Values are matched by item name. Items whose name is missing from the reply
                    // keep their previous value, and a parse error is only printed.
                    for (OrderInfoItemLayout orderInfoLayout : orderInfoItemLayouts) {
                        String key = orderInfoLayout.getFeatures().name;
                        if (jsonObject.has(key)) {
                            orderInfoLayout.setValue(jsonObject.getString(key));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // passport info
            case 4010:
                memberNickTv.setText(PreferenceUtil.getInstance().getNickName());
                // The avatar URL is requested at 60dp square to match the image size.
                int size = Utils.dp2px(getActivity(), 60);
                userAvatarImage.setImageURI(Utils.parseStr2Uri(Utils.qiniuUrlProcess(PreferenceUtil.getInstance().getAvatar(),
                        size, size)));
                break;
            default:
                break;
        }
    }

    /**
     * Advances the ticker index with wrap-around. Example: with three notices it goes 0, 1, 2, 0.
     * It does nothing for a null or empty list.
     */
    protected void plusTopListCount() {
        if (!Utils.isListNotEmpty(teamPostTopList)) {
            return;
        }
        topListCount++;
        if (topListCount >= teamPostTopList.size()) {
            topListCount = 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the handler loop so no animation runs while the fragment is paused.
        stopAnim();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the ticker; this does nothing before any notices arrive or while animStarted is
        // set.
        startAnim();
        // A null nickname view means initView returned early. Otherwise, the nickname and avatar
        // are read again from preferences on every resume.
        if (memberNickTv == null) {
            return;
        }
        memberNickTv.setText(PreferenceUtil.getInstance().getNickName());
        int size = Utils.dp2px(getActivity(), 60);
        userAvatarImage.setImageURI(Utils.parseStr2Uri(Utils.qiniuUrlProcess(PreferenceUtil.getInstance().getAvatar(),
                size, size)));
    }

    protected void startAnim() {
        if (Utils.isListNotEmpty(teamPostTopList) && !animStarted) {
            // Falls back to 0 when the index is not below the list size. Both text views start on
            // the same notice, and the first loop step is posted immediately.
            int index = topListCount < teamPostTopList.size() ? topListCount : 0;
            notifyTv.setText(teamPostTopList.get(index).fetchTitleOrContent());
            notifyTv2.setText(teamPostTopList.get(index).fetchTitleOrContent());
            animHandler.post(animRunn);
            animStarted = true;
        }
    }

    protected void stopAnim() {
        // initView returns before binding the notice views when no init info is stored.
        if (notifyTv == null) {
            return;
        }
        // Clears both views' animations and any pending loop step, then resets the flag so
        // startAnim can post again.
        notifyTv.clearAnimation();
        notifyTv2.clearAnimation();
        animHandler.removeCallbacks(animRunn);
        animStarted = false;
    }


    /**
     * 公告轮播动画
     */
    protected Runnable animRunn = new Runnable() {

        @Override
        public void run() {
            startTopListAnimation();
            // Reposts itself every 3200 ms, so each cycle is the 1000 ms slide plus a pause.
            // removeCallbacks in stopAnim is the only thing that ends the loop.
            animHandler.postDelayed(animRunn, 1600 * 2);
        }
    };

    protected TranslateAnimation notifyTextTranslateAnim;

    /**
     * Built once: it slides notifyTv up from 30dp below into place over 1000 ms. At the start the
     * index advances and notifyTv shows the next notice. At the end notifyTv2 copies that text, so
     * the next fade begins from what is on screen.
     */
    protected TranslateAnimation getNotifyTextTranslateAnim() {
        if (notifyTextTranslateAnim == null) {
            int translateY = Utils.dp2px(getActivity(), 30);
            notifyTextTranslateAnim = new TranslateAnimation(0, 0, translateY, 0);
            notifyTextTranslateAnim.setFillAfter(true);
            notifyTextTranslateAnim.setDuration(1000);
            notifyTextTranslateAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    plusTopListCount();
                    notifyTv.setText(teamPostTopList.get(topListCount).fetchTitleOrContent());
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    notifyTv2.setText(teamPostTopList.get(topListCount).fetchTitleOrContent());

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        return notifyTextTranslateAnim;
    }

    protected AlphaAnimation notifyTextAlphaAnim;

    /**
     * Built once: it fades notifyTv2 from opaque to transparent over 700 ms, showing it at the
     * start and hiding it at the end.
     */
    protected AlphaAnimation getNotifyTextAlphaAnim() {
        if (notifyTextAlphaAnim == null) {
            notifyTextAlphaAnim = new AlphaAnimation(1, 0);
            notifyTextAlphaAnim.setDuration(700);
            notifyTextAlphaAnim.setFillAfter(true);
            notifyTextAlphaAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    notifyTv2.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    notifyTv2.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        return notifyTextAlphaAnim;
    }

    /**
     * The isAdded check keeps a loop step that fires after detach from touching views. The old
     * notice fades out on notifyTv2 while the new one slides in on notifyTv, and both start
     * together.
     */
    protected void startTopListAnimation() {
        if (!isAdded()) {
            return;
        }

        notifyTv2.setVisibility(View.VISIBLE);
        notifyTv2.startAnimation(getNotifyTextAlphaAnim());

        notifyTv.startAnimation(getNotifyTextTranslateAnim());

    }


    @Override
    public void onResponseFail(String failMsg, int requestCode, String result) {
        super.onResponseFail(failMsg, requestCode, result);
    }


    @Override
    protected int getChildFragmentLayout() {
        return R.layout.fragment_enterprise_main;
    }

    /**
     * Width is the screen width minus 20dp; height is a quarter of that, truncated by integer
     * division.
     */
    protected void setBannerPicHeightAndWidth() {
        bannerPicWidth = ShopexApplication.mWidth - Utils.dp2px(getActivity(), 20);
        bannerPicHeight = bannerPicWidth / 4;
    }

    /**
     * Set while the button-row slide runs, so arrow clicks are ignored until it ends.
     */
    private boolean isAnimating;
    private ImageView arrowView;
    private View arrowParentView;
    private View buttonsParentLayout;
    private TextView levelTv;
    private TextView honorTv;
    private TextView rankTv;
    private TextView activityTv;
    private TextView growupActivityTv;
    private TextView rankActivityTv;
    private TextView taskActivityTv;
    private TextView messageTv;
    private MyLevelInfo myCurrentLevel;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.messageBtn:
            case R.id.messageTv:
                Intent intent = new Intent(getActivity(), MessageActivity.class);
                startActivity(intent);
                break;
            case R.id.titleTv:
                if (ShopEXConstant.ENTERPRISE_TYPE_VAR == ShopEXConstant.ENTERPRISE_TYPE.enterprise) {
                    UiHelper.startEnterpriseSelectActivity(getActivity(), false);
                }
                break;
            case R.id.notifyTv2:
                if (Utils.isListNotEmpty(teamPostTopList)) {
                    TeamPostTopList top = teamPostTopList.get(topListCount);
                    if (TextUtils.isEmpty(top.click_url1) || !(top.click_url1.startsWith("http://") || top.click_url1.startsWith("https://"))) {
                        Intent intent1 = new Intent(getActivity(), IndexDetailActivity.class);
                        intent1.putExtra("id", top.posts_id);
                        intent1.putExtra("passport_id", top.passport_id);
                        intent1.putExtra("b_id", top.b_id);
                        startActivity(intent1);
                    } else {
                        Intent intent1 = new Intent(getActivity(), YLBaseWebViewActivity.class);
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("KEY_URL", top.click_url1);
                        intent1.putExtras(bundle1);
                        startActivity(intent1);
                    }
                }
                break;
            case R.id.arrowParentView:
                // State is read from the arrow's scaleX. When it is not -1, both views translate
                // by the button row's width and the arrow is mirrored; the next click translates
                // them back to 0 and restores the arrow.
                if (isAnimating) return;
                boolean isOpenAnim = arrowView.getScaleX() != -1.0f;
                startButtonsParentAnim(buttonsParentLayout, isOpenAnim);
                startButtonsParentAnim(arrowParentView, isOpenAnim);

                arrowView.setScaleX(isOpenAnim ? -1.0F : 1.0F);
                break;
            case R.id.growupActivityTv:
                // Level info comes from requestMyLevelInfo; before it arrives this click does
                // nothing.
                if (myCurrentLevel == null) {
                    return;
                }
                Intent growupIntent = new Intent(getActivity(), GrowUpActivity.class);
                growupIntent.putExtra(GrowUpActivity.InnerConstant.getKEY_MY_LEVEL(), myCurrentLevel);
                startActivity(growupIntent);
                break;
            case R.id.rankActivityTv:
                startActivity(new Intent(getActivity(), RankActivity.class).putExtra("key_my_level", myCurrentLevel == null ? 0 : myCurrentLevel.level));
                break;
            case R.id.userAvatarImage:
                startActivity(new Intent(getActivity(), MyBasicInfoActivity.class));
                break;
        }
    }

    /**
     * Slides the view over 300 ms, either by the button row's width or back to 0. When it ends, it
     * clears isAnimating and re-anchors memberNickTv's right edge: to its parent's id after the
     * slide out, or to arrowParentView's id after the slide back.
     */
    private void startButtonsParentAnim(final View view, final boolean toLeft) {
        isAnimating = true;
        view.animate().translationX(toLeft ? buttonsParentLayout.getWidth() : 0.0f)
                .setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimating = false;
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) memberNickTv.getLayoutParams();
                int baseID = arrowParentView.getId();
                layoutParams.rightToLeft = toLeft ? ((View) memberNickTv.getParent()).getId() : baseID;
                memberNickTv.setLayoutParams(layoutParams);
            }
        }).start();
    }

}
