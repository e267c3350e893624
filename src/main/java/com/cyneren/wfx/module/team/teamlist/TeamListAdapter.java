/*
 * Binds team entries into list rows and reuses row views through a ViewHolder kept in each view's
 * tag. Each row shows the avatar, name and member count. A team-type header appears only above the
 * first row of each run of equal ownerType values, so the list must arrive grouped by type for
 * each group to get one header. Row clicks go to onContentLayoutClick, which subclasses may
 * override. The optional add-members button opens the add-members page with a manager flag taken
 * from ownerTypeInt.
 */
package com.cyneren.wfx.module.team.teamlist;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.my.Teams;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.view.adapter.ArrayListAdapter;

import java.util.List;

public class TeamListAdapter extends ArrayListAdapter<Teams.TeamArrEntity.OwnerEntity> {

    /**
     * Protected so that subclasses can set it in their constructors; it is read on every bind, so
     * a change affects rows bound afterwards.
     */
    protected boolean isShowAddMembers;
    /**
     * Returns this so the call can be chained onto the constructor, as the base fragment does.
     */
    public TeamListAdapter setShowAddMembers(boolean isShowAddMembers) {
        this.isShowAddMembers = isShowAddMembers;
        return this;
    }

    public TeamListAdapter(Activity context) {
        super(context);
    }

    public TeamListAdapter(Activity context, List<Teams.TeamArrEntity.OwnerEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_team_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Teams.TeamArrEntity.OwnerEntity teamEntity = mList.get(position);

        // getDimension gives pixels as a float and the cast drops the fraction; this width and the
        // avatar go to Utils.qiniuUrlProcess to build the image URL.
        int bitmapWidth = (int) mContext.getResources().getDimension(R.dimen.my_team_pic_size);
        holder.teamLogoImage.setImageURI(Uri.parse(Utils.qiniuUrlProcess(teamEntity.team_avatar, bitmapWidth)));

        holder.teamNameTv.setText(teamEntity.team_name);

        holder.teamMemberNumTv.setText("成员 "+teamEntity.members_num);

        holder.add_people_to_team.setVisibility(isShowAddMembers? View.VISIBLE : View.GONE);
        // A new listener is set on every bind because a reused row would otherwise still hold the
        // entity of the row it showed before.
        holder.add_people_to_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                boolean isManager = false;
                // An ownerTypeInt of 100 or 101 sets isManager; any other value leaves it false.
                switch (teamEntity.ownerTypeInt){
                    case 100:
                    case 101:
                        isManager = true;
                        break;
                }
                UiHelper.goAddMembersActivity(mContext,
                        teamEntity.team_name,
                        teamEntity.team_avatar,
                        isManager,
                        teamEntity.id);
            }
        });


        //团队类型
        if (TextUtils.isEmpty(teamEntity.ownerType)) {
            holder.teamTypeTv.setVisibility(View.GONE);
        }else{
            //当为第一个
            if (position == 0) {
                holder.teamTypeTv.setVisibility(View.VISIBLE);
            }else {
                String currentTeamType = teamEntity.ownerType;
                // Compares with the previous entry: for ownerType values A, A, B the header shows
                // on rows 0 and 2 and hides on row 1. A null previous type never equals the
                // current one, so the header shows.
                String lastTeamType = mList.get(position-1).ownerType;
                if (currentTeamType.equals(lastTeamType)) {
                    holder.teamTypeTv.setVisibility(View.GONE);
                }else {
                    holder.teamTypeTv.setVisibility(View.VISIBLE);
                }
            }
        }

        // The divider under the header copies the header's visibility, so the two show and hide
        // together.
        holder.teamTypeTvLine.setVisibility(holder.teamTypeTv.getVisibility());

        holder.teamTypeTv.setText(teamEntity.ownerType);

        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onContentLayoutClick(teamEntity);
            }
        });

        return convertView;
    }

    protected void onContentLayoutClick(Teams.TeamArrEntity.OwnerEntity teamEntity) {
        UiHelper.startTeamBusinessPage(mContext, teamEntity.team_name, teamEntity.team_avatar, teamEntity.id);
    }

    protected class ViewHolder{

        private View contentLayout;
        private TextView teamTypeTv;
        private View teamTypeTvLine;
        private SimpleDraweeView teamLogoImage;
        private TextView teamNameTv;
        private TextView teamMemberNumTv;
        private TextView add_people_to_team;

        public ViewHolder(View view) {
            contentLayout = view.findViewById(R.id.contentLayout);
            teamTypeTv = (TextView) view.findViewById(R.id.teamTypeTv);
            teamLogoImage = (SimpleDraweeView) view.findViewById(R.id.teamLogoImage);
            teamNameTv = (TextView) view.findViewById(R.id.teamNameTv);
            teamMemberNumTv = (TextView) view.findViewById(R.id.teamMemberNumTv);
            teamTypeTvLine = view.findViewById(R.id.teamTypeTvLine);
            add_people_to_team = (TextView) view.findViewById(R.id.add_people_to_team);
        }
    }

}
