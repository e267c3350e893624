/*
 * Tab-strip adapter for a MagicIndicator CommonNavigator that takes its tab count and titles from
 * a ViewPager's adapter. Each tab is a ColorTransitionPagerTitleView that selects its page on
 * click, and the indicator is a 2dp line. Colors can be overridden with the chained
 * normalColor/selectedColor setters before the navigator builds its views.
 */
package com.cyneren.wfx.module.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cyneren.wfx.R;
import com.cyneren.wfx.logic.SkinResourceUtil;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class BaseMagicNavigator extends CommonNavigatorAdapter {

    private ViewPager mViewPager;

    /**
     * -1 marks unset and falls back to resource colors in getTitleView; since -1 is also opaque
     * white as an ARGB int, passing white gives the default instead.
     */
    private int normalColor = -1;
    private int selectedColor = -1;

    public BaseMagicNavigator(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    public BaseMagicNavigator normalColor(int color){
        normalColor = color;
        return this;
    }

    public BaseMagicNavigator selectedColor(int color){
        selectedColor = color;
        return this;
    }

    @Override
    public int getCount() {
        // Read on every call, so the ViewPager must already have an adapter; the tab count follows
        // that adapter.
        return mViewPager.getAdapter().getCount();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
        colorTransitionPagerTitleView.setNormalColor(normalColor == -1 ? context.getResources().getColor(R.color.color_777) : normalColor);
        colorTransitionPagerTitleView.setSelectedColor(selectedColor == -1 ? SkinResourceUtil.getColor(R.color.color_button) : selectedColor);
        // Titles come from the pager adapter's getPageTitle for the same index.
        colorTransitionPagerTitleView.setText(mViewPager.getAdapter().getPageTitle(index));
        colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is captured per tab, so each title jumps to its own page.
                mViewPager.setCurrentItem(index);
            }
        });
        return colorTransitionPagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setLineHeight(UIUtil.dip2px(context, 2));
        List<String> list = new ArrayList<>();
        list.add("#FF5236");
        // A single-entry list gives the line one color for every tab.
        indicator.setColorList(list);
        indicator.setMode(0);
        return indicator;
    }
}
