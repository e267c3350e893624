package com.cyneren.wfx.module.view.widget.WebViewProcess;

import android.app.Activity;

/**
 * What the screen hosting a web page does when the page reports a native selector event
 * (BaseWebViewProcess.onNativeSelector); data is the event's JSON.
 */
public interface NativeSelectorMethod {

    void teamCreateFinish(Activity context, String data);

    void removeTeamMember(Activity context, String data);

    void setTeamManager(Activity context, String data);

    void vShopOpen(Activity context, String data);

    void reloadWebView(Activity context, String data);

    void uploadPayTokenFinished(Activity context, String data);

    void orderRefundApplySuccess(Activity context);
}
