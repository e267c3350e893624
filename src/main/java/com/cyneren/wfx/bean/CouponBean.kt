/*
 * Selectable item that adds a coupon name, empty until assigned.
 */
package com.cyneren.wfx.bean

class CouponBean : SelectAbleBean() {
    var name: String = ""
}
