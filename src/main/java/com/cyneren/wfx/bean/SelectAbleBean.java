package com.cyneren.wfx.bean;

/**
 * Base of the beans a list lets the user pick (CouponBean).
 */
public class SelectAbleBean {
}
