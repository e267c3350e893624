// Stand-in for RongCloud IMKit's RongMentionManager: an "@" typed into a group chat's input asks the app's listener for the member to mention; the member handed back is written into that input after the "@".
package io.rong.imkit.mention;

import android.widget.EditText;

import io.rong.imlib.model.UserInfo;

public class RongMentionManager {
    private static final RongMentionManager instance = new RongMentionManager();

    private IMentionedInputListener listener;
    private EditText input;

    public static RongMentionManager getInstance() {
        return instance;
    }

    public void setMentionedInputListener(IMentionedInputListener listener) {
        this.listener = listener;
    }

    /** "@" was typed into the input of the group targetId. */
    public void onMentionTyped(String targetId, EditText input) {
        if (listener == null) return;
        this.input = input;
        listener.onMentioned(targetId);
    }

    /** Writes the member's name and a space at the cursor of the input where "@" was typed. */
    public void mentionMember(UserInfo userInfo) {
        if (input == null) return;
        input.getText().insert(Math.max(input.getSelectionStart(), 0), userInfo.getName() + " ");
        input = null;
    }
}
