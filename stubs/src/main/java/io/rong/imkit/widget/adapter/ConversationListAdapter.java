// Stand-in for RongCloud IMKit's ConversationListAdapter: conversation rows (id rc_item_conversation of the app) showing title and preview text.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;

public class ConversationListAdapter extends ArrayAdapter<UIConversation> {

    public ConversationListAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(getContext(), position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    /**
     * Builds the row in code, with a title text view and then a preview text view, where IMKit
     * inflates its row layout. Portrait, time and unread badge are not shown.
     */
    protected View newView(Context context, int position, ViewGroup group) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setId(context.getResources().getIdentifier("rc_item_conversation", "id", context.getPackageName()));
        item.addView(new TextView(context));
        item.addView(new TextView(context));
        return item;
    }

    protected void bindView(View v, int position, UIConversation data) {
        ViewGroup item = (ViewGroup) v;
        ((TextView) item.getChildAt(0)).setText(data.getUIConversationTitle());
        ((TextView) item.getChildAt(1)).setText(data.getConversationContent());
    }

    /** The last row of that conversation, or -1. */
    public int findPosition(Conversation.ConversationType conversationType, String targetId) {
        for (int i = getCount() - 1; i >= 0; i--) {
            UIConversation row = getItem(i);
            if (row.getConversationType() == conversationType && row.getConversationTargetId().equals(targetId)) return i;
        }
        return -1;
    }

    /** The last row whose latest message has that id, or -1. */
    public int findPosition(long rowId) {
        for (int i = getCount() - 1; i >= 0; i--) {
            if (getItem(i).getLatestMessageId() == rowId) return i;
        }
        return -1;
    }
}
