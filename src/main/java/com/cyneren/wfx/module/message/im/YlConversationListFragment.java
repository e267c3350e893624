/*
 * Lists IM conversations, limited to the types named in a uri passed through setUri, and opens a
 * chat when a row is tapped. On every resume it registers on the IM kit's event bus and reloads;
 * each UserInfo the kit posts while the page is visible reloads it again. Each load refills the
 * adapter, toggles the empty view and posts the summed unread count on the app's own EventBus.
 * Tapping a row clears that conversation's unread state before opening it.
 */
package com.cyneren.wfx.module.message.im;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.event.UpdateUnreadCountEvent;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * The conversation list: the conversation types named in its rong:// uri, newest first. Each load
 * posts the total unread count for the message badges.
 */
public class YlConversationListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final String KEY_URI = "key_conversation_list_uri";

    private ConversationListAdapterEx adapter;
    private View emptyView;

    /**
     * Keeps the uri in the arguments bundle, creating one if absent; the types are read from it at
     * every load.
     */
    public void setUri(Uri uri) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            setArguments(arguments);
        }
        arguments.putParcelable(KEY_URI, uri);
    }

    @Override
    protected int getChildFragmentLayout() {
        return R.layout.fragment_yl_conversation_list;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        ListView listView = (ListView) view.findViewById(R.id.lv_conversation);
        emptyView = view.findViewById(R.id.tv_conversation_empty);
        adapter = new ConversationListAdapterEx(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while visible, so kit events are ignored in the background; the direct
        // call below makes each resume load at once.
        io.rong.eventbus.EventBus.getDefault().register(this);
        // The cast picks the UserInfo overload; the null argument is not read.
        onEventMainThread((UserInfo) null);
    }

    @Override
    public void onPause() {
        io.rong.eventbus.EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /** Loads the rows; again when the IM kit learns a user's name (it posts the UserInfo), so that its row shows it. */
    public void onEventMainThread(UserInfo userInfo) {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                showConversations(conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, getConversationTypes());
    }

    private void showConversations(List<Conversation> conversations) {
        // A result that comes back with no adapter built is dropped.
        if (adapter == null) {
            return;
        }
        // Summed over every loaded conversation, e.g. unread counts 2, 0 and 5 post 7.
        int unread = 0;
        // Cleared first so a reload replaces the rows rather than appending.
        adapter.clear();
        for (Conversation conversation : conversations) {
            adapter.add(new UIConversation(conversation));
            unread += conversation.getUnreadMessageCount();
        }
        emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
        // Posted on the greenrobot bus, not the IM kit's bus this fragment registers on.
        EventBus.getDefault().post(new UpdateUnreadCountEvent(unread));
    }

    /** The types the uri lists as query parameters; all types when there is no uri. */
    private Conversation.ConversationType[] getConversationTypes() {
        Uri uri = getArguments() == null ? null : (Uri) getArguments().getParcelable(KEY_URI);
        List<Conversation.ConversationType> types = new ArrayList<>();
        // A type is kept when its name appears as a query parameter, whatever its value; with no
        // uri every type is kept.
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (uri == null || uri.getQueryParameter(type.getName()) != null) {
                types.add(type);
            }
        }
        return types.toArray(new Conversation.ConversationType[types.size()]);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UIConversation conversation = adapter.getItem(position);
        // Clearing the unread state first means the next load no longer counts this conversation
        // in the badge.
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversation.getConversationType(),
                conversation.getConversationTargetId(), null);
        UiHelper.goChat(getActivity(), "", conversation.getConversationTargetId(),
                conversation.getUIConversationTitle(), "", conversation.getConversationType());
    }
}
