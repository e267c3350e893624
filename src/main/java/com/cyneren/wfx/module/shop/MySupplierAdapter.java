/*
 * Fills each row with a goods source's logo, title and product count, and handles taps on the row.
 * The manage button reports the row's position to an optional listener. A tap on the row opens a
 * team page for an independent team and a supplier page for any other source.
 */
package com.cyneren.wfx.module.shop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.shop.GoodsSourceArray;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.view.adapter.ArrayListAdapter;

/**
 * The shop's goods sources: suppliers and independent teams. A row opens the source's page; its
 * manage button hands the position to the listener.
 */
public class MySupplierAdapter extends ArrayListAdapter<GoodsSourceArray> {

    public interface OnModifyItemTvClickListener {
        void onModifyItemTvClick(int position);
    }

    private OnModifyItemTvClickListener modifyItemTvClickListener;

    public MySupplierAdapter(Activity context) {
        super(context);
    }

    /**
     * Returns the adapter so the call can be chained right after construction.
     */
    public MySupplierAdapter setModifyItemTvClickListener(OnModifyItemTvClickListener listener) {
        this.modifyItemTvClickListener = listener;
        return this;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old listeners until the ones below replace them, so position
        // and source stay correct on every reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_my_supplier, parent, false);
        }
        final GoodsSourceArray source = mList.get(position);
        ((SimpleDraweeView) convertView.findViewById(R.id.iv_logo)).setImageURI(source.logo);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(source.title);
        ((TextView) convertView.findViewById(R.id.tv_desc)).setText("商品 " + source.product_count);
        convertView.findViewById(R.id.tv_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener has been set, the tap does nothing.
                if (modifyItemTvClickListener != null) {
                    modifyItemTvClickListener.onModifyItemTvClick(position);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An independent team opens by its own id, with its title and logo; any other
                // type, null included, opens by supplier_id.
                if ("indep_team".equals(source.type)) {
                    UiHelper.startTeamBusinessPage(mContext, source.title, source.logo, source.id);
                } else {
                    UiHelper.startSupplierTeamHostActivityBySupplierId(mContext, source.supplier_id);
                }
            }
        });
        return convertView;
    }
}
