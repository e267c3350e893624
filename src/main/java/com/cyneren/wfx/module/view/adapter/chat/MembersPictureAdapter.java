/*
 * Binds chat members to grid cells. Besides real members, the list may hold add, remove and more
 * entries, which getView recognises by their flags and draws with fixed drawables. The
 * conversation type given at construction decides whether the owner label can appear at all.
 */
package com.cyneren.wfx.module.view.adapter.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.chat.ChatUserInfo;

import java.util.List;

import io.rong.imlib.model.Conversation;

/**
 * Member cells of a chat's detail page: avatar and name, the owner marked in group chats. The add,
 * remove and more cells show their symbol instead of an avatar.
 */
public class MembersPictureAdapter extends BaseAdapter {

    private final List<ChatUserInfo> members;
    private final Context context;
    private final Conversation.ConversationType conversationType;

    public MembersPictureAdapter(List<ChatUserInfo> members, Context context, Conversation.ConversationType conversationType) {
        this.members = members;
        this.context = context;
        this.conversationType = conversationType;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public ChatUserInfo getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_member_picture, parent, false);
        }
        ChatUserInfo member = members.get(position);
        SimpleDraweeView avatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_avatar);
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        // The checks run in the order add, remove, more, so an entry carrying more than one flag
        // takes the first match. Only real members load an avatar uri and a name.
        if (member.isAdd()) {
            avatar.setActualImageResource(R.drawable.plus_gray);
            // The name is cleared so a recycled cell does not keep an earlier member's name.
            name.setText("");
        } else if (member.isRemove()) {
            avatar.setActualImageResource(R.drawable.less_gray);
            name.setText("");
        } else if (member.isMore()) {
            avatar.setActualImageResource(R.drawable.more_dynamic);
            // Of the special cells, only the more cell has a label.
            name.setText(R.string.more);
        } else {
            avatar.setImageURI(member.getPortraitUri());
            name.setText(member.getName());
        }
        // The owner label needs both the isOwner flag and a group conversation, so in other
        // conversation types it stays hidden even for the owner. The test runs for every cell, so
        // a special cell with isOwner set would show the label too.
        boolean showOwner = member.isOwner && conversationType == Conversation.ConversationType.GROUP;
        convertView.findViewById(R.id.tv_owner).setVisibility(showOwner ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
