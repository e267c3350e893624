package com.cyneren.wfx.module.enterprise.adapter;

import android.widget.LinearLayout;

import com.cyneren.wfx.module.view.adapter.chat.ChatActionVpAdapter;

import java.util.List;

/**
 * Pages of the home feature rows, one LinearLayout per page.
 */
public class HomeViewPagerAdapter extends ChatActionVpAdapter {

    public HomeViewPagerAdapter(List<LinearLayout> pages) {
        super(pages);
    }
}
