package com.cyneren.wfx.bean.dynamic;

import android.graphics.Rect;

import com.cyneren.wfx.bean.PostBean;

/**
 * An image shown in the picture viewer; bounds is the on-screen rectangle it zooms from.
 */
public class Feed_Img extends PostBean.PostImage {
    public transient Rect bounds;
}
