/*
 * Guide page that differs from the base only by showing bg_guide_1.
 */
package com.cyneren.wfx.module.view.splash.guide;

import com.cyneren.wfx.R;

public class Fragment2 extends BaseGuideFragment {
    @Override
    protected int getBackgroundImageRes() {
        return R.drawable.bg_guide_1;
    }

    
}
