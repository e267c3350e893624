/*
 * Customises how Rong conversation list rows are bound. bindView rewrites each row's preview text
 * through getMessageContent, which turns the latest message into a short string and, in group
 * chats, prefixes the sender name or an announcement label. For contact notifications and senders
 * with a fixed prefix it also replaces the row title and icon with cached user info. Rows wrapped
 * in a SwipeMenuLayout are unwrapped before the base adapter binds them, and findPosition matches
 * ids with the SA_ prefix by a derived key rather than the raw id.
 */
package com.cyneren.wfx.module.message.im;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.bean.chat.ApplyInfo;
import com.cyneren.wfx.bean.chat.ChatUserInfo;
import com.cyneren.wfx.cache.ChatInfoCacheWarp;
import com.cyneren.wfx.comm.Utils;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import swipelistview.SwipeMenuLayout;

public class ConversationListAdapterEx extends ConversationListAdapter {

    /**
     * Icon size in pixels, 48dp converted once for the adapter's context; it is passed to the
     * portrait URL processing so the requested image matches the row icon.
     */
    int icon_width = 0;

    public ConversationListAdapterEx(Context context) {
        super(context);
        icon_width = Utils.dp2px(context, 48);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return super.newView(context, position, group);
    }

    @Override
    protected void bindView(View v, int position, UIConversation data) {
        // A null conversation leaves the recycled view as it was last bound.
        if (data == null) {
            return;
        }
        // Discussion rows are set to a remind-only unread style before the base adapter draws
        // them.
        if (data.getConversationType().equals(Conversation.ConversationType.DISCUSSION)) {
            data.setUnreadType(UIConversation.UnreadRemindType.REMIND_ONLY);
        }
        Conversation.ConversationType mConversationType = data.getConversationType();
        MessageContent mMessageContent = data.getMessageContent();

        // Group rows only get their preview rebuilt and return early, so the title and icon lookup
        // below never runs for them.
        if (mConversationType == Conversation.ConversationType.GROUP) {
            //群聊
            SpannableStringBuilder spannable;
            spannable = new SpannableStringBuilder();
            spannable.append(this.getMessageContent(data));
            data.setConversationContent(spannable);
            superBindView(v, position, data);
            return;
        }
        // Rows whose sender id has this fixed prefix, or whose last message is a contact
        // notification, get their title and icon from the local chat info cache.
        if (data.getConversationSenderId().startsWith("OA_system_B8QP") ||
                (mMessageContent instanceof ContactNotificationMessage)) {
            if (mMessageContent instanceof ContactNotificationMessage) {
                ContactNotificationMessage contractNotificationMessage = (ContactNotificationMessage) mMessageContent;
                String extra = contractNotificationMessage.getExtra();
                // A contact notification with no extra skips the apply info parsing.
                if (!TextUtils.isEmpty(extra)) {
                    ApplyInfo info = ApplyInfo.valueOf(extra);
                    info.setOpration(contractNotificationMessage.getOperation());
                    // A friend-apply notification first gets a fixed title; a cached user found
                    // below overwrites that title again.
                    if (info.isFriendApplyMessage()) data.setUIConversationTitle("新朋友");
                }
            }
            // When the cache has the sender, its name replaces any title set above and its
            // portrait URL, sized to icon_width, becomes the row icon; when it has nothing, the
            // titles set so far stay.
            ChatUserInfo chatUserInfo = ChatInfoCacheWarp.findUserInfoByUserId(ShopexApplication.getInstance(), data.getConversationSenderId());
            if (chatUserInfo != null) {
                data.setUIConversationTitle(chatUserInfo.getName());
                data.setIconUrl(Utils.parseStr2Uri(Utils.qiniuUrlProcess(chatUserInfo.getPortraitUri(), icon_width)));
            }
        }
        // Every non-group row, including the cache-updated ones, shares this preview rebuild.
        SpannableStringBuilder spannable;
        spannable = new SpannableStringBuilder();
        spannable.append(this.getMessageContent(data));
        data.setConversationContent(spannable);
        superBindView(v, position, data);
    }

    private void superBindView(View v, int position, UIConversation data) {
        // The base adapter binds its own item layout, so a swipe wrapper is bypassed by binding
        // its inner rc_item_conversation view; the swipe menu itself is left untouched.
        if (v instanceof SwipeMenuLayout) {
            super.bindView(v.findViewById(R.id.rc_item_conversation), position, data);
        } else {
            super.bindView(v, position, data);
        }
    }

    /**
     * The sender prefix is used only when the row has neither a draft nor a mention flag; either
     * one makes this return false.
     */
    private boolean showName(UIConversation mUiConversation) {
        return TextUtils.isEmpty(mUiConversation.getDraft()) && !mUiConversation.getMentionedFlag();
    }

    @Override
    public int findPosition(Conversation.ConversationType conversationType, String targetId) {
        // Ids starting with SA_ are compared by the key MessageController.getTargetId derives from
        // them, so a row whose stored id differs but maps to the same key and has the same
        // conversation type still matches.
        if (targetId.startsWith("SA_")) {
            int last = getCount() - 1;
            String extType = MessageController.getTargetId(targetId);
            // Scans from the last row back to the first and returns the highest matching index;
            // gives -1 when nothing matches, including an empty list where last starts at -1.
            while (last >= 0) {
                UIConversation uiConversation = getItem(last);
                String _extType = MessageController.getTargetId(uiConversation.getConversationTargetId());
                if (uiConversation.getConversationType().equals(conversationType) &&
                        _extType.equals(extType)) return last;
                last--;
            }
            return -1;
        }
        return super.findPosition(conversationType, targetId);
    }

