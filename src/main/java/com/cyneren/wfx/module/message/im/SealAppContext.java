package com.cyneren.wfx.module.message.im;

import android.content.Context;

import com.cyneren.wfx.comm.event.MentionEvent;
import com.cyneren.wfx.logic.MessageInterceptController;
import com.cyneren.wfx.module.message.im.provider.CommonInputProvider;
import com.cyneren.wfx.module.view.adapter.chat.ChatActionModel;

import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.mention.IMentionedInputListener;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/** Wires the app's chat customisations into the IM kit. */
public class SealAppContext {
    private static ExtensionModuleEx extensionModule;

    /**
     * Fills the plugin board of the conversation with targetId from its buttons; the module of the
     * previous conversation is replaced. Without buttons the kit's own plugins stay.
     */
    public static synchronized void setInputProvider(String targetId, List<ChatActionModel> buttons) {
        List<IPluginModule> plugins = new ArrayList<>();
        if (buttons != null) {
            for (ChatActionModel button : buttons) {
                plugins.add(new CommonInputProvider(targetId, button));
            }
        }
        RongExtensionManager manager = RongExtensionManager.getInstance();
        if (extensionModule != null) {
            manager.unregisterExtensionModule(extensionModule);
        }
        extensionModule = new ExtensionModuleEx(plugins);
        manager.registerExtensionModule(extensionModule);
    }

    /** An "@" typed in a group chat asks that chat's page (TeamChatController) to pick a member. */
    public static void setMentionedInputListener() {
        RongMentionManager.getInstance().setMentionedInputListener(new IMentionedInputListener() {
            @Override
            public void onMentioned(String targetId) {
                EventBus.getDefault().post(new MentionEvent(targetId));
            }
        });
    }

    /**
     * The kit asks UserInfoEngine for the users it shows (its late answers refresh the kit's user cache), and hands
     * each received message to MessageInterceptController.
     */
    public static void setUserInfoProviderAndReceiveMessageListener(Context context) {
        final UserInfoEngine engine = UserInfoEngine.getInstance(context);
        engine.setListener(new UserInfoEngine.UserInfoListener() {
            @Override
            public void onResult(UserInfo userInfo) {
                if (userInfo != null) RongIM.getInstance().refreshUserInfoCache(userInfo);
            }
        });
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                return engine.startEngine(userId);
            }
        }, true);
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                MessageInterceptController.dealWidthMessage(message, left);
                return false;
            }
        });
    }
}
