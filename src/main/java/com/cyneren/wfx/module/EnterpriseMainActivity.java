/*
 * Shows a main screen with four bottom tabs built on DoubleClickFragmentTabHost. initView fills
 * the tabs and opens a start URL kept in preferences. When DataSource marks an entry from an
 * outside link, it also routes that link in-app and records its marketing activity tag. onResume
 * then consumes one-shot DataSource flags: it sends that tag to Umeng, switches tabs on request
 * and starts domain parsing while no domain is known. Back presses are offered to the tab
 * fragments before the default behaviour.
 */
package com.cyneren.wfx.module;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ShopEXConstant;
import com.shopex.comm.Utils;
import com.umeng.analytics.MobclickAgent;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.logic.SkinResourceUtil;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.enterprise.EnterpriseFragment;
import com.cyneren.wfx.module.mine.mineMain.EnterpriseMineFragment;
import com.cyneren.wfx.module.post.MMZLPostFragment;
import com.cyneren.wfx.module.post.PostFragment;
import com.cyneren.wfx.module.product.ProductAllFragment;
import com.cyneren.wfx.module.view.widget.DoubleClickFragmentTabHost;
import com.cyneren.wfx.module.view.widget.WebViewProcess.BaseWebViewProcess;
import com.cyneren.wfx.module.view.widget.WebViewProcess.WebViewProcessHelper;

import java.util.HashMap;
import java.util.Map;

public class EnterpriseMainActivity extends BaseEnterActivity {

    protected DoubleClickFragmentTabHost mTabhost;
    protected MainActivity.Refreshable refreshDynamic;
    private boolean isSendActivityToUm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // The tab host must be set up with the fragment manager and the content container before
        // any tab is added.
        super.initView();
        mTabhost = (DoubleClickFragmentTabHost) findViewById(android.R.id.tabhost);
        mTabhost.setup(this, getSupportFragmentManager(), R.id.tabhostContent);

        initTabs();

