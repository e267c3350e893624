/*
 * A trade as fastjson maps it, which may hold child trades in trade_arr, each with its own items.
 * Fields and accessors marked @JSONField(deserialize = false, serialize = false) hold client-side
 * state that JSON never fills or writes. Several getters compute a value from the children on
 * first call and cache it in a field, so later changes to the children are not seen.
 * configCouponInfo must run before getUsedCouponValueInall or the coupon map getters give a
 * non-zero or non-null result, because those maps are built only there.
 */
package com.cyneren.wfx.bean.trade;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyneren.wfx.bean.Coupon;
import com.cyneren.wfx.bean.address.Address_arrEntity;
import com.cyneren.wfx.bean.invoice.InvoiceDetail;
import com.cyneren.wfx.bean.mycoupon.MyCoupon;
import com.cyneren.wfx.bean.orderShipWay.OrderShipWay;
import com.cyneren.wfx.bean.orderShipWay.Postage;
import com.cyneren.wfx.bean.payResult.PayResultBean;
import com.cyneren.wfx.comm.DoubleUtil;
import com.cyneren.wfx.comm.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradeArr {
    /**
     * Values of financial_status; getPendingPrice checks only for PAID.
     */
    public static final String PARTIALLY_PAID = "partially_paid";
    public static final String PAID = "paid";
    public static final String PENDING = "pending";
    /**
     * Codes returned by fetchOrderType, which returns 0 when none of them applies.
     */
    public static final int B4C_TRADE = 1;
    public static final int B4C_TRADE_TRANS = 2;
    public static final int TRADE_FROM_SUPPLIER = 3;
    public String trade_id;
    public String source;
    public String share_total_price;
    public String team_name;
    public String shipping_price;
    public String subtotal_price;
    public String name;
    public String supplier_id;
    public SupplierInfo supplier_info;
    public String shop_type;
    public int closed_at;
    public String trade_type;
    public String supplier_note;
    public String prt_trade_id;
    public String shop_id;
    public String id;
    public String shipping_type_label;
    public String supplier_type;
    public int voucher_avilable;
    public String commission_amount;
    public int fulfilled_at;
    public String paid_price;
    public String discount_price;
    public String recv_name;
    public String status;
    public String extra_field;
    public String total_price;
    public String split_rule;
    public String fulfillment_status;
    public String create_info;
    public String create_type;
    public int created_at;
    public String passport_id;
    public Refund refund;
    public String cancel_reason;
    public String note;
    public int is_used_voucher;
    public String financial_status;
    public String vshop_id;
    public String show_status_nr;
    public int commission_cycle;
    public int is_delayed_receipt;
    public int logistics_time_out;
    public String wfx_event_id;
    public String total_items_price;
    public int has_offline;
    public Fulfill fulfill;
    public String show_status_r;
    public List<String> permit_actions;
    public int number;
    public int success_at;
    public int updated_at;
    public int is_split;
    public String finished_type;
    public List<String> allow_invoice_types;
    public List<PreStoreAccount> prestore_accts;
    public InvoiceDetail invoice;
    public PayResultBean.Payment payment;
    public List<Fulfill> fulfill_arr;
    public Address_arrEntity address;
    public int cancelled_at;
    public String img;
    public int encourage_avilable;
    public String out_trade_id;
    public TradeInfo trade_info;
    public List<MyCoupon.CouponList> coupon_arr;
    public int is_used_encourage;
    public EncourageInfo encourage_info;
    public String adjust_price;
    public List<String> c_permit_actions;
    public int has_fulfill;
    public int paid_at;
    public int close_after;
    public int has_encourage2recv;
    public String show_status;
    public String event_id;
    public String shipping_rate;
    public String shipping_type;
    public int has_refund;
    public List<TradeItemArr> trade_item_arr;
    public List<TradeArr> trade_arr;
    public int has_invoice;
    public int order_number;
    public int has_coupon;
    public int channel_id;

    @JSONField(deserialize = false, serialize = false)
    public Coupon couponValue;
    @JSONField(deserialize = false, serialize = false)
    public String preStoreId;
    @JSONField(deserialize = false, serialize = false)
    public double totalPriceIncludShipping;
    @JSONField(deserialize = false, serialize = false)
    public InvoiceDetail invoiceDetail;

    //是否获取到发票信息
    @JSONField(deserialize = false, serialize = false)
    public boolean isCheckedGetInvoice;

    /**
     * Cache for getTradeSize; 0 stands for "not yet computed".
     */
    @JSONField(deserialize = false, serialize = false)
    private int tradeSize;

    /**
     * Same sum as tradeSize, cached separately by setChildTradeItemInAll; 0 means not computed.
     */
    @JSONField(deserialize = false, serialize = false)
    public int childTradeItemInAll;

    @JSONField(deserialize = false, serialize = false)
    public int getChildTradeItemInAll() {
        return childTradeItemInAll;
    }

    /**
     * Sums item counts over the child trades only while the cache is 0, so children with 2 and 3
     * items give 5 once and later calls keep 5. A trade whose children all have no items stays at
     * 0 and is summed again on each call.
     */
    @JSONField(deserialize = false, serialize = false)
    public void setChildTradeItemInAll() {
        if (childTradeItemInAll == 0) {
            if (!Utils.isListNotEmpty(trade_arr)) {
                return;
            }
            for (TradeArr childTrade : trade_arr) {
                childTradeItemInAll += childTrade.trade_item_arr.size();
            }
        }
    }

    //在订单列表里面显示的产品信息，最多两个
    @JSONField(deserialize = false, serialize = false)
    public List<TradeItemArr> tradeItemArrShowInTradeList;


    /**
     * financial_status must be non-null, since equals is called on it. Unpaid: the amount still
     * owed is DoubleUtil.sub of the total (share_total_price when create_type is "share") and
     * paid_price, turned to text with String.valueOf. Paid with a payment: that payment's
     * paid_price is returned. Paid without a payment: total_price is returned unchanged.
     */
    @JSONField(deserialize = false, serialize = false)
    public String getPendingPrice() {
        String rsString;
        rsString = total_price;
        if (!financial_status.equals(PAID)) {
            String priceFinnalUserShouldPay = total_price;
            if ("share".equals(create_type)) {
                priceFinnalUserShouldPay = share_total_price;
            }
            rsString = String.valueOf(DoubleUtil.sub(Utils.str2Double(priceFinnalUserShouldPay), Utils.str2Double(paid_price)));
        } else if (payment != null) {
            //用户付款完成了  就显示用户实际付款的金额..
            rsString = payment.paid_price;
        }
        return rsString;
    }


    @JSONField(deserialize = false, serialize = false)
    public Postage postage;
    @JSONField(deserialize = false, serialize = false)
    public OrderShipWay orderShipWay;
    /**
     * -1 means no postage option selected yet.
     */
    @JSONField(deserialize = false, serialize = false)
    public int selectedPostagePosition = -1;

    /**
     * Selects automatically only when postage offers exactly one option, setting both the index 0
     * and the chosen OrderShipWay. With zero or several options the current selection is left as
     * it is.
     */
    public void setUniqueOrderShipWay() {
        if (postage != null && Utils.isListNotEmpty(postage.postage_items)) {
            if (postage.postage_items.size() == 1) {
                selectedPostagePosition = 0;
                orderShipWay = postage.postage_items.get(0);
            }
        }
    }


    //#define B4C_TRADE 1     //B4C(shop)交易
    //#define B4C_TRADE_TRANS 2   //B4C(shop)交易由C端转入
    //#define TRADE_FROM_SUPPLIER 3   //B4C产品采购生成的交易
    public int fetchOrderType() {
        // A "share" trade with empty create_info gives B4C_TRADE_TRANS, one with "b4c" gives
        // B4C_TRADE, and one with any other create_info falls through to 0. Every other
        // create_type, null included, gives TRADE_FROM_SUPPLIER.
        if ("share".equals(create_type)) {
            if (TextUtils.isEmpty(create_info)) {
                return B4C_TRADE_TRANS;
            } else if ("b4c".equals(create_info)) {
                return B4C_TRADE;
            }
        } else {
            return TRADE_FROM_SUPPLIER;
        }
        return 0;
    }

    /**
     * 如果trade_arr 不为空  则从子订单里面取最多两个产品用于订单列表显示
     */
    @JSONField(deserialize = false, serialize = false)
    public List<TradeItemArr> getTradeItemArrShowInTradeList() {
        // Computed only while the cache is null and there are child trades. If the first child
        // yields nothing, null is cached in effect, and the work is retried on the next call.
        if (tradeItemArrShowInTradeList == null && Utils.isListNotEmpty(trade_arr)) {
            tradeItemArrShowInTradeList = getOneOrTwoItem(trade_arr.get(0));
            // Tops up only when the first child gave exactly one item and a second child exists.
            // That child's item list must be non-empty, since get(0) is called on it.
            if (Utils.isListNotEmpty(tradeItemArrShowInTradeList) && tradeItemArrShowInTradeList.size() < 2 && trade_arr.size() > 1) {
                //如果第一个子订单没拿到两个 就从第二个子订单里面拿
                TradeArr childTradeArr = trade_arr.get(1);
                tradeItemArrShowInTradeList.add(childTradeArr.trade_item_arr.get(0));
            }
        } else {
            // Returns the cached list, or null when the trade has no children.
            return tradeItemArrShowInTradeList;
        }
        return tradeItemArrShowInTradeList;
    }

    private List<TradeItemArr> getOneOrTwoItem(TradeArr childTradeArr) {
        if (Utils.isListNotEmpty(childTradeArr.trade_item_arr)) {
            List<TradeItemArr> list = null;
            if (childTradeArr.trade_item_arr.size() > 1) {
                // A subList view backed by the child's own list. It already holds two items, so
                // the caller never appends to it.
                list = childTradeArr.trade_item_arr.subList(0, 2);
            } else {
                // 复制一份，避免后续添加时改动子订单自身的列表
                list = new ArrayList<>(childTradeArr.trade_item_arr);
            }
            return list;
        }
        return null;
    }


    /**
     * 买家留言 如果没有留言则显示无 否则显示真实的留言
     */
    @JSONField(deserialize = false, serialize = false)
    public String getNoteHasDefault() {
        // Writes the default back into note, so after the first call the field itself holds "无"
        // and no longer reads as empty.
        if (TextUtils.isEmpty(note)) {
            note = "无";
        }
        return note;
    }

    @JSONField(deserialize = false, serialize = false)
    public int getTradeSize() {
        // Caches the total item count across children. A trade whose children hold no items is
        // summed again each call.
        if (tradeSize == 0 && Utils.isListNotEmpty(trade_arr)) {
            for (TradeArr arr : trade_arr) {
                tradeSize += arr.trade_item_arr.size();
            }
        }
        return tradeSize;
    }

    public static class EncourageInfo {
        public String icon;
        public String title;
        public String desc;
        public int is_recv;
    }


    // 获取子订单的发货信息
    public List<Fulfill> getChildFulfillArr() {
        // Builds the list only when fulfill_arr is null, by concatenating every child's
        // fulfill_arr, and stores it in this trade's own field. A trade that already has a
        // fulfill_arr returns it untouched. When it is null, trade_arr must be non-null.
        if (fulfill_arr == null) {
            fulfill_arr = new ArrayList<Fulfill>();
            for (TradeArr arr : trade_arr) {
                if (Utils.isListNotEmpty(arr.fulfill_arr)) {
                    this.fulfill_arr.addAll(arr.fulfill_arr);
                }
            }
        }
        return fulfill_arr;
    }

    /**
     * 对coupon_arr 里面的数据做全量统计
     */
    public Map<String, MyCoupon.CouponList> couponIdToCouponMap;
    /**
     * Maps TradeItemArr.getCouponKey ("product_id,item_id") to the ids of coupons usable on that
     * item; items with the same key share one list.
     */
    private HashMap<String, List<String>> productToCouponListMap;

    /**
     * Coupons with product_type 1 are added to every item. Others are added to each item whose
     * product id equals an entry in product_ids. With coupon A (type 1), coupon B limited to p2,
     * and items p1/i1 and p2/i2, the result is "p1,i1" → [A] and "p2,i2" → [A, B]. Lists are
     * appended to and never cleared, so a second call, or a repeated product id, adds the same
     * coupon id again.
     */
    public void configCouponInfo() {
        if (Utils.isListNotEmpty(coupon_arr)) {
            for (int j = 0; j < coupon_arr.size(); j++) {
                MyCoupon.CouponList myCoupon = coupon_arr.get(j);
                getCouponIdToCouponMapInner().put(myCoupon.id, myCoupon);
                for (int i = 0; i < trade_item_arr.size(); i++) {
                    TradeItemArr tradeItemArr = trade_item_arr.get(i);
                    // May be null here; the list is created and registered only when a first
                    // coupon matches this item.
                    List<String> productCouponList = getProductToCouponIDListMapInner().get(tradeItemArr.getCouponKey());
                    if (myCoupon.product_type == 1) {//支持所有产品
                        if (!Utils.isListNotEmpty(productCouponList)) {
                            productCouponList = new ArrayList<String>();
                            getProductToCouponIDListMapInner().put(tradeItemArr.getCouponKey(), productCouponList);
                        }
                        productCouponList.add(myCoupon.id);
                    } else {
                        ArrayList<String> couponProductIdList = myCoupon.product_ids;
                        if (Utils.isListNotEmpty(couponProductIdList)) {
                            for (int k = 0; k < couponProductIdList.size(); k++) {
                                if ((tradeItemArr.getProductIdByCouponKey()).equals(couponProductIdList.get(k))) {
                                    if (!Utils.isListNotEmpty(productCouponList)) {
                                        productCouponList = new ArrayList<String>();
                                        getProductToCouponIDListMapInner().put(tradeItemArr.getCouponKey(), productCouponList);
                                    }
                                    productCouponList.add(myCoupon.id);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Created lazily, so the public getter returns null until a coupon has been processed.
     */
    private Map<String, MyCoupon.CouponList> getCouponIdToCouponMapInner() {
        if (couponIdToCouponMap == null) {
            couponIdToCouponMap = new HashMap<>();
        }
        return couponIdToCouponMap;
    }

    private Map<String, List<String>> getProductToCouponIDListMapInner() {
        if (productToCouponListMap == null) {
            productToCouponListMap = new HashMap<>();
        }
        return productToCouponListMap;
    }

    /**
     * Null until configCouponInfo has seen at least one coupon.
     */
    public HashMap<String, List<String>> getProductToCouponListMap() {
        return productToCouponListMap;
    }

    public Map<String, MyCoupon.CouponList> getCouponIdToCouponMap() {
        return couponIdToCouponMap;
    }

    //获取订单使用的优惠券总金额
    public double getUsedCouponValueInall() {
        double usedCouponValueInALL = 0;
        int size = trade_item_arr.size();
        if (!Utils.isListNotEmpty(trade_item_arr) || getCouponIdToCouponMap() == null) {
            return usedCouponValueInALL;
        }

        for (int i = 0; i < size; i++) {
            TradeItemArr tradeItemArr = trade_item_arr.get(i);
            if (!TextUtils.isEmpty(tradeItemArr.coupon_id)) {
                usedCouponValueInALL += Utils.str2Double((getCouponIdToCouponMap().get(tradeItemArr.coupon_id)).getValue());
            }
        }
        return usedCouponValueInALL;
    }

    /**
     * Client-side flag, excluded from JSON like the other annotated fields.
     */
    @JSONField(deserialize = false, serialize = false)
    public int is_used_prestore;
}
