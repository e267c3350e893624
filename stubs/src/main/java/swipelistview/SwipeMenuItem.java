// Stand-in for SwipeMenuListView's SwipeMenuItem (the app's copy): one button of a row's swipe menu.
package swipelistview;

import android.content.Context;

public class SwipeMenuItem {
    int background;
    int width;
    String title;
    int titleSize = 16;
    int titleColor = 0xFFFFFFFF;

    public SwipeMenuItem(Context context) {
    }

    /** A drawable or colour resource. */
    public void setBackground(int resId) {
        this.background = resId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Size in sp. */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
