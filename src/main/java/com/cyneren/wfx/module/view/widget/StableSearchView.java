package com.cyneren.wfx.module.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

/**
 * A search bar that always stays on screen. It counts as open while its text field has focus;
 * closing it only takes the focus and the keyboard away.
 */
public class StableSearchView extends MaterialSearchView {

    private boolean searchOpen;

    public StableSearchView(Context context) {
        this(context, null);
    }

    public StableSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.showSearch(false);
        hideKeyboard(getSearchSrcTextView());
        getSearchSrcTextView().clearFocus();
        getSearchSrcTextView().setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                searchOpen = hasFocus;
            }
        });
    }

    @Override
    public boolean isSearchOpen() {
        return searchOpen;
    }

    @Override
    public void closeSearch() {
        searchOpen = false;
        hideKeyboard(getSearchSrcTextView());
        getSearchSrcTextView().clearFocus();
    }
}
