/*
 * Shows the start-up advertisement in a centered DialogPlus whose image a Fresco view loads
 * directly from the ad's source URL, rather than from a bitmap loaded beforehand. Each show call
 * clears the stored start ad, builds a fresh dialog, and wires the close button and image taps.
 * Closing reports the ad id through AdsRequestController, while tapping the image runs its click
 * action and only dismisses. Server responses to the close report arrive here and are ignored.
 */
package com.cyneren.wfx.module.view.widget.dialog.advertisement;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.shopex.comm.PreferenceUtil;
import com.shopex.http.IDataResponse;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.login.AdsClickActionBean;
import com.cyneren.wfx.bean.login.AdvertisementBean;
import com.cyneren.wfx.http.controller.AdsRequestController;
import com.cyneren.wfx.module.view.widget.WebViewProcess.WebViewProcessHelper;

public class AdvertisementDialogUtil implements IDataResponse {

    private DialogPlus dialogPlus;
    private AdvertisementBean advertisementBean;
    private Context context;
    private AdsRequestController adsRequestController;

    public AdvertisementDialogUtil(AdvertisementBean advertisementBean, Context context) {
        this.advertisementBean = advertisementBean;
        this.context = context;
        adsRequestController = new AdsRequestController(this, context);
    }

    public void show() {
        // Cleared before anything is built, so the stored ad is dropped even if building the
        // dialog does not complete.
        PreferenceUtil.getInstance().setStartAds(null);
        DialogPlusBuilder builder = DialogPlus.newDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_advertisement, null);
        builder.setContentHolder(new ViewHolder(view));
        builder.setGravity(Gravity.CENTER);
        builder.setContentBackgroundResource(context.getResources().getColor(R.color.transparent));
        dialogPlus = builder.create();
        SimpleDraweeView iv_advertisement = (SimpleDraweeView) view.findViewById(R.id.iv_advertisement);
        ImageButton iv_close = (ImageButton) view.findViewById(R.id.iv_close);
        iv_advertisement.setImageURI(advertisementBean.src_url);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close report goes out first, then the dialog is dismissed.
                requestClickAdv();
                dialogPlus.dismiss();
            }
        });

        builder.setOnBackPressListener(new OnBackPressListener() {
            @Override
            public void onBackPressed(DialogPlus dialog) {
                requestClickAdv();
            }
        });

        iv_advertisement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an ad without a click action does nothing and leaves the dialog open.
                if (advertisementBean.click == null)
                    return;
                AdsClickActionBean click = advertisementBean.click;
                WebViewProcessHelper.processUrl(context, click.action_type, click.action_param);
                dialogPlus.dismiss();
            }
        });
        dialogPlus.show();
    }

    private void requestClickAdv() {
        // A fresh controller is created for every report, replacing the one built in the
        // constructor.
        adsRequestController = new AdsRequestController(this, context);
        adsRequestController.closeAdvertisement(advertisementBean.ad_id);
    }

    @Override
    public void onResponseFail(String reqField, int errorCode, String errorMsg) {

    }

    @Override
    public void onResponseSuccess(int reqField, String resPponse) {
    }
}
