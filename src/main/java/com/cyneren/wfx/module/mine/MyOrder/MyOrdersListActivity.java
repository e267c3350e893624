/*
 * Hosts the order list screen: a ViewPager of five BaseOrdersListFragment pages, one per tab
 * constant from ALL to FINISHED, under a SlidingTabLayout, plus a title popup that picks the order
 * type and a two-button undelivered filter shown on the first page. Every filter action is
 * forwarded to the fragment on the current page through mPagerAdapter.getItem, which returns the
 * instance held in the fragments list. Fragments report pending and rate-pending counts through
 * OnGetCountsListener, and the activity writes them into the matching tab titles. Intent extras
 * can preselect a page and the abnormal filter when the screen opens.
 */
package com.cyneren.wfx.module.mine.MyOrder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyneren.wfx.R;
import com.cyneren.wfx.logic.SkinResourceUtil;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.mine.MyOrderPopup;
import com.cyneren.wfx.module.mine.MyOrderSearchActivity;
import com.cyneren.wfx.module.view.widget.slidetab.SlidingTabIndicator;
import com.cyneren.wfx.module.view.widget.slidetab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单列表
 */
public class MyOrdersListActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        BaseOrdersListFragment.OnGetCountsListener {

    /**
     * Tab positions; each value equals the matching TAB_ constant in BaseOrdersListFragment and is
     * passed to that fragment as its tab type, so FINISHED (4) filters like TAB_RATE_PENDING.
     */
    public static final int ALL = 0;
    public static final int PENDING = 1;
    public static final int WAITING_FOR_SHIP = 2;
    public static final int SHIPPED = 3;
    public static final int FINISHED = 4;
    // view
    private SlidingTabLayout ordersListSlidingTabLayout;
    private ViewPager ordersListViewPager;
    /**
     * Index in the list is the page position, which the adapter and getItem rely on.
     */
    private List<BaseOrdersListFragment> fragments;
    private OrderListPagerAdapter mPagerAdapter;
    /**
     * Order type last chosen in the popup; onPageSelected pushes it onto each page the user moves
     * to.
     */
    private int mCurOrderType = BaseOrdersListFragment.ALL_ORDER;
    private MyOrderPopup myorderpopup;
    private RelativeLayout layout_title_bar_order;
    private TextView pendingNumTv;
    private TextView ratePendingNumTv;
    private LinearLayout ll_undelivered;
    private TextView tv_undelivered_all;
    private TextView tv_undelivered_abnormal;

    /**
     * 设置Activity的ContentView
     */
    @Override
    protected int getContentViewRes() {
        return R.layout.activity_my_orders_list;
    }

