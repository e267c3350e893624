package com.cyneren.wfx.module.view.widget.defaultsearch;

/**
 * The search bar's presenter; a screen extends it with its own search in doSearch.
 */
public class DefaultSearchViewPresenter implements DefaultSearchViewContract.Presenter {
    protected DefaultSearchViewContract.View mView;

    public DefaultSearchViewPresenter(DefaultSearchViewContract.View view) {
        mView = view;
    }

    @Override
    public void doSearch(String key) {
    }
}
