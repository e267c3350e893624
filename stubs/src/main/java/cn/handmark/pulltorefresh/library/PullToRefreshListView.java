// Stand-in for the app's PullToRefresh copy (cn.handmark) PullToRefreshListView: pull-to-refresh around a NestedScrollListView.
package cn.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class PullToRefreshListView extends PullToRefreshBase<NestedScrollListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected NestedScrollListView createRefreshableView(Context context, AttributeSet attrs) {
        // This stub drops attrs, while com.handmark's passes them to its list and gives the list
        // the id android.R.id.list.
        return new NestedScrollListView(context);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
