package com.cyneren.wfx.module.view.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * A Fresco image view with the app's shapes (circle, rounded corners with a border colour) and
 * loads decoded at the size they are shown.
 */
public class TImgView extends SimpleDraweeView {

    public TImgView(Context context) {
        super(context);
    }

    public TImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAsCircle() {
        getHierarchy().setRoundingParams(RoundingParams.asCircle());
    }

    public void setAsCircle(int borderColor) {
        setAsCircle(borderColor, Math.max(1, (int) getResources().getDisplayMetrics().density));
    }

    public void setAsCircle(int borderColor, int borderWidth) {
        getHierarchy().setRoundingParams(RoundingParams.asCircle().setBorder(borderColor, borderWidth));
    }

    /** Rounded corners of 4dp with a 1px border of the given colour. */
    public void setAsRound(int borderColor) {
        RoundingParams params = RoundingParams.fromCornersRadius(4 * getResources().getDisplayMetrics().density);
        params.setBorder(borderColor, 1);
        getHierarchy().setRoundingParams(params);
    }

    public TImgView setPlaceholderImage(int resId) {
        getHierarchy().setPlaceholderImage(resId);
        return this;
    }

    public void setImageRes(int resId) {
        setActualImageResource(resId);
    }

    /** Loads the image decoded to about width x height pixels. */
    public TImgView setImageURI_HasActualSize(String url, float width, float height) {
        loadResized(url, (int) width, (int) height);
        return this;
    }

    /** Loads the image decoded to this view's laid-out size when it has a fixed one. */
    public void setThumbniailUrl(String url) {
        int width = getLayoutParams() == null ? 0 : getLayoutParams().width;
        int height = getLayoutParams() == null ? 0 : getLayoutParams().height;
        loadResized(url, width, height);
    }

    private void loadResized(String url, int width, int height) {
        if (url == null || url.length() == 0) {
            setImageURI((Uri) null);
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        ImageRequest request = builder.build();
        setController(Fresco.newDraweeControllerBuilder()
                .setOldController(getController())
                .setImageRequest(request)
                .build());
    }
}
