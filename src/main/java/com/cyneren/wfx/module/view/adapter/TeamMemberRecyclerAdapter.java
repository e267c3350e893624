/*
 * Shows team member avatars in a RecyclerView and reports taps to an optional listener. The list
 * is held by reference and may be refilled or adopted by updateWithClear, and each change is
 * followed by notifyDataSetChanged. Every item but the last loads its avatar as an image URL over
 * a default placeholder, while the last item's avatar string is parsed as a drawable resource id.
 * Each holder receives the listener when it is created.
 */
package com.cyneren.wfx.module.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.TeamMember.TeamMemberAvatar;
import com.cyneren.wfx.module.view.widget.TImgView;

import java.util.List;

public class TeamMemberRecyclerAdapter extends RecyclerView.Adapter<TeamMemberRecyclerAdapter.TeamMemberViewHolder> {

    /**
     * May be null until updateWithClear supplies a list; clear and getItemCount treat null as
     * empty.
     */
    private List<TeamMemberAvatar> mMembers;

    private OnItemClickedListener onItemClickedListener;

    /**
     * The caller's list is kept, not copied, so clear and updateWithClear change it in place.
     */
    public TeamMemberRecyclerAdapter(List<TeamMemberAvatar> members) {
        mMembers = members;
    }

    public interface OnItemClickedListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holders capture the listener in onCreateViewHolder, so holders created before this call keep
     * the earlier listener.
     */
    public void setOnItemClickedListener(OnItemClickedListener listener) {
        onItemClickedListener = listener;
    }

    public void clear() {
        if (mMembers == null) {
            return;
        }
        mMembers.clear();
        notifyDataSetChanged();
    }

    public String getAvatar(int index) {
        return mMembers.get(index).avatar;
    }

    public void updateWithClear(List<TeamMemberAvatar> items) {
        if(items == null) {
            return;
        }

        if(mMembers == null) {
            // With no list yet, the given one is adopted by reference; otherwise the existing list
            // is emptied and refilled with its items.
            mMembers = items;
        } else {
            mMembers.clear();
            mMembers.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public TeamMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_member_recyclerview, null);
        return new TeamMemberViewHolder(view, onItemClickedListener);
    }

    @Override
    public void onBindViewHolder(TeamMemberViewHolder holder, int position) {
        // Every item is drawn as a circle, whichever branch loads its image.
        holder.imageView.setAsCircle();
        if (position == mMembers.size() - 1) { // the last item's avatar holds a drawable resource id
            // The avatar must be a decimal integer string here, or parseInt throws
            // NumberFormatException.
            holder.imageView.setImageRes(Integer.parseInt(mMembers.get(position).avatar));
        } else {
            holder.imageView.setPlaceholderImage(R.drawable.default_avatar);
            holder.imageView.setThumbniailUrl(mMembers.get(position).avatar);
        }

    }

    @Override
    public int getItemCount() {
        return mMembers == null ? 0 : mMembers.size();
    }

    public class TeamMemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TImgView imageView;

        private OnItemClickedListener holderOnItemClickedListener;

        public TeamMemberViewHolder(View itemView, OnItemClickedListener listener) {
            super(itemView);
            imageView = (TImgView) itemView.findViewById(R.id.teamMemberHeadImage);
            holderOnItemClickedListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (holderOnItemClickedListener != null) {
                // getLayoutPosition gives the position as currently laid out, which can lag
                // adapter changes not yet laid out.
                holderOnItemClickedListener.onItemClick(view, getLayoutPosition());
            }
        }
    }
}
