/*
 * Animates a view between two bottomMargin values inside a RelativeLayout. open and close record
 * the intended state, and they are ignored while an animation is running. startAnimation copies
 * the current margin into a field that the inner Animation reads when it is built. When the
 * animation ends, isFinished is reset and the optional listener receives the recorded open state.
 */
package com.cyneren.wfx.comm;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

/**
 * 工具类：拉伸动画效果.
 */
public class StretchAnimation implements Animation.AnimationListener {

	private long mDuration;
	private View mView;
	private Interpolator mInterpolator;

	/**
	 * Starts as true and is set false only by startAnimation. animateEnd restores it, and while it
	 * is false, open and close return early.
	 */
	private boolean isFinished = true;
	private boolean isOpen = false;

	private static final int CHANGE_WHAT = 1;

	private int minHeight = 0;
	private int maxHeight = 0;

	public StretchAnimation(int minHeight, int maxHeight, long duration) {
		this.minHeight = minHeight;
		this.maxHeight = maxHeight;
		this.mDuration = duration;
	}

	public interface AnimationListener {
		void animationEnd(boolean isOpen);
	}

	public void setInterpolator(Interpolator i) {
		mInterpolator = i;
	}

	public boolean isFinished() {
		return isFinished;
	}

	private AnimationListener animationlistener;

	public void setDuration(int duration) {
		this.mDuration = duration;
	}

	/**
	 * The margin captured just before each animation. ResetAnimimation reads it in its
	 * constructor, so it must be set before the animation object is created.
	 */
	int marginBottom = -1;

	@Override
	public void onAnimationEnd(Animation arg0) {

		animateEnd();
	}

	private void animateEnd() {
		isFinished = true;
		if (animationlistener == null) {
			return;
		}
		animationlistener.animationEnd(isOpen);
	}

	/**
	 * The view's layout params must be RelativeLayout.LayoutParams, or the cast fails. If the
	 * margin already equals maxHeight, the listener is told right away and no animation runs.
	 */
	public void open(View view) {
		this.mView = view;
		if (!isFinished || view == null) {
			return;
		}
		isOpen = true;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mView.getLayoutParams();
		if (layoutParams.bottomMargin == maxHeight) {
			animateEnd();
			return;
		}

		startAnimation(view);
	}

	/**
	 * If the margin already equals minHeight, the method returns without notifying the listener.
	 * With animate false, the margin is set directly and the listener is called before the layout
	 * request.
	 */
	public void close(View view, boolean animate) {
		this.mView = view;
		if (!isFinished || view == null) {
			return;
		}
		isOpen = false;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mView.getLayoutParams();
		if (layoutParams.bottomMargin == minHeight) {
			return;
		}

		if (animate) {
			startAnimation(view);
		} else {//未显示的可以直接设置
			((RelativeLayout.LayoutParams) mView.getLayoutParams()).bottomMargin = minHeight;
			animateEnd();
			mView.requestLayout();
		}
	}

	/**
	 * The animation's direction comes from the current margin, not from whether open or close was
	 * called.
	 */
	public void startAnimation(View view) {
		this.mView = view;
		marginBottom = ((RelativeLayout.LayoutParams) mView.getLayoutParams()).bottomMargin;

		isFinished = false;

		ResetAnimimation animimation = new ResetAnimimation();

		animimation.setDuration(mDuration);
		animimation.setAnimationListener(this);
		animimation.setInterpolator(mInterpolator);

		mView.startAnimation(animimation);
	}

	public void setOnAnimationListener(AnimationListener animationlistener) {
		this.animationlistener = animationlistener;
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {

	}

	@Override
	public void onAnimationStart(Animation arg0) {

	}

	/**
	 * For example, with min 0, max 200 and a current margin of 0, the target is 200 and
	 * extraHeight is -200. At interpolatedTime 0.5 the margin is 200 + (-200 × 0.5) = 100, and at
	 * 1 it reaches 200.
	 */
	public class ResetAnimimation extends Animation {

		int originImageViewHeight = 0;
		int extraHeight = 0;

		/**
		 * A margin at or above maxHeight moves toward minHeight, and any smaller margin moves
		 * toward maxHeight.
		 */
		protected ResetAnimimation() {
			if (marginBottom >= maxHeight) {
				originImageViewHeight = minHeight;
			} else {
				originImageViewHeight = maxHeight;
			}
			extraHeight = marginBottom
					- originImageViewHeight;
		}

		/**
		 * At time 0 this gives the captured margin, and at time 1 it gives the target.
		 * requestLayout makes each new margin take effect on the next layout pass.
		 */
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {

			((RelativeLayout.LayoutParams) mView.getLayoutParams()).bottomMargin = (int) (originImageViewHeight + extraHeight
					* (1 - interpolatedTime));

			mView.requestLayout();
		}
	}
}
