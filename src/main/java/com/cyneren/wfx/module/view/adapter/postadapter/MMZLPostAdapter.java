/*
 * Posts adapter built on NewPostsAdapter that inflates layout_posts for every view type and
 * creates its ViewHolder with the argument 2. Its pop-layout click builds a share dialog for the
 * post from PostShareDialogHelper. Binding is passed to the parent unchanged.
 */
package com.cyneren.wfx.module.view.adapter.postadapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.PostBean;
import com.cyneren.wfx.module.post.PostShareDialogHelper;

import java.util.ArrayList;

public class MMZLPostAdapter extends NewPostsAdapter {

    public MMZLPostAdapter(Activity mContext, ArrayList<PostBean> posts) {
        super(mContext, posts);
    }

    public MMZLPostAdapter(Activity activity, POST_TYPE postType, Fragment fragment) {
        super(activity, postType, fragment);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_posts, null);
        return new ViewHolder(view, 2);
    }

    @Override
    protected void onPopLayoutClick(ViewHolder manager, PostBean postBean) {

        if (postBean == null)
            return;

        shareDialog = PostShareDialogHelper.getPostShareDialog((Activity) mContext, postBean);
        shareDialog.show();
    }

    @Override
    protected void onBindViewHolder(int position, PostBean postBean, String ClickTag, final ViewHolder holder) {
        super.onBindViewHolder(position, postBean, ClickTag, holder);
    }
}
