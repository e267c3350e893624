/*
 * Sends the post detail screen's requests through BaseRequestController, each under its own
 * request code, so the one IDataResponse can tell the answers apart. Every request carries the
 * shop id as b_id. Ids go either into URL templates or, for comments and the team relation, into
 * the parameters.
 */
package com.cyneren.wfx.module.post.postDetail;

import android.content.Context;

import com.cyneren.wfx.http.ServerUrl;
import com.shopex.comm.PreferenceUtil;
import com.shopex.http.BaseRequestController;
import com.shopex.http.IDataResponse;

import java.util.HashMap;
import java.util.Map;

public class PostDetailRepository extends BaseRequestController implements PostDetailDataSource {

    /**
     * Request codes reported back with each answer; they must stay distinct, since they are what
     * tells the answers apart.
     */
    public static final int LIKE = 5001;
    public static final int POST_DETAIL = 5002;
    public static final int COMMENT = 5003;
    public static final int UNLIKE = 5007;
    public static final int DELETE_COMMENT = 5008;
    public static final int TEAM_RELATION = 3160;

    public PostDetailRepository(Context context, IDataResponse dataResponse) {
        super(context, dataResponse);
    }

    /** Answers a list holding the post. */
    @Override
    public void getPostDetail(String postId) {
        get(POST_DETAIL, ServerUrl.INDEX.team_posts_detail.replace("{id}", postId), viewer());
    }

    @Override
    public void requestNetData_agree(String postId) {
        // The like, unlike and comment-delete templates hold a "${id}" placeholder, while the
        // detail template uses "{id}".
        post(LIKE, ServerUrl.INDEX.team_posts_like.replace("${id}", postId), viewer());
    }

    @Override
    public void requestNetData_unagree(String postId) {
        post(UNLIKE, ServerUrl.INDEX.team_posts_unlike.replace("${id}", postId), viewer());
    }

    /** Answers {id} of the new comment. */
    @Override
    public void requestNetData_detailcomment(String postId, String commentId, int commentType, String content) {
        // Starts from viewer() so b_id is included, then adds the comment fields.
        Map<String, String> params = viewer();
        params.put("posts_id", postId);
        params.put("comment_id", commentId);
        // The type is sent as decimal text, for example 1 becomes "1".
        params.put("comments_type", String.valueOf(commentType));
        params.put("content", content);
        post(COMMENT, ServerUrl.INDEX.team_posts_detail_comment, params);
    }

    @Override
    public void requestNetData_comment_click_delete(String commentId) {
        post(DELETE_COMMENT, ServerUrl.INDEX.team_posts_detail_comment_click.replace("${id}", commentId), viewer());
    }

    @Override
    public void requestNetData_teamRelation(String teamId) {
        // The team id goes in as a parameter, not into the URL.
        Map<String, String> params = viewer();
        params.put("team_id", teamId);
        get(TEAM_RELATION, ServerUrl.TEAM.MEMBER_TEAM_RELATION, params);
    }

    /**
     * Makes a fresh map on each call, so callers can add keys without touching other requests.
     */
    private static Map<String, String> viewer() {
        Map<String, String> params = new HashMap<>();
        params.put("b_id", PreferenceUtil.getInstance().getShopId());
        return params;
    }
}
