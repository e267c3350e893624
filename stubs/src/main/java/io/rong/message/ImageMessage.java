// Stand-in for RongCloud's ImageMessage: an image body sent from a local file.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
    private Uri localUri;
    private boolean full;

    public static ImageMessage obtain(Uri localUri, boolean full) {
        ImageMessage message = new ImageMessage();
        message.localUri = localUri;
        message.full = full;
        return message;
    }
}
