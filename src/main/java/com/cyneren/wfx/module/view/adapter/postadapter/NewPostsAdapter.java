/*
 * Binds post cards in a RecyclerView and routes their two actions. onCreate builds type-1 holders;
 * onBind fills each one through bindPost and labels its pop button from canModify. Tapping a card
 * stores its position and opens the detail page for a result, through the fragment when one was
 * given. The host must forward its onActivityResult here, where applyDetailResult removes or
 * replaces the stored post.
 */
package com.cyneren.wfx.module.view.adapter.postadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.PostBean;
import com.cyneren.wfx.module.post.IndexDetailActivity;
import com.cyneren.wfx.module.view.adapter.BaseRecyclerAdapter;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareDialog;
import com.cyneren.wfx.module.view.widget.dialog.share.presenter.SharePostPresenter;
import com.cyneren.wfx.module.view.widget.dialog.share.repositorys.PostShareRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Post cards of a post list. A card opens the post's detail page; its pop button shares the post,
 * or, on a team's list for an admin or the post's own shop, hands it to the modify listener (pin,
 * essence, delete, share).
 */
public class NewPostsAdapter extends BaseRecyclerAdapter<PostBean> {

    /**
     * TEAM is the only constant. A null postType means the list is not a team's, and canModify
     * then returns false.
     */
    public enum POST_TYPE {
        TEAM
    }

    public interface OnTeamPostModifyListener {
        void onTeamPostModify(PostBean.Posts post);
    }

    /**
     * Request code of the post detail page; its result updates or removes the opened post.
     */
    public static final int REQUEST_POST_DETAIL = 1100;
    /**
     * Result code of the post detail page after the post was deleted.
     */
    private static final int RESULT_POST_DELETED = 1000;

    /**
     * Each share tap replaces this with a new dialog.
     */
    protected ShareDialog shareDialog;
    private POST_TYPE postType;
    private Fragment fragment;
    private boolean isAdmin;
    private OnTeamPostModifyListener onTeamPostModifyListener;
    /**
     * Position of the card opened last. It is -1 until a card is tapped, and applyDetailResult
     * rejects -1.
     */
    private int openedPosition = -1;

    /**
     * Leaves postType and fragment null, so pop buttons only share and detail pages open from the
     * activity.
     */
    public NewPostsAdapter(Activity context, ArrayList<PostBean> posts) {
        super(context, posts);
    }

    public NewPostsAdapter(Activity activity, POST_TYPE postType, Fragment fragment) {
        super(activity);
        this.postType = postType;
        this.fragment = fragment;
    }

    /**
     * Both values feed canModify. The pop label is computed at bind time and the click path
     * recomputes it, so cards bound before this call keep their old label until they are bound
     * again.
     */
    public void setIsAdminAndFromTeam(boolean isAdmin, POST_TYPE postType) {
        this.isAdmin = isAdmin;
        this.postType = postType;
    }

