/*
 * Shows one page of a shared list of chat actions as a grid by mapping grid positions onto a
 * window of that list. getStart computes the window's first index from the page number and the
 * split page's limit. getCount, getItem and getItemId all offset by it, so each page sees only its
 * own slice.
 */
package com.cyneren.wfx.module.view.adapter.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyneren.wfx.R;
import com.cyneren.wfx.module.view.widget.ChatSplitPage;

import java.util.List;

/**
 * One page of the chat action grid: the actions from pageIndex * page limit on, at most one page
 * limit of them.
 */
public class ChatActionGridAdapter extends BaseAdapter {

    private final List<ChatActionModel> actions;
    private final ChatSplitPage splitPage;
    private final int pageIndex;

    public ChatActionGridAdapter(List<ChatActionModel> actions, ChatSplitPage splitPage, int pageIndex, String verCode) {
        this.actions = actions;
        this.splitPage = splitPage;
        this.pageIndex = pageIndex;
    }

    private int getStart() {
        return pageIndex * splitPage.getPAGE_LIMIT();
    }

    @Override
    public int getCount() {
        // With 10 actions, a limit of 8 and pageIndex 1, start is 8 and left is 2, so the count is
        // 2. A page past the end gets a negative left, which is clamped to 0.
        int left = actions.size() - getStart();
        return Math.max(0, Math.min(left, splitPage.getPAGE_LIMIT()));
    }

    @Override
    public ChatActionModel getItem(int position) {
        return actions.get(getStart() + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the action's index in the full list, so ids differ across pages.
        return getStart() + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_action, parent, false);
        }
        ChatActionModel action = getItem(position);
        SimpleDraweeView icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_action_icon);
        TextView name = (TextView) convertView.findViewById(R.id.tv_action_name);
        // A nonzero resource id marks a built-in action. Otherwise the server's icon url is used,
        // and the title follows the same rule.
        if (action.iconRes != 0) {
            icon.setActualImageResource(action.iconRes);
        } else {
            icon.setImageURI(action.icon);
        }
        if (action.titleRes != 0) {
            name.setText(action.titleRes);
        } else {
            name.setText(action.name);
        }
        return convertView;
    }
}
