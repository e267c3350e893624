// Stand-in for the app's PullToRefresh copy (cn.handmark) PullToRefreshDistanceScrollView: pull-to-refresh around a DistanceScrollView.
package cn.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshDistanceScrollView extends PullToRefreshBase<DistanceScrollView> {

    public PullToRefreshDistanceScrollView(Context context) {
        super(context);
    }

    public PullToRefreshDistanceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected DistanceScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new DistanceScrollView(context);
    }
}
