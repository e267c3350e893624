// Stand-in for RongCloud's RichContentMessage: a card with title, text, image and link (the chat shows its title).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {
    private String title;
    private String content;
    private String imgUrl;
    private String url;

    public static RichContentMessage obtain(String title, String content, String imgUrl, String url) {
        RichContentMessage message = new RichContentMessage();
        message.title = title;
        message.content = content;
        message.imgUrl = imgUrl;
        message.url = url;
        return message;
    }

    public String getTitle() {
        return title;
    }
}
