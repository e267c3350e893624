/*
 * Static hook run for each received RongIM message. It records senders whose id starts with "SA_"
 * in the per-supplier service account list in preferences. It passes nickname change notices to
 * MemberUserInfoUpdateLogic, and for a kicked command in a SYSTEM conversation it removes the
 * target's conversation history. Any exception is caught and logged, so one bad message does not
 * break the caller.
 */
package com.cyneren.wfx.logic;

import com.alibaba.fastjson.JSON;
import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.bean.chat.ChatMessage;
import com.cyneren.wfx.cache.ChatInfoCacheWarp;
import com.cyneren.wfx.module.message.im.MessageController;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ProfileNotificationMessage;

import java.util.List;

public class MessageInterceptController {
    /**
     * 收到消息时的处理:
     * 1：服务号消息则记录到供应商的服务号列表
     * 2：群内昵称变更则刷新群成员信息
     * 3：被T出群则删除对应会话记录
     */
    public static void dealWidthMessage(Message message, int left) {
        try {
            if (message.getSenderUserId().startsWith("SA_")) {
                String supplier_id = MessageController.getTargetId(message.getSenderUserId());
                PreferenceUtil sp = PreferenceUtil.getInstance();
                // When the stored list parses to null, the sender is not recorded.
                List<String> suppliers = JSON.parseArray(sp.getSupplierServiceAccounts(supplier_id),
                        String.class);
                // The contains check keeps each account id in the list only once.
                if (suppliers != null && !suppliers.contains(message.getSenderUserId())) {
                    suppliers.add(message.getSenderUserId());
                    sp.setSupplierServiceAccounts(supplier_id, JSON.toJSONString(suppliers));
                }
            }

            ChatMessage chatMessage = new ChatMessage(ShopexApplication.getInstance(), message);
            // Both the content type and the parsed bean flag must agree before the nickname update
            // runs.
            if (message.getContent() instanceof ProfileNotificationMessage) {
                //变更群内昵称的提示消息
                if (chatMessage.isProfileNotifyMessage()) {
                    new MemberUserInfoUpdateLogic()
                            .updatedMemberUserInfo(chatMessage.profileNotificationBean);
                }
            }

            if (chatMessage.isKicked()) {
                if (message.getConversationType() == Conversation.ConversationType.SYSTEM) {
                    if (chatMessage.getCommandBean() == null) {
                        return;
                    }
                    // "team_group" maps to a GROUP conversation; any other sub-owner type maps to
                    // CHATROOM.
                    Conversation.ConversationType type = Conversation.ConversationType.GROUP;
                    if (!"team_group".equals(chatMessage.getCommandBean().getSubOwnerType())) {
                        type = Conversation.ConversationType.CHATROOM;
                    }
                    /**
                     * 只已存在的时候删除
                     */
                    if (ChatInfoCacheWarp.findUserInfoByUserId(ShopexApplication.getInstance(),
                            chatMessage.getCommandBean().getSubOwnerId()) == null) {
                        return;
                    }
                    // Runs only when the target is in the chat-info cache.
                    MessageController.removeConversationHistory(type, chatMessage.getCommandBean().getSubOwnerId());
                }
            }

        } catch (Exception e) {
            MLog.printStackTrace(e);
        }
    }
}
