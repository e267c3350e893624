/*
 * Shows the latest messages of one helper conversation, whose type and target id come from the
 * intent, as YlHelperMsgBean rows. The fetch runs once in initView; the adapter shares the
 * messages list, so filling it and notifying refreshes the view.
 */
package com.cyneren.wfx.module.message.im;

import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.message.YlHelperMsgBean;
import com.cyneren.wfx.comm.Constants;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.view.adapter.message.YLHelperAdapter;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of the platform's helper account ("key_target_id"): friend and team requests and
 * their answers.
 */
public class YLFriendActivity extends BaseActivity {

    /**
     * At most this many of the newest messages are fetched.
     */
    private static final int MESSAGE_COUNT = 100;

    private final List<YlHelperMsgBean> messages = new ArrayList<>();
    private YLHelperAdapter adapter;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_yl_friend;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleRes("新的好友");
        adapter = new YLHelperAdapter(this, messages, "res://" + getPackageName() + "/" + R.drawable.app_logo);
        ((ListView) findViewById(R.id.lv_messages)).setAdapter(adapter);
        // The conversation type extra is a JSON string, parsed back into the enum with fastjson.
        Conversation.ConversationType type = JSON.parseObject(getIntent().getStringExtra(Constants.KEY_CONVERSATION_TYPE), Conversation.ConversationType.class);
        RongIMClient.getInstance().getLatestMessages(type, getIntent().getStringExtra(Constants.KEY_TARGET_ID), MESSAGE_COUNT,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> result) {
                        // Each message is converted in the order the IM client returns them.
                        for (Message message : result) {
                            messages.add(YlHelperMsgBean.valueOf(message));
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // On failure the list stays empty and only a toast is shown.
                        showToast("获取消息失败");
                    }
                });
    }
}
