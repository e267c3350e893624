/*
 * Binds contacts to rows that carry letter headers, unread badges and tap callbacks. A header
 * appears only on the first row of a run of equal sort letters, so each letter gets one header
 * only when the list is grouped by letter. getPositionForCharset scans the same letters to find
 * where a letter's section begins. Content and delete taps report the row position to listeners
 * set by the host.
 */
package com.cyneren.wfx.module.view.adapter.chat;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.friend.ContactBean;
import com.cyneren.wfx.module.view.adapter.ArrayListAdapter;

import java.util.List;

/**
 * Contact rows sorted by letter: an optional letter header above the first row of each letter,
 * avatar, name and unread count. Friends get a delete button; the fixed entries ("@") and groups
 * do not.
 */
public class ContactsAdapter extends ArrayListAdapter<ContactBean> {

    /**
     * Sort letter of the fixed entries; rows with it never get a letter header.
     */
    private static final String FIXED_ENTRY_LETTER = "@";

    public interface OnContentClickListener {
        /**
         * Receives the position of the row whose content area was tapped.
         */
        void OnContentClick(int position);
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }

    /**
     * When false, no row shows a letter header.
     */
    private boolean showHeader = true;
    private OnContentClickListener onContentClickListener;
    private OnDeleteClickListener onDeleteClickListener;

    public ContactsAdapter(List<ContactBean> contacts, Activity context) {
        super(context, contacts);
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setOnContentClickListener(OnContentClickListener listener) {
        this.onContentClickListener = listener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.onDeleteClickListener = listener;
    }

    /**
     * The first position whose letter is c, or -1.
     */
    public int getPositionForCharset(char c) {
        // A linear scan from the top returns the earliest match. The test is case-insensitive on
        // the first character, so 'b' finds a row sorted under "B". Rows with empty letters are
        // skipped.
        for (int i = 0; i < getCount(); i++) {
            String letters = mList.get(i).getSortLetters();
            if (!TextUtils.isEmpty(letters) && Character.toUpperCase(letters.charAt(0)) == Character.toUpperCase(c)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_contact, parent, false);
        }
        ContactBean contact = mList.get(position);
        String letter = contact.getSortLetters();

        TextView letterTv = (TextView) convertView.findViewById(R.id.tv_letter);
        // Row 0 always starts a group; any other row starts one only when its letter differs from
        // the row above. For example, letters A, A, B put headers on rows 0 and 2.
        // TextUtils.equals also treats two nulls as equal.
        boolean firstOfLetter = position == 0 || !TextUtils.equals(letter, mList.get(position - 1).getSortLetters());
        if (showHeader && firstOfLetter && !TextUtils.isEmpty(letter) && !FIXED_ENTRY_LETTER.equals(letter)) {
            letterTv.setVisibility(View.VISIBLE);
            letterTv.setText(letter);
        } else {
            letterTv.setVisibility(View.GONE);
        }

        SimpleDraweeView avatar = (SimpleDraweeView) convertView.findViewById(R.id.iv_avatar);
        // A contact without user info passes a null uri, so a recycled row does not keep an
        // earlier avatar.
        avatar.setImageURI(contact.getTo_userinfo() == null ? null : contact.getTo_userinfo().getAvatar());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(contact.getFriendName(mContext));

        TextView unreadTv = (TextView) convertView.findViewById(R.id.tv_unread);
        if (contact.unreadCount > 0) {
            unreadTv.setVisibility(View.VISIBLE);
            // Counts above 99 are capped, so 150 shows "99+".
            unreadTv.setText(contact.unreadCount > 99 ? "99+" : String.valueOf(contact.unreadCount));
        } else {
            unreadTv.setVisibility(View.GONE);
        }

        convertView.findViewById(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onContentClickListener != null) {
                    // The listener is replaced on every bind, so a recycled row reports the
                    // position it currently shows.
                    onContentClickListener.OnContentClick(position);
                }
            }
        });
        View deleteTv = convertView.findViewById(R.id.tv_delete);
        // A friend is a non-group contact with no account type. The button also stays hidden while
        // no delete listener is set.
        boolean isFriend = !contact.isGroup() && TextUtils.isEmpty(contact.getAccount_type());
        deleteTv.setVisibility(isFriend && onDeleteClickListener != null ? View.VISIBLE : View.GONE);
        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteClickListener != null) {
                    onDeleteClickListener.onDeleteClick(position);
                }
            }
        });
        return convertView;
    }
}
