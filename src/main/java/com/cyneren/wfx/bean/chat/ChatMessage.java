/*
 * Classifies a received RongIM message once, in the constructor: a profile notification has its
 * data parsed into a ProfileNotificationBean, and any other content goes to CommandBean.valueOf
 * with the current passport id. The two branches exclude each other, so at most one of the two
 * fields is set.
 */
package com.cyneren.wfx.bean.chat;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cyneren.wfx.bean.message.CommandBean;
import com.shopex.comm.PreferenceUtil;

import io.rong.imlib.model.Message;
import io.rong.message.ProfileNotificationMessage;

/**
 * What the app reads from a received message: a team nickname change or a command aimed at
 * this passport.
 */
public class ChatMessage {
    public ProfileNotificationBean profileNotificationBean;
    private CommandBean commandBean;

    /**
     * context is not used. A profile notification with empty data leaves both fields null, so
     * isProfileNotifyMessage and isKicked both return false.
     */
    public ChatMessage(Context context, Message message) {
        if (message.getContent() instanceof ProfileNotificationMessage) {
            String data = ((ProfileNotificationMessage) message.getContent()).getData();
            if (!TextUtils.isEmpty(data)) {
                profileNotificationBean = JSON.parseObject(data, ProfileNotificationBean.class);
            }
        } else {
            // Reads the passport id from PreferenceUtil, which ShopexApplication initialises at
            // startup.
            commandBean = CommandBean.valueOf(message, PreferenceUtil.getInstance().getPassport_id());
        }
    }

    public boolean isProfileNotifyMessage() {
        return profileNotificationBean != null;
    }

    public CommandBean getCommandBean() {
        return commandBean;
    }

    /**
     * False when the message was a profile notification or when no command was produced.
     */
    public boolean isKicked() {
        return commandBean != null && commandBean.isKicked();
    }
}
