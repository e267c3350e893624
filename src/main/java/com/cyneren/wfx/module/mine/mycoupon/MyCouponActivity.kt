/*
 * Shows the user's coupons in a two-page ViewPager, with usable and expired fragments, under a
 * MagicIndicator tab strip. initView builds the pager adapter before it calls initIndicator,
 * because the navigator adapter reads mAdapter for its tab count and titles. Tab clicks set the
 * pager's current item, and a page-change listener forwards the pager's scroll and selection to
 * the indicator, which keeps the two in step. A click on couponDescTextTv opens a web view at
 * ServerUrl.getCouponDescUrl().
 */
package com.cyneren.wfx.module.mine.mycoupon

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View

import com.cyneren.wfx.R
import com.cyneren.wfx.http.ServerUrl
import com.cyneren.wfx.logic.SkinResourceUtil
import com.cyneren.wfx.logic.UiHelper
import com.cyneren.wfx.module.BaseActivity
import com.cyneren.wfx.module.mine.mycoupon.couponFragments.ExpiredCouponFragment
import com.cyneren.wfx.module.mine.mycoupon.couponFragments.UsableCouponFragment

import kotlinx.android.synthetic.main.activity_my_coupon.*

import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class MyCouponActivity: BaseActivity() {

    /**
     * Stays null until initView runs; the navigator adapter then falls back to a count of 0 and a
     * null title.
     */
    var mAdapter: CouponPagerAdapter? = null

    override fun getContentViewRes() = R.layout.activity_my_coupon

    override fun initView() {
        super.initView()

        setTitleRes("我的优惠券")
        // The list order sets the page order and must match getPageTitle: index 0 is usable and
        // index 1 is expired.
        val fragmentList = arrayListOf<Fragment>(UsableCouponFragment(), ExpiredCouponFragment())
        mAdapter = CouponPagerAdapter(this,fragmentList)

        viewPager.adapter = mAdapter
        // The activity itself is the listener, so the click arrives in onClick below.
        couponDescTextTv.setOnClickListener(this)
        // Must run after mAdapter is assigned, since the navigator reads the tab count and titles
        // from it.
        initIndicator()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when(v?.id){
            com.cyneren.wfxjt.R.id.couponDescTextTv->{
                UiHelper.startYLBaseWebViewActivity(this,ServerUrl.getCouponDescUrl())
            }
        }
    }


    private fun initIndicator(){
        val commonNavigator =  CommonNavigator(this)
        commonNavigator.adapter = object: CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // A count of 0 produces no tabs.
                return mAdapter?.count ?: 0
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.normalColor = resources.getColor(R.color.color_333)
                // The unselected color comes straight from resources, while the selected color
                // goes through SkinResourceUtil.
                simplePagerTitleView.selectedColor = SkinResourceUtil.getColor(R.color.color_button)
                simplePagerTitleView.text = mAdapter?.getPageTitle(index)
                // Moving the pager makes the page-change listener below update the indicator, so
                // tab and pager stay in step.
                simplePagerTitleView.setOnClickListener { viewPager.currentItem = index }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // A 2 dp underline, converted to pixels for the current screen density.
                indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
                indicator.colorList = arrayListOf("#FF5236")
                indicator.mode = 0
                return indicator
            }
        }
        // Adjust mode makes the titles share the navigator's width instead of scrolling.
        commonNavigator.isAdjustMode = true
        magic_indicator.navigator = commonNavigator
        // The indicator is not attached to the ViewPager directly, so all three callbacks are
        // forwarded to let the line follow a swipe as it happens.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                magic_indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                magic_indicator.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                magic_indicator.onPageScrollStateChanged(state)
            }
        })
    }

    /**
     * Pages are served from a fixed list through the activity's supportFragmentManager. getItem
     * throws if the list is null or the position is out of range.
     */
    class CouponPagerAdapter(theActivity: FragmentActivity, private var fragmentList: ArrayList<Fragment>?) : FragmentPagerAdapter(theActivity!!.supportFragmentManager) {

        override fun getItem(position: Int): Fragment {
            return fragmentList!![position]
        }

        override fun getCount(): Int {
            return fragmentList?.size ?: 0
        }

        /**
         * Titles are fixed by position; any position beyond 1 gets a single space.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                0 -> "可用优惠券"
                1 -> "过期优惠券"
                else -> " "
            }
        }

    }

}
