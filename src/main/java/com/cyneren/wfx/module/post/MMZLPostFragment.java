package com.cyneren.wfx.module.post;

import com.cyneren.wfx.module.view.adapter.postadapter.MMZLPostAdapter;

/**
 * The post list of the enterprise and mengmeng builds: their rows share through the post share
 * dialog.
 */
public class MMZLPostFragment extends PostFragment {

    @Override
    protected void newAdapter() {
        adapter = new MMZLPostAdapter(activity, null, this);
    }
}
