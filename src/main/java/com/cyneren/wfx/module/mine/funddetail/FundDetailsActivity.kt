/*
 * Hosts two fund-detail tabs in a ViewPager: a BaseFundDetailFragment first and an
 * UnAccountListFragment second, titled "settled" and "pending". A MagicIndicator using an
 * adjust-mode CommonNavigator draws the tabs. The pager's page-change listener forwards every
 * scroll, state and selection event to the indicator so that the tabs follow the swipes.
 */
package com.cyneren.wfx.module.mine.funddetail

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.widget.LinearLayout

import com.cyneren.wfx.R
import com.cyneren.wfx.comm.Utils
import com.cyneren.wfx.module.BaseActivity
import com.cyneren.wfx.module.view.widget.BaseMagicNavigator

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class FundDetailsActivity : BaseActivity() {

    override fun getContentViewRes(): Int {
        return R.layout.activity_fund_details
    }

    override fun initView() {
        super.initView()

        tv_bar_title.text = "资金明细"
        tv_bar_right_title.text = ""
        val commonNavigator = CommonNavigator(this)
        val fragments = arrayListOf<Fragment>()
        // The order here fixes the tab positions that getPageTitle relies on.
        fragments.add(BaseFundDetailFragment())
        fragments.add(UnAccountListFragment())
        findViewById<ViewPager>(R.id.viewPager).adapter = PagerAdapter(supportFragmentManager, fragments)
        commonNavigator.adapter = BaseMagicNavigator(findViewById<ViewPager>(R.id.viewPager)).normalColor(resources.getColor(R.color.color_333))
        // Adjust mode spreads the tab titles over the navigator's full width.
        commonNavigator.isAdjustMode = true
        findViewById<MagicIndicator>(R.id.pagerIndicator).navigator = commonNavigator
        // Read only after the navigator is set on the indicator, which is when CommonNavigator
        // builds its title container.
        val titleContainer = commonNavigator.titleContainer
        titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        titleContainer.dividerDrawable = resources.getDrawable(R.drawable.shape_vertical_line_e5)
        // A padding of 12 dp, converted to pixels, keeps the dividers shorter than the tab height.
        titleContainer.dividerPadding = Utils.dp2px(this, 12)
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                findViewById<MagicIndicator>(R.id.pagerIndicator).onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                findViewById<MagicIndicator>(R.id.pagerIndicator).onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                findViewById<MagicIndicator>(R.id.pagerIndicator).onPageSelected(position)
            }
        })
    }

    inner class PagerAdapter(fm: FragmentManager?, var list: List<Fragment>?) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment? {
            return list?.get(position)
        }

        override fun getCount(): Int {
            // An absent list gives zero pages.
            return list?.size ?: 0
        }

        override fun getPageTitle(position: Int): CharSequence {
            // Titles are fixed by position: 0 is settled, 1 is pending, and any other position
            // gets a blank title.
            return when (position) {
                0 -> "已结算"
                1 -> "待结算"
                else -> " "
            }
        }
    }
}
