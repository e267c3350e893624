/*
 * Runs the main tabbed screen. It builds its bottom tabs from the user tags kept in
 * PreferenceUtil, routes message extras from the launching intent to detail screens, keeps a red
 * cart badge in step with the local cart database, and at most once per 24 hours uploads the
 * device's last known location. onCreate and onNewIntent both copy the extras into fields before
 * calling processCustomMessage, which reads only those fields. initTabs tags each tab with its
 * list index, so tab switching, analytics and the tag "1" lookup all depend on the order
 * getTabList builds. Background work runs on the io scheduler through one CompositeSubscription
 * that onDestroy releases.
 */
package com.cyneren.wfx.module;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.ImmersiveModeUtil;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.ShopCartFlagController;
import com.cyneren.wfx.comm.StringConvert;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.db.ShoppingCartDao;
import com.cyneren.wfx.http.ServerUrl;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.message.im.YlConversationListFragment;
import com.cyneren.wfx.module.mine.MyWithDrawRecordsActivity;
import com.cyneren.wfx.module.mine.mineMain.mine.MineModelImpl;
import com.cyneren.wfx.module.mine.mineMain.mine.MinePresenter;
import com.cyneren.wfx.module.mine.mineMain.mine.PlatformMineFragment;
import com.cyneren.wfx.module.mine.orderDetail.OrderDetailActivity;
import com.cyneren.wfx.module.product.MainProductActivity;
import com.cyneren.wfx.module.product.MyShopProductFragment;
import com.cyneren.wfx.module.product.ProductDetailActivity;
import com.cyneren.wfx.module.product.ProductProtectedAllFragment;
import com.cyneren.wfx.module.shopcart.ShopCartFragment;
import com.cyneren.wfx.module.team.SupplierTeamHostActivity;
import com.cyneren.wfx.module.view.widget.WebViewProcess.WebViewProcessHelper;
import com.cyneren.wfx.module.ylbaseWebView.YLHomeWebViewFragment;
import com.cyneren.wfx.module.ylbaseWebView.YLMainWebViewFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

@VisibleForTesting
public class PlatformMainActivity1 extends EnterpriseMainActivity implements ShopCartFragment.MainCallBack {

