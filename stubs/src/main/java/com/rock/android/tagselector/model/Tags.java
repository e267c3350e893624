// Stand-in for the maker's com.rock.android.tagselector library (not available): the setup of one tab of a TagSelectView.
package com.rock.android.tagselector.model;

import com.rock.android.tagselector.interfaces.ITagSelector;

import java.util.ArrayList;
import java.util.List;

public class Tags {

    private boolean changeAfterClicked;
    private List<DataBean> tags = new ArrayList<>();
    private String defaultTag;
    private ITagSelector selector;

    /** When true, the tab shows the name of the item picked last instead of the default text. */
    public Tags setChangeAfterClicked(boolean changeAfterClicked) {
        this.changeAfterClicked = changeAfterClicked;
        return this;
    }

    public Tags setTags(List<DataBean> tags) {
        this.tags = tags;
        return this;
    }

    public Tags setDefaultTag(String defaultTag) {
        this.defaultTag = defaultTag;
        return this;
    }

    /** The list shown under the tab; without one, TagSelectView shows a plain list of names. */
    public Tags setSelector(ITagSelector selector) {
        this.selector = selector;
        return this;
    }

    public boolean isChangeAfterClicked() {
        return changeAfterClicked;
    }

    public List<DataBean> getTags() {
        return tags;
    }

    public String getDefaultTag() {
        return defaultTag;
    }

    public ITagSelector getSelector() {
        return selector;
    }
}
