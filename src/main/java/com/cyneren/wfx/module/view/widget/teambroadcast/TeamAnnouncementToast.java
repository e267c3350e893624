/*
 * Wraps an existing bar view: the constructor finds or adds the tagged one-line TextView and takes
 * over the bar's click listener. popMessage sets the text and selects the TextView, which starts
 * the marquee, and stopPlay deselects it. showAnnouncement and hideAnnouncement only switch
 * visibility, so the text survives hiding. A tap reports the last message popped, or null before
 * any.
 */
package com.cyneren.wfx.module.view.widget.teambroadcast;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The team announcement bar over the chat: shows the announcement in one running line; a tap
 * hands the announcement to the delegate.
 */
public class TeamAnnouncementToast implements View.OnClickListener {

    public interface TeamBroadcastToastDelegate {
        void onBroadcastClickListener(String announcement);
    }

    private final View toastView;
    private final TeamBroadcastToastDelegate delegate;
    private final TextView messageTv;
    private String message;
    private static final String MESSAGE_TAG = "announcement_message";

    public TeamAnnouncementToast(View toastView, TeamBroadcastToastDelegate delegate) {
        this.toastView = toastView;
        this.delegate = delegate;
        // The bar outlives a controller: a later toast on the same bar reuses its line.
        TextView existing = (TextView) toastView.findViewWithTag(MESSAGE_TAG);
        // When no tagged TextView exists yet, toastView must be a ViewGroup for this cast, and the
        // new line uses LinearLayout params.
        messageTv = existing != null ? existing : newMessageView((ViewGroup) toastView);
        // This replaces any click listener set on the bar before, so a newer toast on the same bar
        // takes over the taps.
        toastView.setOnClickListener(this);
    }

    private static TextView newMessageView(ViewGroup toastView) {
        TextView messageTv = new TextView(toastView.getContext());
        messageTv.setTag(MESSAGE_TAG);
        messageTv.setSingleLine();
        messageTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee forever, while the view is selected.
        messageTv.setMarqueeRepeatLimit(-1);
        messageTv.setTextColor(0xFF333333);
        messageTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = (int) (8 * toastView.getResources().getDisplayMetrics().density);
        messageTv.setPadding(padding, 0, 0, 0);
        // Width 0 with weight 1 lets the line take the bar's remaining width.
        toastView.addView(messageTv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return messageTv;
    }

    public void popMessage(String message) {
        this.message = message;
        messageTv.setText(message);
        messageTv.setSelected(true);
    }

    public void showAnnouncement() {
        toastView.setVisibility(View.VISIBLE);
    }

    public void hideAnnouncement() {
        toastView.setVisibility(View.GONE);
    }

    public void stopPlay() {
        messageTv.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        if (delegate != null) {
            delegate.onBroadcastClickListener(message);
        }
    }
}
