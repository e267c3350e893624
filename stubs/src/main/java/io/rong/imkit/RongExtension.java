// Stand-in for RongCloud IMKit's RongExtension: the chat input bar (voice toggle, text box, emoticon and plugin toggles, send) over a board for plugins.
package io.rong.imkit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class RongExtension extends LinearLayout {
    private IExtensionClickListener listener;
    private final Button emoticonToggle;
    private final EditText editText;

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout inputBar = new LinearLayout(context);
        final LinearLayout board = new LinearLayout(context);
        board.setOrientation(VERTICAL);
        board.setVisibility(GONE);

        Button voiceToggle = new Button(context);
        voiceToggle.setText("语音");
        // Unlike IMKit, where this toggle swaps the text box for a hold-to-talk button whose
        // touches are reported, this stub reports every touch on the toggle itself and consumes it
        // by returning true, so the text box always stays in place.
        voiceToggle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener != null) listener.onVoiceInputToggleTouch(v, event);
                return true;
            }
        });
        editText = new EditText(context);
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onEditTextClick(editText);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (listener != null) listener.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) listener.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        emoticonToggle = new Button(context);
        emoticonToggle.setText("表情");
        emoticonToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onEmoticonToggleClick(v, board);
            }
        });
        Button pluginToggle = new Button(context);
        pluginToggle.setText("+");
        pluginToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onPluginToggleClick(v, board);
            }
        });
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSendToggleClick(v, editText.getText().toString());
                editText.setText("");
            }
        });

        inputBar.addView(voiceToggle);
        inputBar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        inputBar.addView(emoticonToggle);
        inputBar.addView(pluginToggle);
        inputBar.addView(send);
        addView(inputBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(board, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setExtensionClickListener(IExtensionClickListener listener) {
        this.listener = listener;
    }

    public EditText getInputEditText() {
        return editText;
    }

    public void setEmoticonTabBarEnable(boolean enable) {
        emoticonToggle.setVisibility(enable ? VISIBLE : GONE);
    }

    /** Stops reporting to the screen and detaches the registered extension modules. */
    public void onDestroy() {
        listener = null;
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onDetachedFromExtension();
        }
    }
}