    public void setOnTeamPostModifyListener(OnTeamPostModifyListener onTeamPostModifyListener) {
        this.onTeamPostModifyListener = onTeamPostModifyListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_posts, parent, false);
        // Every holder is created as type 1, so any card can be labelled "管理".
        return new ViewHolder(view, 1);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, PostBean data) {
        // The list name passed on is the enum's name, such as "TEAM", or an empty string when no
        // type is set.
        onBindViewHolder(position, data, postType == null ? "" : postType.name(), (ViewHolder) holder);
    }

    /**
     * Fills one card of the list named by clickTag.
     */
    protected void onBindViewHolder(final int position, final PostBean postBean, String clickTag, final ViewHolder holder) {
        holder.bindPost(postBean);
        // A type-1 card shows "管理" when canModify passes; in every other case it shows "分享".
        holder.popLayout.setText(holder.type == 1 && canModify(postBean) ? "管理" : "分享");
        holder.popLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPopLayoutClick(holder, postBean);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // newDetailIntent reads fields of postBean.posts, so a card without a post body
                // ignores the tap.
                if (postBean.posts == null) {
                    return;
                }
                // Stored before the launch so onActivityResult knows which list entry the result
                // belongs to.
                openedPosition = position;
                Intent intent = newDetailIntent(mContext, postBean);
                // Starting from the fragment delivers the result to the fragment's
                // onActivityResult rather than the activity's.
                if (fragment != null) {
                    fragment.startActivityForResult(intent, REQUEST_POST_DETAIL);
                } else {
                    mContext.startActivityForResult(intent, REQUEST_POST_DETAIL);
                }
            }
        });
    }

    private boolean canModify(PostBean postBean) {
        // All three conditions must hold: a team list, a listener to receive the post, and a post
        // body. Then an admin may modify any post, and anyone else only posts whose b_id equals
        // the stored shop id.
        if (postType != POST_TYPE.TEAM || onTeamPostModifyListener == null || postBean.posts == null) {
            return false;
        }
        return isAdmin || TextUtils.equals(postBean.posts.b_id, PreferenceUtil.getInstance().getShopId());
    }

    protected void onPopLayoutClick(ViewHolder holder, PostBean postBean) {
        if (postBean == null || postBean.posts == null) {
            return;
        }
        // The modify path returns early, so no share dialog opens for it.
        if (canModify(postBean)) {
            onTeamPostModifyListener.onTeamPostModify(postBean.posts);
            return;
        }
        // Each tap builds a new dialog whose presenter works on this card's post.
        shareDialog = new ShareDialog(mContext);
        shareDialog.setPresenter(new SharePostPresenter(shareDialog, new PostShareRepository(postBean.posts)));
        shareDialog.show();
    }

    /**
     * Applies the detail page's result to the post opened last.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes belong to the host and are ignored.
        if (requestCode != REQUEST_POST_DETAIL) {
            return;
        }
        // The list is refreshed only when applyDetailResult reports a change.
        if (applyDetailResult(mList, openedPosition, resultCode, data)) {
            notifyDataSetChanged();
        }
    }

    /**
     * The intent of the post detail page of post.
     */
    public static Intent newDetailIntent(Context context, PostBean post) {
        Intent intent = new Intent(context, IndexDetailActivity.class);
        // The detail page gets the id fields separately and the whole post under "key_post", the
        // key that applyDetailResult reads back. post.posts must not be null.
        intent.putExtra("id", post.posts.id);
        intent.putExtra("passport_id", post.posts.passport_id);
        intent.putExtra("b_id", post.posts.b_id);
        intent.putExtra("key_post", post);
        return intent;
    }

    /**
     * Removes the post at position when the detail page deleted it, or takes over the counts the
     * page returns. True when the list changed.
     */
    public static boolean applyDetailResult(List<PostBean> posts, int position, int resultCode, Intent data) {
        // An out-of-range position changes nothing, for example -1 before any tap, or a list that
        // has shrunk since the tap.
        if (posts == null || position < 0 || position >= posts.size()) {
            return false;
        }
        // A deletion drops the entry, and the later entries shift up by one.
        if (resultCode == RESULT_POST_DELETED) {
            posts.remove(position);
            return true;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The returned post replaces the entry only when its id matches the entry's id. A
            // result that belongs to a different post at this position therefore leaves the list
            // untouched.
            PostBean returned = (PostBean) data.getSerializableExtra("key_post");
            PostBean post = posts.get(position);
            if (returned != null && returned.posts != null && post.posts != null
                    && TextUtils.equals(returned.posts.id, post.posts.id)) {
                posts.set(position, returned);
                return true;
            }
        }
        return false;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * 1 for the regular card, 2 for a card whose pop button always shares.
         */
        final int type;
        final SimpleDraweeView userAvatarImage;
        final TextView memberNameTv;
        final TextView time;
        final TextView postMarkTv;
        final TextView content;
        public final TextView likeTv;
        public final TextView commentTv;
        public final TextView popLayout;

        public ViewHolder(View itemView, int type) {
            super(itemView);
            this.type = type;
            userAvatarImage = (SimpleDraweeView) itemView.findViewById(R.id.userAvatarImage);
            memberNameTv = (TextView) itemView.findViewById(R.id.memberNameTv);
            time = (TextView) itemView.findViewById(R.id.time);
            postMarkTv = (TextView) itemView.findViewById(R.id.tv_post_mark);
            content = (TextView) itemView.findViewById(R.id.content);
            likeTv = (TextView) itemView.findViewById(R.id.tv_like);
            commentTv = (TextView) itemView.findViewById(R.id.tv_comment);
            popLayout = (TextView) itemView.findViewById(R.id.popLayout);
        }

        /**
         * The publisher (or the team) with avatar, the post time, pin/essence marks, the text and
         * the like and comment counts.
         */
        public void bindPost(PostBean postBean) {
            // The publisher is shown when present, otherwise the group. With neither, the avatar
            // is cleared and the name is left empty.
            PostBean.PersonInfo person = postBean.publisher != null ? postBean.publisher : postBean.group;
            userAvatarImage.setImageURI(person == null ? null : person.avatar);
            memberNameTv.setText(person == null ? "" : person.name);
            PostBean.Posts posts = postBean.posts;
            // Every text is cleared so a recycled holder shows nothing of its earlier post.
            if (posts == null) {
                time.setText("");
                postMarkTv.setText("");
                content.setText("");
                likeTv.setText("");
                commentTv.setText("");
                return;
            }
            time.setText(postBean.fetchDateFormatted());
            // Each flag equal to 1 adds its mark. For example, both set gives "置顶 精华", and neither
            // gives an empty text.
            postMarkTv.setText((posts.is_top == 1 ? "置顶 " : "") + (posts.is_essence == 1 ? "精华" : ""));
            // The title is preferred; the content is shown only when the title is empty.
            content.setText(TextUtils.isEmpty(posts.title) ? posts.content : posts.title);
            // An is_liked of 1 switches the prefix to "已赞 " before the like count.
            likeTv.setText((postBean.is_liked == 1 ? "已赞 " : "赞 ") + posts.liked_num);
            // A negative comment count is shown as 0.
            commentTv.setText("评论 " + Math.max(0, posts.comment_num));
        }
    }
}
