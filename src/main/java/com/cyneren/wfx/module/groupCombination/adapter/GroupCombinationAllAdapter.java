/*
 * Shows group-buy entries of every status, so it turns on the status badge and chooses both bottom
 * buttons and their actions from data.status. For status 1 the buttons are edit and share, for
 * status 2 share and group list, and for status 3 only the group list. setBottomLayout and the two
 * click handlers must follow the same status mapping, or a button's label will not match what it
 * does.
 */
package com.cyneren.wfx.module.groupCombination.adapter;

import android.content.Context;
import android.view.View;

import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.GroupCombinationBean;
import com.cyneren.wfx.logic.UiHelper;

import java.util.List;

/**
 * 全部拼团数据
 */

public class GroupCombinationAllAdapter extends BaseGroupCombinationListAdapter{

    public GroupCombinationAllAdapter(Context context) {
        super(context);
    }

    public GroupCombinationAllAdapter(Context context, List<GroupCombinationBean> mDatas) {
        super(context, mDatas);
    }

    @Override
    protected void setBottomLayout(GroupCombinationViewHolder holder, int position, GroupCombinationBean data) {
        // Case 3 hides the left button, so cases 1 and 2 must set it VISIBLE again. A recycled
        // holder may come from an ended row. Case 3 leaves leftBottomTv unchanged because it is
        // not shown.
        switch (data.status) {
            case 1:
                holder.leftBottomLayout.setVisibility(View.VISIBLE);
                holder.leftBottomTv.setText("编辑");
                holder.leftBottomTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                        .icon_group_combination_editor_gray, 0, 0, 0);
                holder.rightBottomTv.setText(R.string.pintuanStart);
                holder.rightBottomTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                        .icon_group_combination_share_gray, 0, 0, 0);
                break;
            case 2:
                holder.leftBottomLayout.setVisibility(View.VISIBLE);
                holder.leftBottomTv.setText(R.string.pintuanStart);
                holder.leftBottomTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                        .icon_group_combination_share_gray, 0, 0, 0);
                holder.rightBottomTv.setText("团列表");
                holder.rightBottomTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.
                        icon_combination_list_gray, 0, 0, 0);
                break;
            case 3:
                holder.leftBottomLayout.setVisibility(View.GONE);
                holder.rightBottomTv.setText("团列表");
                holder.rightBottomTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.
                        icon_combination_list_gray, 0, 0, 0);
                break;
        }
    }


    @Override
    protected void onLeftClick(int position, GroupCombinationBean data) {
        // There is no case 3, since the left button is hidden for ended entries. Status 1 opens
        // the editor with the same arguments the not-started adapter uses.
        switch (data.status) {
            case 1:
                UiHelper.startEditGroupProductByActivity(mContext, data.pt_product_id, data.team_id, 3, 2, 101);
                break;
            case 2:
                onShare(data);
                break;
        }
    }

    @Override
    protected void onRightClick(int position, GroupCombinationBean data) {
        // Statuses 2 and 3 fall back to the base action, which opens tuan_list_url. Status 1
        // shares instead, because its right button is labelled as share.
        switch (data.status) {
            case 1:
                onShare(data);
                break;
            case 2:
                super.onRightClick(position, data);
                break;
            case 3:
                super.onRightClick(position, data);
                break;
        }

    }

    @Override
    protected boolean isShowStatusTv() {
        return true;
    }


}
