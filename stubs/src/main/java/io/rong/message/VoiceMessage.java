// Stand-in for RongCloud's VoiceMessage: a voice body (the app only tests for the type).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {
}
