package com.cyneren.wfx.module.view.widget.defauletagselector;

import android.content.Context;

import com.rock.android.tagselector.model.Tags;

/**
 * The app's default tab of a TagSelectView: with no selector of its own, the tag selector shows
 * the items in its plain list.
 */
public class DefaultTagsHelper {

    public static Tags getDefaultTags(Context context) {
        return new Tags();
    }
}
