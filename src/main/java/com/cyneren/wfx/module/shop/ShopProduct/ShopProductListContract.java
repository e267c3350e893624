/*
 * The contract between the shop product list screen and its presenter: the view reports taps and
 * keeps the page counter, and the presenter loads pages and runs product actions, then calls back
 * into the view with the results.
 */
package com.cyneren.wfx.module.shop.ShopProduct;

import com.rock.android.tagselector.model.DataBean;
import com.cyneren.wfx.bean.ShopProductArr;
import com.cyneren.wfx.bean.ShopProductArrResult;
import com.cyneren.wfx.bean.product.ProductCategoryBean;
import com.cyneren.wfx.comm.event.ShopProductStateEvent;

import java.util.List;

/** A paged list of a shop's products with filters, sorts and per-product actions. */
public interface ShopProductListContract {

    interface View {

        void setPresenter(ShopProductListPresenter presenter);

        /**
         * The next page to ask for; in the fragment it lives in the adapter, and 0 makes the next
         * answer replace the list.
         */
        int getPage();

        void setPageZero();

        void pullToRefresh();

        void onRefreshComplete();

        /**
         * Appends one page; in the fragment, sellingTag and result.count together label the
         * on-sale tab.
         */
        void onGetShopProductArr(ShopProductArrResult result, String sellingTag, String tagId);

        void setTags(List<ProductCategoryBean> tags);

        void removeProduct(ShopProductArr product);

        void updateSellingTagName(int count, String sellingTagName);

        void onTopSuccess(ShopProductArr product);

        void showToast(String text);
    }

    interface ShopProductListPresenter {

        void start();

        void requestProductList();

        /** tagType 0 on sale or not, 1 sort, 2 category. */
        void onSelectTypeClick(int tagType, DataBean data);

        void onListItemClick(ShopProductArr product);

        void onProductStateChanged(ShopProductStateEvent event);

        void requestTopAProduct(ShopProductArr product);

        void onRequestDeleteProduct(ShopProductArr product);

        void onUpOrDown(ShopProductArr product);

        void onShare(ShopProductArr product);

        void onEdit(ShopProductArr product);

        void onDestroy();
    }
}
