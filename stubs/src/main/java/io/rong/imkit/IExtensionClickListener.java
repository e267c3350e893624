// Stand-in for RongCloud IMKit's input-bar listener: what a RongExtension reports to its conversation screen.
package io.rong.imkit;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public interface IExtensionClickListener {
    void onPluginToggleClick(View v, ViewGroup pluginBoard);

    void onEmoticonToggleClick(View v, ViewGroup extensionBoard);

    void onVoiceInputToggleTouch(View v, MotionEvent event);

    void onEditTextClick(EditText editText);

    void onSendToggleClick(View v, String text);

    void beforeTextChanged(CharSequence s, int start, int count, int after);

    void onTextChanged(CharSequence s, int start, int before, int count);
}
