/*
 * Binds ranking entries into RecyclerView rows for the ranking fragments. onCreate inflates a row
 * layout chosen by view type, and onBind fills in rank, nickname, figure, level and avatar and
 * alternates the row background. Subclasses change only the third column, through getThirdTvText.
 */
package com.cyneren.wfx.module.rank.fragments;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.rank.BaseRankList;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.module.view.adapter.BaseRecyclerAdapter;

import java.util.List;

public class RankAdapter extends BaseRecyclerAdapter<BaseRankList> {

    public static final int TYPE_FIRST = 100;
    public static final int TYPE_SECOND = 101;

    public RankAdapter(Context context, List<BaseRankList> list) {
        super(context, list);
    }

    public RankAdapter(Context context) {
        super(context);
    }

    /**
     * Every layout is wrapped in the same holder, so each must provide the ids the holder looks
     * up; any view type other than the two constants gets the normal layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_FIRST:
                view = LayoutInflater.from(parent.getContext()).inflate(com.cyneren.wfx.R.layout.item_first_rank_list,
                        parent, false);
                break;
            case TYPE_SECOND:
                view = LayoutInflater.from(parent.getContext()).inflate(com.cyneren.wfx.R.layout.item_second_rank_list,
                        parent, false);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(com.cyneren.wfx.R.layout.item_normal_rank_list,
                        parent, false);
        }
        return new NormalRankViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, BaseRankList item) {
        NormalRankViewHolder normalRankViewHolder = (NormalRankViewHolder) holder;
        // firstTv may be missing from a layout, so the rank number is set only when the view was
        // found; rank 4 shows as "4.".
        if (normalRankViewHolder.firstTv != null) {
            normalRankViewHolder.firstTv.setText(item.getRank() + ".");
        }
        normalRankViewHolder.secondTv.setText(item.getNickname());
        normalRankViewHolder.thirdTv.setText(getThirdTvText(item));
        // A level of 5 is shown as L.5.
        normalRankViewHolder.fourthTv.setText("L." + item.getLevel());

        // The avatar URL is processed for a size of 40dp, converted to pixels for this context.
        normalRankViewHolder.userAvatarImage.setImageURI(Utils.qiniuUrlProcess(item.getAvatar(), Utils.dp2px(mContext, 40)));

        // Positions 0, 2 and 4 get a white background and 1, 3 and 5 the rank item colour, which
        // gives striped rows.
        if (position % 2 == 0) {
            normalRankViewHolder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));

        } else {
            normalRankViewHolder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_rank_item));
        }
    }

    /**
     * The default third column is the plain ninety_data number; the adapter in SalePowerFragment
     * overrides this to add a currency sign.
     */
    protected String getThirdTvText(BaseRankList item) {
        return String.valueOf(item.ninety_data);
    }

    private static class NormalRankViewHolder extends RecyclerView.ViewHolder {
        private ImageView firstImage;
        private TextView firstTv;
        private TextView secondTv;
        private TextView thirdTv;
        private TextView fourthTv;
        private SimpleDraweeView userAvatarImage;

        public NormalRankViewHolder(View view) {
            super(view);
            firstImage = (ImageView) view.findViewById(R.id.firstImage);
            firstTv = (TextView) view.findViewById(R.id.firstTv);
            secondTv = (TextView) view.findViewById(R.id.secondTv);
            thirdTv = (TextView) view.findViewById(R.id.thirdTv);
            fourthTv = (TextView) view.findViewById(R.id.fourthTv);
            userAvatarImage = (SimpleDraweeView) view.findViewById(R.id.userAvatarImage);
        }
    }
}
