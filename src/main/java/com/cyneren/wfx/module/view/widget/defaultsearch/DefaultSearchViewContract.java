package com.cyneren.wfx.module.view.widget.defaultsearch;

public interface DefaultSearchViewContract {

    interface View {

        void setPresenter(Presenter presenter);
    }

    interface Presenter {

        /** Runs the search for the key the user submitted. */
        void doSearch(String key);
    }
}
