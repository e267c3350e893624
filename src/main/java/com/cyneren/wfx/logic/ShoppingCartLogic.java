package com.cyneren.wfx.logic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.shopex.comm.MLog;
import com.cyneren.wfx.bean.product.SkuBean;
import com.cyneren.wfx.bean.shopcart.OrdersBean;
import com.cyneren.wfx.bean.shopcart.PriceBean;
import com.cyneren.wfx.bean.shopcart.PropsArrBean;
import com.cyneren.wfx.bean.shopcart.ShoppingCartBean;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.db.ShoppingCartDao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The cart's rules: building cart groups from chosen SKUs, the total of the selection, merging the
 * server's fresh data, and taking SKUs out of the list and the selection.
 */
public class ShoppingCartLogic {

    /**
     * One cart group of the SKUs with a number (getNum) above 0; null when there is none.
     */
    public static ShoppingCartBean parseSku2Shop(String shopId, String supplierId, String teamId, List<SkuBean> skus, int published) {
        if (skus == null) {
            return null;
        }
        List<OrdersBean> orders = new ArrayList<>();
        for (SkuBean sku : skus) {
            if (sku.getNum() <= 0) {
                continue;
            }
            OrdersBean order = new OrdersBean();
            order.setSku_id(sku.getSku_id());
            order.setQuantity(sku.getNum());
            order.setProduct_id(sku.product_id);
            order.setTeam_id(teamId);
            order.setImg(sku.getImg_url());
            order.setStock(sku.getQuantityAsStr());
            order.setPublished(published);
            order.setHas_sale(sku.has_sale);
            order.setHas_coupon(sku.has_coupon);
            order.setSku(sku.getSkuContent());
            PriceBean price = new PriceBean();
            price.setVip_price(sku.getVip_price());
            price.setRetail_price(sku.getRetail_price());
            price.ori_price = sku.ori_price;
            order.setPrice(price);
            List<PropsArrBean> props = new ArrayList<>();
            for (String option : new String[]{sku.getOption1(), sku.getOption2(), sku.getOption3(), sku.getOption4()}) {
                if (!TextUtils.isEmpty(option)) {
                    PropsArrBean prop = new PropsArrBean();
                    prop.name = option;
                    props.add(prop);
                }
            }
            order.setProps_arr(props);
            orders.add(order);
        }
        if (orders.isEmpty()) {
            return null;
        }
        ShoppingCartBean bean = new ShoppingCartBean();
        bean.setShop_id(shopId);
        bean.setSupplier_id(supplierId);
        bean.setOrders(orders);
        return bean;
    }

