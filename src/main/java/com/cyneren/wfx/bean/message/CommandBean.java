/*
 * Decodes a command carried as JSON in an IM message's extra: category, owner, operation, target
 * id and a nested extra parsed into a NoticeBean. valueOf(String) parses any non-empty JSON and
 * also the nested notice. valueOf(Message, String) accepts only text messages whose extra has an
 * operation key and whose operatedId equals the given passport id. The is* methods test operation
 * or category against fixed strings.
 */
package com.cyneren.wfx.bean.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cyneren.wfx.bean.BaseData;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.json.JSONObject;

public class CommandBean extends BaseData {
    private String categroy;// 消息类别，取值为team，post；
    private String ownerType;// 消息所有者类型，取值为team，post；
    private String ownerId;// 消息所有者id
    private String subOwnerId;// 消息事件主体，仅post有效
    private String subOwnerType;// 消息事件主体类型，仅post有效
    private String operation;// 消息意图，取值为banned、unbanned、admired、quited、kicked、dismiss，post，userTips；
    private String operatedType;// 询问消息指向的消息类型（用于客服服务等）
    private String operatedId;// 询问消息指向的消息id（用于客服服务等）
    private String extra;// 附加的 JSON，解析为 NoticeBean

    public String getCategroy() {
        return categroy;
    }

    /**
     * Set by valueOf(String) from the nested extra JSON, not from a top-level key.
     */
    private NoticeBean noticeBean;

    /**
     * Returns null for null or empty input. The nested extra is a JSON string inside the JSON, so
     * a second parse turns it into a NoticeBean. Malformed JSON throws out of this method, since
     * nothing is caught.
     */
    public static CommandBean valueOf(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        CommandBean commandBean = JSON.parseObject(extra, CommandBean.class);
        if (!TextUtils.isEmpty(commandBean.getExtra())) {
            NoticeBean noticeBean = JSON.parseObject(commandBean.getExtra(), NoticeBean.class);
            commandBean.setNoticeBean(noticeBean);
        }
        return commandBean;
    }

    /**
     * The literal goes first, so a null category gives false.
     */
    public boolean isTeamTtype() {
        return "team".equals(getCategroy());
    }

    /**
     * Returns null when the content is not a TextMessage, extra is empty, the operation key is
     * absent, parsing yields null, or operatedId differs from passport_id. Unlike valueOf(String),
     * it does not parse the nested extra into a NoticeBean. passport_id must not be null.
     */
    public static CommandBean valueOf(Message message, String passport_id) {
        if (!(message.getContent() instanceof TextMessage)) {
            return null;
        }
        TextMessage bean = (TextMessage) message.getContent();

        String extra = bean.getExtra();
        if (TextUtils.isEmpty(extra)) {
            return null;
        }

        CommandBean commandBean = null;
        try {
            // org.json is used only to test for the operation key before the fastjson parse.
            // Malformed JSON throws here, before commandBean is assigned, so the method ends by
            // returning null.
            JSONObject jsonObject = new JSONObject(extra);
            if (!jsonObject.has("operation")) {
                return null;
            }
            commandBean = JSON.parseObject(extra, CommandBean.class);

            if (commandBean == null) {
                return null;
            }
            if (!passport_id.equals(commandBean.getOperatedId())) {
                return null;
            }
        } catch (Exception e) {
            // Exceptions are printed, and the method returns whatever commandBean holds at that
            // point.
            e.printStackTrace();
        }
        return commandBean;
    }


    public CommandBean setCategroy(String categroy) {
        this.categroy = categroy;
        return this;
    }

    /**
     * The literal comes first in each predicate, so a null operation gives false.
     */
    public boolean isUnbanned() {
        return "unbanned".equals(getOperation());
    }

    public boolean isKicked() {
        return "kicked".equals(operation);
    }

    public boolean isQuitedTeam() {
        return "quited".equals(operation);
    }

    public boolean isBanned() {
        return "banned".equals(getOperation());
    }

    public boolean isDismiss() {
        return "dismiss".equals(operation);
    }

    public boolean isAdmired() {
        return "admired".equals(operation);
    }

    /**
     * True for the post category, not for an operation value.
     */
    public boolean isTip() {
        return "post".equals(getCategroy());
    }

    public String getOwnerType() {
        return ownerType;
    }

    public CommandBean setOwnerType(String ownerType) {
        this.ownerType = ownerType;
        return this;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public CommandBean setOwnerId(String ownerId) {
        this.ownerId = ownerId;
        return this;
    }

    public String getSubOwnerId() {
        return subOwnerId;
    }

    public CommandBean setSubOwnerId(String subOwnerId) {
        this.subOwnerId = subOwnerId;
        return this;
    }

    public String getSubOwnerType() {
        return subOwnerType;
    }

    public CommandBean setSubOwnerType(String subOwnerType) {
        this.subOwnerType = subOwnerType;
        return this;
    }

    public String getOperation() {
        return operation;
    }

    public CommandBean setOperation(String operation) {
        this.operation = operation;
        return this;
    }

    public String getOperatedType() {
        return operatedType;
    }

    public CommandBean setOperatedType(String operatedType) {
        this.operatedType = operatedType;
        return this;
    }

    public String getOperatedId() {
        return operatedId;
    }

    public CommandBean setOperatedId(String operatedId) {
        this.operatedId = operatedId;
        return this;
    }

    public String getExtra() {
        return extra;
    }

    public CommandBean setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public NoticeBean getNoticeBean() {
        return noticeBean;
    }

    public CommandBean setNoticeBean(NoticeBean noticeBean) {
        this.noticeBean = noticeBean;
        return this;
    }


}
