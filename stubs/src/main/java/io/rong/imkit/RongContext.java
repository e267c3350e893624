// Stand-in for RongCloud IMKit's RongContext: holds the permission listener and the conversation title templates.
package io.rong.imkit;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class RongContext {
    private static final RongContext instance = new RongContext();

    private RongIM.RequestPermissionsListener requestPermissionListener;

    public static RongContext getInstance() {
        return instance;
    }

    public RongIM.RequestPermissionsListener getRequestPermissionListener() {
        return requestPermissionListener;
    }

    public void setRequestPermissionListener(RongIM.RequestPermissionsListener listener) {
        requestPermissionListener = listener;
    }

    public ConversationTemplate getConversationTemplate(String conversationType) {
        return new ConversationTemplate(conversationType);
    }

    public static class ConversationTemplate {
        private final String conversationType;

        ConversationTemplate(String conversationType) {
            this.conversationType = conversationType;
        }

        /**
         * A group shows its cached name, a private conversation its user's cached or provided name; anything else, or an
         * unknown group or user, shows its id.
         */
        public String getTitle(String id) {
            if (Conversation.ConversationType.GROUP.getName().equals(conversationType)) {
                Group group = RongUserInfoManager.getInstance().getGroupInfo(id);
                if (group != null) return group.getName();
            }
            if (Conversation.ConversationType.PRIVATE.getName().equals(conversationType)) {
                UserInfo user = RongUserInfoManager.getInstance().getUserInfo(id);
                if (user != null) return user.getName();
            }
            return id;
        }
    }
}
