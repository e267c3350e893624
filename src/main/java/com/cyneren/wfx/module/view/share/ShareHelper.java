package com.cyneren.wfx.module.view.share;

import com.cyneren.wfx.bean.product.PhotoBean;
import com.cyneren.wfx.bean.product.ProductBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures a product is shared with.
 */
public class ShareHelper {

    /** The product's photo urls in order; empty when it has none. */
    public static List<String> getUrls(ProductBean productBean) {
        List<String> urls = new ArrayList<>();
        if (productBean.photo_arr != null) {
            for (PhotoBean photo : productBean.photo_arr) {
                urls.add(photo.getUrl());
            }
        }
        return urls;
    }

    /** The first photo, or the product's main image when it has no photos. */
    public static String getShareImg(ProductBean productBean) {
        List<String> urls = getUrls(productBean);
        return urls.isEmpty() ? productBean.img : urls.get(0);
    }
}
