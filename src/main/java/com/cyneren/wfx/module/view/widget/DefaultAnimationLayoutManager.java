package com.cyneren.wfx.module.view.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical list whose added and removed rows always run the item animator's default animations.
 */
public class DefaultAnimationLayoutManager extends LinearLayoutManager {

    public DefaultAnimationLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return true;
    }
}
