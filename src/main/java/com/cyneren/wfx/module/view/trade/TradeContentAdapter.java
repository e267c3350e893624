/*
 * Binds trade items to item_order_content rows: image, price by split rule, quantity, team, specs,
 * delivery-timeout badge, refund button and review button. Row-wide state arrives through setters
 * (order status, financial status, parent trade id) and should be set before the list is drawn,
 * since getView reads it on each bind. Subclasses change only the coupon row by overriding
 * configCouponView, which getView calls first for each row. Tapping a row opens product detail;
 * refund and review buttons open web pages built from the parent trade id.
 */
package com.cyneren.wfx.module.view.trade;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.shopcart.PropsArrBean;
import com.cyneren.wfx.bean.trade.TradeArr;
import com.cyneren.wfx.bean.trade.TradeItemArr;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.http.ServerUrl;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.view.adapter.ArrayListAdapter;
import com.cyneren.wfx.module.view.adapter.OrderConfirm.OrderConfirmListAdapter;
import com.cyneren.wfx.module.view.widget.CouponItemView;

import java.util.List;

public class TradeContentAdapter extends ArrayListAdapter<TradeItemArr> {
    /**
     * Activity used for resources and for starting product and web pages.
     */
    protected Activity mContext;
    /**
     * Passed to getPriceBySpliteRule to pick which price an item shows.
     */
    protected String splite_rule;
    /**
     * Read only on row click: a non-null trade whose trade_type is taste suppresses the product
     * detail page.
     */
    protected TradeArr trade;
    private String status;
    /**
     * Set through setParentAdapter; the coupon flow in subclasses records the tapped row there.
     */
    protected OrderConfirmListAdapter parentAdapter;
    /**
     * Stays -1 until setParentPosition is called.
     */
    protected int parentPosition = -1;
    private String financialStatus;
    /**
     * Parent trade id placed into refund and review URLs.
     */
    private String prt_trade_id;
    private boolean isPending =true;

    /**
     * Callback for the start of coupon selection, receiving the item and a position.
     */
    public interface OnStartSelectCouponListener{
        void onStartSelectCoupon(TradeItemArr item, int position);
    }
    protected OnStartSelectCouponListener onStartSelectCouponListener;

    public void setOnStartSelectCouponListener(OnStartSelectCouponListener onStartSelectCouponListener) {
        this.onStartSelectCouponListener = onStartSelectCouponListener;
    }

    public void setFinancialStatus(String financialStatus) {
        this.financialStatus = financialStatus;
    }

    public void setPrt_trade_id(String prt_trade_id) {
        this.prt_trade_id = prt_trade_id;
    }

    public TradeContentAdapter(Activity activity) {
        this(activity, null);
    }

    /**
     * Holds the coupon maps read by subclasses such as the order-confirm adapter.
     */
    protected TradeArr tradeArr;

    public void setTradeArr(TradeArr tradeArr) {
        this.tradeArr = tradeArr;
    }

    public TradeArr getTradeArr() {
        return tradeArr;
    }

    public int getParentPosition() {
        return parentPosition;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    public void setParentAdapter(OrderConfirmListAdapter parentAdapter) {
        this.parentAdapter = parentAdapter;
    }

    public TradeContentAdapter(Activity mContext, List<TradeItemArr> list, String splite_rule) {
        // Chains to the two-argument constructor, which also registers a listening activity.
        this(mContext, list);
        this.mContext = mContext;
        this.splite_rule = splite_rule;
    }

    public TradeContentAdapter(Activity activity, TradeArr trade, List<TradeItemArr> list, String splite_rule) {
        // Unlike the three-argument form, also keeps the trade that row clicks check.
        this(activity, list);
        this.splite_rule = splite_rule;
        this.trade = trade;
    }

    public TradeContentAdapter(Activity mContext, List<TradeItemArr> list) {
        super(mContext, list);
        this.mContext = mContext;
        // Every constructor ends up here, so an activity implementing the listener is registered
        // automatically; setOnStartSelectCouponListener can replace it.
        if(mContext instanceof OnStartSelectCouponListener) {
            onStartSelectCouponListener = (OnStartSelectCouponListener)mContext;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Holder pattern: a new row stores its ViewHolder in the tag, a recycled row reads it
        // back.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.item_order_content, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TradeItemArr item = mList.get(position);
        // Coupon setup runs first; the base version hides the coupon view.
        configCouponView(holder, item, position);
        // Requests an image sized for 60 dp, converted to pixels for this device.
        holder.ivLogo.setImageURI(Uri.parse(Utils.qiniuUrlProcess(item.img, Utils.dp2px(mContext, 60))));
        holder.orderItemPriceTv.setText(Utils.getPriceValue(item.getPriceBySpliteRule(splite_rule)));

        holder.tvNum.setText("x" + item.quantity);
        if (TextUtils.isEmpty(item.team_name)) {
            holder.teamNameTv.setVisibility(View.GONE);
        } else {
            holder.teamNameTv.setVisibility(View.VISIBLE);
            holder.teamNameTv.setText("商品来自 " + item.team_name);
        }
        holder.tvTitle.setText(item.title);
        // Joins property names with two spaces, e.g. Red and XL give "Red  XL  "; an empty or
        // blank result shows the default-spec label.
        StringBuilder sb = new StringBuilder("");
        if (null != item.props_arr) {
            for (PropsArrBean tmp : item.props_arr) {
                sb.append(tmp.getName());
                sb.append("  ");
            }
        }
        String tmp = sb.toString();
        if (TextUtils.isEmpty(tmp.trim())) {
            tmp = "默认规格";
        }
        holder.tvSpecification.setText(tmp);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Product detail opens when no trade was given or its type is not taste.
                if(trade == null || !"taste".equals(trade.trade_type)) {
                    UiHelper.startProductDetail(mContext, item.team_id, item.product_id);
                }
            }

        });

