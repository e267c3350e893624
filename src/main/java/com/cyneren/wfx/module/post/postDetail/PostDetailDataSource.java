package com.cyneren.wfx.module.post.postDetail;

/**
 * What the post detail screen asks of the server: the post, likes, comments and the viewer's
 * place in the post's team.
 */
public interface PostDetailDataSource {

    void getPostDetail(String postId);

    void requestNetData_agree(String postId);

    void requestNetData_unagree(String postId);

    /** commentId is the comment answered, or empty for a comment on the post itself. */
    void requestNetData_detailcomment(String postId, String commentId, int commentType, String content);

    void requestNetData_comment_click_delete(String commentId);

    void requestNetData_teamRelation(String teamId);
}
