/*
 * Lists usable coupons with the default adapter; tapping an item opens its product.
 */
package com.cyneren.wfx.module.mine.mycoupon.couponFragments

open class UsableCouponFragment : CouponBaseFragment() {
    override fun getRequestType(): String {
        return "usable"
    }
}
