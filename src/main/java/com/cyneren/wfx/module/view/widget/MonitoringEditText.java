/*
 * Intercepts the context-menu paste action. When a listener is set and the clipboard holds a clip
 * with at least one item, that first item's text goes to the listener and the default paste is
 * skipped, so the field's text changes only if the listener changes it. Otherwise, and for every
 * other menu action, the normal EditText handling runs.
 */
package com.cyneren.wfx.module.view.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that hands a paste to its listener, which decides what the field then holds.
 */
public class MonitoringEditText extends EditText {

    public interface OnPasteItemListener {
        void onPasteItem(String text);
    }

    private OnPasteItemListener onPasteItemListener;

    public MonitoringEditText(Context context) {
        super(context);
    }

    public MonitoringEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonitoringEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPasteItemListener(OnPasteItemListener listener) {
        this.onPasteItemListener = listener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste && onPasteItemListener != null) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                // coerceToText turns a non-text item, such as a URI, into text; a null result
                // becomes an empty string.
                CharSequence text = clip.getItemAt(0).coerceToText(getContext());
                onPasteItemListener.onPasteItem(text == null ? "" : text.toString());
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
