// Stand-in for RongCloud IMKit's SendImageManager: sends each picked image as an image message.
package io.rong.imkit.manager;

import android.net.Uri;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class SendImageManager {
    private static final SendImageManager instance = new SendImageManager();

    public static SendImageManager getInstance() {
        return instance;
    }

    public void sendImages(Conversation.ConversationType type, String targetId, List<Uri> imageList, boolean isFull) {
        for (Uri uri : imageList) {
            RongIM.getInstance().sendMessage(Message.obtain(targetId, type, ImageMessage.obtain(uri, isFull)), null, null, null);
        }
    }

    /** The stand-in keeps every message, so the self-destruct settings have no effect. */
    public void sendImages(Conversation.ConversationType type, String targetId, List<Uri> imageList, boolean isFull,
                           boolean isDestruct, long destructTime) {
        sendImages(type, targetId, imageList, isFull);
    }
}