    /**
     * Copies of the intent extras: type selects the routing in processCustomMessage ("notice" or
     * "bridgesdk"), the msg pair feeds notice routing, and the action pair goes to the web-view
     * helper.
     */
    private String notifyType;
    private String notifyMsgType;
    private String notifyMsgValue;
    private String notifyActionType;
    private String notifyActionParam;
    /**
     * Set only from the show_goods extra in onNewIntent; onResume consumes it by switching to tab
     * 0 and clearing it.
     */
    private boolean showGoods;
    /**
     * Record which tag-dependent tabs getTabList added. goToShop uses them to find the 我的小店 index,
     * which shifts with the number of tabs placed before it.
     */
    private boolean hasSelectGoods = false;
    private boolean hasProtectedGoods = false;
    /**
     * Holds the cart-count and location pipelines so onDestroy can cancel both; in RxJava 1
     * anything added after that is unsubscribed at once.
     */
    private CompositeSubscription subscription = new CompositeSubscription();
    private ShopCartFlagController shopCartFlagController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are copied before processCustomMessage runs, because that method reads only
        // these fields and not the intent.
        notifyType = getIntent().getStringExtra("type");
        notifyMsgType = getIntent().getStringExtra("msg_type");
        notifyMsgValue = getIntent().getStringExtra("msg_value");
        notifyActionType = getIntent().getStringExtra("action_type");
        notifyActionParam = getIntent().getStringExtra("action_param");
        processCustomMessage();
        ImmersiveModeUtil.setStatusBarTransparent(this);
        // Asks for storage access only when the read permission is missing. The dialog explains
        // why, and declining just closes it.
        if (!Utils.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("有量军团需要申请存储权限以便您能正常使用视频、图片下载等服务。拒绝不影响使用其他服务");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Requests read and write together. The result for each permission is received
                    // but not acted on, so the app continues whether or not they are granted.
                    RxPermissions
                            .getInstance(PlatformMainActivity1.this)
                            .requestEach(Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE).
                            subscribe(new Action1<Permission>() {
                                @Override
                                public void call(Permission permission) {

                                }
                            });
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }

    }

    @Override
    protected void initView() {
        super.initView();
        shopCartFlagController = new ShopCartFlagController(null);
    }

    /**
     * Guards the one-time setup of the conversation list fragment, so later re-attachments do not
     * set its URI again.
     */
    boolean notAttachMessage = true;

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Each attached fragment that implements the back-press listener is handed to
        // setOnBackPressedListener as it attaches.
        if (fragment instanceof BaseActivity.ActivityOnBackPressedListener) {
            setOnBackPressedListener((ActivityOnBackPressedListener) fragment);
        }
        if (fragment instanceof PlatformMineFragment) {
            PlatformMineFragment mineFragment = (PlatformMineFragment) fragment;
            // Pairs each attached mine fragment with a presenter and a new MineModelImpl. The
            // presenter is not stored here, so any link it keeps comes from its constructor.
            MinePresenter presenter = new MinePresenter(mineFragment, new MineModelImpl());
        }

        // Tag "1" is the second tab, because initTabs uses each tab's list index as its tag. That
        // fragment receives the conversation URI once.
        if (notAttachMessage && fragment.getClass().isAssignableFrom(YlConversationListFragment.class)) {
            getConversationListFragment().setUri(getConversationListUri());
            notAttachMessage = false;
        }

    }

    private YlConversationListFragment getConversationListFragment() {
        // Looks the fragment up by the index tag that initTabs assigned, not by its class.
        YlConversationListFragment fragment = (YlConversationListFragment) getSupportFragmentManager().findFragmentByTag("1");
        return fragment;
    }


    @Override
    protected void initTabs() {
        // Overwrites each TabInfo's empty tag with its position. For example, when 首页 and 选好货 are
        // present the tags are 0 首页, 1 选好货, 2 我的小店, 3 购物车 and 4 我的.
        final List<TabInfo> tabInfos = getTabList();
        for (int i = 0; i < tabInfos.size(); i++) {
            TabInfo tabInfo = tabInfos.get(i);
            tabInfo.tag = String.valueOf(i);
            addTab(tabInfo);
        }
        mTabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                Map<String, String> map = new HashMap<>();
                // Turns the tag back into a list index to find the tab title for the btn_click
                // event. This works only because tags were set to indices above.
                int currentTabCount = Integer.parseInt(tabId);
                map.put("label", tabInfos.get(currentTabCount).title);
                map.put("passport_id", PreferenceUtil.getInstance().getPassport_id());
                MobclickAgent.onEvent(PlatformMainActivity1.this, "btn_click", map);
            }
        });
    }

    private List<TabInfo> getTabList() {
        List<TabInfo> list = new ArrayList<>();
        // Tags are joined with a trailing comma and matched by substring. For example,
        // [t_protected, t_no_join_team] gives "t_protected,t_no_join_team,", so tag order and
        // extra tags do not matter.
        ArrayList<String> userTagArr = PreferenceUtil.getInstance().getUserTagArr();
        if (Utils.isListNotEmpty(userTagArr)) {
            StringBuilder sb = new StringBuilder();
            for (String tag : userTagArr) {
                sb.append(tag);
                sb.append(",");
            }
            String tagStr = sb.toString();

            // When MLog.DEBUG is set, the joined tag string is shown in a dialog while the tabs
            // are built.
            if (MLog.DEBUG) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("测试");
                dialog.setMessage(tagStr);
                dialog.setPositiveButton("确定", null);
                dialog.create().show();
            }

            // The tag tabs are exclusive, and t_unprotected wins even if the protected pair is
            // also present. With neither, or with no tags at all, only the three fixed tabs are
            // added, starting with 我的小店.
            if (canShowSelectGoods(tagStr)) {
                //选好货：tag 包含（ t_unprotected）
                Bundle selectBundle = getDefaultBundle();
                selectBundle.putBoolean("ispullTorefresh", true);
                selectBundle.putBoolean("isShowTitleBar", false);
                selectBundle.putString("key_title", "首页");
                String homeUrl = ServerUrl.getFreshDomain();
                String homeUrlPre = "?version=" + getVersion() + "&page_type=home";
                // For example, with versionName 2.3.1-beta the URL ends
                // /event/xhh/home?version=2.3.1&page_type=home, because getVersion strips the
                // suffix.
                selectBundle.putString("KEY_URL", "https://" + homeUrl + "/event/xhh/home" + homeUrlPre);
                MLog.e("freshDomain", ServerUrl.getFreshDomain());
                selectBundle.putBoolean("isNestedScroll", false);
                list.add(new TabInfo("首页", R.drawable.selector_tabhost_tab1, "", YLHomeWebViewFragment.class, selectBundle));
                // The home and 选好货 tabs are always added together, which puts 我的小店 at index 2.
                hasSelectGoods = true;
                Bundle selectBundle1 = getDefaultBundle();
                selectBundle1.putBoolean("ispullTorefresh", true);
                selectBundle1.putBoolean("isShowTitleBar", false);
                selectBundle1.putString("key_title", "选好货");
                String url = ServerUrl.getFreshDomain();
                String urlPre = "?version=" + getVersion() + "&page_type=xhh";
                selectBundle1.putString("KEY_URL", "https://" + url + "/event/xhh/index" + urlPre);
                MLog.e("freshDomain", ServerUrl.getFreshDomain());
                selectBundle1.putBoolean("isNestedScroll", false);
                list.add(new TabInfo("选好货", R.drawable.selector_tabhost_tab3, "", YLMainWebViewFragment.class, selectBundle1));
            } else if (tagStr.contains("t_protected") && tagStr.contains("t_no_join_team")) {
                //受保护：tag 包含（ t_protected，t_no_join_team）
                Bundle proBundle = getDefaultBundle();
                proBundle.putAll(ProductProtectedAllFragment.getProductAllBundle(true, false, "", ""));
                list.add(new TabInfo("商品", R.drawable.selector_tabhost_tab6, "", ProductProtectedAllFragment.class, proBundle));
                // A single tag tab here puts 我的小店 at index 1.
                hasProtectedGoods = true;
            }
        }
        //我的小店
        Bundle myshopBundle = getDefaultBundle();
        myshopBundle.putBoolean("key_is_loadcache", false);
        myshopBundle.putBoolean("key_show_title_back", false);
        list.add(new TabInfo("我的小店", R.drawable.selector_tabhost_myshop, "", MyShopProductFragment.class, myshopBundle));

        //购物车
        Bundle shopCartBundle = new Bundle();
        shopCartBundle.putBoolean("isShowBack", false);
        list.add(new TabInfo("购物车", R.drawable.selector_tabhost_shopcart, "", ShopCartFragment.class,
                shopCartBundle).setUseMask(true));

        //我的
        Bundle mineBundle = getDefaultBundle();
        list.add(new TabInfo("我的", R.drawable.selector_tabhost_tab5, "", PlatformMineFragment.class, mineBundle));
        return list;
    }

    private boolean canShowSelectGoods(String tagStr) {
        return tagStr.contains("t_unprotected");
    }



    /**
     * The index argument is not consulted; the target depends only on which tag tabs were added.
     */
    @Override
    protected void goToShop(int index) {
        // Index 2 is 我的小店 when the 首页/选好货 pair is present. Otherwise index 1 is used after
        // 商品, or index 0 when no tag tab is shown.
        if (hasSelectGoods) {
            mTabhost.setCurrentTab(2);
        } else {
            mTabhost.setCurrentTab(hasProtectedGoods ? 1 : 0);
        }
    }

    @Override
    protected void goToFound() {
        // Both branches select index 1. That is 选好货 when the select-goods pair is present, 我的小店
        // after 商品, and 购物车 when there is no tag tab.
        if (hasSelectGoods) {
            mTabhost.setCurrentTab(1);
        } else {
            mTabhost.setCurrentTab(1);
        }
    }

    /**
     * Left empty, so no extra click handling is installed on the current tab.
     */
    @Override
    protected void setCurrentTabClickListener() {

    }

    @Override
    protected FrameLayout getIndicatorMask(View child) {
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView circle = new TextView(this);
        circle.setTextAppearance(this, R.style.notice_point);
        circle.setId(R.id.tv_circle);
        circle.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The bubble is at least 16dp wide and high. The 8dp left and 2dp top margins offset it
        // from its horizontally centred position.
        int minSize = com.cyneren.wfx.comm.commomUtil.Utils.dip2px(this, 16);
        circle.setMinHeight(minSize);
        circle.setMinWidth(minSize);
        circle.setBackgroundResource(R.drawable.circle_red);
        layoutParams.leftMargin = com.cyneren.wfx.comm.commomUtil.Utils.dip2px(ShopexApplication.instance, 8);
        layoutParams.topMargin = com.cyneren.wfx.comm.commomUtil.Utils.dip2px(ShopexApplication.instance, 2);
        // Each masked tab overwrites circleView. Only the cart tab is masked, so circleView ends
        // up as that tab's bubble.
        circleView = circle;
        circleView.setVisibility(View.GONE);
        frameLayout.addView(circle, layoutParams);
        return frameLayout;
    }

    /**
     * Describes one tab. The tag is passed as "" and replaced by the index in initTabs, and
     * useMask is set through the chainable setUseMask.
     */
    private static class TabInfo {
        public String title;
        public int tabImage;
        public String tag;
        public Class fragment;
        public Bundle bundle;
        public boolean useMask;

        public TabInfo(String title, int tabImage, String tag, Class fragment, Bundle bundle) {
            this.title = title;
            this.tabImage = tabImage;
            this.tag = tag;
            this.fragment = fragment;
            this.bundle = bundle;
        }

        public TabInfo setUseMask(boolean useMask) {
            this.useMask = useMask;
            return this;
        }
    }

    /**
     * Masked tabs get the badge wrapper before the spec is added, so the tab host receives the
     * final indicator together with the fragment class and bundle.
     */
    private void addTab(TabInfo tabInfo) {
        View view = getIndicatorView(tabInfo.title, tabInfo.tabImage);
        if (tabInfo.useMask)
            view = getIndicatorMask(view);
        mTabhost.addTab(mTabhost.newTabSpec(tabInfo.tag).setIndicator(view),
                tabInfo.fragment, tabInfo.bundle);
    }

    @Override
    public boolean onGoFund() {
        goToFound();
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new intent. show_goods is read only here,
        // so a first launch never triggers the switch to tab 0.
        setIntent(intent);
        showGoods = getIntent().getBooleanExtra("show_goods", false);
        notifyType = getIntent().getStringExtra("type");
        notifyMsgType = getIntent().getStringExtra("msg_type");
        notifyMsgValue = getIntent().getStringExtra("msg_value");
        notifyActionType = getIntent().getStringExtra("action_type");
        notifyActionParam = getIntent().getStringExtra("action_param");

        processCustomMessage();
    }

    /**
     * Routes by substring of msg_type, and the first match wins: trade, then withdraw, then
     * product (except supplier_new_product_daily), then level, then supplier_new_product_daily.
     * For example, "supplier_new_product_daily" skips the product branch and opens
     * MainProductActivity with supplier_id. A notice type that matches none of these starts
     * nothing.
     */
    private void processCustomMessage() {
        if ("notice".equals(notifyType)) {
            Intent intent = new Intent();
            // CLEAR_TOP removes any activities above an existing instance of the target, so that
            // instance is reused.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (notifyMsgType.contains("trade")) {
                intent.setClass(this, OrderDetailActivity.class);
                intent.putExtra("trade_id", notifyMsgValue);
                startActivity(intent);

            } else if (notifyMsgType.contains("withdraw")) {
                intent.setClass(this, MyWithDrawRecordsActivity.class);
                startActivity(intent);

            } else if (notifyMsgType.contains("product") && !notifyMsgType.contains("supplier_new_product_daily")) {
                intent.setClass(this, ProductDetailActivity.class);
                intent.putExtra("key_product_id", notifyMsgValue);
                startActivity(intent);

            } else if (notifyMsgType.contains("level")) {
                intent.setClass(this, SupplierTeamHostActivity.class);
                intent.putExtra("supplier_id", notifyMsgValue);
                startActivity(intent);

            } else if (notifyMsgType.contains("supplier_new_product_daily")) {
                intent.setClass(this, MainProductActivity.class);
                intent.putExtra("supplier_id", notifyMsgValue);
                startActivity(intent);

            }
        } else if ("bridgesdk".equals(notifyType)) {
            // bridgesdk messages hand the action type and parameter to WebViewProcessHelper
            // instead of opening a screen here.
            WebViewProcessHelper.processUrl(this, notifyActionType, notifyActionParam);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs once per intent that sets show_goods, then the flag is cleared.
        if (showGoods) {
            mTabhost.setCurrentTab(0);
            showGoods = false;
        }
        // The cart count is refreshed on every resume, in addition to RefreshCartNum events.
        refreshCartNum();
        // The timestamp is written only after a successful save response. A failed upload or a
        // missing location leaves it unchanged, so the next resume tries again.
        final long lastRequestLocationTime = PreferenceUtil.getInstance().getLastRequestLocationTime();
        final long cur = System.currentTimeMillis();
        //用户定位保存，隔24小时改变一次
        subscription.add(Observable.just(cur).map(new Func1<Long, Location>() {
            @Override
            public Location call(Long aLong) {
                // 24 * 60 * 60 * 1000 = 86,400,000 ms. For example, a last save at 1,000,000 and a
                // current time of 80,000,000 give a gap of 79,000,000, so there is no lookup: map
                // returns null and the subscriber skips the request.
                if (cur - lastRequestLocationTime > 24 * 60 * 60 * 1000) {
                    //获取定位
                    return getLocation(PlatformMainActivity1.this);
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Location>() {
            @Override
            public void call(Location location) {
                //请求数据
                if (location != null) {
                    // Coordinates are sent as decimal strings built by concatenation, and the
                    // response is converted with StringConvert.
                    NetworkRepository.requestSaveLocation(location.getLatitude() + "", location.getLongitude() + "", new BaseHttpCallBack<String>() {
                        @Override
                        public void onError(Call call, Exception e) {
                            super.onError(call, e);
                        }

                        @Override
                        public void onResponse(String s) {
                            super.onResponse(s);
                            // Stores cur, the time captured at resume, not the time the response
                            // arrived.
                            PreferenceUtil.getInstance().setLastRequestLocationTime(cur);
                        }
                    }.setConverter(new StringConvert()));
                }
            }
        }));
    }

    /**
     * Empty EventBus message; delivering it makes onRefreshCarNum re-read the cart count.
     */
    public static class RefreshCartNum {

    }

    @Subscribe
    public void onRefreshCarNum(RefreshCartNum refreshCartNum) {
        MLog.e("mainactivity", "onRefreshCarNum");
        refreshCartNum();
    }

    private void refreshCartNum() {
        final ShoppingCartDao shoppingCartDao = new ShoppingCartDao(this);
        // The count query runs on the io scheduler and the bubble is updated on the main thread.
        // showRedNum receives the raw count.
        subscription.add(Observable.just(shoppingCartDao).map(new Func1<ShoppingCartDao, Long>() {
            @Override
            public Long call(ShoppingCartDao shoppingCartDao) {
                return shoppingCartDao.getItemCount();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                UiHelper.showRedNum(circleView, aLong);
            }
        }));

    }

    /**
     * Called on the io scheduler from onResume. Returns the first non-null last known fix among
     * the enabled providers without requesting a new one. Returns null when neither fine nor
     * coarse location permission is granted, or when no provider has a cached fix.
     */
    private Location getLocation(Context context) {

        LocationManager lm = (LocationManager) context.getSystemService(LOCATION_SERVICE);

        List<String> providers = lm.getProviders(true);
        Location l = null;
        for (String provider : providers) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }

            l = lm.getLastKnownLocation(provider);
            if (l == null) {
                //当前定位信息为空，继续获取定位信息
                continue;
            }
            return l;
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending cart and location pipelines so their main-thread callbacks do not run
        // after the activity is destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }


    /**
     * Returns versionName up to the first '-': 2.3.1-beta becomes 2.3.1, and 2.3.1 stays as it is.
     * Returns an empty string if the package lookup fails.
     */
    private String getVersion() {
        String version = "";
        try {
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
            String splitVersion[] = version.split("-");
            if (splitVersion.length > 1) {
                version = splitVersion[0];
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    public static class PRELOADEVENT {
    }
}
