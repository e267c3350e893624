/*
 * Sets up the entry screen: on creation it runs the initConfig hook, clears the escaped-home
 * preference flag, cancels notifications and shows a stored start-up advertisement. When a shop id
 * is stored, it also registers that id as the push alias along with the stored message tags. The
 * back key needs two presses to exit; the exit disconnects the IM client and sets the escaped-home
 * flag again. A shared Handler has its pending work dropped on destroy.
 */
package com.cyneren.wfx.module;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.bean.login.AdvertisementBean;
import com.cyneren.wfx.comm.LeeJPushUtil;
import com.cyneren.wfx.module.message.im.YlConversationListFragment;
import com.cyneren.wfx.module.view.widget.dialog.advertisement.AdvertisementDialogUtil;

import io.rong.imkit.RongIM;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public  class BaseEnterActivity extends  BaseActivity{
    private Fragment mConversationListFragment = null;
    protected long mExitTime ;
    protected TextView tv_unread_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConfig();
        PreferenceUtil.getInstance().setEscHome(false);
        cancelNotification();
        showAdvertisement();
        // Push registration is skipped entirely when no shop id is stored, and the tag set passed
        // along may be null when no tags are stored.
        if (!TextUtils.isEmpty(PreferenceUtil.getInstance().getShopId())){
            LeeJPushUtil mJPushUtil = new LeeJPushUtil(this);
            mJPushUtil.sendJPushTagAlias(PreferenceUtil.getInstance().getShopId(),getJpushTags());
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    /**
     * Turns the stored JSON string array into a set, so duplicates collapse: ["a","b","a"] gives
     * {a, b}; returns null when nothing is stored.
     */
    private Set<String> getJpushTags() {
        String msgTags = PreferenceUtil.getInstance().getMsgTags();
        if (TextUtils.isEmpty(msgTags)){
            return null;
        }
        List<String> strings = JSON.parseArray(msgTags, String.class);
        return new HashSet<>(strings);
    }

    protected Fragment initConversationList() {
        if (mConversationListFragment == null) {
            YlConversationListFragment listFragment = new YlConversationListFragment();
            listFragment.setUri(getConversationListUri());

            return listFragment;

        } else {
            return mConversationListFragment;
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // mExitTime starts at 0, so the first press is always far outside the 2000 ms window
            // and only shows the toast. A second press 1500 ms later exits, while one 2500 ms
            // later restarts the window.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                showToast("再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().disconnect();
                }
                PreferenceUtil.getInstance().setEscHome(true);
                finish();
                handlerBackAnimation();
            }
            // The back key is consumed in both branches, so super.onKeyUp never sees it.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void initConfig() {
    }

    @Override
    protected int getContentViewRes() {
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    Handler handler = new Handler();
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null drops every pending callback and message, so none of them runs on a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    protected void showAdvertisement(){
        String jsonStr = PreferenceUtil.getInstance().getStartAds();
        if (!TextUtils.isEmpty(jsonStr)) {
            AdvertisementBean advertisementBean = JSON.parseObject(jsonStr,AdvertisementBean.class);
            new AdvertisementDialogUtil(advertisementBean,this).show();
        }
    }

}
