// Stand-in for RongCloud IMKit's SendMediaManager: sends each picked video as a sight message.
package io.rong.imkit.manager;

import android.net.Uri;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.SightMessage;

public class SendMediaManager {
    private static final SendMediaManager instance = new SendMediaManager();

    public static SendMediaManager getInstance() {
        return instance;
    }

    /** The stand-in keeps every message, so the self-destruct settings have no effect. */
    public void sendMedia(Conversation.ConversationType type, String targetId, List<Uri> mediaList, boolean isFull,
                          boolean isDestruct, long destructTime) {
        for (Uri uri : mediaList) {
            RongIM.getInstance().sendMessage(Message.obtain(targetId, type, SightMessage.obtain(uri, isFull)), null, null, null);
        }
    }
}
