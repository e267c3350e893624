// Stand-in for RongCloud's SightMessage: a short video body sent from a local file.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class SightMessage extends MessageContent {
    private Uri localUri;
    private boolean full;

    public static SightMessage obtain(Uri localUri, boolean full) {
        SightMessage message = new SightMessage();
        message.localUri = localUri;
        message.full = full;
        return message;
    }
}
