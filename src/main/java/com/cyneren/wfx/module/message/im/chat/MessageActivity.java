/*
 * The 消息 screen, which puts a YlConversationListFragment, given a conversation list uri, into its
 * container.
 */
package com.cyneren.wfx.module.message.im.chat;

import com.cyneren.wfx.R;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.message.im.YlConversationListFragment;

/**
 * 消息: the conversation list of every conversation type.
 */
public class MessageActivity extends BaseActivity {

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleRes("消息");
        YlConversationListFragment fragment = new YlConversationListFragment();
        // The uri must be set before the commit, as the fragment reads it when it loads on resume.
        fragment.setUri(getConversationListUri());
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_message_conversation, fragment).commit();
    }
}
