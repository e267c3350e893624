// Stand-in for the app's PullToRefresh copy (cn.handmark) NestedScrollListView: a ListView that scrolls inside a nested-scrolling parent.
package cn.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NestedScrollListView extends ListView {

    public NestedScrollListView(Context context) {
        this(context, null);
    }

    public NestedScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }
}
