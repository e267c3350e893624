/*
 * A RecyclerView adapter that renders group-buy entries with the item_group_combination_list
 * layout. onCreate inflates a row and caches its views in a holder. onBind fills the fields every
 * row shares, then hands off to four overridable hooks: isShowStatusTv, setBottomLayout,
 * onLeftClick and onRightClick. By default the status badge is hidden, the left button opens a
 * share dialog and the right button opens the entry's group-list page in a web view. Click
 * listeners are set again on every bind, so a recycled holder always acts on the data it currently
 * shows.
 */
package com.cyneren.wfx.module.groupCombination.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.GroupCombinationBean;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.view.adapter.BaseRecyclerAdapter;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareDialog;
import com.cyneren.wfx.module.view.widget.dialog.share.presenter.ShareGroupBuyPresenter;
import com.cyneren.wfx.module.view.widget.dialog.share.repositorys.ShareGroupBuyRepository;

import java.util.List;

public class BaseGroupCombinationListAdapter extends BaseRecyclerAdapter<GroupCombinationBean> {


    public BaseGroupCombinationListAdapter(Context context) {
        super(context);
    }

    public BaseGroupCombinationListAdapter(Context context, List<GroupCombinationBean> mDatas) {
        super(context, mDatas);
    }

    /**
     * Inflates without attaching to the parent, because RecyclerView attaches the row itself. The
     * holder caches the view lookups so binding does not repeat them.
     */
    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).
                inflate(R.layout.item_group_combination_list, parent, false);
        GroupCombinationViewHolder viewHolder = new GroupCombinationViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder rvholder, final int position, final GroupCombinationBean data) {

        GroupCombinationViewHolder holder = (GroupCombinationViewHolder)rvholder;

        // Only the first row shows the leading divider. The else branch is needed because holders
        // are recycled: a holder that once showed row 0 would otherwise keep its divider when
        // reused further down.
        if (position == 0) {
            holder.beginningDivider.setVisibility(View.VISIBLE);
        } else {
            holder.beginningDivider.setVisibility(View.GONE);
        }
        // The avatarSize40dp dimension is converted to pixels and passed with the image address to
        // Utils.qiniuUrlProcess.
        holder.productImage.setImageURI(Utils.qiniuUrlProcess(data.img
                 , mContext.getResources().getDimensionPixelSize(R.dimen.avatarSize40dp)));
        holder.productNameTv.setText(data.title);
        // The price is appended to the currency string. For example, a price of 9.9 shows as that
        // string followed by 9.9.
        holder.productGroupPrice.setText(mContext.getString(R.string.rmb) + data.price);
        // The member count is followed by a fixed unit, so a join_num of 5 shows as "5 人".
        holder.groupMemberNumTv.setText(data.join_num + " 人");
        holder.groupBeginTimeTv.setText(data.getTime(data.start_time));
        holder.groupEndTimeTv.setText(data.getTime(data.end_time));
        // The badge appears only when a subclass returns true. Otherwise it is set to GONE so a
        // recycled row does not keep a badge from another adapter state.
        if (isShowStatusTv()) {
            holder.statusTv.setVisibility(View.VISIBLE);
            String text = "";
            int background = 0;
            int color = 0;
            // 1: not started, 2: in progress, 3: ended
            switch (data.status) {
                case 1:
                    text = "未开启";
                    background = R.drawable.rectangle_round_default_btn_stroke;
                    color = R.color.color_ff5236;
                    break;
                case 2:
                    text = "进行中";
                    background = R.drawable.rectangle_round_default_btn_stroke;
                    color = R.color.color_ff5236;
                    break;
                case 3:
                    text = "已结束";
                    background = R.drawable.rectangle_round_white_graystroke;
                    color = R.color.color_999;
                    break;
            }
            holder.statusTv.setText(text);
            holder.statusTv.setTextColor(mContext.getResources().getColor(color));
            holder.statusTv.setBackgroundResource(background);
        } else {
            holder.statusTv.setVisibility(View.GONE);
        }

        // Button labels are set before the listeners. The listeners capture the final position and
        // data of this bind, and each bind replaces them.
        setBottomLayout(holder, position, data);
        holder.leftBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLeftClick(position, data);
            }
        });
        holder.rightBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRightClick(position, data);
            }
        });
    }

    /**
     * A hook that subclasses override; returning true makes onBind show and style statusTv from
     * data.status.
     */
    protected boolean isShowStatusTv() {
        return false;
    }

    /**
     * The default sets only the labels. It leaves visibility and icons untouched, so subclasses
     * that hide a button must restore it themselves.
     */
    protected void setBottomLayout(GroupCombinationViewHolder holder, int position, GroupCombinationBean data) {
        holder.leftBottomTv.setText(R.string.pintuanStart);
        holder.rightBottomTv.setText("团列表");
    }

    /**
     * The default left action shares the entry.
     */
    protected void onLeftClick(int position, GroupCombinationBean data) {
        onShare(data);
    }

    /**
     * Opens the entry's tuan_list_url in the app's web view activity.
     */
    protected void onRightClick(int position, GroupCombinationBean data) {
        UiHelper.startYLBaseWebViewActivity(mContext, data.tuan_list_url);
    }

    /**
     * The presenter is attached before show so the dialog has its share source when it appears.
     * The repository is built from the entry's image and pt_product_id.
     */
    protected void onShare(GroupCombinationBean data) {
        ShareDialog dialog = new ShareDialog(mContext);
        dialog.setPresenter(new ShareGroupBuyPresenter(dialog, new ShareGroupBuyRepository(data.img, data.pt_product_id)));
        dialog.show();
    }

    /**
     * Looks up every row view once, when the holder is created, so onBind and the subclass hooks
     * can work with direct references.
     */
    public class GroupCombinationViewHolder extends RecyclerView.ViewHolder {
        View beginningDivider;
        public FrameLayout rightBottomLayout;
        public TextView rightBottomTv;
        public FrameLayout leftBottomLayout;
        public TextView leftBottomTv;
        public TextView groupEndTimeTv;
        public TextView groupBeginTimeTv;
        public TextView groupMemberNumTv;
        public TextView productGroupPrice;
        public TextView productNameTv;
        public SimpleDraweeView productImage;
        TextView statusTv;


        public GroupCombinationViewHolder(View view) {
            super(view);
            // Kept as a plain View because only its visibility is ever changed.
            beginningDivider = view.findViewById(R.id.beginningDivider);
            rightBottomLayout = (FrameLayout) view.findViewById(R.id.rightBottomLayout);
            rightBottomTv = (TextView) view.findViewById(R.id.rightBottomTv);
            leftBottomLayout = (FrameLayout) view.findViewById(R.id.leftBottomLayout);
            leftBottomTv = (TextView) view.findViewById(R.id.leftBottomTv);
            groupEndTimeTv = (TextView) view.findViewById(R.id.groupEndTimeTv);
            groupBeginTimeTv = (TextView) view.findViewById(R.id.groupBeginTimeTv);
            groupMemberNumTv = (TextView) view.findViewById(R.id.groupMemberNumTv);
            productGroupPrice = (TextView) view.findViewById(R.id.productGroupPrice);
            productNameTv = (TextView) view.findViewById(R.id.productNameTv);
            productImage = (SimpleDraweeView) view.findViewById(R.id.productImage);
            statusTv = (TextView) view.findViewById(R.id.statusTv);
        }
    }
}