        mTabhost.getTabWidget().setDividerDrawable(R.color.transparent);
        setCurrentTabClickListener();
        //获取跳转url
        PreferenceUtil instance = PreferenceUtil.getInstance();
        String startUrl = PreferenceUtil.getStartUrl();
        // The stored start URL is opened and then cleared, so a later initView does not open it
        // again.
        if (!TextUtils.isEmpty(startUrl)){
            UiHelper.startYLBaseWebViewActivity(this,startUrl);
            instance.setStartUrl(null);
        }
        String _jump_url = getIntent().getStringExtra("key_start_url");
        String activity_tag = "";
        // For an outside-link entry, DataSource.jumpUrl replaces the key_start_url extra when set.
        // The activity tag comes from the activity field of a multi_params JSON value
        // (multi_params={"activity":"x"} gives x), or else from a plain activity parameter. A
        // multi_params value that fails to parse is only logged and leaves the tag empty, so no
        // event is flagged.
        if (DataSource.isJumpFromOrigin){
            DataSource.shouldRequestUMActivity = true;
            if (!TextUtils.isEmpty(DataSource.jumpUrl)){
                _jump_url = DataSource.jumpUrl;
                String multi_params = BaseWebViewProcess.getParamByKey("multi_params", _jump_url,true);
                if (!TextUtils.isEmpty(multi_params)){
                    try {
                        JSONObject jsonObject = JSON.parseObject(multi_params);
                        activity_tag = jsonObject.getString("activity");
                    } catch (Exception e) {
                        MLog.e("h5打开App", "multi_params=====>" + multi_params);
                    }
                }else {
                    activity_tag = BaseWebViewProcess.getParamByKey("activity", _jump_url,true);
                }
            }
            // A found tag is stored in DataSource and flagged for onResume, which sends the Umeng
            // event.
            if (!TextUtils.isEmpty(activity_tag)){
                DataSource.setMarketing_activity(activity_tag);
                MLog.e("h5打开App","url=====>"+_jump_url);
                isSendActivityToUm = true;
            }
            WebViewProcessHelper.processInnerUrl(null, this, _jump_url, new BaseWebViewProcess());
            DataSource.resetJumpFromOrigin();
        }
        instance.setUpdateFlag(Utils.getVersionName(this));

    }

    private void sendActivityToUM(){
        // The event id is the stored marketing activity tag, with page set to main.
        String marketing_activity = DataSource.getMarketing_activity();
        Map<String,String> mMap = new HashMap<>();
        mMap.put("page","main");
        MobclickAgent.onEvent(this,marketing_activity,mMap);
    }
    protected void initTabs() {
        View tab_tiangpu = getIndicatorView("店铺", R.drawable.selector_tabhost_tab1);
        View tab_zhaopin = getIndicatorView("有料", R.drawable.selector_tabhost_tab2);
        View tab_mine = getIndicatorView("选品", R.drawable.selector_tabhost_tab3);
        View tab_more = getIndicatorView("团队", R.drawable.selector_tabhost_tab4);

        // Tab spec tags "0" to "3" are the tags onBackPressed looks fragments up by, and each
        // bundle carries key_is_loadcache=true for BaseFragment's view caching.
        mTabhost.addTab(mTabhost.newTabSpec("0").setIndicator(tab_tiangpu), EnterpriseFragment.class, getDefaultBundle());
        Bundle bundle = getDefaultBundle();
        bundle.putAll(ProductAllFragment.getProductAllBundle(true,false,"",""));
        mTabhost.addTab(mTabhost.newTabSpec("1").setIndicator(tab_zhaopin), ProductAllFragment.class, bundle);
        Bundle bundle2 = getDefaultBundle();
        bundle2.putAll(PostFragment.getPostFragmentBundle(true,false,false));
        Class<?> tabFragment = PostFragment.class;
        // Tab 2 shows MMZLPostFragment for the enterprise and mengmeng types, and PostFragment
        // otherwise.
        if (ShopEXConstant.ENTERPRISE_TYPE_VAR == ShopEXConstant.ENTERPRISE_TYPE.enterprise || ShopEXConstant.ENTERPRISE_TYPE_VAR == ShopEXConstant.ENTERPRISE_TYPE.mengmeng){
            tabFragment = MMZLPostFragment.class;
        }
        mTabhost.addTab(mTabhost.newTabSpec("2").setIndicator(tab_mine), tabFragment, bundle2);
        mTabhost.addTab(mTabhost.newTabSpec("3").setIndicator(tab_more), EnterpriseMineFragment.class, getDefaultBundle());
    }
    protected void setCurrentTabClickListener() {
        mTabhost.setOnCurrentTabClickListener(new DoubleClickFragmentTabHost.OnCurrentTabClickListener() {

            @Override
            public void onCurrentTabClick(int index) {
                // Only a repeat click on tab 2 that isFastDoubleClick accepts triggers a refresh,
                // through the Refreshable captured in onAttachFragment; clicks on other tabs do
                // nothing here.
                if (index == 2) {
                    //当前标签点击两次,刷新数据
                    if (com.cyneren.wfx.comm.commomUtil.Utils.isFastDoubleClick()) {
                        refreshDynamic.refresh();
                    }
                    return;
                }
            }

        });
    }

    protected Bundle getDefaultBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_is_loadcache", true);
        return bundle;
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_enterprise_main;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Instance state is deliberately not saved.
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before sending, so the Umeng event goes out once per flagged entry.
        if (isSendActivityToUm){
            isSendActivityToUm = false;
            sendActivityToUM();
            MLog.e("h5打开App","发送友盟");
        }
        // Each navigation flag is cleared before its tab switch, and both are cleared again at the
        // end of onResume, so a request set before this resume is acted on at most once.
        if (DataSource.isGoToFound()) {
            DataSource.setGoToFound(false);
            goToFound();
        }

        if (DataSource.isGoToShop()) {
            DataSource.setGoToShop(false);
            goToShop(DataSource.getShopTab());
        }

        // While DataSource has no domain, every resume starts the domain-parsing service.
        if (TextUtils.isEmpty(DataSource.getDomain())){
            UiHelper.startParseDomainService();
        }
        DataSource.setGoToFound(false);
        DataSource.setGoToShop(false);
    }


    protected void goToFound() {
        // Index 1 is the ProductAllFragment tab added in initTabs; goToShop selects that same tab.
        mTabhost.setCurrentTab(1);
    }

    protected void goToShop(int tabIndex) {
        mTabhost.setCurrentTab(1);
    }

    protected void goToShop() {
        goToShop(0);
    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // An attaching PostFragment becomes the refresh target for double taps on tab 2; it must
        // implement MainActivity.Refreshable, or the cast throws.
        if (fragment instanceof PostFragment) {
            this.refreshDynamic = (MainActivity.Refreshable) fragment;
        }

        if(fragment instanceof ProductAllFragment){
            ((ProductAllFragment)fragment).allowBackPressed(true);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    protected TextView circleView;

    /**
     * Builds a text tab label with the skinned icon above it, 12sp text, 6dp padding at top and
     * bottom, and a skinned colour state list.
     */
    protected View getIndicatorView(String name, int drawableResId) {
        TextView txt = new TextView(this);
        txt.setText(name);
        txt.setTextColor(SkinResourceUtil.getColorStateList(R.color.tab_color_state_list));
        txt.setTextSize(12);
        txt.setPadding(0, com.cyneren.wfx.comm.commomUtil.Utils.dip2px(this, 6), 0, com.cyneren.wfx.comm.commomUtil.Utils.dip2px(this, 6));
        txt.setCompoundDrawablesWithIntrinsicBounds(null, SkinResourceUtil.getDrawable(drawableResId), null, null);
        txt.setGravity(Gravity.CENTER_HORIZONTAL);

        return txt;
    }

    /**
     * Wraps an indicator in a FrameLayout with a red circle badge of at least 16dp, hidden at
     * first and placed 8dp right of and 2dp below the top centre. circleView holds the badge from
     * the latest call only, so when several masks exist, only the last one is reachable through
     * it.
     */
    protected FrameLayout getIndicatorMask(View indicatorView) {
        FrameLayout layout = new FrameLayout(this);
        layout.addView(indicatorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv = new TextView(this);
        tv.setTextAppearance(this, R.style.notice_point);
        tv.setId(R.id.tv_circle);
        tv.setGravity(Gravity.CENTER);
        int defaultSize = com.cyneren.wfx.comm.commomUtil.Utils.dip2px(ShopexApplication.instance, 16);
        tv.setMinHeight(defaultSize);
        tv.setMinWidth(defaultSize);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        int dotSize = com.cyneren.wfx.comm.commomUtil.Utils.dip2px(this, 16);
        tv.setMinHeight(dotSize);
        tv.setMinWidth(dotSize);
        tv.setBackgroundResource(R.drawable.circle_red);
        lp.leftMargin = com.cyneren.wfx.comm.commomUtil.Utils.dip2px(ShopexApplication.instance, 8);
        lp.topMargin = com.cyneren.wfx.comm.commomUtil.Utils.dip2px(ShopexApplication.instance, 2);
        circleView = tv;
        circleView.setVisibility(View.GONE);
        layout.addView(tv, lp);
        return layout;
    }

    /**
     * A fragment handles a back press only when isAllowBackPress and then onBackPressed both
     * return true; onBackPressed is not called when isAllowBackPress returns false.
     */
    public interface OnBackPressedListener {
        boolean isAllowBackPress();
        boolean onBackPressed();
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        // Fragments are tried in tab order "0" to "3", and the first one that handles the press
        // stops the loop. If none does, including tabs whose fragment has not been created yet,
        // the activity's default back behaviour runs.
        for (int i = 0; i < 4; i++) {
            Fragment fragment = manager.findFragmentByTag(String.valueOf(i));
            if (fragment != null && fragment instanceof OnBackPressedListener) {
                OnBackPressedListener listener = (OnBackPressedListener) fragment;
                if (listener.isAllowBackPress() && listener.onBackPressed()) {
                    return;
                }
            }
        }
        super.onBackPressed();
    }
}
