// Stand-in for RongCloud's ProfileNotificationMessage: a profile change notice (the app only tests for the type).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class ProfileNotificationMessage extends MessageContent {
}
