// Stand-in for RongCloud's RichContentMessage: a card with title, text, image and link (the app only tests for the type).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {
}
