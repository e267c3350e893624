/*
 * Fills a horizontal bar with one equal-width text button per menu entry. Each tap passes the
 * entry's action type and parameter to WebViewProcessHelper.processUrl, with the view's context
 * cast to an Activity. The bar's own background shows through thin margins above and between the
 * buttons, which act as dividers.
 */
package com.cyneren.wfx.module.view.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyneren.wfx.bean.TeamInfo.TeamInfo;
import com.cyneren.wfx.module.view.widget.WebViewProcess.WebViewProcessHelper;

import java.util.List;

/**
 * The bottom menu bar of a team or supplier page: one equal-width button per menu entry, each
 * running its action (a native route, a service or a link).
 */
public class MultiAbilityBottomLayout extends LinearLayout {

    public MultiAbilityBottomLayout(Context context) {
        this(context, null);
    }

    public MultiAbilityBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xFFE5E5E5);
    }

    /**
     * Replaces the buttons. rootLayout is the page's root the bar sits in.
     */
    public void addData(String teamId, List<TeamInfo.BottomButton> buttons, ViewGroup rootLayout) {
        // Old buttons are removed first, so null leaves an empty bar.
        removeAllViews();
        if (buttons == null) return;
        // The divider is half the truncated density, at least 1px. Density 3.0 gives 1, density
        // 4.0 gives 2, and density 1.5 truncates to 1, halves to 0 and is raised to 1.
        int divider = Math.max(1, (int) getResources().getDisplayMetrics().density / 2);
        for (int i = 0; i < buttons.size(); i++) {
            final TeamInfo.BottomButton button = buttons.get(i);
            TextView buttonTv = new TextView(getContext());
            buttonTv.setGravity(Gravity.CENTER);
            buttonTv.setBackgroundColor(0xFFFFFFFF);
            buttonTv.setTextColor(0xFF333333);
            buttonTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            buttonTv.setText(button.name);
            buttonTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewProcessHelper.processUrl((Activity) getContext(), button.action_type, button.action_param);
                }
            });
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.topMargin = divider;
            // Only buttons after the first get a left margin, so no divider appears before the
            // first button.
            if (i > 0) {
                params.leftMargin = divider;
            }
            addView(buttonTv, params);
        }
    }
}
