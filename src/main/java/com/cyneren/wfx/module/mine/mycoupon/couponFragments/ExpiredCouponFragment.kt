/*
 * Lists expired coupons: it requests type "overdue" and builds the adapter in expired mode, and
 * tapping an item does nothing.
 */
package com.cyneren.wfx.module.mine.mycoupon.couponFragments

import com.cyneren.wfx.module.mine.mycoupon.BaseCouponAdapter

class ExpiredCouponFragment : CouponBaseFragment() {
    override fun initAdapter(): BaseCouponAdapter {
        return BaseCouponAdapter(activity).withMode(BaseCouponAdapter.InnerConstant.TYPE_EXPIRED)
    }

    override fun getRequestType(): String {
        return "overdue"
    }

}
