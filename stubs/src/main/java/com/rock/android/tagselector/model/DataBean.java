// Stand-in for the maker's com.rock.android.tagselector library (not available): one item of a tab's list.
package com.rock.android.tagselector.model;

public class DataBean {

    public String name;

    public DataBean() {
    }

    public DataBean(String name) {
        this.name = name;
    }
}
