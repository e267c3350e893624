/*
 * Binds each order (TradeArr) in a list to a row view. The row shows the recipient, the status, up
 * to two product items, the item count, the paid amount, an optional profit, the update time and a
 * refund tag. getView inflates a new row or recycles an old one, caching the row's child views in
 * a GroupViewHolder, and then onBindData fills every field from the order. showTradeItemView1 and
 * showTradeItemView2 fill the first and second item blocks. Both use showTradeItemView for the
 * image, title, price, properties and quantity, and both also drive the single delay label and
 * supplier-phone button. The orderType given at construction decides which way the profit
 * difference is taken.
 */
package com.cyneren.wfx.module.mine.MyOrder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.shopcart.PropsArrBean;
import com.cyneren.wfx.bean.trade.TradeArr;
import com.cyneren.wfx.bean.trade.TradeItemArr;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.mine.GlobalUtils;
import com.cyneren.wfx.module.view.adapter.ArrayListAdapter;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 订单列表数据的适配器
 */

public class OrdersListAdapter extends ArrayListAdapter<TradeArr> {

    /**
     * The Activity is kept for color and drawable lookups in the item helpers; image sizing and
     * navigation use the base class's mContext instead.
     */
    private Activity context;
    /**
     * This is only compared against ORDER_TYPE_NORMAL in onBindData, so every other value,
     * ORDER_TYPE_CUSTOMER included, takes the reversed profit calculation.
     */
    private int orderType = ORDER_TYPE_NORMAL;

    public static final int ORDER_TYPE_CUSTOMER = 1;
    public static final int ORDER_TYPE_NORMAL = 2;

    private int productInall;

    /**
     * Holds a row's child views, found once when the row is inflated and then reused through the
     * view tag, so recycled rows skip the findViewById lookups.
     */
    class GroupViewHolder {
        LinearLayout all_content;
        LinearLayout ll_logistics_overtime;
        int pos;
        TextView tv_delayed_delivery;
        TextView tv_supplier_tel;
        TextView tv_group_title;
        TextView tv_group_status; // 订单的状态
        TextView tv_sell;
        TextView tv_specification;
        TextView tv_num;
        SimpleDraweeView iv_logo;
        TextView tv_title;

        SimpleDraweeView iv_logo2;
        TextView tv_title2;
        TextView tv_sell2;
        TextView tv_specification2;
        TextView tv_num2;
        View content_2;
        View content_3;
        // 统计显示数据
        TextView tv_num_products;
        TextView tv_pay_money; // 实付款
        TextView tv_time;
        TextView isRefundTv;//是否退款
        LinearLayout layout_profit_money;
        TextView tv_profit_money;
    }

    public OrdersListAdapter(Activity context, List<TradeArr> datas,
                             int orderType) {
        super(context, datas);
        this.context = context;
        this.orderType = orderType;
    }

    /**
     * Builds the adapter with no initial list, handing null to the base adapter as the data.
     */
    public OrdersListAdapter(Activity context,
                             int orderType) {
        this(context, null, orderType);
        this.context = context;
    }

    /**
     * 添加包括多少产品
     *
     * @param productInall
     */
    public void setProductInall(int productInall) {
        this.productInall = productInall;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id names a row slot rather than a particular order and
        // changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        final TradeArr bean = mList.get(pos);
        GroupViewHolder holder;

        // A null convertView means there is no row to recycle, so a new row is inflated and its
        // views cached; otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            holder = new GroupViewHolder();
            holder.pos = pos;
            convertView = mInflater.inflate(R.layout.layout_my_orders_item, null);
            holder.all_content = (LinearLayout) convertView.findViewById(R.id.all_content);
            holder.ll_logistics_overtime = (LinearLayout) convertView.findViewById(R.id.ll_logistics_overtime);//物流超时
            holder.tv_group_title = (TextView) convertView.findViewById(R.id.tv_group_title);
            holder.tv_group_status = (TextView) convertView.findViewById(R.id.tv_group_status);
            holder.iv_logo = (SimpleDraweeView) convertView.findViewById(R.id.iv_logo);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_sell = (TextView) convertView.findViewById(R.id.tv_sell);
            holder.tv_specification = (TextView) convertView.findViewById(R.id.tv_specification);
            holder.tv_delayed_delivery = (TextView) convertView.findViewById(R.id.tv_delayed_delivery);
            holder.tv_supplier_tel= (TextView) convertView.findViewById(R.id.tv_supplier_tel);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);

