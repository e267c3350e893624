/*
 * Full-screen dialog that shows a start-up advertisement image from an AdvertisementBean and
 * reports closings to the server through AdsRequestController, with this class receiving the
 * responses. The constructor inflates the layout, binds the image and close button and sets up key
 * handling; showDialog then takes an already loaded bitmap, sizes the image, clears the stored
 * start ad and shows the dialog. Closing by button or back key sends a close request for the ad id
 * and recycles the bitmap, whereas tapping the image runs its click action without that request.
 * destroy dismisses and recycles for owners that are going away.
 */
package com.cyneren.wfx.module.view.widget.dialog.advertisement;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ToastUtil;
import com.shopex.http.IDataResponse;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.bean.login.AdsClickActionBean;
import com.cyneren.wfx.bean.login.AdvertisementBean;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.http.controller.AdsRequestController;
import com.cyneren.wfx.module.view.widget.RoundedImageView;
import com.cyneren.wfx.module.view.widget.WebViewProcess.WebViewProcessHelper;
import com.cyneren.wfx.module.view.widget.dialog.BaseDialog;

public class AdvertisementDialog extends BaseDialog implements View.OnClickListener, IDataResponse {
    private RoundedImageView iv_advertisement;
    private ImageView iv_close;
    private RelativeLayout rl_advertisement;
    private Context context;
    private Bitmap bitmap;
    private AdvertisementBean advertisementBean;
    private AdsRequestController adsRequestController;

    public AdvertisementDialog(Context context, AdvertisementBean advertisementBean) {
        super(context, R.layout.dialog_advertisement_view, R.style.MyDialog);
        this.context = context;
        adsRequestController = new AdsRequestController(this, context);
        this.advertisementBean = advertisementBean;
        // With no bean the views stay unbound and no listeners are set; showDialog checks the same
        // condition and returns before touching them.
        if (advertisementBean == null)
            return;
        iv_advertisement = (RoundedImageView) findViewById(R.id.iv_advertisement);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        rl_advertisement = (RelativeLayout) findViewById(R.id.rl_advertisement);
        iv_close.setOnClickListener(this);
        iv_advertisement.setOnClickListener(this);
        // Bottom gravity with match-parent width and height makes the window fill the screen; the
        // image is centered inside it by updateItemHeight.
        WindowManager.LayoutParams params = getParams();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Returns true for every key, so all key events are consumed; only back has an effect,
        // dismissing and reporting the close.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface DI, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    DI.dismiss();
                    requestClickAdvertisement();
                }
                return true;
            }
        });
    }

    /**
     * Sends the close report for the current ad id and recycles the bitmap; nulling the field
     * keeps destroy from recycling it a second time.
     */
    private void requestClickAdvertisement() {
        adsRequestController.closeAdvertisement(advertisementBean.ad_id);
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void onResponseFail(String reqField, int errorCode, String errorMsg) {
        // Failures are shown as a toast with the server message; the success callback below needs
        // no handling.
        ToastUtil.showMessage(ShopexApplication.instance, errorMsg);
    }

    @Override
    public void onResponseSuccess(int reqField, String resPponse) {
    }

    public void showDialog(Bitmap loadedImage) {
        if (advertisementBean == null)
            return;
        bitmap = loadedImage;
        // Target size comes from the ad's declared width and height with the same arguments
        // AdvertisementUtils used when loading the bitmap.
        Point point = Utils.getScreenPictureSize(advertisementBean.w, advertisementBean.h, 0, 0, 40, 50);
        updateItemHeight(point);
        // Clearing the stored start ad means a later showAdvertisement call finds nothing stored
        // and builds no dialog.
        PreferenceUtil.getInstance().setStartAds(null);
        iv_advertisement.setImage(loadedImage, Utils.dp2px(ShopexApplication.instance, 3), Utils.dp2px(ShopexApplication.instance, 3));
        show();
    }

    public void destroy() {
        dismiss();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    private void updateItemHeight(Point point) {
        // Image and container get the same size, and the container is centered in the full-screen
        // window.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(point.x, point.y);
        iv_advertisement.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(point.x, point.y);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl_advertisement.setLayoutParams(layoutParams2);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_advertisement) {
            // Without a click action the tap is ignored and the dialog stays open.
            if (advertisementBean.click == null)
                return;
            AdsClickActionBean click = advertisementBean.click;
            WebViewProcessHelper.processUrl(context, click.action_type, click.action_param);
            // This path dismisses without calling requestClickAdvertisement, so no close report is
            // sent and the bitmap is not recycled here.
            dismiss();
        } else if (i == R.id.iv_close) {
            dismiss();
            requestClickAdvertisement();
        }
    }
}
