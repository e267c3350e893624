// Stand-in for SwipeMenuListView's SwipeMenu (the app's copy): the buttons a row shows when swiped.
package swipelistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
