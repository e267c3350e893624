/*
 * Used for entries that have not started yet: every row gets an edit button on the left and a
 * share button on the right, whatever its status field holds. The left tap opens the group-product
 * editor for the entry's pt_product_id and team_id; the right tap reuses the base share dialog.
 */
package com.cyneren.wfx.module.groupCombination.adapter;

import android.content.Context;

import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.GroupCombinationBean;
import com.cyneren.wfx.logic.UiHelper;

import java.util.List;

public class GroupCombinationListNotStartedAdapter extends BaseGroupCombinationListAdapter {

    public GroupCombinationListNotStartedAdapter(Context context) {
        super(context);
    }

    public GroupCombinationListNotStartedAdapter(Context context, List<GroupCombinationBean> mDatas) {
        super(context, mDatas);
    }

    @Override
    protected void setBottomLayout(GroupCombinationViewHolder holder, int position, GroupCombinationBean data) {
        // Icons are set together with the labels so the buttons look the same as the status-1 rows
        // in the all-entries adapter.
        holder.leftBottomTv.setText("编辑");
        holder.leftBottomTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                .icon_group_combination_editor_gray, 0, 0, 0);
        holder.rightBottomTv.setText(R.string.pintuanStart);
        holder.rightBottomTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                .icon_group_combination_share_gray, 0, 0, 0);
    }


    @Override
    protected void onLeftClick(int position, GroupCombinationBean data) {
        // Uses the same editor arguments as status 1 in GroupCombinationAllAdapter.
        UiHelper.startEditGroupProductByActivity(mContext, data.pt_product_id, data.team_id, 3, 2, 101);
    }

    @Override
    protected void onRightClick(int position, GroupCombinationBean data) {
        onShare(data);
    }
}
