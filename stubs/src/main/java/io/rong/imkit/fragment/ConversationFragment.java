// Stand-in for RongCloud IMKit's ConversationFragment: one conversation's stored messages above the input bar (RongExtension, id rc_extension of the app).
package io.rong.imkit.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.IExtensionClickListener;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

public class ConversationFragment extends UriFragment implements IExtensionClickListener {
    private static final int REQUEST_RECORD_AUDIO = 100;
    private static final int HISTORY_SIZE = 100;

    private Conversation.ConversationType conversationType;
    private String targetId;
    private RongExtension extension;
    private ArrayAdapter<String> messageAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Uri uri = getUri();
        if (uri != null) {
            targetId = uri.getQueryParameter("targetId");
            for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
                if (type.getName().equalsIgnoreCase(uri.getLastPathSegment())) conversationType = type;
            }
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView messageList = new ListView(context);
        messageAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        messageList.setAdapter(messageAdapter);
        extension = new RongExtension(context);
        extension.setId(context.getResources().getIdentifier("rc_extension", "id", context.getPackageName()));
        extension.setExtensionClickListener(this);
        root.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(extension, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshMessages();
    }

    public void onPluginClicked(IPluginModule plugin, int position) {
        plugin.onClick(this, extension);
    }

    /** Opens the board with one button per plugin of the registered extension modules, or closes it. */
    @Override
    public void onPluginToggleClick(View v, ViewGroup pluginBoard) {
        if (pluginBoard.getVisibility() == View.VISIBLE) {
            pluginBoard.setVisibility(View.GONE);
            return;
        }
        pluginBoard.removeAllViews();
        List<IPluginModule> plugins = new ArrayList<>();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            List<IPluginModule> modulePlugins = module.getPluginModules(conversationType);
            if (modulePlugins != null) plugins.addAll(modulePlugins);
        }
        for (int i = 0; i < plugins.size(); i++) {
            final IPluginModule plugin = plugins.get(i);
            final int position = i;
            Button button = new Button(v.getContext());
            button.setText(plugin.obtainTitle(v.getContext()));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPluginClicked(plugin, position);
                }
            });
            pluginBoard.addView(button);
        }
        pluginBoard.setVisibility(View.VISIBLE);
    }

    /** The stand-in has no emoticons: the toggle only closes the board. */
    @Override
    public void onEmoticonToggleClick(View v, ViewGroup extensionBoard) {
        extensionBoard.setVisibility(View.GONE);
    }

    /** Recording needs the microphone permission, asked through the app's listener when it set one. */
    @Override
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) return;
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        if (ContextCompat.checkSelfPermission(v.getContext(), permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            return; // this host has no microphone to record from
        }
        RongIM.RequestPermissionsListener listener = RongContext.getInstance().getRequestPermissionListener();
        if (listener != null) {
            listener.onPermissionRequest(permissions, REQUEST_RECORD_AUDIO);
        } else {
            requestPermissions(permissions, REQUEST_RECORD_AUDIO);
        }
    }

    @Override
    public void onEditTextClick(EditText editText) {
    }

    @Override
    public void onSendToggleClick(View v, String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) return;
        Message message = Message.obtain(targetId, conversationType, TextMessage.obtain(text));
        RongIM.getInstance().sendMessage(message, text, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                refreshMessages();
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /** An "@" typed into a group's input starts a mention. */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (count == 1 && s.charAt(start) == '@' && conversationType == Conversation.ConversationType.GROUP) {
            RongMentionManager.getInstance().onMentionTyped(targetId, extension.getInputEditText());
        }
    }

    /**
     * Unlike IMKit's conversation screen, which adds incoming messages as they arrive, this stub
     * re-reads the list only on resume and after one of its own sends succeeds, so a received
     * message shows up only on the next of these.
     */
    private void refreshMessages() {
        if (conversationType == null || TextUtils.isEmpty(targetId)) return;
        RongIMClient.getInstance().getLatestMessages(conversationType, targetId, HISTORY_SIZE,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        if (messageAdapter == null) return;
                        messageAdapter.clear();
                        for (Message message : messages) {
                            // Unlike IMKit, which draws each message with its own item view,
                            // sender and time, this stub lists one line of plain text per message.
                            messageAdapter.add(describe(message.getContent()));
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    private static String describe(MessageContent content) {
        if (content instanceof TextMessage) return ((TextMessage) content).getContent();
        if (content instanceof InformationNotificationMessage) return ((InformationNotificationMessage) content).getMessage();
        if (content instanceof RichContentMessage) return ((RichContentMessage) content).getTitle();
        return "[" + (content == null ? "" : content.getClass().getSimpleName()) + "]";
    }
}
