package com.cyneren.wfx.module;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;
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
import com.cyneren.wfx.module.find.NewMaterialMainFragment;
import com.cyneren.wfx.module.message.im.YlConversationListFragment;
import com.cyneren.wfx.module.mine.MyWithDrawRecordsActivity;
import com.cyneren.wfx.module.mine.mineMain.mine.MineModelImpl;
import com.cyneren.wfx.module.mine.mineMain.mine.MinePresenter;
import com.cyneren.wfx.module.mine.mineMain.mine.PlatformMineFragment;
import com.cyneren.wfx.module.mine.orderDetail.OrderDetailActivity;
import com.cyneren.wfx.module.post.PostFragment;
import com.cyneren.wfx.module.post.PostsWebViewFragment;
import com.cyneren.wfx.module.product.MainProductActivity;
import com.cyneren.wfx.module.product.ProductDetailActivity;
import com.cyneren.wfx.module.product.ProductProtectedAllFragment;
import com.cyneren.wfx.module.shopcart.ShopCartFragment;
import com.cyneren.wfx.module.team.SupplierTeamHostActivity;
import com.cyneren.wfx.module.team.teamlist.TeamListMainFragment;
import com.cyneren.wfx.module.view.widget.WebViewProcess.WebViewProcessHelper;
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

/**
 * 平台主页
 */
@VisibleForTesting
public class PlatformMainActivity extends EnterpriseMainActivity implements ShopCartFragment.MainCallBack {
	public static class PRELOADEVENT {
	}

	private boolean hasSelectGoods = false;

	public static class RefreshCartNum {
	}

