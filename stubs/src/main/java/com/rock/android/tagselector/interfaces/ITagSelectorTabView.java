// Stand-in for the maker's com.rock.android.tagselector library (not available): one tab of a TagSelectView.
package com.rock.android.tagselector.interfaces;

public interface ITagSelectorTabView {

    ITagSelector getTagSelectorView();
}
