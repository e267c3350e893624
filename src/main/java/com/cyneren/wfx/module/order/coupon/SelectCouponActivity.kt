/*
 * Shows a coupon-picking screen that hosts SelectCouponFragment next to a "no coupon" choice, and
 * links the two through EventBus events in both directions. Checking the no-coupon radio posts
 * NotUseChangedEvent. An ItemChangedState event from the fragment unchecks checkableLayout.
 */
package com.cyneren.wfx.module.order.coupon

import android.view.View
import com.shopex.comm.MLog
import com.cyneren.wfx.R
import com.cyneren.wfx.http.ServerUrl
import com.cyneren.wfx.logic.UiHelper
import com.cyneren.wfx.module.BaseActivity
import kotlinx.android.synthetic.main.activity_select_coupon.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SelectCouponActivity : BaseActivity() {
    override fun initView() {
        super.initView()
        setTitleRes("选择优惠券")

        // Only a change to checked posts the event, so unchecking the radio, including from
        // onChangeCheckState, sends nothing.
        notUseCouponRadio.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                EventBus.getDefault().post(NotUseChangedEvent())
            }
        }
        // A tap anywhere on the layout flips its checked state.
        checkableLayout.setOnClickListener {
            checkableLayout.toggle()
        }
        // The tap is routed to onClick, which opens the coupon description URL in a web view.
        couponDescTextTv.setOnClickListener(this)
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContent, SelectCouponFragment())
                .commit()
    }



    override fun getContentViewRes(): Int {
        return R.layout.activity_select_coupon;
    }

    class NotUseChangedEvent {

    }

    companion object InnerConstant {
        val KEY_COUPON_LIST: String = "key_coupon_list"
    }

    /**
     * Runs when the fragment reports an item change and clears the layout's checked state.
     */
    @Subscribe
    fun onChangeCheckState(event: SelectCouponFragment.ItemChangedState) {
        MLog.e(TAG, "onChangeState")
        checkableLayout.isChecked = false
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when {
            v?.id == com.cyneren.wfxjt.R.id.couponDescTextTv -> {
                UiHelper.startYLBaseWebViewActivity(this@SelectCouponActivity, ServerUrl.getCouponDescUrl())
            }
        }
    }

}
