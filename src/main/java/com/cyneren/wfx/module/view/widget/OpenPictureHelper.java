package com.cyneren.wfx.module.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.cyneren.wfx.bean.dynamic.Feed_Img;

/**
 * Zooms an expanded view from a thumbnail rectangle to fill the container view, and back again.
 * mCurrentAnimator tracks the running animation, so only one runs at a time.
 */
public class OpenPictureHelper {

    private final int mAnimationDuration = 350;
    private View mExpandedView;
    private View mContainView;
    private Animator mCurrentAnimator;
    private IZoomImageListener iZoomImageListener;

    public interface IZoomImageListener {
        void zoomImageInEnd();

        void zoomImageOutEnd();
    }

    private Rect startBounds;
    private float startScale;
    private float startScaleFinal;
    static Rect finalBounds = new Rect();

    public OpenPictureHelper(View containView) {
        mContainView = containView;
    }

    public OpenPictureHelper setiZoomImageListener(IZoomImageListener iZoomImageListener) {
        this.iZoomImageListener = iZoomImageListener;
        return this;
    }

    /**
     * bounds is in screen coordinates and is changed in place (offset, then widened). With null
     * bounds there is no animation, but zoom-in end is still reported so the listener proceeds.
     */
    public void zoomImageFromThumb(Rect bounds, View expandedView) {
        // If an animation is in progress, ignore this request.
        if (mCurrentAnimator != null && mCurrentAnimator.isRunning()) {
            //跳过
            return;
        } else if (bounds == null) {
            zoomInAnimationEnd();
            return;
        }

        mExpandedView = expandedView;

        if (mCurrentAnimator != null)
            mCurrentAnimator.cancel();

        // Calculate the starting and ending bounds for the zoomed-in image.
        startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();
        startBounds = bounds;

        // The start bounds are the global visible rectangle of the thumbnail,
        // and the
        // final bounds are the global visible rectangle of the container view.
        // Also
        // set the container view's offset as the origin for the bounds, since
        // that's
        // the origin for the positioning animation properties (X, Y).
        mContainView.getGlobalVisibleRect(finalBounds, globalOffset);
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);
        // This must run after the offsets, because it widens the offset startBounds and sets the
        // startScale that startZoomAnim uses.
        set_Center_crop(finalBounds);

        // Show the zoomed-in view, move its pivot point to the top-left corner
        // (the default is the center of the view) and make it opaque, then run
        // the parallel animation of X, Y, SCALE_X and SCALE_Y.
        mExpandedView.setVisibility(View.VISIBLE);
        AnimatorSet init = new AnimatorSet();
        // A 1 ms set applies the top-left pivot and full alpha before the zoom starts, so the
        // scale grows from the same corner that x and y move.
        init.setDuration(1);
        init.play(ObjectAnimator.ofFloat(mExpandedView, "pivotX", 0f))
                .with(ObjectAnimator.ofFloat(mExpandedView, "pivotY", 0f))
                .with(ObjectAnimator.ofFloat(mExpandedView, "alpha", 1f));
        init.start();

        startZoomAnim(mExpandedView, startBounds, finalBounds, startScale);
        // Kept so that closing can shrink back to the same scale.
        startScaleFinal = startScale;

    }

    /**
     * When the container is relatively wider than the thumbnail, it matches heights and
     * widens the start rect equally on both sides. Example: container 1000x500, thumb 200x200
     * gives startScale 0.4, startWidth 400, deltaWidth 100, so the rect becomes 400 wide.
     * Otherwise it matches widths and grows the start rect vertically in the same way. Rect
     * fields are ints, so the fractional delta is truncated.
     */
    private void set_Center_crop(Rect finalBounds) {
        // 这里设置图片 center_crop
        float finalWHRatio = (float) finalBounds.width() / finalBounds.height();
        float startWHRatio = (float) startBounds.width() / startBounds.height();

        if (finalWHRatio > startWHRatio) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }
    }

    /**
     * Animates x and y from start to final and scale from startScale to 1. Both end and cancel
     * clear mCurrentAnimator and report zoom-in end.
     */
    public void startZoomAnim(View target, final Rect startBounds,
                              Rect finalBounds, float startScale) {

        AnimatorSet set = new AnimatorSet();
        set.play(
                ObjectAnimator.ofFloat(target, "x", startBounds.left,
                        finalBounds.left)).with(
                ObjectAnimator
                        .ofFloat(target, "y", startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(target, "scaleX", startScale, 1f))
                .with(ObjectAnimator.ofFloat(target, "scaleY", startScale, 1f));

        set.setDuration(mAnimationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimator = null;
                zoomInAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCurrentAnimator = null;

                zoomInAnimationEnd();

            }
        });
        set.start();
        mCurrentAnimator = set;
    }

    //大图放大动画结束
    private void zoomInAnimationEnd() {
        if (iZoomImageListener != null) {
            iZoomImageListener.zoomImageInEnd();
        }
    }

    //大图缩小动画结束
    private void zoomOutAnimationEnd() {
        if (iZoomImageListener != null) {
            iZoomImageListener.zoomImageOutEnd();
        }
    }

    /**
     * The null check runs before the running check, so null bounds report zoom-out end at once,
     * even while an animation is running, and the view is not hidden.
     */
    public void closeZoomAnim(Feed_Img currentImg) {
        if (currentImg.bounds == null) {
            zoomOutAnimationEnd();
            return;
        }
        // If an animation is in progress, ignore this request.
        if (mCurrentAnimator != null && mCurrentAnimator.isRunning()) {
            // 跳过。。。
            return;
        }

        // Animate the four positioning/sizing properties in parallel,
        // back to their original values.
        AnimatorSet set = new AnimatorSet();

        // Recomputes startBounds and startScaleFinal from the current image's thumbnail, which may
        // differ from the one that was opened.
        getScaleFinalBounds(currentImg.bounds);
        set.play(ObjectAnimator.ofFloat(mExpandedView, View.X, startBounds.left))
                .with(ObjectAnimator.ofFloat(mExpandedView, View.Y, startBounds.top))
                .with(ObjectAnimator.ofFloat(mExpandedView, View.SCALE_X,startScaleFinal))
                .with(ObjectAnimator.ofFloat(mExpandedView, View.SCALE_Y,startScaleFinal));
        set.setDuration(mAnimationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is hidden on cancel as well as on end, so it never stays visible
                // half-shrunk.
                mExpandedView.clearAnimation();
                mExpandedView.setVisibility(View.GONE);
                mCurrentAnimator = null;

                zoomOutAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mExpandedView.clearAnimation();
                mExpandedView.setVisibility(View.GONE);
                mCurrentAnimator = null;
                zoomOutAnimationEnd();
            }
        });
        set.start();
        mCurrentAnimator = set;
    }

    /**
     * Matches widths and grows the start rect vertically. Example: container 1000x2000, thumb
     * 250x250 gives startScale 0.25, finalHeight 500, deltaHeight 125, so the rect becomes 500
     * tall. startRect is modified in place, and the method always returns true.
     */
    public boolean getScaleFinalBounds(Rect startRect) {
        boolean isZoom = true;
        startBounds = startRect;
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();

        mContainView.getGlobalVisibleRect(finalBounds, globalOffset);
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);
        // 这里设置图片 center_crop
        startScale = (float) startBounds.width() / finalBounds.width();
        float finalHeight = startScale * finalBounds.height();
        float deltaHeight = (finalHeight - startBounds.height()) / 2;
        startBounds.top -= deltaHeight;
        startBounds.bottom += deltaHeight;
        startScaleFinal = startScale;

        return isZoom;
    }

}
