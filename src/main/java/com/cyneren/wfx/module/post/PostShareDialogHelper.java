package com.cyneren.wfx.module.post;

import android.app.Activity;

import com.cyneren.wfx.bean.PostBean;
import com.cyneren.wfx.bean.ShareIndex;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareDialog;
import com.cyneren.wfx.module.view.widget.dialog.share.presenter.SharePostPresenter;
import com.cyneren.wfx.module.view.widget.dialog.share.repositorys.PostShareRepository;

public class PostShareDialogHelper {

    /** The share dialog of a post; a share is reported as a forward of the post. */
    public static ShareDialog getPostShareDialog(Activity activity, PostBean postBean) {
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.setPresenter(new SharePostPresenter(shareDialog, new PostShareRepository(postBean.posts))
                .setShareIndex(ShareIndex.obatinTeamPostIndex(postBean)));
        return shareDialog;
    }
}