    /** "颜色:红色 尺码:L"; a property without a label shows its value alone. */
    public static String getSkuDec(List<PropsArrBean> props) {
        if (props == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (PropsArrBean prop : props) {
            if (TextUtils.isEmpty(prop.getName())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(" ");
            }
            if (!TextUtils.isEmpty(prop.getLabel())) {
                sb.append(prop.getLabel()).append(":");
            }
            sb.append(prop.getName());
        }
        return sb.toString();
    }

    /**
     * The sum of quantity x unit price over the groups' SKUs, to the cent. The unit price is the
     * settlement price, or the bulk price when one is given and lower.
     */
    public static Number calculateTotalPrice2(List<ShoppingCartBean> cartBeans) {
        BigDecimal total = BigDecimal.ZERO;
        if (cartBeans != null) {
            for (ShoppingCartBean bean : cartBeans) {
                if (bean.getOrders() == null) {
                    continue;
                }
                for (OrdersBean order : bean.getOrders()) {
                    total = total.add(BigDecimal.valueOf(getUnitPrice(order)).multiply(BigDecimal.valueOf(order.getQuantity())));
                }
            }
        }
        return total.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private static double getUnitPrice(OrdersBean order) {
        PriceBean price = order.getPrice();
        if (price == null) {
            return 0;
        }
        double unit = Utils.str2Double(price.getVip_priceBySpliteRule());
        if (!TextUtils.isEmpty(price.getBulk_price())) {
            unit = Math.min(unit, Utils.str2Double(price.getBulk_price()));
        }
        return unit;
    }

    /** Each group again (same supplier, shop, title and time) with only its checked SKUs. */
    public static List<ShoppingCartBean> parseCheckedShopToHttpBean(List<ShoppingCartBean> cartBeans) {
        List<ShoppingCartBean> result = new ArrayList<>();
        for (ShoppingCartBean bean : cartBeans) {
            ShoppingCartBean checked = new ShoppingCartBean();
            checked.shop_id = bean.shop_id;
            checked.supplier_id = bean.supplier_id;
            checked.supplier_title = bean.supplier_title;
            checked.update_at = bean.update_at;
            List<OrdersBean> orders = new ArrayList<>();
            if (bean.getOrders() != null) {
                for (OrdersBean order : bean.getOrders()) {
                    if (order.isChecked()) {
                        orders.add(order);
                    }
                }
            }
            checked.setOrders(orders);
            result.add(checked);
        }
        return result;
    }

    /**
     * Brings the listed groups up to date with the server's groups: title, prices, stock, shelf
     * state, names, pictures and properties of each SKU. The server's groups are completed with
     * what only the device knows (quantities, selection, product and team ids, the time the
     * supplier was added from updateTimes) so they can be stored as they are.
     */
    public static void updatedShoppingCart(List<ShoppingCartBean> cartBeans, List<ShoppingCartBean> serverBeans,
                                           Map<String, Long> updateTimes) {
        if (serverBeans == null) {
            return;
        }
        for (ShoppingCartBean serverBean : serverBeans) {
            Long updateAt = updateTimes.get(serverBean.getSupplier_id());
            if (updateAt != null) {
                serverBean.update_at = updateAt;
            }
            ShoppingCartBean local = findGroup(cartBeans, serverBean.getSupplier_id());
            if (local == null) {
                continue;
            }
            if (serverBean.shop_id == null) {
                serverBean.shop_id = local.shop_id;
            }
            if (serverBean.supplier_title != null) {
                local.supplier_title = serverBean.supplier_title;
            }
            if (serverBean.getOrders() == null) {
                continue;
            }
            for (OrdersBean serverOrder : serverBean.getOrders()) {
                OrdersBean localOrder = findOrder(local.getOrders(), serverOrder.getSku_id());
                if (localOrder == null) {
                    continue;
                }
                if (serverOrder.getProduct_id() == null) {
                    serverOrder.setProduct_id(localOrder.getProduct_id());
                }
                if (serverOrder.getTeam_id() == null) {
                    serverOrder.setTeam_id(localOrder.getTeam_id());
                }
                serverOrder.setQuantity(localOrder.getQuantity());
                serverOrder.setIsChecked(localOrder.isChecked());
                localOrder.setPrice(serverOrder.getPrice());
                localOrder.setStock(serverOrder.getStock());
                localOrder.setPublished(serverOrder.getPublished());
                localOrder.setProduct_title(serverOrder.getProduct_title());
                localOrder.setImg(serverOrder.getImg());
                localOrder.setProps_arr(serverOrder.getProps_arr());
                localOrder.setProduct_type(serverOrder.getProduct_type());
                localOrder.setHas_sale(serverOrder.getHas_sale());
                localOrder.setHas_coupon(serverOrder.getHas_coupon());
                localOrder.setProduct_id(serverOrder.getProduct_id());
                localOrder.setTeam_id(serverOrder.getTeam_id());
            }
        }
    }

    /**
     * Takes the SKUs the server no longer sells out of the list and the selection. errorData is
     * the reply's data_error: a list of {"sku_id": ...} (or of SKU ids), or an object keyed by
     * SKU id.
     */
    public static void removeInVaildSku(String errorData, List<ShoppingCartBean> cartBeans, Map<String, ShoppingCartBean> selected) {
        Set<String> skuIds = new HashSet<>();
        try {
            Object parsed = JSON.parse(errorData);
            if (parsed instanceof JSONArray) {
                for (Object item : (JSONArray) parsed) {
                    skuIds.add(item instanceof JSONObject ? ((JSONObject) item).getString("sku_id") : String.valueOf(item));
                }
            } else if (parsed instanceof JSONObject) {
                skuIds.addAll(((JSONObject) parsed).keySet());
            }
        } catch (Exception e) {
            MLog.printStackTrace(e);
            return;
        }
        if (skuIds.isEmpty()) {
            return;
        }
        removeSkus(cartBeans, skuIds);
        List<ShoppingCartBean> selectedGroups = new ArrayList<>(selected.values());
        removeSkus(selectedGroups, skuIds);
        selected.values().retainAll(selectedGroups);
    }

    private static void removeSkus(List<ShoppingCartBean> groups, Set<String> skuIds) {
        for (Iterator<ShoppingCartBean> it = groups.iterator(); it.hasNext(); ) {
            ShoppingCartBean group = it.next();
            if (group.getOrders() == null) {
                continue;
            }
            for (Iterator<OrdersBean> orders = group.getOrders().iterator(); orders.hasNext(); ) {
                if (skuIds.contains(orders.next().getSku_id())) {
                    orders.remove();
                }
            }
            if (group.getOrders().isEmpty()) {
                it.remove();
            }
        }
    }

    /** Removes the SKU from the listed group and from the stored cart; an emptied group goes too. */
    public static void deleteSkuFromCartList(List<ShoppingCartBean> cartBeans, String supplierId, String skuId, ShoppingCartDao dao) {
        ShoppingCartBean group = findGroup(cartBeans, supplierId);
        if (group == null) {
            return;
        }
        OrdersBean order = findOrder(group.getOrders(), skuId);
        if (order != null) {
            dao.removeOrderBeanInBackGround(group, order);
        }
        if (group.getOrders() == null || group.getOrders().isEmpty()) {
            cartBeans.remove(group);
        }
    }

    /** Removes the SKU from the selection; a supplier left without SKUs leaves the selection. */
    public static void deleteSkuFromShoppingCart(String supplierId, String skuId, Map<String, ShoppingCartBean> selected) {
        ShoppingCartBean group = selected.get(supplierId);
        if (group == null || group.getOrders() == null) {
            return;
        }
        OrdersBean order = findOrder(group.getOrders(), skuId);
        if (order != null) {
            group.getOrders().remove(order);
        }
        if (group.getOrders().isEmpty()) {
            selected.remove(supplierId);
        }
    }

    private static ShoppingCartBean findGroup(List<ShoppingCartBean> groups, String supplierId) {
        for (ShoppingCartBean group : groups) {
            if (group.getSupplier_id() != null && group.getSupplier_id().equals(supplierId)) {
                return group;
            }
        }
        return null;
    }

    private static OrdersBean findOrder(List<OrdersBean> orders, String skuId) {
        if (orders == null) {
            return null;
        }
        for (OrdersBean order : orders) {
            if (order.getSku_id() != null && order.getSku_id().equals(skuId)) {
                return order;
            }
        }
        return null;
    }
}
