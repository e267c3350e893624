/*
 * Presenter for choosing on-sale shop products in the group-buy flow, driving a product list view
 * and its data source. start triggers the view's pull-to-refresh and loads the shop's product
 * tags. requestProductList fetches one page of products using the current sort, tag and page
 * number, and an in-flight flag guards it. onSelectTypeClick changes the sort or tag filter,
 * resets paging and refreshes the list.
 */
package com.cyneren.wfx.module.groupCombination;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.rock.android.tagselector.model.DataBean;
import com.shopex.comm.PreferenceUtil;
import com.shopex.http.BaseRequestController;
import com.cyneren.wfx.bean.ShopProductArr;
import com.cyneren.wfx.bean.ShopProductArrResult;
import com.cyneren.wfx.bean.product.HttpProductTagBean;
import com.cyneren.wfx.bean.product.ProductCategoryBean;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.event.ShopProductStateEvent;
import com.cyneren.wfx.module.shop.ShopProduct.ShopProductListContract;
import com.cyneren.wfx.module.shop.ShopProduct.productlist.ShopProductListDataSource;

import okhttp3.Call;

public class GroupCombinationSelectProductPresenter implements ShopProductListContract.ShopProductListPresenter {
    /**
     * Status value sent with every list request. This class never sends any other type.
     */
    private static final String TYPE_ON_SELL = "1";
    /**
     * orderItem and order stay null until a sort option is chosen, and tag_id stays null until a
     * category is chosen. All three are passed to the data source as they are.
     */
    private String orderItem;

    private ShopProductListDataSource mDataSource;
    private String tag_id;
    /**
     * True between onBefore and onAfter of a list request, so overlapping requests are skipped
     * rather than queued.
     */
    private boolean isRequestingList;
    // 在售
    private boolean isPublished = true;
    private String shopId;
    private String order;
    private ShopProductListContract.View mView;
    private ShopProductArrResult mProductResult;
    private Fragment mFragment;

    /**
     * The presenter registers itself on the view while it is being constructed. mFragment is set
     * only when the view is a Fragment.
     */
    public GroupCombinationSelectProductPresenter(ShopProductListContract.View view,
                                                  ShopProductListDataSource dataSource, String shopId) {
        mDataSource = dataSource;
        mView = view;
        this.shopId = shopId;
        view.setPresenter(this);
        if (view instanceof Fragment) {
            mFragment = (Fragment) view;
        }

    }

    @Override
    public void start() {
        // 自动刷新
        mView.pullToRefresh();
        requestTags();

    }

    /**
     * 获取标签列表
     */
    private void requestTags() {
        // Tags are requested with the shop id stored in preferences, not with the shopId passed to
        // the constructor.
        String shop_id = PreferenceUtil.getInstance().getShopId();
        NetworkRepository.requestProductTagList(shop_id,
                new BaseHttpCallBack<HttpProductTagBean>() {
                    @Override
                    public void onResponse(HttpProductTagBean response) {
                        super.onResponse(response);
                        mView.setTags(response.tags);
                    }

                    @Override
                    protected void onServerLogicError(String code, String message) {
                        // The common handler turns the server error code into a message. The toast
                        // is posted to the main looper so it is shown on the UI thread, whatever
                        // thread the callback runs on.
                        String msg = BaseRequestController.dealWithCommErrorCode(code, message);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                mView.showToast(msg);
                            }
                        });
                    }
                });
    }

    /**
     * 获取在售/下架商品列表
     */
    @Override
    public void requestProductList() {
        // A call made while a request is in flight returns at once with no retry, and the view's
        // page is read only when a request is actually sent.
        if (isRequestingList) return;

        mDataSource.requestProductList(shopId, TYPE_ON_SELL,
                tag_id, orderItem, order, mView.getPage(), new BaseHttpCallBack<ShopProductArrResult>() {
                    @Override
                    public void onBefore(OkHttpRequest request) {
                        super.onBefore(request);
                        isRequestingList = true;
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Clearing the flag here is what lets the next list request go out, and
                        // the view's refresh state ends at the same point.
                        isRequestingList = false;
                        mView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        super.onError(call, e);
                    }

                    @Override
                    public void onResponse(ShopProductArrResult result) {
                        super.onResponse(result);
                        // The latest page result is kept in mProductResult. isPublished is never
                        // changed in this class, so the label passed is always 在售.
                        mProductResult = result;
                        String msg = isPublished ? "在售" : "已下架";
                        mView.onGetShopProductArr(result, msg, tag_id);
                    }

                    @Override
                    protected void onServerLogicError(String code, String message) {
                        String msg = BaseRequestController.dealWithCommErrorCode(code, message);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                mView.showToast(msg);
                            }
                        });
                    }
                });
    }

    @Override
    public void onUpOrDown(ShopProductArr arr) {
    }

    @Override
    public void onEdit(ShopProductArr arr) {
    }

    @Override
    public void onRequestDeleteProduct(ShopProductArr productArr) {
    }

    @Override
    public void onShare(ShopProductArr arr) {
    }

    @Override
    public void onListItemClick(ShopProductArr arr) {
    }

    @Override
    public void onProductStateChanged(ShopProductStateEvent event) {
    }

    @Override
    public void onSelectTypeClick(int type, DataBean data) {
        String selectName = data.name;

        // Type 0 is a sort choice matched by its display name, and an unmatched name keeps the
        // previous sort. For example, "销量低到高" sets orderItem to sell_count and order to asc, while
        // "按上架时间" sets an empty orderItem with desc.
        switch (type) {
            case 0:
                switch (selectName) {
                    case "销量高到低":
                        orderItem = "sell_count";
                        order = "desc";
                        break;
                    case "售价高到低":
                        orderItem = "price";
                        order = "desc";
                        break;
                    case "按上架时间":
                        orderItem = "";
                        order = "desc";
                        break;
                    case "销量低到高":
                        orderItem = "sell_count";
                        order = "asc";
                        break;
                    case "售价低到高":
                        orderItem = "price";
                        order = "asc";
                        break;
                }

                break;
            case 1:
                // For type 1, data must be a ProductCategoryBean or the cast throws, and its
                // tag_id becomes the filter for later requests.
                ProductCategoryBean categoryData = (ProductCategoryBean) data;
                tag_id = categoryData.tag_id;
                break;
        }
        // The page is reset before the refresh so that the new filter is fetched from the first
        // page. This happens for any type, including one that changed nothing.
        mView.setPageZero();
        mView.pullToRefresh();
    }

    @Override
    public void requestTopAProduct(ShopProductArr shopProductArr) {
    }


    @Override
    public void onDestroy() {
    }
}