    // Override methods
    @Override
    protected void initView() {
        super.initView();
        ordersListViewPager = (ViewPager) findViewById(R.id.ordersListViewPager);
        // initTabLayout must run first because it assigns the tab layout field used below, and
        // initFragments must fill the list before the adapter is built from it.
        initTabLayout();
        initFragments();
        setUpTabColor();
        mPagerAdapter = new OrderListPagerAdapter(getSupportFragmentManager(), fragments);
        ordersListViewPager.setAdapter(mPagerAdapter);
        ordersListSlidingTabLayout.setViewPager(ordersListViewPager);
        ordersListSlidingTabLayout.setOnPageChangeListener(this);

        // These lookups come after setViewPager and use the tags given to positions 1 and 4 in
        // initTabLayout; the count callbacks still null-check the fields.
        pendingNumTv = (TextView) ordersListSlidingTabLayout.findViewWithTag("pending");
        pendingNumTv.setSingleLine();
        ratePendingNumTv = (TextView) ordersListSlidingTabLayout.findViewWithTag("rate_pending");

        TextView tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        TextView tv_bar_title_right = (TextView) findViewById(R.id.tv_bar_right_title);
        layout_title_bar_order = (RelativeLayout) findViewById(R.id.layout_title_bar_order);
        CheckBox cb_title = (CheckBox) findViewById(R.id.cb_title);
        ll_undelivered = (LinearLayout) findViewById(R.id.ll_undelivered);
        tv_undelivered_all = (TextView) findViewById(R.id.tv_undelivered_all);
        tv_undelivered_abnormal = (TextView) findViewById(R.id.tv_undelivered_abnormal);
        tv_bar_title.setText("全部订单");
        tv_bar_title_right.setBackgroundResource(R.drawable.topbar_search);
        tv_bar_title_right.setOnClickListener(this);

        tv_undelivered_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights this button, clears the other one, and sends 0 to the fragment on the
                // visible page, the same value delayed_delivery starts with.
                tv_undelivered_all.setBackground(getResources().getDrawable(R.drawable.background_btn1_select));
                tv_undelivered_abnormal.setBackground(getResources().getDrawable(R.drawable.background_btn1));
                // getItem returns the live fragment from the list, not a new one, so the filter
                // reaches the page being shown.
                BaseOrdersListFragment myOrderListFragment = (BaseOrdersListFragment) mPagerAdapter.getItem(ordersListViewPager.getCurrentItem());
                myOrderListFragment.onTopPopClick1(0);
            }
        });

        tv_undelivered_abnormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_undelivered_all.setBackground(getResources().getDrawable(R.drawable.background_btn1));
                tv_undelivered_abnormal.setBackground(getResources().getDrawable(R.drawable.background_btn1_select));
                BaseOrdersListFragment myOrderListFragment = (BaseOrdersListFragment) mPagerAdapter.getItem(ordersListViewPager.getCurrentItem());
                // Sends 1, which the fragment stores as delayed_delivery in its request map.
                myOrderListFragment.onTopPopClick1(1);
            }
        });
        ordersListViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The undelivered filter row is only shown on the first page.
                if (position == 0) {
                    ll_undelivered.setVisibility(View.VISIBLE);
                } else {
                    ll_undelivered.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        myorderpopup = new MyOrderPopup(this, tv_bar_title, cb_title);
        myorderpopup.setOnItemClickListener(new MyOrderPopup.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // An index outside 0 to 2 leaves the type as ALL_ORDER.
                int type = BaseOrdersListFragment.ALL_ORDER;
                switch (index) {
                    case 0:
                        type = BaseOrdersListFragment.ALL_ORDER;
                        break;
                    case 1:
                        type = BaseOrdersListFragment.PROCUREMENT_ORDER;
                        break;
                    case 2:
                        type = BaseOrdersListFragment.PURCHASING_ORDER;
                        break;

                }

                // Choosing the type already in effect does nothing, so no refresh is posted.
                if (mCurOrderType == type) {
                    return;
                }

                mCurOrderType = type;
                refreshOrderData(type);
            }

        });

        tv_bar_title.setOnClickListener(this);

        // Both extras default to -1, meaning no preselected page and no abnormal filter.
        int index = getIntent().getIntExtra("key_myorder_index", -1);
        int abnormal = getIntent().getIntExtra("key_myorder_abnormal", -1);
        // Runs before setCurrentItem, so the filter goes to the page current just after
        // setAdapter, the first one; if that fragment's list does not exist yet, the posted
        // refresh is skipped but the value stays in its request map.
        if (abnormal == 1) {
            tv_undelivered_all.setBackground(getResources().getDrawable(R.drawable.background_btn1));
            tv_undelivered_abnormal.setBackground(getResources().getDrawable(R.drawable.background_btn1_select));
            BaseOrdersListFragment myOrderListFragment = (BaseOrdersListFragment) mPagerAdapter.getItem(ordersListViewPager.getCurrentItem());
            myOrderListFragment.onTopPopClick1(1);
        }
        // Out-of-range indexes are ignored, e.g. 7 with five pages keeps the first page.
        if (index > -1 && index < mPagerAdapter.getCount())
            ordersListViewPager.setCurrentItem(index);
    }

    private void initTabLayout() {
        ordersListSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.ordersListSlidingTabLayout);
        ordersListSlidingTabLayout.setmTabHeight(-1);
        ordersListSlidingTabLayout.setTabViewPaddingDips(0);
        ordersListSlidingTabLayout.setTabViewTextSize(14);
        ordersListSlidingTabLayout.setDistributeEvenly(true);
        ordersListSlidingTabLayout.setTabBackGroundColor(getResources().getColor(R.color.white));
        ordersListSlidingTabLayout.setTabTitleColor(getResources().getColor(R.color.color_777));
        ordersListSlidingTabLayout.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Tags positions 1 and 4 so initView can find those tab titles and show counts in them.
        ordersListSlidingTabLayout.setContentDescription(1, "pending");
        ordersListSlidingTabLayout.setContentDescription(4, "rate_pending");
    }

    /**
     * 按订单类型(全部、采购、进货)刷新当前页
     * @param type
     */
    private void refreshOrderData(int type) {
        // Forwards the type to whichever fragment is on screen; the fragment ignores it if it
        // already has that type and its last request finished.
        BaseOrdersListFragment myOrderListFragment = (BaseOrdersListFragment) mPagerAdapter
                .getItem(ordersListViewPager.getCurrentItem());
        myOrderListFragment.onTopPopClick(type);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_bar_title:
                // The popup is anchored on the title bar layout.
                myorderpopup.Show(layout_title_bar_order);
                break;
            case R.id.tv_bar_right_title:
                Intent intent = new Intent(this, MyOrderSearchActivity.class);
                startActivity(intent);
                break;

        }

    }

    // Override interface
    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Applies the current order type to the newly shown page; e.g. after choosing
        // PROCUREMENT_ORDER on the first page, moving to page 2 switches that fragment from
        // ALL_ORDER and refreshes it.
        refreshOrderData(mCurOrderType);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // private method
    private void setUpTabColor() {
        // The indicator and the selected title use the skin color for color_button, and dividers
        // are transparent.
        ordersListSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public SlidingTabIndicator getIndicator(int position) {
                return new SlidingTabIndicator(SkinResourceUtil.getColor(R.color.color_button));
            }

            @Override
            public int getDividerColor(int position) {
                return getResources().getColor(R.color.transparent);
            }

            @Override
            public int getSelectedTitleColor(int position) {
                return SkinResourceUtil.getColor(R.color.color_button);
            }
        });
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        // Builds one fragment per position from 0 to 4; only the first loads on creation, the
        // others load when a page change or filter action reaches them.
        for (int i = 0; i < 5; i++) {
            BaseOrdersListFragment temp = null;
            switch (i) {
                case 0:
                    temp = new BaseOrdersListFragment();
                    Bundle allBundle = getFragmentBundle(ALL);
                    allBundle.putBoolean(BaseOrdersListFragment.IS_REQUEST_ON_CREATE, true);
                    temp.setArguments(allBundle);
                    break;
                case 1:
                    temp = new BaseOrdersListFragment();
                    temp.setArguments(getFragmentBundle(PENDING));
                    break;
                case 2:
                    temp = new BaseOrdersListFragment();
                    temp.setArguments(getFragmentBundle(WAITING_FOR_SHIP));
                    break;

                case 3:
                    temp = new BaseOrdersListFragment();
                    temp.setArguments(getFragmentBundle(SHIPPED));
                    break;
                case 4:
                    temp = new BaseOrdersListFragment();
                    temp.setArguments(getFragmentBundle(FINISHED));
                    break;
                default:
                    break;
            }
            fragments.add(i, temp);
        }

    }


    private Bundle getFragmentBundle(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(BaseOrdersListFragment.KEY_TAB_TYPE, type);
        // Every tab bundle also sets key_is_loadcache to true alongside the tab type.
        bundle.putBoolean("key_is_loadcache", true);
        return bundle;
    }

    @Override
    public void onGetPendingNum(int num) {
        if (pendingNumTv != null) {
            pendingNumTv.setText(getNumToString("待支付", num));
        }
    }

    @Override
    public void onGetRateCount(int ratePendingNum) {
        if (ratePendingNumTv != null) {
            ratePendingNumTv.setText(getNumToString("待评价", ratePendingNum));
        }
    }

    private String getNumToString(String prompt, int num) {
        // Zero or negative counts show the bare prompt, above 99 appends "(99+)" without a space,
        // otherwise " (n)"; e.g. 5 gives "待支付 (5)" and 120 gives "待支付(99+)".
        if (num <= 0) {
            return prompt;
        } else if (num > 99) {
            return prompt + "(99+)";
        } else {
            return new StringBuilder(prompt).append(" (").append(num).append(")").toString();
        }
    }



}
