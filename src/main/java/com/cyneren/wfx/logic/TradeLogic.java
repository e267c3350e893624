/*
 * Converts shopping data into the item and trade beans sent for orders, and computes tiered bulk
 * prices. The three parse methods each read a SKU or cart list and build HttpSkuBean items,
 * grouping cart items into one HttpTradeBean per cart entry. setRealPrice clears earlier results,
 * totals the list, asks judgeDisCountType for the best rule that applies, then writes each item's
 * real price. judgeDisCountType passes a discount multiplier back through the static discout_price
 * field, so the two must run one after the other and not overlap.
 */
package com.cyneren.wfx.logic;

import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.bean.product.Bulk_ruleEntity;
import com.cyneren.wfx.bean.product.Bulk_ruleEntity.Rule_arrEntity;
import com.cyneren.wfx.bean.product.SkuBean;
import com.cyneren.wfx.bean.shopcart.OrdersBean;
import com.cyneren.wfx.bean.shopcart.ShoppingCartBean;
import com.cyneren.wfx.bean.trade.HttpSkuBean;
import com.cyneren.wfx.bean.trade.HttpTradeBean;
import com.cyneren.wfx.comm.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TradeLogic {

    /**
     * 根据sku商品列表和单品团购价格生成对应的 交易Trade 商品列表
     *
     * @param team_price 单品团购价格
     * @param arrays     sku商品列表
     * @return 生成的Trade结构列表
     */
    public static List<HttpSkuBean> parseSku2Trades(Double team_price, List<SkuBean> arrays) {
        if (!Utils.isListNotEmpty(arrays)) {
            return null;
        }

        List<HttpSkuBean> skuBeanList = new ArrayList<>();
        for (SkuBean bean : arrays) {
            HttpSkuBean skuBean = new HttpSkuBean();
            skuBean.setQuantity(bean.getQuantity());
            skuBean.setSku_id(bean.getSku_id());
            if (team_price != null) {
                skuBean.setPrice(Utils.formatPrice(team_price));
            }
            skuBeanList.add(skuBean);
        }
        return skuBeanList;
    }

    /**
     * Unlike parseSku2Trades, the quantity comes from getNum, and every item is tagged with
     * team_id. SKUs with a num of 0 are skipped, so an all-zero list gives an empty list rather
     * than null.
     */
    public static List<HttpSkuBean> parseSku2PurchaseTrades(List<SkuBean> arrays, String team_id) {
        if (arrays == null) {
            return null;
        }
        if (arrays.size() == 0) {
            return null;
        }

        List<HttpSkuBean> skuBeanList = new ArrayList<>();
        for (SkuBean bean : arrays) {
            if (bean.getNum() == 0) {
                continue;
            }

            HttpSkuBean skuBean = new HttpSkuBean();
            skuBean.setQuantity(bean.getNum());
            skuBean.setSku_id(bean.getSku_id());
            skuBean.team_id = team_id;

            skuBeanList.add(skuBean);
        }
        return skuBeanList;
    }

    public static HttpTradeBean[] parseOrders2Trades(List<ShoppingCartBean> arrays) {
        if (!Utils.isListNotEmpty(arrays)) {
            return null;
        }
        // The passport id is read once here and shared by every trade built below.
        String passport_id = PreferenceUtil.getInstance().getPassport_id();

        // The array is sized to the cart entries, but entries without orders are skipped and
        // trade_index is not advanced for them. Their slots stay null at the end of the array, so
        // callers must allow null elements.
        HttpTradeBean[] tradeBeanList = new HttpTradeBean[arrays.size()];
        int trade_index = 0;
        for (ShoppingCartBean bean : arrays) {
            List<OrdersBean> ordersBeanList = bean.getOrders();
            if (!Utils.isListNotEmpty(ordersBeanList)) {
                continue;
            }

            HttpTradeBean httpTradeBean = new HttpTradeBean();
            httpTradeBean.setSource("android_ylwfx");
            httpTradeBean.setPassport_id(passport_id);
            // A cart entry with orders still gets a trade even when none of its items pass the
            // filters below; its item list is then empty.
            httpTradeBean.supplier_id = bean.getSupplier_id();
            List<HttpSkuBean> skuBeanList = new ArrayList<>();
            for (OrdersBean skuBean : ordersBeanList) {
                // Only items that are checked and have published equal to 1 go into the trade.
                if (!skuBean.isChecked()) {
                    continue;
                }
                if (skuBean.getPublished() != 1) {
                    continue;
                }
                HttpSkuBean skuBean1 = new HttpSkuBean();
                skuBean1.setQuantity(skuBean.getQuantity());
                skuBean1.setSku_id(skuBean.getSku_id());
                skuBean1.team_id = skuBean.getTeam_id();
                skuBean1.product_id = skuBean.getProduct_id();
                skuBean1.supplier_id = bean.getSupplier_id();

                if (skuBean.getPrice() != null) {
                    skuBean1.setPrice(String.valueOf(skuBean.getPrice().getVip_priceBySpliteRule()));
                }
                skuBeanList.add(skuBean1);
            }
            httpTradeBean.setTrade_item_arr(skuBeanList);
            tradeBeanList[trade_index++] = httpTradeBean;
        }
        return tradeBeanList;
    }


    /**
     * Sentinel results of judgeDisCountType. NO_DISCOUNT means no rule applies. PRICE_BY_DISCOUNT
     * means the rule value is a multiplier stored in discout_price. Any other result is a fixed
     * price.
     */
    private final static double NO_DISCOUNT = -1000;
    private final static double PRICE_BY_DISCOUNT = -1001;
    /**
     * Written only by judgeDisCountType just before it returns PRICE_BY_DISCOUNT, and read by
     * setRealPrice right after that call.
     */
    private static double discout_price;

    /**
     * 设置阶梯价格
     *
     * @param arrays
     * @param bulkRule
     * @return true --> sucess
     */
    public static boolean setRealPrice(List<SkuBean> arrays, Bulk_ruleEntity bulkRule) {
        //先恢复被上次计算的值
        restoreAllPrice(arrays);
        if (bulkRule == null) {
            return false;
        }

        //计算在当前列表中的总量和总价
        Object[] total = calculateTotalPrice(arrays);
        // The totals come back boxed as Long and Double inside an Object array. They are unboxed
        // by parsing their text form.
        long total_num = Long.parseLong(total[0].toString());
        double total_price = Double.valueOf(total[1].toString());

        if (total_num == 0) {
            return false;
        }

        double price_num = judgeDisCountType(bulkRule, total_num, total_price);
        MLog.e("Test", price_num + "最终的类型");
        if (price_num == NO_DISCOUNT) {
            return false;
        }

        // With a fixed price rule, discount is the price itself, for example 8.5. With a
        // multiplier rule it becomes the stored multiplier, for example 0.9.
        double discount = price_num;
        if (price_num == PRICE_BY_DISCOUNT) {
            discount = discout_price;
        }

        // Every SKU gets a real price, including those with num 0 that were left out of the
        // totals. Example with multiplier 0.9, retail 100 and vip 95: compare is 90, so the real
        // price is min(95, 90) = 90. The tier price never raises a price above the vip price.
        for (SkuBean bean : arrays) {
            double orgin_price = Utils.str2Double(bean.getRetail_price());

            double compare = 0;
            if (price_num == PRICE_BY_DISCOUNT) {
                compare = discount * orgin_price;
            } else {
                compare = discount;
            }
            double vip_price = Utils.str2Double(bean.getVip_priceBySpliteRule());
            double real_price = Math.min(vip_price, compare);
            bean.setReal_price(real_price);
        }
        return true;
    }

    /**
     * The first rule met while scanning from the end of the sorted list wins. Example: values 0.9
     * (num 5) and 0.8 (num 10) sort to [0.9, 0.8]. With 6 items, 0.8 is tried first and fails
     * because 6 < 10. Then 0.9 passes because 6 >= 5, so discout_price becomes 0.9 and
     * PRICE_BY_DISCOUNT is returned.
     */
    private static double judgeDisCountType(Bulk_ruleEntity bulkRule, long total_num, double total_price) { // 获取阶梯折扣信息

        if (bulkRule == null) {
            return NO_DISCOUNT;
        }
        String bulk_type = bulkRule.getBulk_type();
        String price_type = bulkRule.getPrice_type();
        List<Rule_arrEntity> rule_arrs = bulkRule.getRule_arr();
        if (rule_arrs == null) {
            return NO_DISCOUNT;
        }
        // A "full_number" rule compares the item count (>= num). Any other bulk type compares the
        // total retail price, which must be strictly greater than amount. Any price_type other
        // than "price" is treated as a multiplier.
        boolean fullNumber = bulk_type.equals("full_number");
        boolean isDiscout = !price_type.equals("price");

        //默认先从最大折扣开始算
        Collections.sort(rule_arrs, new sortRuleArrEntities());

        for (int i = rule_arrs.size() - 1; i >= 0; i--) {

            Rule_arrEntity rule_arr_1 = rule_arrs.get(i);
            int num = rule_arr_1.getNum();
            double amount = Utils.str2Double(rule_arr_1.getAmount());
            boolean is_canDiscout = fullNumber ? (total_num >= num) : (total_price > amount);
            if (!is_canDiscout) {
                continue;
            }

            double value = Utils.str2Double(rule_arr_1.getValue());
            if (isDiscout) {//折扣
                discout_price = value;
                return PRICE_BY_DISCOUNT;
            } else {//价格
                return value;
            }
        }
        return NO_DISCOUNT;
    }

    /**
     * 依次顺序Value从大到小
     *
     */
    static class sortRuleArrEntities implements Comparator<Rule_arrEntity> {
        @Override
        public int compare(Rule_arrEntity o1, Rule_arrEntity o2) {
            double delat = Utils.str2Double(o1.getValue()) - Utils.str2Double(o2.getValue());
            if (delat > 0) {
                return -1;
            } else if (delat < 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }


    /**
     * Sets every SKU's real price back to Double.MAX_VALUE. setRealPrice calls this first, so
     * items hold no stale tier price even when it returns false.
     */
    public static void restoreAllPrice(List<SkuBean> arrays) {
        if (arrays == null) {
            return;
        }
        for (SkuBean bean : arrays) {
            bean.setReal_price(Double.MAX_VALUE);
        }
    }

    /**
     * Sums retail price times num and the item count, skipping items with num 0. Example: 2 × 12.5
     * plus 3 × 10 gives a total price of 55 and a count of 5.
     */
    private static Object[] calculateTotalPrice(List<SkuBean> arrays) {
        if (arrays == null) {
            return null;
        }
        double total_price = 0;
        long total_num = 0;
        for (SkuBean bean : arrays) {
            long num = bean.getNum();
            //获取阶梯价时如果为0，就不要了吧～
            if (num == 0) {
                continue;
            }
            double price = Utils.str2Double(bean.getRetail_price());
            total_price += (price * num);
            total_num += num;
        }
        return new Object[]{total_num, total_price};
    }
}
