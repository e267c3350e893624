// Stand-in for the maker's com.rock.android.tagselector library (not available): the list a tab opens below a TagSelectView.
package com.rock.android.tagselector.interfaces;

import android.view.View;

import com.rock.android.tagselector.model.DataBean;

import java.util.List;

public interface ITagSelector {

    /** Called by TagSelectView.attach: the tab's items, and where to report a pick or hide(). */
    void bind(List<DataBean> data, Host host);

    /** The view placed under the tabs while this selector is open. */
    View getView();

    /** The list bound in bind(); callers may change it and then call refresh(). */
    List<DataBean> getData();

    void refresh();

    /** Closes this selector (reports Host.onHide). */
    void hide();

    interface Host {
        void onItemSelected(int position);

        void onHide();
    }
}
