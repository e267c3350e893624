package com.cyneren.wfx.module.find.search;

import android.view.View;
import android.widget.AdapterView;

/**
 * The global search page: its overview shows suppliers, teams and products, each with a "more"
 * entry that opens the single list of that kind.
 */
public interface FindMainSearchMultipleListener {

    void emptyViewDisplay(boolean bEmpty);

    void supplierMore();

    void teamMore();

    void productMore();

    void supplierItemClick(AdapterView<?> parent, View view, int position, long id);

    void teamItemClick(AdapterView<?> parent, View view, int position, long id);

    void productItemClick(AdapterView<?> parent, View view, int position, long id);
}
