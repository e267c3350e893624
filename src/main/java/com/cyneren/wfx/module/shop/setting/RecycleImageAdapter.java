/*
 * Feeds a horizontal strip of fixed-size images with single selection. A parallel boolean list,
 * selectList, marks which entry is selected; the selected item shows a radio overlay. Each time
 * the selected item is bound, its position is reported to the listener. The constructor and
 * addList select the first entry when the strip starts empty. localImage records whether slot 0
 * holds an uploaded picture, so addToTop either inserts a new front item or overwrites that slot.
 */
package com.cyneren.wfx.module.shop.setting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.Utils;

import java.util.ArrayList;
import java.util.List;

public class RecycleImageAdapter extends RecyclerView.Adapter<RecycleImageAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mDatas;
    private OnItemSelectedLitener mListener;
    /**
     * Parallel to mDatas by index; after setSelectList exactly one entry is true.
     */
    private ArrayList<Boolean> selectList = new ArrayList<Boolean>();
    private int mHight;
    private int mWidth;
    private boolean localImage; //本地新上传拍摄的图片

    /**
     * datas is kept by reference, so the caller's list grows with addList; it must be non-null
     * because its size is read here.
     */
    public RecycleImageAdapter(Context context, int width, int high, List<String> datas, OnItemSelectedLitener litener) {
        mContext = context;
        mWidth = width;
        mHight = high;
        mDatas = datas;
        mListener = litener;
        for (int i = 0; i < mDatas.size(); i++) {
            if (i == 0) {
                selectList.add(i, true);
            } else {
                selectList.add(i, false);
            }
        }
    }

    public List<String> getData() {
        return mDatas;
    }

    public void addList(List<String> list) {
        addList(list, false);
    }

    /**
     * Entries added to a non-empty list start unselected; into an empty list, e.g. ["a","b"] gives
     * selectList [true,false]. isLocal makes addToTop treat slot 0 as replaceable.
     */
    public void addList(List<String> list, boolean isLocal) {
        localImage = isLocal;
        for (int i = 0; i < list.size(); i++) {
            if (mDatas != null && mDatas.size() != 0) {
                selectList.add(false);
            } else {
                if (i == 0) {
                    selectList.add(i, true);
                } else {
                    selectList.add(i, false);
                }
            }
        }
        if (mDatas == null) {
            mDatas = list;
        } else {
            mDatas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addToTop(String path) {

        // When the strip is empty, the new image becomes the selected item.
        if (mDatas.size() == 0) {
            selectList.add(0, true);
        } else {
            if (!localImage) {
                selectList.add(0, false);
            }
        }

        // Example with localImage false and data ["a","b"]: "p" is inserted giving ["p","a","b"],
        // a false is prepended so the old selection moves with its item, and localImage turns
        // true; the next call overwrites "p" and leaves selectList alone.
        if (localImage) {
            mDatas.set(0, path);
        } else {
            mDatas.add(0, path);
            localImage = true;
        }
        notifyDataSetChanged();
    }


    /**
     * Clears every flag except the given position.
     */
    private void setSelectList(int position) {
        for (int i = 0; i < selectList.size(); i++) {
            if (i == position) {
                selectList.set(i, true);
            } else {
                selectList.set(i, false);
            }
        }
    }


    public interface OnItemSelectedLitener {
        void onItemSelected(int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Item view is built in code: a FrameLayout holding the image at the adapter's fixed size
        // and a centered radio overlay hidden by default.
        FrameLayout layout = new FrameLayout(mContext);

        final ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(mWidth, mHight));
        layout.addView(imageView);

        final ImageView selectView = new ImageView(mContext);
        FrameLayout.LayoutParams selectParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        selectParams.gravity = Gravity.CENTER;
        selectView.setLayoutParams(selectParams);
        selectView.setImageResource(R.drawable.radio_select);
        layout.addView(selectView);
        selectView.setVisibility(View.GONE);

        ViewHolder holder = new ViewHolder(layout);
        holder.mImg = imageView;
        holder.selectImg = selectView;
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String imageLink = mDatas.get(position);
        // The item's width and height go to Utils.qiniuUrlProcess before the URL is loaded with
        // Glide.
        String qiniuUrl = Utils.qiniuUrlProcess(imageLink, mWidth, mHight);

        Glide.with(mContext).load(qiniuUrl).into(holder.mImg);
        // The listener fires on every bind of the selected item, including the full rebind after
        // each notifyDataSetChanged; this is how the caller learns of a new selection.
        if (selectList.get(position)) {
            holder.selectImg.setVisibility(View.VISIBLE);
            mListener.onItemSelected(position);
        } else {
            holder.selectImg.setVisibility(View.GONE);
        }

        // A tap shows this overlay at once, then marks this position selected and rebinds all
        // items so the other overlays hide and the listener is told.
        holder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.selectImg.setVisibility(View.VISIBLE);
                setSelectList(position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        ImageView selectImg;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
