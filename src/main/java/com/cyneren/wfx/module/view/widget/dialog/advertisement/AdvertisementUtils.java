/*
 * Decides whether to show the stored start-up advertisement and ties loading its image to the
 * hosting activity's lifetime. showAdvertisement reads the ad JSON saved in preferences, builds an
 * AdvertisementDialog and asks Fresco for a bitmap at the on-screen size; the dialog is shown from
 * the load callback. Registering as the activity's lifecycle listener lets onDestroy set a flag
 * that keeps a late bitmap from showing the dialog, and tear down any dialog already built.
 */
package com.cyneren.wfx.module.view.widget.dialog.advertisement;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.shopex.comm.ComponentActivity;
import com.shopex.comm.ComponentLifeStateListener;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ShopEXConstant;
import com.cyneren.wfx.bean.login.AdvertisementBean;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.logic.FrescoUtils;

public class AdvertisementUtils implements ComponentLifeStateListener{
    private AdvertisementDialog advertisementDialog;

    /**
     * Set once the host activity is destroyed and never reset, so one instance serves one
     * activity.
     */
    private boolean isDestroy = false;

    public void showAdvertisement(final Context context){
        // Only a ComponentActivity gets this object as its lifecycle listener; for other contexts
        // isDestroy stays false.
        if(context instanceof ComponentActivity){
            ComponentActivity activity = (ComponentActivity) context;
            activity.componentLifeStateListener = this;
        }

        String startAdsContent = PreferenceUtil.getInstance().getStartAds();
        AdvertisementBean advertisementBean = null;
        if (!TextUtils.isEmpty(startAdsContent)) {
            advertisementBean = JSON.parseObject(startAdsContent, AdvertisementBean.class);
        }
        // Nothing is shown when no ad is stored, the JSON parses to null, or the platform check
        // fails.
        if (advertisementBean == null || !ShopEXConstant.isYLPlatform())
            return;
        // Built before the URL check, so an ad without an image URL still leaves a constructed but
        // unshown dialog for onDestroy to dismiss.
        advertisementDialog = new AdvertisementDialog(context, advertisementBean);
        if (TextUtils.isEmpty(advertisementBean.src_url))
            return;
        // Same size arguments as AdvertisementDialog.showDialog, so the decoded bitmap matches the
        // view it is drawn into.
        Point point = Utils.getScreenPictureSize(advertisementBean.w, advertisementBean.h, 0, 0, 40, 50);
        // Loading uses the application context, and the bitmap is delivered later through the
        // callback.
        FrescoUtils.setDataSubscriber(context.getApplicationContext(), new FrescoUtils.FrescoGetBitmapResult() {
            @Override
            public void onLoadBitmapFinished(Bitmap bitmap) {
                if(!isDestroy){
                    advertisementDialog.showDialog(bitmap);
                }
            }
        }, Utils.parseStr2Uri(advertisementBean.src_url), point.x, point.y);
    }

    @Override
    public void onDestroy(String activityName) {
        isDestroy = true;
        // Null when showAdvertisement returned before building a dialog or was never called.
        if(advertisementDialog == null)
            return;
        advertisementDialog.destroy();
    }

    @Override
    public void onStart(String activityName) {

    }
}