    @Override
    public int findPosition(long rowId) {
        return super.findPosition(rowId);
    }

    public String getMessageContent(UIConversation mUiConversation) {
        MessageContent mMessageContent = mUiConversation.getMessageContent();
        Conversation.ConversationType mConversationType = mUiConversation.getConversationType();
        // Stays empty for message types not listed below, so such rows preview as an empty string
        // unless a group prefix is added.
        String content = "";
        if (mMessageContent instanceof TextMessage) {
            TextMessage tMessage = (TextMessage) mMessageContent;
            content = tMessage.getContent();
        } else if (mMessageContent instanceof ImageMessage) {
            ImageMessage iMessage = (ImageMessage) mMessageContent;
            content = "[图片]";
        } else if (mMessageContent instanceof VoiceMessage) {
            VoiceMessage vMessage = (VoiceMessage) mMessageContent;
            content = "[语音]";
        } else if (mMessageContent instanceof LocationMessage) {
            LocationMessage lMessage = (LocationMessage) mMessageContent;
            content = "[定位信息]";
        } else if (mMessageContent instanceof ContactNotificationMessage) {
            ContactNotificationMessage contractNotificationMessage = (ContactNotificationMessage) mMessageContent;
            String extra = contractNotificationMessage.getExtra();
            // An empty extra or a missing source user returns an empty string immediately,
            // skipping the group prefix step at the end.
            if (TextUtils.isEmpty(extra)) return "";
            try {
                ApplyInfo info = ApplyInfo.valueOf(extra);
                info.setOpration(contractNotificationMessage.getOperation());
                ApplyInfo.SourceUserInfoEntity sourceUserInfo = info.getSourceUserInfo();
                if (sourceUserInfo == null) return "";
                // The checks run in this order and the first true one wins; any operation matching
                // none of them falls to the last, generic phrase.
                if (info.isGroupApprove())
                    content = sourceUserInfo.getName() + "同意了你的入团申请";
                else if (info.isGroupRefuse())
                    content = sourceUserInfo.getName() + "拒绝了你的入团申请";
                else if (info.isGroupInvite())
                    content = sourceUserInfo.getName() + "邀请你加入团队";
                else if (info.isGroupApply())
                    content = sourceUserInfo.getName() + "申请加入你的团队";
                else if (info.isFriendInvite())
                    content = sourceUserInfo.getName() + "申请加你为好友";
                else if (info.isGroupAgree())
                    content = sourceUserInfo.getName() + "同意了你的入团邀请";
                else if (info.isFriendApprove())
                    content = sourceUserInfo.getName() + "同意了你的好友申请";
                else if (info.isFriendRefuse())
                    content = sourceUserInfo.getName() + "拒绝加你为好友";
                else
                    content = sourceUserInfo.getName() + "加你为好友";
            } catch (Exception ex) {
                // A parse failure is only logged; content stays empty and processing continues to
                // the group prefix step.
                ex.printStackTrace();
            }
        } else if (mMessageContent instanceof InformationNotificationMessage) {
            InformationNotificationMessage im = (InformationNotificationMessage) mMessageContent;
            content = im.getMessage();
        } else if (mMessageContent instanceof RichContentMessage) {
            content = "发布了一条信息";
        } else if (mMessageContent instanceof GroupNotificationMessage) {
            GroupNotificationMessage nm = (GroupNotificationMessage) mMessageContent;
            content = nm.getMessage();
        }
        // Group previews, except information notifications, get a sender name prefix when showName
        // allows it.
        if (mConversationType == Conversation.ConversationType.GROUP && !(mMessageContent instanceof InformationNotificationMessage)) {
            //群聊
            String mSenderName = null;
            if (showName(mUiConversation)) {
                String mSenderId = mUiConversation.getConversationSenderId();
                // The name comes from the group member nickname first, then the user info carried
                // in the message, then the title the private conversation template gives for the
                // sender id; for example, a text "hi" from a member whose group nickname is Ann
                // gives "Ann:hi".
                GroupUserInfo mUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(mUiConversation.getConversationTargetId(), mSenderId);
                if (mUserInfo != null) mSenderName = mUserInfo.getNickname();
                else {
                    UserInfo mUserInfoContent = null;
                    if (mUiConversation.getMessageContent() != null)
                        mUserInfoContent = mUiConversation.getMessageContent().getUserInfo();
                    if (mUserInfoContent != null && mUserInfoContent.getName() != null)
                        mSenderName = mUserInfoContent.getName();
                    else
                        mSenderName = RongContext.getInstance().getConversationTemplate(Conversation.ConversationType.PRIVATE.getName()).getTitle(mSenderId);
                }
                content = mSenderName + ":" + content;
            }
        } else if (mConversationType == Conversation.ConversationType.GROUP && mMessageContent instanceof InformationNotificationMessage) {
            // Information notifications in a group get a fixed announcement label instead of a
            // sender name.
            content = "群公告:" + content;
        }
        return content;
    }
}