        // Code 1 shows the will-time-out badge in orange with a yellow border, 2 the timed-out
        // badge in red; any other value hides it, which matters because rows are recycled.
        if (item.delivery_time_out == 1) {
            holder.tv_delayed_delivery.setText("发货将超时");
            holder.tv_delayed_delivery.setVisibility(View.VISIBLE);
            holder.tv_delayed_delivery.setTextColor(mContext.getResources().getColor(R.color.color_FFA94B));
            holder.tv_delayed_delivery.setBackground(mContext.getResources().getDrawable(R.drawable.background_yellow_border));
        }else if(item.delivery_time_out == 2){
            holder.tv_delayed_delivery.setText("发货已超时");
            holder.tv_delayed_delivery.setVisibility(View.VISIBLE);
            holder.tv_delayed_delivery.setTextColor(mContext.getResources().getColor(R.color.color_FF4700));
            holder.tv_delayed_delivery.setBackground(mContext.getResources().getDrawable(R.drawable.background_red_border));
        } else {
            holder.tv_delayed_delivery.setVisibility(View.GONE);
        }

        // Hidden for pending or partially paid payments; otherwise the refund-detail label shows
        // when the item has a refund status, the refund label when the order status is open, and
        // the button is hidden in all other cases. A null financial status lets the button show.
        if (!canShowRefund()) {
            holder.refundTv.setVisibility(View.GONE);
        } else {
            holder.refundTv.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(item.refund_status)) {
                holder.refundTv.setText("退款详情");
            } else {
                if (isOpening()) {
                    holder.refundTv.setText("退款");
                } else {
                    holder.refundTv.setVisibility(View.GONE);
                }
            }

        }
        holder.refundTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No refund status opens the refund application page, otherwise the refund
                // progress page, both under the stored domain.
                String domain = PreferenceUtil.getInstance().getYLDomainUrl();
                String url = "";
                if(TextUtils.isEmpty(item.refund_status)) {
                    url = domain + ServerUrl.MY.GetRefundApplyUrl(prt_trade_id,item.item_id,item.sku_id);
                } else {
                    url = domain + ServerUrl.MY.GetRefundProcessUrl(prt_trade_id,item.item_id,item.sku_id);
                }
                UiHelper.startYLBaseWebViewActivity(mContext, url, false);
            }
        });

        // Reset to hidden on every bind so a recycled row does not keep a review button.
        holder.commentTv.setVisibility(View.GONE);
        if (isAllowComment(item)) {
            holder.commentTv.setVisibility(View.VISIBLE);
            // bshop_rate 1 sets the review-detail label; permit_bshop_rate 1 sets the add-review
            // label, applied after it.
            if (item.bshop_rate == 1) {
                holder.commentTv.setText("评价详情");
            }
            if (item.permit_bshop_rate == 1) {
                holder.commentTv.setText("添加评价");
            }
            holder.commentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url =null;
                    // The click target follows bshop_rate alone: 1 opens review detail, any other
                    // value opens the add-review page.
                    if (item.bshop_rate == 1) {
                        url = ServerUrl.getCommentDetailUrl(prt_trade_id, item.item_id);
                    } else {
                        url = ServerUrl.getAddOrderCommentUrl(prt_trade_id, item.item_id);
                    }
                    UiHelper.startYLBaseWebViewActivity(mContext, url);
                }
            });
        }
        return convertView;
    }

    /**
     * Hook for subclasses; the base adapter always hides the coupon row.
     */
    protected void configCouponView(ViewHolder holder, TradeItemArr item,int position) {
        holder.couponItemView.setVisibility(View.GONE);
    }
    /**
     * Caches the row's child views; couponItemView is public so subclasses can configure it.
     */
    protected class ViewHolder {

        private SimpleDraweeView ivLogo;
        private TextView tvTitle;
        private TextView tvSpecification;
        private TextView orderItemPriceTv;

        private TextView tvNum;
        private TextView teamNameTv;

        private TextView refundTv;
        private TextView commentTv;
        public CouponItemView couponItemView;
        private TextView tv_delayed_delivery;


        public ViewHolder(View itemView) {
            ivLogo = (SimpleDraweeView) itemView.findViewById(R.id.iv_logo);
            orderItemPriceTv = (TextView) itemView.findViewById(R.id.orderItemPriceTv);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvSpecification = (TextView) itemView.findViewById(R.id.tv_specification);
            teamNameTv = (TextView) itemView.findViewById(R.id.teamNameTv);

            refundTv = (TextView) itemView.findViewById(R.id.refundTv);
            commentTv = (TextView) itemView.findViewById(R.id.commentTv);
            couponItemView = (CouponItemView) itemView.findViewById(R.id.couponItemView);
            tv_delayed_delivery = (TextView) itemView.findViewById(R.id.tv_delayed_delivery);
        }
    }

    /**
     * True only after setStatus has been given open.
     */
    private boolean isOpening() {
        return "open".equals(status);
    }

    private boolean canShowRefund() {
        // True for any other value, including null.
        return !("pending".equals(financialStatus) || "partially_paid".equals(financialStatus));
    }
    private boolean isAllowComment(TradeItemArr item) {
        // Either flag equal to 1 allows the review button.
        return (item.permit_bshop_rate == 1 || item.bshop_rate == 1);
    }

    /**
     * Order status; only open lets an item without a refund status show the refund button.
     */
    public void setStatus(String status) {
        this.status = status;
    }

}
