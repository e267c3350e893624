package com.cyneren.wfx.module.view.widget.defaultsearch;

import android.content.Context;
import android.util.AttributeSet;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.cyneren.wfx.module.view.widget.StableSearchView;

/**
 * The search bar of a list screen: a submitted key goes to the presenter's doSearch.
 */
public class DefaultSearchBarView extends StableSearchView implements DefaultSearchViewContract.View {

    private DefaultSearchViewContract.Presenter presenter;

    public DefaultSearchBarView(Context context) {
        this(context, null);
    }

    public DefaultSearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (presenter != null) {
                    presenter.doSearch(query);
                }
                // Not handled here, so the bar closes and the keyboard goes away.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    @Override
    public void setPresenter(DefaultSearchViewContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