            holder.iv_logo2 = (SimpleDraweeView) convertView.findViewById(R.id.iv_logo2);
            holder.tv_title2 = (TextView) convertView.findViewById(R.id.tv_title2);
            holder.tv_sell2 = (TextView) convertView.findViewById(R.id.tv_sell2);
            holder.tv_specification2 = (TextView) convertView.findViewById(R.id.tv_specification2);
            holder.tv_num2 = (TextView) convertView.findViewById(R.id.tv_num2);
            holder.content_3 = convertView.findViewById(R.id.content_3);
            holder.content_2 = convertView.findViewById(R.id.content_2);


            holder.tv_num_products = (TextView) convertView.findViewById(R.id.tv_num_products);
            holder.tv_pay_money = (TextView) convertView.findViewById(R.id.tv_pay_money);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.isRefundTv = (TextView) convertView.findViewById(R.id.isRefundTv);//是否退款
            holder.layout_profit_money = (LinearLayout) convertView.findViewById(R.id.layout_profit_money);
            holder.tv_profit_money = (TextView) convertView.findViewById(R.id.tv_profit_money);


            convertView.setTag(holder);
        } else
            holder = (GroupViewHolder) convertView.getTag();

        // This runs for new and recycled rows alike, so onBindData must set every visibility and
        // text on each call, or values from a previously shown order stay visible.
        onBindData(holder, bean);

        return convertView;
    }

    /**
     * Assumes trade_arr holds at least one element. Its first entry is read unconditionally for
     * the logistics flag, and in the non-empty branch for the split rule, the supplier phone and
     * the sq prices.
     */
    protected void onBindData(final GroupViewHolder holder, final TradeArr bean) {
        // The listener captures this bind's bean, and each rebind replaces it, so a recycled row
        // opens the detail of the order it currently shows.
        holder.all_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入详情界面
                UiHelper.startOrderDetail(mContext, bean.id);
            }
        });

        // Only the value 1 shows the logistics-timeout banner; any other value hides it, which
        // also clears the banner on recycled rows.
        if(bean.trade_arr.get(0).logistics_time_out == 1){
            //物流超时
            holder.ll_logistics_overtime.setVisibility(View.VISIBLE);
        }else{
            holder.ll_logistics_overtime.setVisibility(View.GONE);
        }

        holder.tv_supplier_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The number is read at tap time from the first sub-trade's supplier; whether the
                // button is visible is decided in the item helpers.
                String tel = bean.trade_arr.get(0).supplier_info.tel;
                UiHelper.callPhone(mContext, tel);
            }
        });

        holder.tv_group_title.setText(bean.recv_name);

        holder.tv_group_status.setText(bean.show_status);

        List<TradeItemArr> child_trade_arr = bean.getTradeItemArrShowInTradeList();
        // The two item blocks are hidden and the totals, time and refund flag are cleared here.
        // They are set in the else branch.
        if (!Utils.isListNotEmpty(child_trade_arr)) {
            holder.content_2.setVisibility(View.GONE);
            holder.content_3.setVisibility(View.GONE);
            holder.tv_num_products.setText("");
            holder.tv_pay_money.setText("");
            holder.layout_profit_money.setVisibility(View.GONE);
            holder.tv_time.setText("");
            holder.isRefundTv.setVisibility(View.GONE);
            // 隐藏掉
        } else {
            // Both blocks are made visible first, and the size check below hides the second block
            // when there is only one item; items beyond the second are not displayed.
            holder.content_2.setVisibility(View.VISIBLE);
            holder.content_3.setVisibility(View.VISIBLE);

            // Both item blocks use the first sub-trade's split rule and supplier phone, whichever
            // sub-trade the item comes from.
            showTradeItemView1(child_trade_arr.get(0), holder, bean.trade_arr.get(0).split_rule,bean.trade_arr.get(0).supplier_info.tel);

            if (child_trade_arr.size() > 1) {
                holder.content_3.setVisibility(View.VISIBLE);
                showTradeItemView2(child_trade_arr.get(1), holder,bean.trade_arr.get(0).split_rule,bean.trade_arr.get(0).supplier_info.tel);
            } else {
                holder.content_3.setVisibility(View.GONE);
            }

            holder.tv_num_products.setText("共" + bean.getChildTradeItemInAll() + "件");
            // This is the default paid amount. The trade_info block and the sq block below may
            // overwrite it, and when both apply the sq block runs last and wins.
            holder.tv_pay_money.setText("￥" + bean.total_price);
            // Formatted here but only applied after the price blocks have run.
            String time = GlobalUtils.formatTime("" + bean.updated_at);

            // Reset before the conditions so a recycled row does not keep the profit line of a
            // previous order.
            holder.layout_profit_money.setVisibility(View.GONE);
            //包含trade_info并且订单类型为2时才显示
            if (bean.trade_info != null && bean.fetchOrderType() == 2) {
                holder.layout_profit_money.setVisibility(View.VISIBLE);
                // Float.valueOf throws on a null or non-numeric string, so both prices must hold
                // numbers when this branch is taken.
                float price1 = Float.valueOf(bean.total_price);
                float price2 = Float.valueOf(bean.trade_info.total_price);
                float profitPrice;
                String price;
                // Example with total_price "80" and trade_info.total_price "100": the normal type
                // gives 100 − 80 = 20 and shows ￥100 as paid. Any other type gives 80 − 100 = −20
                // and shows ￥80.
                if (orderType == ORDER_TYPE_NORMAL) {
                    profitPrice = price2 - price1;
                    price = "￥" + bean.trade_info.total_price;
                } else {
                    profitPrice = price1 - price2;
                    price = "￥" + bean.total_price;
                }
                DecimalFormat df = new DecimalFormat();
                String moneyStr;
                //格式化
                df.applyPattern("0.00");
                moneyStr = df.format(profitPrice);
                moneyStr = "￥" + moneyStr;
                holder.tv_profit_money.setText(moneyStr);
                holder.tv_pay_money.setText(price);
            }

            // For the sq split rule, profit is the first sub-trade's share_total_price minus its
            // total_price; for example, 120 − 100 gives ￥20.00. This also replaces any profit text
            // set by the block above.
            if ("sq".equals(bean.trade_arr.get(0).split_rule)) {
                holder.layout_profit_money.setVisibility(View.VISIBLE);
                float price1 = Float.valueOf(bean.trade_arr.get(0).share_total_price);
                float price2 = Float.valueOf(bean.trade_arr.get(0).total_price);
                float profitPrice = price1 - price2;
                DecimalFormat df = new DecimalFormat();
                String moneyStr;
                String price;
                //格式化
                df.applyPattern("0.00");
                moneyStr = df.format(profitPrice);
                moneyStr = "￥" + moneyStr;
                holder.tv_profit_money.setText(moneyStr);
                // The paid amount comes from the order's own share_total_price, not from the
                // sub-trade's value used for the profit.
                price = "￥" + bean.share_total_price;
                holder.tv_pay_money.setText(price);
            }

            holder.tv_time.setText(time);

            //显示是否退款标志
            if(bean.has_refund == 1){
                holder.isRefundTv.setVisibility(View.VISIBLE);
            }else{
                // Any value other than 1 hides the refund tag, which also clears it on recycled
                // rows.
                holder.isRefundTv.setVisibility(View.GONE);
            }


        }

    }

    /**
     * Fills the first item block, then sets the shared delay label from the item's
     * delivery_time_out. A value of 1 shows the will-time-out text in yellow, 2 shows the
     * timed-out text in red, and anything else hides both the label and the phone button.
     */
    private void showTradeItemView1(TradeItemArr tradeItem, GroupViewHolder holder, String splitRule ,String tel) {
        showTradeItemView(tradeItem, holder.iv_logo, holder.tv_title, holder.tv_sell, holder.tv_specification,
                holder.tv_num, splitRule);

        if(tradeItem.delivery_time_out == 1){
            holder.tv_delayed_delivery.setText("发货将超时");
            holder.tv_delayed_delivery.setVisibility(View.VISIBLE);
            // The phone button is shown only for a non-empty number. Otherwise it is hidden.
            if (!"".equals(tel)&&tel!=null)
            holder.tv_supplier_tel.setVisibility(View.VISIBLE);
            else holder.tv_supplier_tel.setVisibility(View.GONE);
            // Color and border are set in each branch because a recycled label may still carry the
            // other branch's style.
            holder.tv_delayed_delivery.setTextColor(context.getResources().getColor(R.color.color_FFA94B));
            Drawable drawable = context.getResources().getDrawable(R.drawable.background_yellow_border);
            holder.tv_delayed_delivery.setBackground(drawable);
        }else if(tradeItem.delivery_time_out == 2){
            holder.tv_delayed_delivery.setText("发货已超时");
            holder.tv_delayed_delivery.setVisibility(View.VISIBLE);
            if (!"".equals(tel)&&tel!=null)
            holder.tv_supplier_tel.setVisibility(View.VISIBLE);
            else holder.tv_supplier_tel.setVisibility(View.GONE);
            holder.tv_delayed_delivery.setTextColor(context.getResources().getColor(R.color.color_FF4700));
            Drawable drawable = context.getResources().getDrawable(R.drawable.background_red_border);
            holder.tv_delayed_delivery.setBackground(drawable);
        }else{
            holder.tv_delayed_delivery.setVisibility(View.GONE);
            holder.tv_supplier_tel.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the delay label and phone button of the first item, so the second item's status
     * replaces the first's. Like showTradeItemView1, it makes the label visible itself.
     */
    private void showTradeItemView2(TradeItemArr tradeItem, GroupViewHolder holder,String splitRule ,String tel) {
        showTradeItemView(tradeItem, holder.iv_logo2, holder.tv_title2, holder.tv_sell2, holder.tv_specification2,
                holder.tv_num2, splitRule);
        if(tradeItem.delivery_time_out == 1){
            holder.tv_delayed_delivery.setText("发货将超时");
            holder.tv_delayed_delivery.setVisibility(View.VISIBLE);
            if (!"".equals(tel)&&tel!=null)
            holder.tv_supplier_tel.setVisibility(View.VISIBLE);
            else holder.tv_supplier_tel.setVisibility(View.GONE);
            holder.tv_delayed_delivery.setTextColor(context.getResources().getColor(R.color.color_FFA94B));
            Drawable drawable = context.getResources().getDrawable(R.drawable.background_yellow_border);
            holder.tv_delayed_delivery.setBackground(drawable);
        }else if(tradeItem.delivery_time_out == 2){
            holder.tv_delayed_delivery.setText("发货已超时");
            holder.tv_delayed_delivery.setVisibility(View.VISIBLE);
            if (!"".equals(tel)&&tel!=null)
            holder.tv_supplier_tel.setVisibility(View.VISIBLE);
            else holder.tv_supplier_tel.setVisibility(View.GONE);
            holder.tv_delayed_delivery.setTextColor(context.getResources().getColor(R.color.color_FF4700));
            Drawable drawable = context.getResources().getDrawable(R.drawable.background_red_border);
            holder.tv_delayed_delivery.setBackground(drawable);
        }else{
            holder.tv_delayed_delivery.setVisibility(View.GONE);
            holder.tv_supplier_tel.setVisibility(View.GONE);
        }
    }

    /**
     * Writes one item into the given set of views; both item blocks call it with their own views.
     */
    private void showTradeItemView(TradeItemArr tradeItem, SimpleDraweeView ivImage, TextView tvTitle, TextView tvSell,
                                   TextView tvSpecification, TextView tvNum, String splitRule) {
        // getDimension returns the size64 dimension in pixels, truncated here to int, and that
        // size is passed to Utils.qiniuUrlProcess along with the image path.
        final int dp = (int) mContext.getResources().getDimension(R.dimen.size64);
        ivImage.setImageURI(Uri.parse(Utils.qiniuUrlProcess(tradeItem.img, dp)));
        tvTitle.setText(tradeItem.title);
        // The unit price depends on the split rule through getPriceBySpliteRule.
        tvSell.setText("¥" + tradeItem.getPriceBySpliteRule(splitRule));
        // A null props_arr shows the default-spec text, while an empty list yields an empty string
        // instead.
        if (tradeItem.props_arr != null) {
            List<PropsArrBean> props_arr = tradeItem.props_arr;
            StringBuilder str = new StringBuilder();
            for (PropsArrBean propsArr :
                    props_arr) {
                // Each property adds "label: name" plus two spaces, and the trailing spaces are
                // kept; for example, color Red and size L give "color: Red  size: L  ".
                str.append(propsArr.getLabel())
                        .append(": ")
                        .append(propsArr.getName())
                        .append("  ");
            }
            tvSpecification.setText(str.toString());
        } else {
            tvSpecification.setText("默认规格");
        }
        // For example, a quantity of 3 shows "x 3".
        tvNum.setText("x " + tradeItem.quantity);
    }
}
