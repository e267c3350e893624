/*
 * Binds product tags to rows that switch between two modes. In normal mode, tapping a row opens
 * the tag detail screen; in edit mode, each row shows a delete button and a drag handle. Deletes
 * are reported to a listener by position, and drags start through another listener that owns the
 * ItemTouchHelper, which then calls onItemMove as the row passes others. The item list may be the
 * caller's own list, since addAll adopts it when none is set, so moves, clears and appends change
 * that list too.
 */
package com.cyneren.wfx.module.shop.ShopProduct;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.product.ProductCategoryBean;
import com.cyneren.wfx.logic.UiHelper;

import java.util.Collections;
import java.util.List;

/**
 * 标签列表
 */
public class TagsListAdapter extends RecyclerView.Adapter<TagsListAdapter.TagsViewHolder>
        implements ItemTouchHelperAdapter{

    public static final int MODE_NORMAL = 1;
    public static final int MODE_EDIT = 2;

    private int mode = MODE_NORMAL;
    /**
     * Public so the fragment can read the tapped row. It stays null until addAll is first called.
     */
    public List<ProductCategoryBean> itemList;
    private final OnStartDragListener dragStartListener;
    private Activity mContext;
    protected Fragment mFragment;
    private OnDeleteItemListener onDeleteItemListener;
    /**
     * Position of the row last opened in normal mode. The fragment reads it when the detail screen
     * returns.
     */
    public int lastClickPosition;

    public TagsListAdapter(Activity context, OnStartDragListener dragStartListener){
        mContext = context;
        this.dragStartListener = dragStartListener;
    }

    public void setmFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public void setOnDeleteItemListener(OnDeleteItemListener onDeleteItemListener){
        this.onDeleteItemListener = onDeleteItemListener;
    }

    public void changeMode(int newMode){
        mode = newMode;
        notifyDataSetChanged();
    }

    @Override
    public TagsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_shop_product_tags, parent, false);
        return new TagsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TagsViewHolder holder, int position) {
        // A holder not yet bound to a position reports -1 and is skipped.
        final int adapterPosition = holder.getAdapterPosition();
        if(adapterPosition == -1){
            return;
        }
        final ProductCategoryBean productCategoryBean = itemList.get(holder.getAdapterPosition());
        // The mode decides whether the delete button shows, which icon the handle uses and the
        // right padding of the count.
        switch (mode) {
            case MODE_NORMAL:
                holder.deleteBtn.setVisibility(View.GONE);
                holder.dragBtn.setImageResource(R.drawable.arrow_right);
                holder.productNumTv.setPadding(0, 0, 0, 0);
                break;
            case MODE_EDIT:
                holder.deleteBtn.setVisibility(View.VISIBLE);
                holder.dragBtn.setImageResource(R.drawable.icon_tag_drag_list);
                int padding = mContext.getResources().getDimensionPixelSize(R.dimen.tagProductNumTvPadding);
                holder.productNumTv.setPadding(0, 0, padding, 0);
                break;
        }

        holder.productNumTv.setText(String.valueOf(productCategoryBean.bp_count));
        holder.tagNameTv.setText(productCategoryBean.name);

        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored in edit mode. Opening detail also needs the fragment to be set.
                if(mode != MODE_NORMAL){
                    return;
                }
                if(mFragment != null){
                    // The position is captured at bind time. It is saved only when the detail
                    // screen is actually opened.
                    lastClickPosition = adapterPosition;
                    startCategoryDetail(productCategoryBean);
                }
            }
        });

        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.deleteBtn.setEnabled(false);
                if (onDeleteItemListener != null) {
                    // The position is read at tap time rather than bind time, so it stays right
                    // after earlier rows were removed.
                    onDeleteItemListener.onDeleteItem(holder.getAdapterPosition());
                }
                holder.deleteBtn.setEnabled(true);
            }
        });

        holder.dragBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Drags start only in edit mode, on ACTION_DOWN. Returning false leaves the event
                // to other handlers.
                if (mode != MODE_EDIT) {
                    return false;
                }
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    dragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });
    }

    /**
     * Opens detail through the fragment with REQUEST_TAG_DETAIL, so the result reaches
     * ShopProductTagsFragment.onActivityResult.
     */
    protected void startCategoryDetail(ProductCategoryBean productCategoryBean) {
        UiHelper.startCategoryDetailsActivity(mFragment, productCategoryBean,
                ShopProductTagsFragment.REQUEST_TAG_DETAIL);
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    /**
     * With no list yet, the caller's list is kept by reference, not copied; otherwise the items
     * are appended.
     */
    public void addAll(List<ProductCategoryBean> list){
        if(itemList != null){
            itemList.addAll(list);
        } else {
            itemList = list;
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place, which also empties a caller's list that was adopted.
     */
    public void clear(){
        if(itemList == null){
            return;
        }
        itemList.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moves the item by adjacent swaps so the rows between shift by one. Moving 1 to 3 swaps
        // (1,2) then (2,3), leaving the old items 2 and 3 at 1 and 2, whereas a single swap(1,3)
        // would only exchange two rows.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(itemList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(itemList, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Caches the row's views; contentView is the whole row and takes the tap.
     */
    public class TagsViewHolder extends RecyclerView.ViewHolder {
        private ImageButton deleteBtn;
        private TextView  productNumTv;
        private ImageButton dragBtn;
        private TextView tagNameTv;
        private View contentView;

        public TagsViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            deleteBtn = (ImageButton) itemView.findViewById(R.id.deleteBtn);
            productNumTv = (TextView) itemView.findViewById(R.id.productNumTv);
            dragBtn = (ImageButton) itemView.findViewById(R.id.dragBtn);
            tagNameTv = (TextView) itemView.findViewById(R.id.tagNameTv);
        }
    }

    /**
     * Implemented by the owner of the ItemTouchHelper, which starts the drag for the given holder.
     */
    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    public interface OnDeleteItemListener{
        void onDeleteItem(int position);
    }
}
