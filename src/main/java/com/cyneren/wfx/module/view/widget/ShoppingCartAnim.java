/*
 * Plays a fly-to-target effect: a small square in the button colour is added to the activity's
 * content frame over startView, slid toward endView for 800 ms, and removed from the frame when
 * the animation ends. Each call adds and later removes its own view, and no state is kept between
 * calls.
 */
package com.cyneren.wfx.module.view.widget;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.shopex.comm.MLog;
import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.Utils;

import java.util.Arrays;

public class ShoppingCartAnim {
    public static void with(final Activity activity, View startView, View endView) {
        final FrameLayout rootView = (FrameLayout) activity.findViewById(android.R.id.content);
        final View animView = new View(activity);
        animView.setBackgroundColor(activity.getResources().getColor(R.color.color_button));
        // 测量开始
        int location[] = new int[2];
        startView.getLocationInWindow(location);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Utils.dp2px(activity, 20),
                Utils.dp2px(activity, 20));
        int rootLocation[] = new int[2];
        rootView.getLocationInWindow(rootLocation);
        // The margins place the square at startView's window position, made relative to the
        // content frame. For example, a start of (100, 300) with the frame at (0, 75) gives left
        // 100 and top 225.
        layoutParams.topMargin = location[1] - rootLocation[1];
        layoutParams.leftMargin = location[0] - rootLocation[0];
        rootView.addView(animView, layoutParams);
        int endLoction[] = new int[2];
        endView.getLocationInWindow(endLoction);
        MLog.e("ShoppingCartAnim", Arrays.toString(location));
        MLog.e("ShoppingCartAnim", Arrays.toString(endLoction));
        // Both points are in window coordinates, so their difference is the offset to travel. With
        // an end of (600, 50) and a start of (100, 300), the square moves 500 right and 250 up.
        int xDistance = endLoction[0] - location[0];
        TranslateAnimation translateAnimation = new TranslateAnimation(0, xDistance, 0, 0);
        translateAnimation.setFillAfter(true);
        int yDistance = endLoction[1] - location[1];
        TranslateAnimation translateAnimation1 = new TranslateAnimation(0, 0, 0, yDistance);
        translateAnimation1.setFillAfter(true);
        // Passing false lets each translation keep its own interpolator. The horizontal and
        // vertical moves run together, and setDuration on the set gives both of them 800 ms.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(translateAnimation1);
        animationSet.setDuration(800);

        animView.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MLog.e("ShoppingCartAnim", "动画结束");
                // Removing the view here stops repeated calls from piling squares up in the frame.
                rootView.removeView(animView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
