/*
 * Wraps an IM message for a helper list, decoding its content by type. A contact notification
 * becomes an ApplyInfo, and a text message keeps its text plus a CommandBean parsed from the
 * extra. Any other content type keeps only the message and its sent time.
 */
package com.cyneren.wfx.bean.message;

import android.text.TextUtils;

import com.cyneren.wfx.bean.BaseData;
import com.cyneren.wfx.bean.chat.ApplyInfo;

import io.rong.imlib.model.Message;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.TextMessage;

public class YlHelperMsgBean extends BaseData {
    private String strMessage;
    private String apply_id;
    private CommandBean commandBean;
    private Message message;
    private ApplyInfo applyInfo;
    /**
     * Copied from the message's sent time by valueOf.
     */
    private long updateTime;


    /**
     * message must not be null. When extra is empty, the bean is still returned with the message
     * and time, and for text also its text.
     */
    public static YlHelperMsgBean valueOf(Message message) {
        YlHelperMsgBean bean = new YlHelperMsgBean();
        bean.setMessage(message);
        bean.setUpdateTime(message.getSentTime());
        if (message.getContent() instanceof ContactNotificationMessage) {
            ContactNotificationMessage contactNotificationMessage = (ContactNotificationMessage) message.getContent();
            String extra = contactNotificationMessage.getExtra();
            if(TextUtils.isEmpty(extra)){
                return bean;
            }
            // The notification's target user id is stored as the team id, and its operation is
            // stored beside the parsed extra.
            ApplyInfo applyInfo = ApplyInfo.valueOf(extra);
            applyInfo.setTeamid(contactNotificationMessage.getTargetUserId());
            applyInfo.setOpration(contactNotificationMessage.getOperation());
            bean.setApplyInfo(applyInfo);

        } else if (message.getContent() instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) message.getContent();
            String extra = textMessage.getExtra();
            // Set before the extra check so plain texts without a command keep their text.
            bean.setStrMessage(textMessage.getContent());
            if(TextUtils.isEmpty(extra)){
                return bean;
            }
            // Uses the string overload, so there is no operatedId filter, the nested notice is
            // parsed, and malformed JSON throws from here.
            bean.setCommandBean(CommandBean.valueOf(extra));
        }

        return bean;
    }


    public String getStrMessage() {
        return strMessage;
    }

    public YlHelperMsgBean setStrMessage(String strMessage) {
        this.strMessage = strMessage;
        return this;
    }

    public String getApply_id() {
        return apply_id;
    }

    public YlHelperMsgBean setApply_id(String apply_id) {
        this.apply_id = apply_id;
        return this;
    }

    public CommandBean getCommandBean() {
        return commandBean;
    }

    public YlHelperMsgBean setCommandBean(CommandBean commandBean) {
        this.commandBean = commandBean;
        return this;
    }

    public Message getMessage() {
        return message;
    }

    public YlHelperMsgBean setMessage(Message message) {
        this.message = message;
        return this;
    }

    public ApplyInfo getApplyInfo() {
        return applyInfo;
    }

    public YlHelperMsgBean setApplyInfo(ApplyInfo applyInfo) {
        this.applyInfo = applyInfo;
        return this;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public YlHelperMsgBean setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
        return this;
    }
}
