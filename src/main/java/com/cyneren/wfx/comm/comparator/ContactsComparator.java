package com.cyneren.wfx.comm.comparator;

import android.content.Context;

import com.cyneren.wfx.bean.friend.ContactBean;
import com.cyneren.wfx.comm.CharacterParser;

import java.util.Comparator;

/**
 * Friends by index letter (the fixed "@" entries first, in their second_sort order, "#" last),
 * then by the spelling of the name shown.
 */
public class ContactsComparator implements Comparator<ContactBean> {
    private final Context context;

    public ContactsComparator(Context context) {
        this.context = context;
    }

    @Override
    public int compare(ContactBean o1, ContactBean o2) {
        int byLetter = SideCharsetComparator.rank(o1.getSortLetters()) - SideCharsetComparator.rank(o2.getSortLetters());
        if (byLetter != 0) {
            return byLetter;
        }
        if ("@".equals(o1.getSortLetters())) {
            return o1.second_sort - o2.second_sort;
        }
        CharacterParser parser = CharacterParser.getInstance();
        return parser.getSelling(o1.getFriendName(context)).compareTo(parser.getSelling(o2.getFriendName(context)));
    }
}
