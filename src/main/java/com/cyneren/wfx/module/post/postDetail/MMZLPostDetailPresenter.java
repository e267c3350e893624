/*
 * Presenter subclass whose overrides take the comment id from a topic-comment URL and open the
 * input bar, and which calls `showBottomView` again after the parent has handled a loaded post.
 */
package com.cyneren.wfx.module.post.postDetail;

import android.app.Activity;

import com.cyneren.wfx.bean.PostBean;

public class MMZLPostDetailPresenter extends PostDetailPresenter {

    public MMZLPostDetailPresenter(Activity mActivity, PostDetailContract.View v) {
        super(mActivity, v);
    }

    @Override
    protected void onTopicComment(String url, int wdwd_index) {
        comment_id = url.substring(wdwd_index + WDWD_TOPICCOMMENT.length());
        mView.showInputPopBar();
    }

    @Override
    protected void onGetDetailBean(PostBean bean) {
        super.onGetDetailBean(bean);
        mView.showBottomView();
    }
}
