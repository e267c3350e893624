/*
 * Maps adapter positions to list positions around an optional header at position 0 and a footer at
 * the last position. getItemViewType tags those two slots. onCreateViewHolder wraps the stored
 * header or footer view in a bare holder and sends other types to the subclass's onCreate.
 * onBindViewHolder skips the two slots, shifts the position by one when a header exists, and binds
 * the row with its item. Setting or clearing a header or footer refreshes the whole list.
 */
package com.cyneren.wfx.module.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T with an optional header and footer view, an item click
 * listener and the page counter of a paged list. Subclasses create and bind the item rows; the
 * positions they get are list positions, without the header.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Types 0 and 2 are reserved; onCreate receives TYPE_NORMAL for every list row unless a
     * subclass overrides getItemViewType.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_FOOTER = 2;

    protected Activity mContext;
    protected List<T> mList;
    /**
     * The page counter is not reset by clear; callers reset it with setPageZero and advance it
     * with pagePlusOne.
     */
    protected int page;
    private View headerView;
    private View footerView;
    /**
     * The ? super T bound lets a listener written for a supertype of T serve this adapter.
     */
    private OnItemClickListener<? super T> onItemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }

    public BaseRecyclerAdapter(Context context) {
        this(context, null);
    }

    public BaseRecyclerAdapter(Context context, List<T> list) {
        // The context must be an Activity; any other Context fails this cast with a
        // ClassCastException.
        mContext = (Activity) context;
        // A null list becomes a fresh ArrayList, so add, addAll and clear can use mList without
        // null checks.
        mList = list == null ? new ArrayList<T>() : list;
    }

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    public abstract void onBind(RecyclerView.ViewHolder holder, int position, T data);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A header type with no header view set falls through to onCreate like an ordinary row.
        if (viewType == TYPE_HEADER && headerView != null) {
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        if (viewType == TYPE_FOOTER && footerView != null) {
            return new RecyclerView.ViewHolder(footerView) {
            };
        }
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position) || isFooter(position)) {
            return;
        }
        // Example: with a header, adapter position 3 is list position 2; without one, the two are
        // the same.
        final int realPosition = headerView == null ? position : position - 1;
        final T data = mList.get(realPosition);
        // Set before onBind, so a subclass may give the row a click of its own.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(realPosition, data);
                }
            }
        });
        onBind(holder, realPosition, data);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER;
        }
        if (isFooter(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // Example: 5 items with both a header and a footer give a count of 7, and the footer sits
        // at adapter position 6.
        return mList.size() + (headerView == null ? 0 : 1) + (footerView == null ? 0 : 1);
    }

    private boolean isHeader(int position) {
        return headerView != null && position == 0;
    }

    private boolean isFooter(int position) {
        // Because it is measured from getItemCount, the footer is always the last slot: with an
        // empty list and both views set, position 0 is the header and position 1 is the footer.
        return footerView != null && position == getItemCount() - 1;
    }

    /**
     * The adapter position of a list position, e.g. list position 0 is adapter position 1 under a
     * header.
     */
    public int getRealPositionByListPosition(int listPosition) {
        return headerView == null ? listPosition : listPosition + 1;
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // A full refresh, since every row's position shifts by one when a header appears or goes.
        notifyDataSetChanged();
    }

    public View getFooterView() {
        return footerView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<? super T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<T> getList() {
        return mList;
    }

    /**
     * Adds one item at the end, or at the start when addFirst is true.
     */
    public void add(T item, boolean addFirst) {
        if (addFirst) {
            // Inserting at 0 shifts every existing item, which the full refresh below rebinds.
            mList.add(0, item);
        } else {
            mList.add(item);
        }
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        if (list == null) {
            return;
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public int getPage() {
        return page;
    }

    public void setPageZero() {
        page = 0;
    }

    public void pagePlusOne() {
        page++;
    }
}
