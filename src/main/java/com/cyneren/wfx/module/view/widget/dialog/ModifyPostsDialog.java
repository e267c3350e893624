/*
 * Provides a bottom sheet of moderation actions on a single community post: delete, toggle
 * essence, toggle top, feed, and share. init adapts the menu to the post's flags, the platform and
 * whether the user is an admin. onClick records the chosen action in action, sends it through
 * TeamModifyPostController, and closes the sheet. The response methods read action to build the
 * result toast. On success they also ask the activity to broadcast a team refresh.
 */
package com.cyneren.wfx.module.view.widget.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shopex.comm.ShopEXConstant;
import com.shopex.comm.ToastUtil;
import com.shopex.http.IDataResponse;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.PostBean;
import com.cyneren.wfx.http.controller.TeamModifyPostController;
import com.cyneren.wfx.module.BaseActivity;

/**
 * 修改社群圈子
 * 置顶、置精、删除、同步到有料、取消置精、取消置顶
 */
public class ModifyPostsDialog extends BaseDialog implements View.OnClickListener{

    protected BaseActivity mActivity;
    protected PostBean.Posts post;
    protected boolean isAdmin;
    protected TeamModifyPostController mController;

    protected LinearLayout layoutcontent;
    protected TextView cancelTv;
    protected TextView deleteTv;
    protected TextView setEssenceTv;
    protected TextView setTopTv;
    protected TextView shareTv;
    protected TextView feedToYouLiaoTv;
    private ModifyPostsDelegate modifyPostsDelegate;

    /**
     * The sheet sits at the bottom of the screen with wrapped height and the bottom-bar animation.
     */
    public ModifyPostsDialog(BaseActivity mActivity, PostBean.Posts post, boolean isAdmin, IDataResponse dataResponse, ModifyPostsDelegate delegate) {
        super(mActivity,R.layout.activity_team_modify_post, R.style.MyDialog);
        this.mActivity = mActivity;
        WindowManager.LayoutParams params = getParams();
        params.gravity = Gravity.BOTTOM;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.anim_menu_bottombar;
        this.modifyPostsDelegate = delegate;
        this.post = post;
        this.isAdmin = isAdmin;
        // The controller is given the caller's dataResponse and uses the activity as its context.
        mController = new TeamModifyPostController(dataResponse);
        mController.setContext(mActivity);
        init();
    }

    protected void init(){
        layoutcontent = (LinearLayout) findViewById(R.id.layout_content);
        cancelTv = (TextView) findViewById(R.id.cancelTv);
        deleteTv = (TextView) findViewById(R.id.deleteTv);
        setEssenceTv = (TextView) findViewById(R.id.setEssenceTv);
        setTopTv = (TextView) findViewById(R.id.setTopTv);
        shareTv = (TextView) findViewById(R.id.shareTv);
        feedToYouLiaoTv = (TextView) findViewById(R.id.feedToYouLiaoTv);

        // Posts that are already fed hide the feed entry. The essence and top entries switch to
        // their cancel labels, which onClick later compares to decide the direction.
        if (post.is_feed == 1) {
            feedToYouLiaoTv.setVisibility(View.GONE);
        }
        if (post.is_essence == 1) {
            setEssenceTv.setText(R.string.cancel_essence);
        }
        if (post.is_top == 1) {
            setTopTv.setText(R.string.cancel_top);
        }
        // The share entry shows only when ShopEXConstant.isYLPlatform() returns true.
        if (!ShopEXConstant.isYLPlatform()) {
            shareTv.setVisibility(View.GONE);
        }
        shareTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
        setEssenceTv.setOnClickListener(this);
        setTopTv.setOnClickListener(this);
        feedToYouLiaoTv.setOnClickListener(this);
        // Runs after the flag checks, so non-admins keep only share, delete and cancel, whatever
        // the post's flags are.
        if (!isAdmin) {
            feedToYouLiaoTv.setVisibility(View.GONE);
            setEssenceTv.setVisibility(View.GONE);
            setTopTv.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the last requested action, which getActionAsWord reads. It is null until the first
     * request, which leaves the toast's action word empty.
     */
    public String action;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancelTv:
                dismiss();
                break;
            case R.id.deleteTv:
                action = "delete";
                mController.requestModifyPost(mActivity, post.id, "delete");
                break;
            case R.id.setEssenceTv:
                action = "essence";
                // The direction comes from the label that init set. For example, is_essence == 1
                // gives the cancel_essence label, so the action becomes "cancel_essence".
                if (setEssenceTv.getText().equals(mActivity.getString(R.string.cancel_essence))) {
                    action = "cancel_essence";
                }
                mController.requestModifyPost(mActivity, post.id, action);
                break;
            case R.id.setTopTv:
                action = "top";
                if (setTopTv.getText().equals(mActivity.getString(R.string.cancel_top))) {
                    action = "cancel_top";
                }
                mController.requestModifyPost(mActivity, post.id, action);
                break;
            case R.id.feedToYouLiaoTv:
                action = "feed";
                mController.requestModifyPost(mActivity, post.id, action);
                break;
            case R.id.shareTv:
                // Share goes to the delegate instead of the controller and leaves action
                // unchanged.
                if (modifyPostsDelegate != null) {
                    modifyPostsDelegate.onShare(post);
                }
                break;
            default:
                break;
        }
        // Runs after every click, so request results arrive after the sheet has closed.
        dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * For example, action "top" with success gives the toast "置顶成功".
     */
    private void showToastOnRequestDone(boolean succsess) {
        String result = succsess ? "成功" : "失败";
        ToastUtil.showMessage(getContext(), getActionAsWord() + result);
    }

    /**
     * An unknown or null action yields an empty string, so the toast shows only the result word.
     */
    private String getActionAsWord() {
        String actionWord = "";
        if ("essence".equals(action)) {
            actionWord = "加精";
        } else if ("cancel_essence".equals(action)) {
            actionWord = "取消加精";
        } else if ("top".equals(action)) {
            actionWord = "置顶";
        } else if ("cancel_top".equals(action)) {
            actionWord = "取消置顶";
        } else if ("feed".equals(action)) {
            actionWord = "同步到有料";
        } else if ("delete".equals(action)) {
            actionWord = "删除";
        }
        return actionWord;
    }

    /**
     * On success the activity broadcasts a team refresh before the toast is shown.
     */
    public void onResponseSuccess(int i, String s) {
        mActivity.sendBroadcastToRefreshTeam(true);
        showToastOnRequestDone(true);
    }


    /**
     * On failure only the toast is shown, and the parameters are ignored.
     */
    public void onResponseFail(String s, int i, String s1) {
        showToastOnRequestDone(false);
    }
    /**
     * Callback that receives the post when the share entry is tapped.
     */
    public interface ModifyPostsDelegate{
        void onShare(PostBean.Posts post);
    }
}
