/*
 * Builds one list row per shipment (Fulfill), showing either its courier tracking details or a
 * notice that no shipping is needed. getView reuses a recycled row through the ViewHolder tag,
 * shows the package-number header only when the list holds more than one shipment, then picks
 * which of the two inner layouts is visible from is_no_express. Rows rely on the inherited
 * mInflater and mList, and labels number positions from 1.
 */
package com.cyneren.wfx.module.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.trade.Fulfill;
import com.cyneren.wfx.module.mine.GlobalUtils;

import java.util.List;

public class ShippingInfoAdapter extends ArrayListAdapter<Fulfill> {
    public ShippingInfoAdapter(Activity activity) {
        super(activity);
    }

    public ShippingInfoAdapter(Activity activity, List<Fulfill> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.layout_my_order_logistics, null);
            holder.layout_logistics_no_need = (LinearLayout) view.findViewById(R.id.layout_logistics_no_need);
            holder.layout_logistics_item = (LinearLayout) view.findViewById(R.id.layout_logistics_item);
            holder.layout_pack_no = (LinearLayout) view.findViewById(R.id.layout_pack_no);
            holder.tv_logistics_no_need_pack_no = (TextView) view.findViewById(R.id.tv_logistics_no_need_pack_no);
            // The holder is kept as the tag so a recycled convertView skips the lookups in the
            // branch above.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        Fulfill bean = mList.get(position);

        // A single shipment needs no numbering, so its header is hidden; with two or more, every
        // row shows it.
        if (mList.size() > 1) {
            holder.layout_pack_no.setVisibility(View.VISIBLE);
        } else {
            holder.layout_pack_no.setVisibility(View.GONE);
        }
        // Both layouts are hidden first because a recycled row may still show whichever one its
        // previous shipment used.
        holder.layout_logistics_no_need.setVisibility(View.GONE);
        holder.layout_logistics_item.setVisibility(View.GONE);
        // Zero marks a shipment sent by courier; any other value shows the no-shipping notice
        // instead.
        if (bean.is_no_express == 0) {
            holder.layout_logistics_item.setVisibility(View.VISIBLE);
            TextView tv_pack_no = (TextView) view.findViewById(R.id.tv_pack_no);
            TextView tv_logistics_company = (TextView) view.findViewById(R.id.tv_logistics_company);
            TextView tv_logistics_no = (TextView) view.findViewById(R.id.tv_logistics_no);
            TextView tv_logistics_text = (TextView) view.findViewById(R.id.tv_logistics_text);
            TextView tv_logistics_time = (TextView) view.findViewById(R.id.tv_logistics_time);

            // Position 0 shows "1:", position 2 shows "3:".
            tv_pack_no.setText(position + 1 + ":");
            tv_logistics_company.setText(bean.tracking_company);
            tv_logistics_no.setText(bean.tracking_number);
            // Concatenating an empty string hands formatTime the text form of the timestamp.
            tv_logistics_time.setText(GlobalUtils.formatTime(bean.updated_at+""));

            // This default text stays when there is no tracking history; otherwise only the first
            // entry of lastResult is shown.
            String expressTexts =  "暂无物流信息, 点击查看详情! ";
            if(bean.lastExpress != null && bean.lastExpress.lastResult != null && bean.lastExpress.lastResult.size() > 0) {
                expressTexts = bean.lastExpress.lastResult.get(0).context;
                // A bare placeholder in the history is swapped for the longer default text, which
                // also invites a tap for details.
                if("暂无物流信息".equals(expressTexts)) {
                    expressTexts = "暂无物流信息, 点击查看详情! "; // 特殊处理
                }
            }

            tv_logistics_text.setText(expressTexts);



        }else {
            // The label uses the same 1-based numbering as the courier rows.
            holder.tv_logistics_no_need_pack_no.setText("包裹"+(position+1)+":");
            holder.layout_logistics_no_need.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Caches only the views touched on every bind; the courier detail TextViews are looked up on
     * each bind instead.
     */
    class ViewHolder {
        LinearLayout layout_logistics_item;
        LinearLayout layout_logistics_no_need;
        LinearLayout layout_pack_no;
        TextView tv_logistics_no_need_pack_no;
    }
}
