package com.cyneren.wfx.module.view.widget.dialog;

import com.shopex.http.IDataResponse;
import com.cyneren.wfx.bean.PostBean;
import com.cyneren.wfx.module.BaseActivity;

/**
 * The post actions sheet opened from a team's post list.
 */
public class TeamModifyPostsDialog extends ModifyPostsDialog {

    public TeamModifyPostsDialog(BaseActivity mActivity, PostBean.Posts post, boolean isAdmin, IDataResponse dataResponse, ModifyPostsDelegate delegate) {
        super(mActivity, post, isAdmin, dataResponse, delegate);
    }
}
