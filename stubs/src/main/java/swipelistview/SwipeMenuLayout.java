// Stand-in for SwipeMenuListView's SwipeMenuLayout (the app's copy): a row whose content slides left to show its menu.
package swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuLayout extends FrameLayout {
    private View mContentView;
    private LinearLayout mMenuView;
    private boolean mOpen;

    public SwipeMenuLayout(Context context) {
        super(context);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Puts the menu's buttons at the right edge, under the content (hidden while closed); a click goes to the list. */
    void setUp(View contentView, final SwipeMenu menu, final SwipeMenuListView listView) {
        mContentView = contentView;
        mMenuView = new LinearLayout(getContext());
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            if (item.background != 0) {
                button.setBackgroundResource(item.background);
            }
            button.setText(item.title);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
            button.setTextColor(item.titleColor);
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.onMenuButtonClick(SwipeMenuLayout.this, menu, index);
                }
            });
            mMenuView.addView(button, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mMenuView.setVisibility(INVISIBLE);
        addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        addView(contentView);
    }

    View getContentView() {
        return mContentView;
    }

    /** Follows a horizontal drag of dx pixels from where the row rested. */
    void drag(float dx) {
        mMenuView.setVisibility(VISIBLE);
        float start = mOpen ? -mMenuView.getWidth() : 0;
        mContentView.setTranslationX(Math.max(-mMenuView.getWidth(), Math.min(0, start + dx)));
    }

    /** Opens if dragged past half the menu, else closes; returns whether it is open. */
    boolean settle() {
        mOpen = mContentView.getTranslationX() < -mMenuView.getWidth() / 2f;
        mContentView.setTranslationX(mOpen ? -mMenuView.getWidth() : 0);
        mMenuView.setVisibility(mOpen ? VISIBLE : INVISIBLE);
        return mOpen;
    }

    void close() {
        mOpen = false;
        mContentView.setTranslationX(0);
        mMenuView.setVisibility(INVISIBLE);
    }
}
