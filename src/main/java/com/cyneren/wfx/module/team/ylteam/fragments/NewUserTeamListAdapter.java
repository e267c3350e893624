/*
 * Binds team owner entries to ranked rows in a RecyclerView. onCreate inflates one row and wraps
 * it in NewUserTeamHolder, which looks up its six views once. onBind colors the row by rank and
 * fills in the rank, member count and team name from the entry, while level, power and avatar get
 * the same values on every row.
 */
package com.cyneren.wfx.module.team.ylteam.fragments;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.my.Teams;
import com.cyneren.wfx.module.view.adapter.BaseRecyclerAdapter;

import java.util.List;

/**
 * 新店铺用户 团队 列表 adapter
 */
public class NewUserTeamListAdapter extends BaseRecyclerAdapter<Teams.TeamArrEntity.OwnerEntity> {
    public NewUserTeamListAdapter(Context mContext, List<Teams.TeamArrEntity.OwnerEntity> mList) {
        super(mContext, mList);
    }

    public NewUserTeamListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take the parent's layout params
        // while RecyclerView does the attaching itself.
        return new NewUserTeamHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_not_in_team_list, parent, false));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Teams.TeamArrEntity.OwnerEntity entity) {
        NewUserTeamHolder teamHolder = (NewUserTeamHolder) holder;
        // Rows at positions 0 to 2 use color_button for all five texts and the rest use color_333.
        // Both branches set every text because holders are recycled, so a reused top-three holder
        // would otherwise keep its highlight.
        if (position >= 0 && position < 3) {
            teamHolder.rankTv.setTextColor(mContext.getResources().getColor(R.color.color_button));
            teamHolder.teamLvTv.setTextColor(mContext.getResources().getColor(R.color.color_button));
            teamHolder.teamMemberNumTv.setTextColor(mContext.getResources().getColor(R.color.color_button));
            teamHolder.teamNameTv.setTextColor(mContext.getResources().getColor(R.color.color_button));
            teamHolder.teamPowerTv.setTextColor(mContext.getResources().getColor(R.color.color_button));
        } else {
            teamHolder.rankTv.setTextColor(mContext.getResources().getColor(R.color.color_333));
            teamHolder.teamLvTv.setTextColor(mContext.getResources().getColor(R.color.color_333));
            teamHolder.teamMemberNumTv.setTextColor(mContext.getResources().getColor(R.color.color_333));
            teamHolder.teamNameTv.setTextColor(mContext.getResources().getColor(R.color.color_333));
            teamHolder.teamPowerTv.setTextColor(mContext.getResources().getColor(R.color.color_333));
        }
        // The rank shown is one-based: position 0 displays 1.
        teamHolder.rankTv.setText(String.valueOf(position + 1));
        // Level and power text are fixed and do not come from the entry.
        teamHolder.teamLvTv.setText("lv30");
        // The member count is shown over a fixed 200, so 100 members gives 100/200.
        teamHolder.teamMemberNumTv.setText(entity.getMembers_num() + "/200");
        teamHolder.teamNameTv.setText(entity.getTeam_name());
        teamHolder.teamPowerTv.setText("1100");

        // Fresco's res:/ scheme loads the drawable by resource id, so every row shows the same
        // default avatar.
        teamHolder.teamAvatarImageView.setImageURI("res:/" + R.drawable.default_avatar);
    }

    private static class NewUserTeamHolder extends RecyclerView.ViewHolder {
        private TextView rankTv;
        private SimpleDraweeView teamAvatarImageView;
        private TextView teamNameTv;
        private TextView teamPowerTv;
        private TextView teamMemberNumTv;
        private TextView teamLvTv;

        public NewUserTeamHolder(View itemView) {
            super(itemView);
            rankTv = (TextView) itemView.findViewById(R.id.rankTv);
            teamAvatarImageView = (SimpleDraweeView) itemView.findViewById(R.id.teamAvatarImageView);
            teamNameTv = (TextView) itemView.findViewById(R.id.teamNameTv);
            teamPowerTv = (TextView) itemView.findViewById(R.id.teamPowerTv);
            teamMemberNumTv = (TextView) itemView.findViewById(R.id.teamMemberNumTv);
            teamLvTv = (TextView) itemView.findViewById(R.id.teamLvTv);
        }
    }
}
