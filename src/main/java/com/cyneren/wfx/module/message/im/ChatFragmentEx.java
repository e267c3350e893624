/*
 * Extends the Rong conversation screen so that, once its view is built, the input extension bar
 * loses its emoticon tab, and voice input and sending are gated through an optional
 * BannedDelegate. The other overrides pass straight to the base fragment. The delegate is set
 * through a chainable setter and consulted by isAllowInput on each voice touch or send tap.
 */
package com.cyneren.wfx.module.message.im;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyneren.wfx.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.plugin.IPluginModule;

public class ChatFragmentEx extends ConversationFragment {

    /**
     * Taken from the inflated layout in onCreateView and released in onDestroy after the base
     * fragment's own teardown.
     */
    private RongExtension mRongExtension;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The extension bar comes from the layout the base fragment inflates, so this lookup must
        // follow the super call.
        mRongExtension = (RongExtension) view.findViewById(R.id.rc_extension);
        mRongExtension.setEmoticonTabBarEnable(false);//关闭表情tab功能
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRongExtension.onDestroy();
    }

    @Override
    public void onPluginClicked(IPluginModule plugin, int position) {
        super.onPluginClicked(plugin, position);
    }

    @Override
    public void onPluginToggleClick(View v, ViewGroup pluginBoard) {
        super.onPluginToggleClick(v, pluginBoard);
    }

    @Override
    public void onEmoticonToggleClick(View v, ViewGroup extensionBoard) {
        super.onEmoticonToggleClick(v, extensionBoard);
    }

    @Override
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
        // Voice touches reach the base handler only when isAllowInput approves type 1; a refused
        // touch is dropped with no feedback here.
        if (isAllowInput(1))
            super.onVoiceInputToggleTouch(v, event);
    }

    /**
     * Returns the delegate's answer for the given input type when one is set; with no delegate
     * every type is allowed, so the fragment behaves like the plain base class.
     */
    protected boolean isAllowInput(int type) {
        if (bannedDelegate != null)
            return bannedDelegate.isAllowInput(type);
        return true;
    }

    @Override
    public void onEditTextClick(EditText editText) {
        super.onEditTextClick(editText);
    }

    @Override
    public void onSendToggleClick(View v, String text) {
        // Sending passes type 2; when refused, the base handler never receives the text.
        if (isAllowInput(2))
            super.onSendToggleClick(v, text);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        super.beforeTextChanged(s, start, count, after);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
    }

    private BannedDelegate bannedDelegate;

    public BannedDelegate getBannedDelegate() {
        return bannedDelegate;
    }

    /**
     * Returns this fragment so the setter can be chained after construction; passing null restores
     * unrestricted input.
     */
    public ChatFragmentEx setBannedDelegate(BannedDelegate bannedTalkDelegate) {
        this.bannedDelegate = bannedTalkDelegate;
        return this;
    }
}
