// Stand-in for RongCloud's ProfileNotificationMessage: a profile change notice carrying a data string.
package io.rong.message;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;

public class ProfileNotificationMessage extends MessageContent {
    private String data;

    /** The notice as it arrives from the IM server: a JSON body whose "data" string is the notice's data. */
    public ProfileNotificationMessage(byte[] encoded) {
        data = JSON.parseObject(new String(encoded, StandardCharsets.UTF_8)).getString("data");
    }

    public String getData() {
        return data;
    }
}
