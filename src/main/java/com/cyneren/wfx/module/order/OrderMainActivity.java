/*
 * Shows the ordering sheet for one product. On create it reads the product and team ids from the
 * intent extras and requests the product details. When the detail reply (type 1002) arrives, it
 * fills the name, image and price, and on the first reply builds the pager of order ways and its
 * tab strip. Selecting a tab changes the price label and stores the last order type, which the
 * next launch reads to choose its starting tab. The activity registers itself in DataSource while
 * alive so a later screen can finish it. Under enterprise type mengmeng it shows as a
 * bottom-anchored sheet.
 */
package com.cyneren.wfx.module.order;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ShopEXConstant;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.product.HttpProductBean;
import com.cyneren.wfx.bean.product.PhotoBean;
import com.cyneren.wfx.bean.product.ProductBean;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.http.controller.ProductRequestController;
import com.cyneren.wfx.logic.ProductInfoLogic;
import com.cyneren.wfx.logic.SkinResourceUtil;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.view.adapter.OrderWaysPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class OrderMainActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private OrderWaysPagerAdapter tabsPagerAdapter;
	private MagicIndicator mSlidingTabLayout;
	private ViewPager mViewPager;

	/**
	 * Read in onCreate as "stored last order type equals 1"; when true and the split rule is off,
	 * the first product reply opens tab 1.
	 */
	private boolean isPurchase; // true , 采购  false 批发
	private ProductRequestController productRequestController;
	/**
	 * Stays empty when the intent has no extras, and then no detail request is sent.
	 */
	private String product_id = "";
	private ImageView ib_remove_pro;
	private TextView tv_agent_price;
	private TextView tv_agent_price_title;
	private ImageView icon_product;
	private TextView tv_product_name;
	/**
	 * Null until the first 1002 reply. initValue and switchTabPrice return early while it is null,
	 * but setProductImg needs it loaded when given an empty url.
	 */
	private ProductBean productBean;
	/**
	 * Taken from the extras (null if absent) and passed to both the detail request and the pager
	 * adapter.
	 */
	private String team_id;//团购ID

	@Override
	protected void preCreate() {
		super.preCreate();
		if (ShopEXConstant.ENTERPRISE_TYPE_VAR == ShopEXConstant.ENTERPRISE_TYPE.mengmeng) { // 如果是萌萌，供货
			setTheme(R.style.CustomDialog);
		}
	}

	@Override
	protected void preInit() {
		super.preInit();
		if (ShopEXConstant.ENTERPRISE_TYPE_VAR == ShopEXConstant.ENTERPRISE_TYPE.mengmeng) { // 如果是萌萌，供货
			// The window is resized here, before onCreate finds the views, so the sheet has its
			// final size from the start.
			showMengMengWindow();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ib_remove_pro = (ImageView) findViewById(R.id.ib_remove_pro);
		tv_agent_price = (TextView) findViewById(R.id.tv_agent_price);
		icon_product = (ImageView) findViewById(R.id.icon_product);
		tv_product_name = (TextView) findViewById(R.id.tv_product_name);
		tv_agent_price_title = (TextView) findViewById(R.id.tv_agent_price_title);
		ib_remove_pro.setOnClickListener(this);
		this.productRequestController = new ProductRequestController(this);
		String userId = PreferenceUtil.getInstance().getShopId();
		// Lets PayResultActivity.onBack finish this sheet; onDestroy clears it.
		DataSource.setOrderdMainActivity(this);
		// The pager and tab strip are found before the extras check, but the adapter stays null
		// until a product reply arrives.
		setUpPager();
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {return;}
		product_id = bundle.getString("key_product_id");
		// onPageSelected writes 1 for tab 1 and 2 for any other tab, so only a last visit to tab 1
		// makes this true.
		isPurchase = PreferenceUtil.getInstance().getLastOrderType() == 1;
		team_id = bundle.getString("key_team_id");
		// The reply is handled in onResponseSuccess under type 1002.
		productRequestController.sendGetProductDetail(product_id, userId, team_id,true,false);
	}

	private void showMengMengWindow() {
		// 设置宽度为屏幕的宽度
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// Example: on a display 1920 px tall the sheet is 1344 px high, full width, and anchored
		// to the bottom.
		layoutParams.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.7);
		layoutParams.width = getWindowManager().getDefaultDisplay().getWidth();
		getWindow().setAttributes(layoutParams);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	@Override
	protected void onDestroy() {
		if (DataSource.getOrderMainActivity() != null) {
			// Clears the shared reference so later callers of DataSource.getOrderMainActivity get
			// null instead of a destroyed activity.
			DataSource.setOrderdMainActivity(null);
		}
		super.onDestroy();
	}

	protected void onHideKeyboard() {
		super.onHideKeyboard();
		// Forwards to the fragment of the current page; this needs tabsPagerAdapter, which exists
		// only after the first product reply.
		tabsPagerAdapter.getCurrentFragment(mViewPager.getCurrentItem()).onHideKeyBoard();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		switchTabPrice(position);
		// Keeps the stored type in step with the tab the user last chose.
		PreferenceUtil.getInstance().setLastOrderType(position == 1 ? 1 : 2);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	protected boolean takeBackAnimation() {
		overridePendingTransition(R.anim.pop_bottom_out_and_fade_in, R.anim.pop_bottom_out_and_fade_out);
		return true;
	}

	void setUpPager() {

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.addOnPageChangeListener(this);
		// ViewPager treats limits below 1 as 1, so one neighbouring page is still kept.
		mViewPager.setOffscreenPageLimit(0);
		mSlidingTabLayout = (MagicIndicator) findViewById(R.id.sliding_tabs);
		// When the split rule applies the tab strip is hidden, and onResponseSuccess then always
		// opens tab 0.
		if (Utils.checkSpliteRule()) { //拆分单  手动不在加入 采购单
			mSlidingTabLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the tab strip navigator. Its adapter reads tabsPagerAdapter lazily, so it must be
	 * installed after the pager adapter exists.
	 */
	private CommonNavigator setUpTabColor() {

		final CommonNavigator commonNavigator = new CommonNavigator(this);

		CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				// With no pager adapter the strip shows zero tabs.
				return tabsPagerAdapter == null ? 0 : tabsPagerAdapter.getCount();
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
				colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.color_777));
				colorTransitionPagerTitleView.setSelectedColor(SkinResourceUtil.getColor(R.color.color_button));
				colorTransitionPagerTitleView.setText(tabsPagerAdapter == null ? " " : tabsPagerAdapter.getPageTitle(index));
				colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Clicking a title moves the pager, and the listener added below then
						// moves the indicator.
						mViewPager.setCurrentItem(index);
					}
				});
				return colorTransitionPagerTitleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				indicator.setLineHeight(UIUtil.dip2px(context, 2));
				List<String> colors = new ArrayList<>();
				colors.add("#FF5236");
				indicator.setColorList(colors);
				indicator.setMode(LinePagerIndicator.MODE_NORMAL);
				return indicator;
			}
		};
		commonNavigator.setAdapter(adapter);
		// Adjust mode spreads the titles evenly across the strip width.
		commonNavigator.setAdjustMode(true);

		// A second page listener next to the activity itself, which feeds scroll and selection to
		// the MagicIndicator. It is added once, because setUpTabColor runs only when the adapter
		// is first created.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mSlidingTabLayout.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				mSlidingTabLayout.onPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				mSlidingTabLayout.onPageScrollStateChanged(state);
			}
		});
		return commonNavigator;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onResponseSuccess(int type, String obj) {
		super.onResponseSuccess(type, obj);
		hideLoadingDialog();
		switch (type) {
			case 1002: //商品详情返回
				productBean = JSON.parseObject(obj, HttpProductBean.class).getProduct();
				initValue();
				// The adapter is built only on the first reply; later replies only refresh it.
				if (tabsPagerAdapter == null) {
					tabsPagerAdapter = new OrderWaysPagerAdapter(this, productBean.getSupplier_id(), team_id,
							JSON.toJSONString(productBean));
					mViewPager.setAdapter(tabsPagerAdapter);
					int tabIndex = 0;
					// Example: stored type 1 with the split rule off gives tab 1. Stored type 2,
					// or the split rule on, gives tab 0.
					if (isPurchase && !Utils.checkSpliteRule()){ //如果是拆分单，始终进入二批单
						tabIndex = 1;
					}
					// Called directly because selecting tab 0 on a new adapter, which is already
					// the current item, raises no page-selected event.
					switchTabPrice(tabIndex);
					// The navigator is set after the adapter so getCount sees the real tab count.
					mSlidingTabLayout.setNavigator(setUpTabColor());
					mViewPager.setCurrentItem(tabIndex);
				}else{
					tabsPagerAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onResponseFail(String type, int responseCode, String error) {
		super.onResponseFail(type, responseCode, error);
		hideLoadingDialog();
		showToast(error);
	}

	private void initValue() {
		if (productBean == null) {
			return;
		}
		tv_product_name.setText(productBean.getTitle());
		// Only the first photo is shown; with no photos the image view keeps what it had.
		if (productBean.getPhoto_arr() != null && productBean.getPhoto_arr().size() > 0) {
			PhotoBean photoBean = (PhotoBean) productBean.getPhoto_arr().get(0);
			Glide.with(this).load(photoBean.getUrl()).placeholder(R.drawable.img_loading)
					.into(icon_product);
		}
	}

	public void setProductImg(String img_url) { //改变商品缩略图
		// A null or empty url falls back to the first product photo; any other url replaces the
		// thumbnail.
		if (img_url == null || "".equals(img_url)) {
			if (productBean.getPhoto_arr() != null && productBean.getPhoto_arr().size() > 0) {
				PhotoBean photoBean = (PhotoBean) productBean.getPhoto_arr().get(0);
				Glide.with(this).load(photoBean.getUrl()).placeholder(R.drawable.img_loading)
						.into(icon_product);
			}
		} else {
			Glide.with(this).load(img_url).placeholder(R.drawable.img_loading)
					.into(icon_product);
		}
	}


	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (id == R.id.ib_remove_pro) {
			onBackPressed();
		}
	}

	protected int getContentViewRes() {
		return R.layout.activity_order;
	}


	private void switchTabPrice(int position) {
		if (productBean == null) {return;}
		// Tab 1 shows the single agent price; every other tab shows the settlement price range.
		if (position == 1) { //改成代理价，取 vip_price 的值
			tv_agent_price_title.setText("代理价：");
			tv_agent_price.setText(Utils.getPriceValue(productBean.getVip_priceBySpliteRule()));
		} else {
			Double[] price = ProductInfoLogic.getPriceRange(productBean);
			// The low and high ends of the range, each formatted by getPriceValue and joined with
			// "-".
			String pr = Utils.getPriceValue(String.valueOf(price[0])) + "-" + Utils.getPriceValue(String.valueOf(price[1]));
			if (Utils.checkSpliteRule()){  //拆分单显示 零售价
				// Under the split rule the range is replaced by the raw retail_price string,
				// without price formatting.
				pr = productBean.retail_price;
			}
			tv_agent_price.setText(pr);
			tv_agent_price_title.setText("结算价：");
		}
	}

}
