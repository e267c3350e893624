/*
 * Final guide page: tapping its background image leaves the guide, going to the login screen when
 * stored preferences say no user is logged in, and otherwise to the main screen. When the hosting
 * activity was started with an action_type or action_params extra, the main intent is not started;
 * notifications 0 to 4 are cancelled and both extras go to WebViewProcessHelper.processUrl
 * instead. In every path the hosting activity is finished afterwards.
 */
package com.cyneren.wfx.module.view.splash.guide;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.mine.login.MobileLoginActivity;
import com.cyneren.wfx.module.view.widget.WebViewProcess.WebViewProcessHelper;

public class Fragment4 extends BaseGuideFragment implements View.OnClickListener{
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered after super.onViewCreated, which has already bound backgroundImage in the
        // base class.
        backgroundImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backgroundImage:
                boolean isLogin = PreferenceUtil.getInstance().isLogin();
                if (isLogin) {
                    toMainActivity(null);
                } else {
                    toLoginActivity();
                }
        }
    }

    private void toLoginActivity() {
        Intent intent = new Intent(getActivity(), MobileLoginActivity.class);
        // NEW_TASK with CLEAR_TOP reuses a login activity already in the task, closing the
        // activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    private void toMainActivity(String fromUrl) {
        Intent intent = UiHelper.getMainIntent(getActivity());
        // Together with NEW_TASK, CLEAR_TASK clears the existing task before the main activity
        // starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (!TextUtils.isEmpty(fromUrl)) {
            intent.putExtra("key_start_url", fromUrl);
        }
        String action_params = getActivity().getIntent().getStringExtra("action_params");
        String action_type = getActivity().getIntent().getStringExtra("action_type");
        if(TextUtils.isEmpty(action_params) && TextUtils.isEmpty(action_type)){
            startActivity(intent);
        }else{
            cancelNotification();
            WebViewProcessHelper.processUrl(getActivity(),action_type,action_params);
        }
        // Applies the zoom animation to the transition just started, before the activity finishes.
        getActivity().overridePendingTransition(R.animator.zoom_in,R.animator.zoom_out);
        getActivity().finish();
    }
    protected void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels this app's notifications with ids 0 through 4.
        for (int i = 0; i < 5; i++) {
            notificationManager.cancel(i);
        }
    }
    @Override
    protected int getBackgroundImageRes() {
        return R.drawable.bg_guide_3;
    }

    @Override
    protected boolean isStartBtnVisible() {
        return true;
    }
}
