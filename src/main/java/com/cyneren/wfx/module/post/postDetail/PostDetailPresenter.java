/*
 * Drives the post detail screen: asks `PostDetailRepository` for data and receives every result
 * through the `IDataResponse` callbacks, which are keyed by request id. `start` requests the
 * detail (5002). `onGetDetailBean` stores `postBean` and then requests the team relation (3160),
 * which decides whether the right title button opens the modify dialog or the share dialog. Like
 * (5001), unlike (5007), comment (5003), comment delete (5008) and post modify (3116) results
 * update the view, the page's JavaScript and the activity result. `Index2WebClient` turns the
 * page's `ylwfx:` links into comment input or comment deletion. `onDestroy` clears the view,
 * activity and data source, and the callbacks check for that before touching them.
 */
package com.cyneren.wfx.module.post.postDetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.shopex.comm.ComponentActivity;
import com.shopex.comm.ComponentLifeStateListener;
import com.shopex.comm.LoadingDialogController;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ShopEXConstant;
import com.shopex.http.IDataResponse;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.bean.PostBean;
import com.cyneren.wfx.bean.ShareIndex;
import com.cyneren.wfx.bean.TeamMember.MemberTeamRelation;
import com.cyneren.wfx.comm.commomUtil.Utils;
import com.cyneren.wfx.logic.DownLoadFilesLogic;
import com.cyneren.wfx.logic.SimpleDownLoadFiles;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.view.widget.WebViewProcess.BaseWebViewProcess;
import com.cyneren.wfx.module.view.widget.WebViewProcess.WebViewProcessHelper;
import com.cyneren.wfx.module.view.widget.dialog.ModifyPostsDialog;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareDialog;
import com.cyneren.wfx.module.view.widget.dialog.share.presenter.SharePostPresenter;
import com.cyneren.wfx.module.view.widget.dialog.share.repositorys.PostShareRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PostDetailPresenter implements PostDetailContract.PostDetailPresenter, IDataResponse {


    protected PostDetailDataSource mDataSource;

    protected Activity mActivity;

    protected PostDetailContract.View mView;

    /**
     * Null until the first detail response arrives; `onSaveClick` checks for it, but most other
     * handlers assume it is loaded.
     */
    protected PostBean postBean;

    /**
     * Starts as the intent's "id" extra and is replaced by `posts.id` once the detail loads.
     */
    protected String mPostId;

    protected final String b_id;

    /**
     * The post the caller passed as "key_post", or null. Its like and comment counts are kept in
     * step and returned through `setResultIntent` so the caller can refresh its copy.
     */
    protected final PostBean paramPost;

    protected final boolean flag;

    protected final Intent resultDataIntent;

    protected ShareDialog shareDialog;

    /**
     * JavaScript built when a delete link is tapped; it runs only after the delete succeeds (5008)
     * and is then cleared.
     */
    protected String jsToRun;

    /**
     * The text after this prefix in a page URL is the id of the comment being replied to.
     */
    public static final String WDWD_TOPICCOMMENT = "ylwfx:topiccomment:";

    /**
     * Null or empty means a top-level comment (`COMMENT_MAIN`), otherwise a reply to this id
     * (`COMMENT_SUB`).
     */
    protected String comment_id;

    protected DownLoadFilesLogic downLoadFilesLogic;

    protected DownLoadSharePictures downLoadPicturesTask;

    protected ModifyPostsDialog modifyPostsDialog;

    protected MemberTeamRelation memberTeamRelation;

    // 0 表示无操作 1表示分享
    protected int right_type = 0;

    protected static final int RIGHT_TYPE_SHARE = 1;

    protected static final int RIGHT_TYPE_TEAM = 2;
    public static final String WDWD_COMMENTDELETE = "ylwfx:commentdelete:";

    public static final int COMMENT_MAIN = 1;
    public static final int COMMENT_SUB = 2;

    protected int comments_type;

    protected WebViewProcess webviewprocess = new WebViewProcess();


    public PostDetailPresenter(Activity activity, PostDetailContract.View view) {
        this.mActivity = activity;
        this.mView = view;
        // The repository gets this presenter as its listener, so all results come back to
        // `onResponseSuccess` or `onResponseFail`.
        mDataSource = new PostDetailRepository(activity, this);
        downLoadFilesLogic = new DownLoadFilesLogic();
        downLoadPicturesTask = new DownLoadSharePictures();
        b_id = PreferenceUtil.getInstance().getShopId();
        // Intent extras are read once here; a missing "key_post" leaves `paramPost` null, and then
        // no updated post is returned to the caller.
        paramPost = (PostBean) activity.getIntent().getSerializableExtra("key_post");
        flag = activity.getIntent().getBooleanExtra("flag",false);
        resultDataIntent = new Intent();
        mPostId = activity.getIntent().getStringExtra("id");
        // Only a `ComponentActivity` gets the hook that releases the share dialog when the
        // activity is destroyed.
        if (activity instanceof ComponentActivity) {
            ((ComponentActivity) activity).componentLifeStateListener = new ComponentLifeStateListener() {
                @Override
                public void onStart(String code) {

                }

                @Override
                public void onDestroy(String code) {
                    if (shareDialog != null)
                        shareDialog.onDestroy();
                }
            };
        }
    }


    @Override
    public void start() {
        mDataSource.getPostDetail(mPostId);
    }

    @Override
    public void onLayoutAgreeClick() {
        if (Utils.isFastDoubleClick()) {
            return;
        }

        // A checked box means the post is already liked, so the click sends an unlike.
        if (mView.isAgreeCbChecked()) {
            mDataSource.requestNetData_unagree(mPostId);
        } else {
            mDataSource.requestNetData_agree(mPostId);
        }
        // Stays disabled until the 5001 or 5007 success or failure enables it again, so a second
        // request cannot go out while one is pending.
        mView.setAgreeCBEnabled(false);
    }

    @Override
    public void onSaveClick() {
        if (null != postBean) {
            // The dialog is dismissed in the branch below, or in `DownLoadSharePictures` once the
            // download ends.
            LoadingDialogController.getInstance().showProgressDialog("", mActivity);
            if (com.cyneren.wfx.comm.Utils.isListNotEmpty(postBean.posts.images)) {
                List<String> strings = new ArrayList<>();
                for (PostBean.PostImage postImage : postBean.posts.images) {
                    strings.add(postImage.url);
                }
                // The download runs asynchronously; copying the text and the success dialog wait
                // for `downLoadFileFinished`.
                downLoadFilesLogic.downLoadFiles(strings, downLoadPicturesTask);
            } else {
                LoadingDialogController.getInstance().dismissProgressDialog();
                com.cyneren.wfx.comm.Utils.copyContent(mActivity, postBean.posts.content);
                mView.showSaveSuccessDialog();
            }
        }

    }

    @Override
    public void onSendBtnClick(String str) {
        if (!TextUtils.isEmpty(str)) {
            int commengtyes = getCommentType();
            mDataSource.requestNetData_detailcomment(mPostId, comment_id, commengtyes, str);
        }
    }

    private int getCommentType() {
        return TextUtils.isEmpty(comment_id) ? PostDetailPresenter.COMMENT_MAIN : PostDetailPresenter.COMMENT_SUB;
    }

    @Override
    public void onLayoutCommentClick() {
        // Clearing the id makes the next send a top-level comment instead of a reply.
        comment_id = null;
        mView.showInputPopBar();
    }

    @Override
    public WebViewClient getWebClient() {
        return new Index2WebClient();
    }

    @Override
    public void onRightLayoutClick() {
        if (right_type == RIGHT_TYPE_TEAM) {
            ShowDialog();
        } else {
            // This path relies on `postBean` being loaded.
            onShareClick(postBean.posts);
        }
    }

    protected void onShareClick(PostBean.Posts posts) {
        shareDialog = new ShareDialog(mActivity);
        // The share index comes from the full `postBean`, while the repository gets the `posts`
        // passed in, which may come from the modify dialog.
        ShareIndex shareIndex = ShareIndex.obatinTeamPostIndex(postBean);
        SharePostPresenter sharePresenter = new SharePostPresenter(shareDialog, new PostShareRepository(posts)).setShareIndex(shareIndex);
        shareDialog.setPresenter(sharePresenter);
        shareDialog.show();

    }


    private void ShowDialog() {
        // Does nothing until the team relation response (3160) has arrived.
        if (null != memberTeamRelation) {
            modifyPostsDialog = new ModifyPostsDialog((BaseActivity) mActivity, postBean.posts, memberTeamRelation.isManagerOrOwner(), PostDetailPresenter.this, new ModifyPostsDialog.ModifyPostsDelegate() {
                @Override
                public void onShare(PostBean.Posts posts) {
                    onShareClick(posts);
                }
            });

            modifyPostsDialog.show();
        }
    }

    protected void onTopicComment(String url, int wdwd_index) {
        // Example: for "ylwfx:topiccomment:42" the index is 0 and the prefix is 19 characters
        // long, so `comment_id` becomes "42".
        comment_id = url.substring(wdwd_index + WDWD_TOPICCOMMENT.length());
        mView.showInputPopBar();
    }


    @Override
    public void onDestroy() {
        mActivity = null;
        mDataSource = null;
        mView = null;
    }

    @Override
    public void onResponseSuccess(int ri, String r) {
        // Dismissed before the null check so the progress dialog does not stay up after the
        // presenter is destroyed.
        LoadingDialogController.getInstance().dismissProgressDialog();
        if (mView == null || mActivity == null) {
            return;
        }
        switch (ri) {

            // team relation of the post
            case 3160:
                memberTeamRelation = JSON.parseObject(r, MemberTeamRelation.class);
                mView.showTitleRightLayout();
                // The team menu is shown to managers or owners and to the shop that wrote the
                // post. In this class the relation is requested only from `onGetDetailBean`, so
                // `postBean` is already set here.
                if (memberTeamRelation.isManagerOrOwner() || (postBean.posts.b_id != null && postBean.posts.b_id.equals(PreferenceUtil.getInstance().getShopId()))) {
                    mView.setRightTvBackgroundRes(R.drawable.more_dynamic);
                    right_type = RIGHT_TYPE_TEAM;
                } else if (ShopEXConstant.isYLPlatform()) {
                    mView.setRightTvBackgroundRes(R.drawable.topbar_share);
                    right_type = RIGHT_TYPE_SHARE;
                } else {
                    mView.hideTitleRightLayout();
                }
                break;
            // post detail
            case 5002:
                onGetPostDetail(r);
                break;
            // comment posted
            case 5003:
                onGetPostComment(r);
                break;
            // liked
            case 5001:
                onLikeOrUnLike(1);
                break;
            // unliked
            case 5007:
                onLikeOrUnLike(0);
                break;
            // comment deleted
            case 5008:
                // The deletion is reflected on the page first, then the detail is fetched again to
                // refresh the counts.
                mView.webViewLoadUrl(jsToRun);
                jsToRun = "";
                mView.showToast("删除成功");
                mDataSource.getPostDetail(mPostId);
                break;
            // post modified
            case 3116:
                onModifyPostResult(ri, r);
                break;

        }
    }

    private void onModifyPostResult(int ri, String r) {
        // Reads the action the dialog recorded. Essence changes update both the page and the bean,
        // top changes update only the bean, and delete returns result 1000 and closes the screen.
        if ("essence".equals(modifyPostsDialog.action)) {
            mView.webViewLoadUrl("javascript:app.setEssence(1);");
            postBean.posts.is_essence = 1;
        } else if ("cancel_essence".equals(modifyPostsDialog.action)) {
            mView.webViewLoadUrl("javascript:app.setEssence(0);");
            postBean.posts.is_essence = 0;

        } else if ("top".equals(modifyPostsDialog.action)) {
            postBean.posts.is_top = 1;

        } else if ("cancel_top".equals(modifyPostsDialog.action)) {
            postBean.posts.is_top = 0;

        } else if ("delete".equals(modifyPostsDialog.action)) {
            setResultIntent(true);
            mActivity.finish();
        }

        // The dialog gets the result only after the local state has been updated.
        modifyPostsDialog.onResponseSuccess(ri, r);
    }

    private void onGetPostComment(String r) {
        // Read before the input is cleared further down.
        String content = mView.getPopWindowEditTextContent();
        try {
            JSONObject json = new JSONObject(r);

            JSONObject info = new JSONObject();
            info.put("comment_id", comment_id);
            info.put("comments_type", getCommentType());
            info.put("content", content);
            info.put("created_at", postBean.posts.created_at);
            // Only the new comment's id comes from the server response; the rest is built locally
            // for `app.add`.
            info.put("id", json.getString("id"));
            info.put("liked_num", 0);

            JSONObject dealer = new JSONObject();
            dealer.put("avatar", PreferenceUtil.getInstance().getAvatar());
            dealer.put("dealer_id", "");
            dealer.put("nickname", PreferenceUtil.getInstance().getNickName());

            JSONObject data = new JSONObject();
            data.put("dealer", dealer);
            data.put("info", info);
            String url = "javascript:app.add(${data});".replace("${data}", data.toString().replace("%", "\\u0025"));
            mView.webViewLoadUrl(url);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The input is cleared, the popup closed and the detail refetched even when building the
        // JSON failed.
        mView.setPopWindowEditTextContent("");
        mView.dismissPopWindow();
        mDataSource.getPostDetail(mPostId);
        // Other screens are told to refresh their team data after a new comment.
        if (mActivity instanceof BaseActivity)
            ((BaseActivity) mActivity).sendBroadcastToRefreshTeam(true);
    }

    private void onLikeOrUnLike(final int like) {
        mView.setAgreeCBEnabled(true);

        postBean.is_liked = like;
        mView.setAgreeCheckBoxChecked(like == 1);

        int liked_num = postBean.posts.liked_num;
        // Example: with 10 likes, a like stores 11 and an unlike stores 9. The same local value is
        // then copied to `paramPost` and shown on the label.
        postBean.posts.liked_num = like == 1 ? ++liked_num : --liked_num;
        if (paramPost != null) {
            paramPost.posts.liked_num = liked_num;
            paramPost.is_liked = like;
            setResultIntent(false);
        }
        mView.setAgreeCBText(com.cyneren.wfx.comm.Utils.get10ThousandsStr(liked_num));
    }

    @Override
    public void onResponseFail(String requestData, int failState, String msg) {
        if (mView == null || mActivity == null) {
            LoadingDialogController.getInstance().dismissProgressDialog();
            return;
        }
        switch (failState) {
            case 5008:
                mView.showToast("删除失败");
                break;
            case 5003:
                mView.showToast(msg);
                break;
            case 5001:
                // Re-enabled without changing the checked state, so the box still shows the state
                // from before the click.
                mView.setAgreeCBEnabled(true);
                break;
            case 5007:
                mView.setAgreeCBEnabled(true);
                break;
            case 3116:
                modifyPostsDialog.onResponseFail(requestData, failState, msg);
                break;
            default:
                break;
        }
        LoadingDialogController.getInstance().dismissProgressDialog();
    }

    protected void onGetPostDetail(String r) {
        // Expects a JSON array and uses only its first element. Null or empty hides the bottom
        // bar, and a parse error is only logged, which leaves the earlier `postBean` in place.
        JSONArray array = JSON.parseArray(r);
        if (array == null || array.size() == 0) {
            mView.hideBottomView();
        } else if (array.size() > 0) {
            try {
                PostBean postBean = JSON.parseObject(array.getJSONObject(0).toJSONString(), PostBean.class);
                onGetDetailBean(postBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void onGetDetailBean(PostBean postBean) {
        this.postBean = postBean;
        mView.showBottomView();
        int comment_num = postBean.posts.comment_num;
        // A negative count is shown as 0, but the raw value is still what gets copied to
        // `paramPost`.
        if (comment_num < 0) {
            comment_num = 0;
        }
        mView.setCommentText(String.valueOf(comment_num));
        mView.setAgreeNum(String.valueOf(postBean.posts.liked_num));
        if (paramPost != null) {
            paramPost.posts.liked_num = postBean.posts.liked_num;
            paramPost.posts.comment_num = postBean.posts.comment_num;
            paramPost.is_liked = postBean.is_liked;
        }
        // Set on every load so the caller gets fresh counts even if the user does nothing else.
        setResultIntent(false);
        mPostId = postBean.posts.id;
        // Only ever checks the box; a post that is not liked leaves the box as it was.
        if (postBean.is_liked == 1) {
            mView.setAgreeCheckBoxChecked(true);
        }
        // Chains the team relation request (3160), which sets up the right title button.
        mDataSource.requestNetData_teamRelation(postBean.posts.team_id);
    }

    /**
     * Result codes: 1000 after a delete, `RESULT_OK` with the updated post when the caller passed
     * one, otherwise 0.
     */
    private void setResultIntent(boolean isDelete) {
        if (isDelete) {
            mActivity.setResult(1000);
        } else {
            if (paramPost != null) {
                resultDataIntent.putExtra("key_post", paramPost);
                mActivity.setResult(Activity.RESULT_OK, resultDataIntent);
            } else {
                mActivity.setResult(0);
            }
        }

    }


    /**
     * Links the base class does not handle are sent either to this screen (forum topics on the YL
     * domain) or to a new web view activity; every path returns true.
     */
    class WebViewProcess extends BaseWebViewProcess {
        @Override
        public boolean onOtherUrl(WebView view, Activity activity, String url) {
            if (super.onOtherUrl(view, activity, url)) {
                return true;
            }
            if (url.contains(PreferenceUtil.getInstance().getYLDomainUrl())) {
                if (url.contains("forum/topic")) {
                    mView.loadDefaultUrl(url);
                    return true;
                }
            }
            UiHelper.startYLBaseWebViewActivity(activity, url);
            return true;

        }

    }

    //自定义拦截规则
    class Index2WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            int wdwd_index;
            // The delete prefix is only looked for when the URL has no topic-comment prefix.
            if ((wdwd_index = url.indexOf(WDWD_TOPICCOMMENT)) != -1) {
                onTopicComment(url, wdwd_index);
            } else if ((wdwd_index = url.indexOf(WDWD_COMMENTDELETE)) != -1) {
                String comment_id = url.substring(wdwd_index + WDWD_COMMENTDELETE.length());
                // `JSONObject.quote` turns the id into a JavaScript string literal, e.g. id 42
                // gives `javascript:app.del("42");`.
                jsToRun = "javascript:app.del(${id});".replace("${id}", JSONObject.quote(comment_id).replace("%", "\\u0025"));
                mDataSource.requestNetData_comment_click_delete(comment_id);
            }
            // Every URL, including the `ylwfx:` ones, also goes through `processInnerUrl`.
            // Returning true stops the web view from navigating on its own.
            WebViewProcessHelper.processInnerUrl(mView.getWebView(), mActivity, url, webviewprocess);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }


    /**
     * Not static, because it reads the presenter's `mView`, `mActivity` and `postBean` when the
     * download ends.
     */
    public class DownLoadSharePictures extends SimpleDownLoadFiles {
        @Override
        public void downLoadFileFinished(List<File> files) {
            super.downLoadFileFinished(files);
            LoadingDialogController.getInstance().dismissProgressDialog();
            if (mView == null || mActivity == null) {
                return;
            }
            if (!com.cyneren.wfx.comm.Utils.isListNotEmpty(files)) {
                mView.showToast("文件下载失败");
                return;
            }
            for (File file : files) {
                // Each saved file is announced to the media scanner so it shows up in the gallery.
                ShopexApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
            }
            // The post text is copied only after the images have been saved.
            com.cyneren.wfx.comm.Utils.copyContent(mActivity, postBean.posts.content);
            mView.showSaveSuccessDialog();
        }
    }
}
