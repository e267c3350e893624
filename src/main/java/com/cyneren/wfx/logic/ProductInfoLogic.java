package com.cyneren.wfx.logic;

import android.text.TextUtils;

import com.cyneren.wfx.bean.order.CategoryBean;
import com.cyneren.wfx.bean.order.CategoryItem;
import com.cyneren.wfx.bean.product.ProductBean;
import com.cyneren.wfx.bean.product.SkuBean;
import com.cyneren.wfx.comm.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A product's specifications as label groups (one per option of its SKUs), finding the SKU the
 * chosen labels stand for, and its price range.
 */
public class ProductInfoLogic {

    /** A label of a specification group, with the SKUs that have it. */
    private static class SkuCategoryItem extends CategoryItem {
        final List<SkuBean> skus = new ArrayList<>();
    }

    /**
     * One group per option (option1..option4) that any SKU has, each with its distinct values in
     * the order the SKUs give them.
     */
    public static List<CategoryBean> parseProductBeans(ProductBean productBean) {
        List<CategoryBean> categories = new ArrayList<>();
        if (productBean == null || !Utils.isListNotEmpty(productBean.getSku_arr())) {
            return categories;
        }
        List<Map<String, SkuCategoryItem>> groups = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            groups.add(new LinkedHashMap<String, SkuCategoryItem>());
        }
        for (SkuBean sku : productBean.getSku_arr()) {
            String[] options = {sku.getOption1(), sku.getOption2(), sku.getOption3(), sku.getOption4()};
            for (int i = 0; i < options.length; i++) {
                if (TextUtils.isEmpty(options[i])) {
                    continue;
                }
                SkuCategoryItem item = groups.get(i).get(options[i]);
                if (item == null) {
                    item = new SkuCategoryItem();
                    item.name = options[i];
                    groups.get(i).put(options[i], item);
                }
                item.skus.add(sku);
            }
        }
        int count = 0;
        for (Map<String, SkuCategoryItem> group : groups) {
            if (!group.isEmpty()) {
                count++;
            }
        }
        int index = 0;
        for (Map<String, SkuCategoryItem> group : groups) {
            if (group.isEmpty()) {
                continue;
            }
            index++;
            CategoryBean category = new CategoryBean();
            category.name = count > 1 ? "规格" + index : "规格";
            category.cagetoryItem = new ArrayList<CategoryItem>(group.values());
            categories.add(category);
        }
        return categories;
    }

    /**
     * The SKUs that have every chosen label (null entries are groups not chosen yet); null when no
     * label is chosen.
     */
    public static List<SkuBean> getSelectedCategoryItem(List<CategoryItem> selectedItems) {
        List<SkuBean> result = null;
        for (CategoryItem item : selectedItems) {
            if (!(item instanceof SkuCategoryItem)) {
                continue;
            }
            List<SkuBean> skus = ((SkuCategoryItem) item).skus;
            if (result == null) {
                result = new ArrayList<>(skus);
            } else {
                result.retainAll(skus);
            }
        }
        return result;
    }

    /** {lowest, highest} settlement price of the SKUs, or the product's own price twice. */
    public static Double[] getPriceRange(ProductBean productBean) {
        double min = Double.MAX_VALUE;
        double max = 0;
        if (Utils.isListNotEmpty(productBean.getSku_arr())) {
            for (SkuBean sku : productBean.getSku_arr()) {
                double price = Utils.str2Double(sku.getVip_priceBySpliteRule());
                min = Math.min(min, price);
                max = Math.max(max, price);
            }
        } else {
            min = max = Utils.str2Double(productBean.getVip_priceBySpliteRule());
        }
        return new Double[]{min, max};
    }

    /** The price moved into range {lower, upper}. */
    public static double getPrice(double price, double[] range) {
        return Math.max(range[0], Math.min(range[1], price));
    }
}