	private CompositeSubscription subscription = new CompositeSubscription();
	private ShopCartFlagController shopCartFlagController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		notifyType = getIntent().getStringExtra("type");
		notifyMsgType = getIntent().getStringExtra("msg_type");
		notifyMsgValue = getIntent().getStringExtra("msg_value");
		notifyActionType = getIntent().getStringExtra("action_type");
		notifyActionParam = getIntent().getStringExtra("action_param");
		processCustomMessage();
		ImmersiveModeUtil.setStatusBarTransparent(this);
	}


	@Override
	protected void initView() {
		super.initView();
		shopCartFlagController = new ShopCartFlagController(null);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);

		if (fragment instanceof ActivityOnBackPressedListener) {
			setOnBackPressedListener(((ActivityOnBackPressedListener) fragment));
		}
		if (fragment instanceof PlatformMineFragment) {
			PlatformMineFragment mineFrg = (PlatformMineFragment) fragment;
			new MinePresenter(mineFrg, new MineModelImpl());
		}

		// Runs only on the first attach that passes the class check. The flag then blocks setting
		// the URI again on later attaches.
		if (notAttachMessage && fragment.getClass().isAssignableFrom(YlConversationListFragment.class)) {
			getConversationListFragment().setUri(getConversationListUri());
			notAttachMessage = false;
		}
	}
	
	boolean notAttachMessage = true;
	
	/**
	 * Relies on the fragment at tab index 1 being the conversation list; it returns null if no
	 * fragment with tag "1" is attached.
	 */
	private YlConversationListFragment getConversationListFragment() {
		return (YlConversationListFragment) this.getSupportFragmentManager().findFragmentByTag("1");
	}

	@Override
	protected void initTabs() {
		// Each tab's tag is its index in this list as a string ("0", "1", ...); onTabChanged
		// parses the tag back into an index, and getConversationListFragment looks up tag "1".
		final List<TabInfo> tabInfos = getTabList();
		int tabCount = tabInfos.size();
		for (int i = 0; i < tabCount; i++) {
			TabInfo info = tabInfos.get(i);
			info.tag = String.valueOf(i);
			addTab(info);
		}

		mTabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				Map<String, String> map = new HashMap<>();
				map.put("label", tabInfos.get(Integer.parseInt(tabId)).title);
				map.put("passport_id", PreferenceUtil.getInstance().getPassport_id());
				MobclickAgent.onEvent(PlatformMainActivity.this, "btn_click", map);
			}
		});
	}


	/**
	 * Builds tabs in fixed order: optional 选好货 or 商品, then 团队, then 有料 when the user has tags,
	 * then 购物车 and 我的. With no user tags only 团队, 购物车 and 我的 remain.
	 */
	private List<TabInfo> getTabList() {
		List<TabInfo> tabInfos = new ArrayList<>();
		ArrayList<String> tagList = PreferenceUtil.getInstance().getUserTagArr();
		if (Utils.isListNotEmpty(tagList)) {
			boolean isDebug = MLog.DEBUG;

			// Tags are joined with a trailing comma, e.g. [a, b] gives "a,b,". The checks below
			// are substring matches on this joined string, not exact tag matches.
			StringBuilder builder = new StringBuilder();
			for (String tag : tagList){
				builder.append(tag);
				builder.append(",");
			}
			String tags = builder.toString();

			if (isDebug){
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(PlatformMainActivity.this);
				alertDialog.setTitle("测试");
				alertDialog.setMessage(tags);
				alertDialog.setPositiveButton("确定", null);
				alertDialog.create().show();
			}

			// hasSelectGoods is set only here, so goToShop and goToFound rely on getTabList having
			// run first.
			if (canShowSelectGoods(tags)) {
				hasSelectGoods = true;
				Bundle bundle = getDefaultBundle();
				bundle.putBoolean("ispullTorefresh", true);
				bundle.putBoolean("isShowTitleBar", false);
				bundle.putString("key_title", "选好货");
				String domain = ServerUrl.getFreshDomain();
				String version = getVersion();
				String params = "?version=" + version + "&page_type=xhh";
				bundle.putString("KEY_URL", "https://" + domain + "/event/xhh/index" + params);
				MLog.e("freshDomain",ServerUrl.getFreshDomain());
				bundle.putBoolean("isNestedScroll", false);
				tabInfos.add(new TabInfo("选好货", R.drawable.selector_tabhost_tab3,
						"", YLMainWebViewFragment.class, bundle));
			} else if (tags.contains("t_protected") && tags.contains("t_no_join_team")) {
				Bundle bundle = getDefaultBundle();
				bundle.putAll(ProductProtectedAllFragment.getProductAllBundle(true, false, "", ""));
				tabInfos.add(new TabInfo("商品", R.drawable.selector_tabhost_tab6,
						"", ProductProtectedAllFragment.class, bundle));
			}
		}

		Bundle bundle = getDefaultBundle();
		bundle.putBoolean("key_is_loadcache", false);
		bundle.putBoolean("key_show_title_back", false);
		tabInfos.add(new TabInfo("团队", R.drawable.selector_tabhost_tab4,
				"", TeamListMainFragment.class, bundle));

		if(Utils.isListNotEmpty(tagList)){
			StringBuilder builder = new StringBuilder();
			for (String tag : tagList){
				builder.append(tag);
				builder.append(",");
			}
			String tags = builder.toString();



			// The web-based 有料 tab needs both t_unprotected and t_youliao. Otherwise a user with
			// getUserProtected() == 1 gets PostFragment with its bundle, and any other user gets
			// NewMaterialMainFragment.
			if (canShowSelectGoods(tags) && tags.contains("t_youliao")){
				Bundle bundle1 = getDefaultBundle();
				bundle1.putBoolean("ispullTorefresh", false);
				bundle1.putBoolean("isShowTitleBar", false);
				bundle1.putString("key_title", "有料");
				bundle1.putString("KEY_URL", "https://" + ServerUrl.getFreshDomain() + "/event/xhh/youliao");
				MLog.e("freshDomain",ServerUrl.getFreshDomain());
				bundle1.putBoolean("isNestedScroll", false);
				tabInfos.add(new TabInfo("有料", R.drawable.selector_tabhost_tab_find,
						"", PostsWebViewFragment.class, bundle1));
			}else{
				Class fragClazz = PostFragment.class;
				bundle = getDefaultBundle();
				if (PreferenceUtil.getInstance().getUserProtected() == 1) {
					bundle.putAll(PostFragment.getPostFragmentBundle(true, false, false));
				} else {
					fragClazz = NewMaterialMainFragment.class;
				}
				tabInfos.add(new TabInfo("有料", R.drawable.selector_tabhost_tab_find,
						"", fragClazz, bundle));
			}
		}

		Bundle shopCartBundle = new Bundle();
		shopCartBundle.putBoolean("isShowBack", false); //mainactivity 的fragment不显示左方返回按钮
		tabInfos.add(new TabInfo("购物车", R.drawable.selector_tabhost_shopcart,
				"", ShopCartFragment.class, shopCartBundle).setUseMask(true)); //显示背景红色数字遮罩
		tabInfos.add(new TabInfo("我的", R.drawable.selector_tabhost_tab5, "", PlatformMineFragment.class, getDefaultBundle()));
		return tabInfos;
	}


	/**
	 * 标签含 t_unprotected 时显示选好货
	 */
	private boolean canShowSelectGoods(String tags) {
		return tags.contains("t_unprotected");
	}

	@Override
	protected void setCurrentTabClickListener() {
	}

	/**
	 * Tab indexes depend on the order built in getTabList. With the 选好货 tab present, 0 is 选好货, 1
	 * is 团队 and 2 is 有料, so any change to that order must be mirrored here and in goToFound.
	 */
	@Override
	protected void goToShop(int position) {
		if(hasSelectGoods){
			mTabhost.setCurrentTab(2);
		}else{
			mTabhost.setCurrentTab(1);
		}
	}

	@Override
	protected void goToFound() {
		if(hasSelectGoods){
			mTabhost.setCurrentTab(0);
		}else{
			mTabhost.setCurrentTab(1);
		}
	}

	/**
	 * Only tabs built with setUseMask(true) get this wrapper, so circleView ends up as the cart
	 * tab's badge. It stays hidden until refreshCartNum shows a count.
	 */
	@Override
	protected FrameLayout getIndicatorMask(View indicator) {

		FrameLayout mask = new FrameLayout(this);
		mask.addView(indicator, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

		TextView circle = new TextView(this);
		circle.setTextAppearance(this, R.style.notice_point);
		circle.setId(R.id.tv_circle);
		circle.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams para1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		para1.gravity = Gravity.CENTER_HORIZONTAL;
		int size = com.cyneren.wfx.comm.commomUtil.Utils.dip2px(this, 16);
		circle.setMinHeight(size);
		circle.setMinWidth(size);
		circle.setBackgroundResource(R.drawable.circle_red);
		para1.leftMargin = com.cyneren.wfx.comm.commomUtil.Utils.dip2px(ShopexApplication.instance, 8);
		para1.topMargin = com.cyneren.wfx.comm.commomUtil.Utils.dip2px(ShopexApplication.instance, 2);
		circleView = circle;
		circleView.setVisibility(View.GONE);
		mask.addView(circle, para1);
		return mask;
	}

	private void addTab(TabInfo tabInfo) {

		View indicator = getIndicatorView(tabInfo.title, tabInfo.tabImage);
		if (tabInfo.useMask)
			mTabhost.addTab(mTabhost.newTabSpec(tabInfo.tag).setIndicator(getIndicatorMask(indicator)), tabInfo.fragment, tabInfo.bundle);
		else
			mTabhost.addTab(mTabhost.newTabSpec(tabInfo.tag).setIndicator(indicator), tabInfo.fragment, tabInfo.bundle);
	}

	private static class TabInfo {
		public TabInfo(String title, int tabImage, String tag, Class fragment, Bundle bundle) {
			this.title = title;
			this.tabImage = tabImage;
			this.tag = tag;
			this.fragment = fragment;
			this.bundle = bundle;
		}

		public String title;
		public int tabImage;
		public String tag;
		// 要加载的fragment类
		public Class fragment;
		// 传给fragment的bundle
		public Bundle bundle;
		// 是否使用mask
		public boolean useMask;

		public TabInfo setUseMask(boolean enable) {
			this.useMask = enable;
			return this;
		}
	}


	@Override
	public boolean onGoFund() {
		goToFound();
		return true;
	}

	private boolean showGoods;
	private String notifyType;
	private String notifyMsgType, notifyMsgValue, notifyActionType, notifyActionParam;

	/**
	 * setIntent is needed so getIntent() below and elsewhere returns this intent. show_goods is
	 * read only here, never in onCreate.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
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
	 * Acts only when type is "notice" or "bridgesdk". For "notice", msg_type is matched by
	 * substring in the order written and the first match wins; a null msg_type throws.
	 */
	private void processCustomMessage() {
		if ("notice".equals(notifyType)) {
			Intent in = new Intent();
			// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity instead
			// of stacking another copy.
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			if (notifyMsgType.contains("trade")) {
				in.setClass(this, OrderDetailActivity.class);
				in.putExtra("trade_id", notifyMsgValue);
				startActivity(in);
			} else if (notifyMsgType.contains("withdraw")) {
				in.setClass(this, MyWithDrawRecordsActivity.class);
				startActivity(in);
			} else if (notifyMsgType.contains("product") && !notifyMsgType.contains("supplier_new_product_daily")) {
				in.setClass(this, ProductDetailActivity.class);
				in.putExtra("key_product_id", notifyMsgValue);
				startActivity(in);
			} else if (notifyMsgType.contains("level")) {
				in.setClass(this, SupplierTeamHostActivity.class);
				in.putExtra("supplier_id", notifyMsgValue);
				startActivity(in);
			} else if (notifyMsgType.contains("supplier_new_product_daily")) {
				in.setClass(this, MainProductActivity.class);
				in.putExtra("supplier_id", notifyMsgValue);
				startActivity(in);
			}
		} else if ("bridgesdk".equals(notifyType)) {
			WebViewProcessHelper.processUrl(this, notifyActionType, notifyActionParam);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (showGoods) {
			mTabhost.setCurrentTab(0);
			showGoods = false;
		}
		refreshCartNum();
		final long lastRequesLocationTime = PreferenceUtil.getInstance().getLastRequestLocationTime();
		final long curTime = System.currentTimeMillis();
		// The location is saved at most once per 24 hours (24 * 60 * 60 * 1000 = 86,400,000 ms).
		// The lookup runs on the io thread and the network request is made from the main thread.
		subscription.add(Observable.just(curTime).map(new Func1<Long, Location>() 
		{
			@Override
			public Location call(Long t1) {
				long span = curTime - lastRequesLocationTime;
				if (span > 24 * 60 * 60 * 1000) {
					return getLocation(PlatformMainActivity.this);
				}
				return null;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Location>() {
			@Override
			public void call(android.location.Location coordinates) {
				if (coordinates != null)
					NetworkRepository.requestSaveLocation(String.valueOf(coordinates.getLatitude()), String
							.valueOf(coordinates.getLongitude()), new BaseHttpCallBack<String>() {

						@Override
						public void onError(Call call, Exception e) {
							super.onError(call, e);
						}

						@Override
						public void onResponse(String response) {
							super.onResponse(response);
							// The timestamp is stored only on a successful response, so a failed
							// save or a null location is retried on the next resume.
							PreferenceUtil.getInstance().setLastRequestLocationTime(curTime);
						}
					}.setConverter(new StringConvert()));

			}

		}));
	}

	@Subscribe
	public void onRefreshCarNum(RefreshCartNum refresh) {
		MLog.e("mainactivity", "onRefreshCarNum");
		refreshCartNum();
	}

	/**
	 * The item count is read on the io thread; the badge is updated on the main thread.
	 */
	private void refreshCartNum() {
		final ShoppingCartDao cartDao = new ShoppingCartDao(this);
		subscription.add(Observable.just(cartDao).map(new Func1<ShoppingCartDao, Long>() {
			@Override
			public Long call(ShoppingCartDao cartDao) {
				return cartDao.getItemCount();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
			@Override
			public void call(Long count) {
				UiHelper.showRedNum(circleView, count);
			}

		}));
	}

	/**
	 * Returns the first non-null last-known location among enabled providers. It returns null if
	 * neither fine nor coarse location permission is granted, or if no provider has a fix.
	 */
	private Location getLocation(Context context) {
		LocationManager lm;
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = lm.getProviders(true);

		for (String provider : providers) {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

				return null;
			}
			Location location = lm.getLastKnownLocation(provider);
			if (location != null) {
				return location;
			}


		}

		return null;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unsubscribing drops pending io results, so no callback touches views after destroy.
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
	}

	/**
	 * Removes everything from the first "-" onward, e.g. "1.2.3-beta" gives "1.2.3". It returns ""
	 * if the package info cannot be found.
	 */
	private String getVersion() {
		String version = "";
		try {
			String fullVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			String[] versions = fullVersion.split("-");
			if (versions.length > 1) {
				version = versions[0];
			} else {
				version = fullVersion;
			}

		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

}
