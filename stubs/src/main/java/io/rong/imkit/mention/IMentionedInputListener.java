// Stand-in for RongCloud IMKit's IMentionedInputListener: told when "@" is typed into a group chat's input.
package io.rong.imkit.mention;

public interface IMentionedInputListener {
    void onMentioned(String targetId);
}
