/*
 * Hosts one private conversation by placing a SingleChatFragment, fed with this screen's extras,
 * in the shared fragment container layout.
 */
package com.cyneren.wfx.module.message.im;

import com.cyneren.wfx.R;
import com.cyneren.wfx.module.BaseActivity;

/**
 * A private conversation: SingleChatFragment with this screen's extras ("key_sender",
 * "key_conversation_type") as its arguments.
 */
public class PrivateChatActivity extends BaseActivity {

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void initView() {
        super.initView();
        SingleChatFragment fragment = new SingleChatFragment();
        // The fragment reads its conversation from these arguments, so the extras must be set by
        // whoever starts this screen.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, fragment).commit();
    }
}
