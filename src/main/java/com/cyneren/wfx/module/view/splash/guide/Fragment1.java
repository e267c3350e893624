/*
 * Guide page whose only change is using bg_guide_1 as its background.
 */
package com.cyneren.wfx.module.view.splash.guide;

import com.cyneren.wfx.R;

public class Fragment1 extends BaseGuideFragment {
    @Override
    protected int getBackgroundImageRes() {
        return R.drawable.bg_guide_1;
    }


}
