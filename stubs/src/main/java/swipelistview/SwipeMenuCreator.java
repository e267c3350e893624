// Stand-in for SwipeMenuListView's SwipeMenuCreator (the app's copy): fills each row's menu.
package swipelistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
