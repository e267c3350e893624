/*
 * Shows a three-tab leaderboard with a header for the user's own rank. A ViewPager holds the three
 * rank fragments and a MagicIndicator draws the tab titles and a pill-shaped selector. Each
 * fragment reports its MyRank through onRefreshMyRank, and the header updates only for the visible
 * page. Switching pages redraws the header from the fragment's cached MyRank, if it has one. The
 * level passed in the intent is shown as text and as progress on a circular bar.
 */
package com.cyneren.wfx.module.rank;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.rank.MyRank;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.rank.fragments.BaseRankFragment;
import com.cyneren.wfx.module.rank.fragments.SaleCustomerRankFragment;
import com.cyneren.wfx.module.rank.fragments.SaleNumRankFragment;
import com.cyneren.wfx.module.rank.fragments.SalePowerFragment;
import com.cyneren.wfx.module.view.widget.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class RankActivity extends BaseActivity implements BaseRankFragment.OnRefreshMyRankListener {

    private MagicIndicator magicindicator;
    private ViewPager viewpager;
    private RankPagerAdapter pagerAdapter;
    private TextView toGetOnRankValue;
    private TextView myRank;
    private TextView myRankValue;
    private TextView myAchieveValue;
    private TextView myAchieveTv;
    private CircleProgressBar progressBar;

    @Override
    protected void initView() {
        super.initView();
        viewpager = (ViewPager) findViewById(R.id.view_pager);
        magicindicator = findViewById(R.id.magic_indicator);
        toGetOnRankValue = (TextView) findViewById(R.id.toGetOnRankValue);
        myRankValue = findViewById(R.id.myRankValue);
        myAchieveValue = findViewById(R.id.myAchieveValue);
        myAchieveTv = findViewById(R.id.myAchieve);
        // The level defaults to 0 and is captured by the click listener below, which sets the same
        // progress value again.
        final int mylevel = getIntent().getIntExtra("key_my_level", 0);
        TextView mylevelTv = findViewById(R.id.myLevelTv);
        mylevelTv.setText("L."+mylevel);
        progressBar = (CircleProgressBar) findViewById(R.id.progressBar);
        progressBar.setCurrentProgress(mylevel);
        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setCurrentProgress(mylevel);
            }
        });

        // Makes the title bar transparent, hides its divider, and turns the back arrow and title
        // white.
        View actBarView = findViewById(R.id.layout_title_content);
        findViewById(R.id.top_line).setVisibility(View.GONE);
        actBarView.setBackgroundColor(getResources().getColor(R.color.transparent));
        tv_back_title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topbar_arrow_left_white, 0, 0, 0);
        tv_bar_title.setTextColor(getResources().getColor(R.color.white));

        // List order must match setPosition (0, 1, 2) and the position switch in onGetMyRank; the
        // list is final because the page listener indexes into it.
        final List<BaseRankFragment> fragments = new ArrayList<>();
        fragments.add(new SalePowerFragment().setRankBy("销售额").setPosition(0));
        fragments.add(new SaleNumRankFragment().setRankBy("销售件数").setPosition(1));
        fragments.add(new SaleCustomerRankFragment().setRankBy("成交客户数").setPosition(2));
        pagerAdapter = new RankPagerAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(pagerAdapter);

        MyNavigator commonNavigator = new MyNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count is fixed at 3 to match the three fragments added above.
                return 3;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                // Tab titles come from the pager adapter, so both widgets show the same labels.
                clipPagerTitleView.setText(String.valueOf(pagerAdapter.getPageTitle(index)));
                clipPagerTitleView.setTextColor(getResources().getColor(R.color.color_333));
                clipPagerTitleView.setClipColor(getResources().getColor(R.color.white));
                // getDimensionPixelSize returns pixels, and that value is passed as the text size.
                clipPagerTitleView.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_size2));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewpager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The line is 36dp tall with a radius of half its height, giving a pill. At
                // density 2 that is 72px with a 36px radius.
                float height = Utils.dp2px(context, 36);
                indicator.setLineHeight(height);
                indicator.setRoundRadius(height / 2);
                List<String> colorList = new ArrayList<>();
                colorList.add("#89C997");
                indicator.setColorList(colorList);
                return indicator;
            }
        });
        magicindicator.setNavigator(commonNavigator);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicindicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Page events are forwarded to the indicator by hand, because the pager is
                // attached only through this listener.
                magicindicator.onPageSelected(position);
                BaseRankFragment baseRankFragment = fragments.get(position);
                // A null MyRank means the fragment has not reported yet, so the header keeps the
                // previous page's values until onRefreshMyRank arrives.
                if(baseRankFragment.getMyRank() != null) {
                    onGetMyRank(baseRankFragment.getMyRank(), position);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicindicator.onPageScrollStateChanged(state);
            }
        });
        setTitle("排行榜");
    }

    /**
     * Fills the header from a MyRank. Ranks above 50 show a placeholder instead of the number and
     * switch the gap prefix to "离上榜还差".
     */
    public void onGetMyRank(MyRank myRank, int position) {
        String rank = String.valueOf(myRank.rank);
        if (myRank.rank > 50) {
            rank = "未上榜";
        }
        myRankValue.setText(rank);
        // Rank 1 has nobody above it, so the gap line is hidden.
        if( myRank.rank == 1) {
            toGetOnRankValue.setVisibility(View.GONE);
        } else {
            toGetOnRankValue.setVisibility(View.VISIBLE);
        }
        String toRankNum = String.valueOf(myRank.up_value);
        String myAchieve = myRank.getNinetyDataStr();
        String unit = "";
        String title = "";
        // The position picks the title and unit. Only position 0 gets a ¥ prefix on the gap value,
        // and any other position leaves both strings empty.
        switch (position) {
            case 0:
                title = "销售额";
                unit = "销售额";
                toRankNum = "¥"+toRankNum;
                break;
            case 1:
                title = "销售件数";
                unit = "件商品数";
                break;
            case 2:
                title = "成交客户数";
                unit = "个客户数";
                break;
            default:
                break;
        }

        String toGetOnRankStr = "离上一名还差";
        if (myRank.rank > 50) {
            toGetOnRankStr = "离上榜还差";
        }
        myAchieveValue.setText(myAchieve);
        myAchieveTv.setText("你的" + title);
        // Example: rank 3 on position 1 with up_value 4 gives "离上一名还差" + "4" + "件商品数".
        toGetOnRankValue.setText(toGetOnRankStr + toRankNum + unit);
    }

    @Override
    public void onRefreshMyRank(MyRank myRank, int position) {
        // Reports from pages that are not visible are ignored; they are read again from the
        // fragment when the user switches to that page.
        if(position == viewpager.getCurrentItem()) {
            onGetMyRank(myRank, position);
        }
    }

    /**
     * A navigator that adds a white rounded background behind the tab strip.
     */
    private static class MyNavigator extends CommonNavigator {

        public MyNavigator(Context context) {
            super(context);
        }

        @Override
        protected void initTitlesAndIndicator() {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = Utils.dp2px(getContext(), 2);
            params.bottomMargin = Utils.dp2px(getContext(), 2);
            View rectangleView = new View(getContext());
            rectangleView.setBackgroundResource(R.drawable.rectangle_round_20dpround_white);
            // The background is inserted at child index 0 so it draws beneath the titles and
            // indicator that super adds. Its 2dp top and bottom margins leave a thin border.
            rootView.addView(rectangleView, 0, params);
            super.initTitlesAndIndicator();
        }
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_rank;
    }
}
