// Stand-in for RongCloud's LocationMessage: a location body (the app only tests for the type).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class LocationMessage extends MessageContent {
}
