/*
 * A like tap on a card records the card's position in a first-in, first-out queue, with likes and
 * unlikes kept apart, then sends the request. When the host passes an answer back,
 * onResponseSuccess pops the oldest position of that kind and updates that post's flag and count.
 * onResponseFail pops it without any change. The pairing holds only while answers of one kind
 * arrive in the order they were sent. Opening the comments remembers the position, so
 * onActivityResult can apply the detail page's result to that post.
 */
package com.cyneren.wfx.module.view.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;

import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.PostBean;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.post.postDetail.PostDetailRepository;
import com.cyneren.wfx.module.view.adapter.postadapter.NewPostsAdapter;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareDialog;
import com.cyneren.wfx.module.view.widget.dialog.share.presenter.SharePostPresenter;
import com.cyneren.wfx.module.view.widget.dialog.share.repositorys.PostShareRepository;

/**
 * Post cards of a list inside a scroll view. A card can be liked, shared, or opened at its
 * comments. Like requests answer the host activity, which hands the answers to
 * onResponseSuccess; the comment page's result comes through onActivityResult.
 */
public class PostsAdapter extends ArrayListAdapter<PostBean> {

    public enum POST_TYPE {
        SUPPLIER_TEAM
    }

    private final PostDetailRepository repository;
    /**
     * Positions waiting for a like answer, oldest first; each like sent adds one, and each answer
     * or failure removes one.
     */
    private final ArrayDeque<Integer> likePositions = new ArrayDeque<>();
    private final ArrayDeque<Integer> unlikePositions = new ArrayDeque<>();
    /**
     * -1 until a comment page is opened; it then holds the position of the last one opened.
     */
    private int openedPosition = -1;

    public PostsAdapter(BaseActivity activity, POST_TYPE postType) {
        super(activity);
        repository = new PostDetailRepository(activity, activity);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NewPostsAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_posts, parent, false);
            holder = new NewPostsAdapter.ViewHolder(convertView, 2);
            convertView.setTag(holder);
        } else {
            holder = (NewPostsAdapter.ViewHolder) convertView.getTag();
        }
        final PostBean post = mList.get(position);
        holder.bindPost(post);
        // Listeners are set on every bind, replacing those of the post the recycled row showed
        // before, so each tap acts on the post at this position.
        holder.likeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A post without a posts body cannot be liked, opened or shared, so the tap is
                // ignored.
                if (post.posts == null) {
                    return;
                }
                // An is_liked of 1 means liked, so the tap sends an unlike; any other value sends
                // a like.
                if (post.is_liked == 1) {
                    unlikePositions.add(position);
                    repository.requestNetData_unagree(post.posts.id);
                } else {
                    likePositions.add(position);
                    repository.requestNetData_agree(post.posts.id);
                }
            }
        });
        holder.commentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (post.posts == null) {
                    return;
                }
                openedPosition = position;
                // Started through the activity, so the result reaches the host, which has to
                // forward it to this adapter's onActivityResult.
                mContext.startActivityForResult(NewPostsAdapter.newDetailIntent(mContext, post), NewPostsAdapter.REQUEST_POST_DETAIL);
            }
        });
        holder.popLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (post.posts == null) {
                    return;
                }
                ShareDialog dialog = new ShareDialog(mContext);
                dialog.setPresenter(new SharePostPresenter(dialog, new PostShareRepository(post.posts)));
                dialog.show();
            }
        });
        return convertView;
    }

    /**
     * Takes the answer of a like or unlike sent from a card; other answers are not this list's.
     */
    public void onResponseSuccess(int requestCode, String response) {
        if (requestCode != PostDetailRepository.LIKE && requestCode != PostDetailRepository.UNLIKE) {
            return;
        }
        // Example: likes tapped on cards 2 then 5; the first LIKE answer pops 2 and the next pops
        // 5.
        Integer likingPosition = (requestCode == PostDetailRepository.LIKE ? likePositions : unlikePositions).poll();
        // If nothing is queued, or the position lies past the end of a list that has since shrunk,
        // the answer is dropped.
        if (likingPosition == null || likingPosition >= getCount()) {
            return;
        }
        PostBean post = mList.get(likingPosition);
        if (requestCode == PostDetailRepository.LIKE) {
            post.is_liked = 1;
            post.posts.liked_num++;
        } else {
            post.is_liked = 0;
            // An unlike never takes the count below 0, so 0 stays 0.
            post.posts.liked_num = Math.max(0, post.posts.liked_num - 1);
        }
        notifyDataSetChanged();
    }

    /**
     * Drops the card waiting for a like or unlike that failed, so the next answer goes to its own card.
     */
    public void onResponseFail(int requestCode) {
        if (requestCode == PostDetailRepository.LIKE) {
            likePositions.poll();
        } else if (requestCode == PostDetailRepository.UNLIKE) {
            unlikePositions.poll();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list is redrawn only when applyDetailResult returns true for the remembered
        // position.
        if (requestCode == NewPostsAdapter.REQUEST_POST_DETAIL
                && NewPostsAdapter.applyDetailResult(mList, openedPosition, resultCode, data)) {
            notifyDataSetChanged();
        }
    }
}
