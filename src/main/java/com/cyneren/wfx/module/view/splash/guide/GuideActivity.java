/*
 * Hosts the guide: a ViewPager shows Fragment2, Fragment3 and Fragment4 in that order, and a
 * MagicIndicator driven by a ScaleCircleNavigator shows one dot per page. Pager and indicator are
 * linked both ways: tapping a dot selects that page, and every pager callback is forwarded to the
 * indicator. The indicator is hidden on the last page and shown again when the user swipes back.
 */
package com.cyneren.wfx.module.view.splash.guide;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.ImmersiveModeUtil;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.module.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.ScaleCircleNavigator;

public class GuideActivity extends BaseActivity {

    /**
     * Page list for the adapter; its size also sets the dot count, so pages and dots stay in step.
     */
    private List<Fragment> mListFragment = new ArrayList<>();

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_guid;
    }

    @Override
    protected void initView() {
        ImmersiveModeUtil.setStatusBarTransparent(this);
        final ViewPager mVPActivity = (ViewPager) findViewById(com.cyneren.wfx.R.id.vp_activity);

        mListFragment.add(new Fragment2());
        mListFragment.add(new Fragment3());
        mListFragment.add(new Fragment4());
        final PagerAdapter mPgAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mListFragment);
        mVPActivity.setAdapter(mPgAdapter);

        final MagicIndicator pagerIndicator = (MagicIndicator) findViewById(com.cyneren.wfxjt.R.id.pagerIndicator);
        final ScaleCircleNavigator scaleCircleNavigator = new ScaleCircleNavigator(this);
        // Three pages give three dots.
        scaleCircleNavigator.setCircleCount(mListFragment.size());
        scaleCircleNavigator.setNormalCircleColor(getResources().getColor(R.color.color_19ffffff));
        scaleCircleNavigator.setSelectedCircleColor(getResources().getColor(R.color.white));
        // Spacing of 16 dp, converted to pixels for this screen.
        scaleCircleNavigator.setCircleSpacing(Utils.dp2px(this, 16));
        // Setting the minimum radius to the maximum keeps every dot the same size, so only the
        // color marks the selected page.
        scaleCircleNavigator.setMinRadius(
                scaleCircleNavigator.getmMaxRadius()
        );

        scaleCircleNavigator.setCircleClickListener(new ScaleCircleNavigator.OnCircleClickListener() {
            @Override
            public void onClick(int index) {
                mVPActivity.setCurrentItem(index);
            }
        });
        mVPActivity.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                pagerIndicator.onPageScrolled(i, v, i1);
            }

            @Override
            public void onPageSelected(int i) {
                pagerIndicator.onPageSelected(i);
                // With three pages, only index 2 hides the indicator.
                if(i == mPgAdapter.getCount() -1) {
                    pagerIndicator.setVisibility(View.GONE);
                } else {
                    pagerIndicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                pagerIndicator.onPageScrollStateChanged(i);
            }
        });

        // Attached once the navigator is fully configured.
        pagerIndicator.setNavigator(scaleCircleNavigator);
    }

}
