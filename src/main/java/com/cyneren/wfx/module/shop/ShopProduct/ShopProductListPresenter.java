/*
 * Drives a shop's product list screen. It loads pages of products filtered by published state, tag
 * and sort order, and turns row actions (open, pin to top, delete, publish or unpublish, share,
 * edit) into network calls whose callbacks update the view. Filters chosen through
 * onSelectTypeClick are kept in fields and read by each requestProductList call, while the view
 * supplies the page number. The last loaded result holds the total count, which each removal path
 * decrements before the selling tag label is refreshed. lastClickProduct links a detail screen
 * opened from the list to the later state event handled in onProductStateChanged.
 */
package com.cyneren.wfx.module.shop.ShopProduct;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.rock.android.tagselector.model.DataBean;
import com.shopex.comm.LoadingDialogController;
import com.shopex.http.BaseRequestController;
import com.cyneren.wfx.bean.ShopProductArr;
import com.cyneren.wfx.bean.ShopProductArrResult;
import com.cyneren.wfx.bean.SupplierProductShare;
import com.cyneren.wfx.bean.product.ProductCategoryBean;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.event.ShopProductStateEvent;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareDialog;
import com.cyneren.wfx.module.view.widget.dialog.share.presenter.ShareShopProductPresenter;
import com.cyneren.wfx.module.view.widget.dialog.share.repositorys.ShareProductRepository;

import okhttp3.Call;

public class ShopProductListPresenter implements ShopProductListContract.ShopProductListPresenter {
    protected ShopProductListContract.View mView;
    protected ShopProductArr lastClickProduct;
    protected ShopProductArr lastEditProduct;
    protected String shopId;
    /**
     * Last list response. Its count is decremented locally on each removal, so a list must have
     * loaded before any removal callback or state event arrives.
     */
    protected ShopProductArrResult mProductResult;
    /**
     * Sort field and direction sent with the list request. Both stay null until a sort is picked,
     * and an empty orderItem with "desc" is the publish-time order.
     */
    protected String orderItem;
    protected String order;
    /**
     * Tag filter id, set from a category choice. It stays null while no tag has been chosen.
     */
    protected String tag_id;
    /**
     * Set from onBefore to onAfter of a list request. requestProductList returns early while it is
     * set, so overlapping list requests are dropped rather than queued.
     */
    protected boolean isRequestingList;
    protected boolean isPublished = true; //默认 上架
    /**
     * Set only when the view is a Fragment. Opening screens and showing dialogs go through it, so
     * those actions need a Fragment view.
     */
    protected Fragment mFragment;

    public ShopProductListPresenter(ShopProductListContract.View view, String shopId) {
        mView = view;
        this.shopId = shopId;
        // Registers this presenter with the view before any request is made.
        view.setPresenter(this);
        if (view instanceof Fragment) {
            mFragment = (Fragment) view;
        }
    }

    @Override
    public void start() {
        requestProductList();
    }

    @Override
    public void requestProductList() {
        if (isRequestingList) {
            return;
        }
        // The published filter is sent as "1" or "0", and the other filters may be null. The page
        // comes from the view, which onSelectTypeClick resets to zero.
        NetworkRepository.requestProductList(shopId, isPublished ? "1" : "0", tag_id, "shop",
                orderItem, order, mView.getPage(), new BaseHttpCallBack<ShopProductArrResult>() {
                    @Override
                    public void onBefore(OkHttpRequest request) {
                        super.onBefore(request);
                        isRequestingList = true;
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Clearing the flag in onAfter releases the guard and stops the view's
                        // refresh indicator once the request has ended, whatever its outcome.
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
                        mProductResult = result;
                        // The label sent with the result matches the published filter this request
                        // used.
                        String sellingTag = isPublished ? "在售" : "已下架";
                        mView.onGetShopProductArr(result, sellingTag, tag_id);
                    }

                    @Override
                    protected void onServerLogicError(String code, String message) {
                        // The shared handler turns the code and message into display text. The
                        // toast is then posted to the main looper so it shows on the UI thread.
                        message = BaseRequestController.dealWithCommErrorCode(code, message);
                        final String toast = message;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                mView.showToast(toast);
                            }
                        });
                    }
                });
    }

    @Override
    public void onListItemClick(ShopProductArr shopProductArr) {
        // Opens product detail with request code 101 and remembers the row, so a later state event
        // can find and remove it.
        UiHelper.startProductDetailForShop(mFragment, shopProductArr.team_id,
                101, true, shopProductArr.product_id, shopProductArr);
        lastClickProduct = shopProductArr;
    }

    @Override
    public void onSelectTypeClick(int tagType, DataBean clzz) {
        String filterType = clzz.name;
        switch (tagType) {
            // Group 0 sets the published filter by label text. A name containing neither label
            // leaves the filter unchanged.
            case 0:
                if (filterType.contains("在售")) {
                    isPublished = true;
                } else if (filterType.contains("已下架")) {
                    isPublished = false;
                }
                break;
            // Group 1 maps each sort label to a field and a direction; for example, "销量低到高"
            // becomes sell_count with asc. An unknown label keeps the previous sort.
            case 1:
                switch (filterType) {
                    case "按上架时间":
                        orderItem = "";
                        order = "desc";
                        break;
                    case "销量高到低":
                        orderItem = "sell_count";
                        order = "desc";
                        break;
                    case "销量低到高":
                        orderItem = "sell_count";
                        order = "asc";
                        break;
                    case "售价高到低":
                        orderItem = "price";
                        order = "desc";
                        break;
                    case "售价低到高":
                        orderItem = "price";
                        order = "asc";
                        break;
                }
                break;
            case 2:
                // The cast holds only because group 2 items are category beans.
                ProductCategoryBean productCategoryBean = (ProductCategoryBean) clzz;
                tag_id = productCategoryBean.tag_id;
                break;
        }
        // Resets to the first page and reloads. If a list request is still running, the reload is
        // dropped by the guard and the new filters apply on the next request.
        mView.setPageZero();
        requestProductList();
    }

    /**
     * 上下架成功后会发出EventBus，接着由这个方法
     * 根据发出的状态，删掉最后点击的商品
     * 并修改 "在售"Tag的显示
     *
     * @param stateEvent
     */
    @Override
    public void onProductStateChanged(ShopProductStateEvent stateEvent) {
        String upOrDownState = stateEvent.state;
        // Integer.valueOf throws NumberFormatException for non-numeric text. A state of -1 is
        // ignored.
        int state = Integer.valueOf(upOrDownState);
        if (state == -1) return;
        if (lastClickProduct == null) return;
        // If the clicked row's published value already equals the new state, nothing moved.
        // Otherwise the row no longer matches the current filter, so it is removed and the count
        // drops by one, for example from 12 to 11 next to the label.
        if (lastClickProduct.published == state) return;

        mView.removeProduct(lastClickProduct);
        mProductResult.count--;
        String sellingTagName = getSellingTagName();
        mView.updateSellingTagName(mProductResult.count, sellingTagName);
    }

    private String getSellingTagName() {
        return isPublished ? "在售" : "已下架";
    }

    @Override
    public void requestTopAProduct(ShopProductArr productArr) {
        // Pinning is keyed by bproduct_id, while detail and share use product_id.
        String bproductId = productArr.bproduct_id;
        NetworkRepository.requestTopProduct(bproductId, new BaseHttpCallBack<String>() {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                mView.onTopSuccess(productArr);
            }

            @Override
            protected void onServerLogicError(String code, String message) {
                message = BaseRequestController.dealWithCommErrorCode(code, message);
                final String toast = message;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mView.showToast(toast);
                    }
                });
            }
        });
    }

    @Override
    public void onRequestDeleteProduct(ShopProductArr productArr) {
        NetworkRepository.requestDeleteShopProduct(productArr.bproduct_id, new BaseHttpCallBack<String>() {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                mView.removeProduct(productArr);
                // The prefix decrement stores the new count in the result before it is shown, as
                // the other removal paths do.
                mView.updateSellingTagName(--mProductResult.count, getSellingTagName());
            }
        });
    }

    @Override
    public void onUpOrDown(final ShopProductArr productArr) {
        // Flips the state: 1 gives abs(0) = 0, and 0 gives abs(-1) = 1.
        int newState = Math.abs(productArr.published - 1);
        BaseHttpCallBack httpCallBack = new BaseHttpCallBack<String>() {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                // After the switch the row no longer matches the list's published filter, so it is
                // removed rather than redrawn.
                mView.removeProduct(productArr);
                mProductResult.count--;
                mView.updateSellingTagName(mProductResult.count, getSellingTagName());
            }

            @Override
            protected void onServerLogicError(String code, String message) {
                message = BaseRequestController.dealWithCommErrorCode(code, message);
                final String toast = message;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mView.showToast(toast);
                    }
                });
            }
        };

        NetworkRepository.requestPublishProduct(shopId, productArr.bproduct_id, newState, httpCallBack);
    }

    @Override
    public void onShare(final ShopProductArr productArr) {
        // Requests only the photo_arr and yl_desc fields of the product detail. A progress dialog
        // covers the call from onBefore to onAfter.
        NetworkRepository.requestSupplierProductDetailForShare("photo_arr,yl_desc", productArr.product_id, new BaseHttpCallBack<SupplierProductShare>() {
            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);
                if (mFragment != null) {
                    LoadingDialogController.getInstance().showProgressDialog("", mFragment.getActivity());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
            }

            @Override
            public void onResponse(SupplierProductShare result) {
                super.onResponse(result);
                // The fetched product is copied onto the row first, so the row keeps it even if
                // the screen has gone. The dialog is built only while the fragment is still
                // attached.
                productArr.product = result.product;
                if (mFragment == null || mFragment.getActivity() == null) return;
                // The dialog is kept in the field so onDestroy can release it. Each share replaces
                // the reference with a new dialog.
                shareDialog = new ShareDialog(mFragment.getActivity());
                ShareShopProductPresenter presenter = new ShareShopProductPresenter(shareDialog, new ShareProductRepository(productArr));
                shareDialog.setPresenter(presenter);
                shareDialog.show();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                if (mFragment != null) {
                    LoadingDialogController.getInstance().dismissProgressDialog();
                }
            }


        });
    }

    @Override
    public void onEdit(ShopProductArr productArr) {
        // Remembers the row and opens the publish editor with request code 100. This needs
        // mFragment to be set.
        lastEditProduct = productArr;
        UiHelper.startPublishProduct(mFragment.getActivity(), productArr.bproduct_id, productArr.team_id, true, 100);
    }

    protected ShareDialog shareDialog;


    @Override
    public void onDestroy() {
        // Releases the most recent share dialog, if one was created.
        if (shareDialog != null) {
            shareDialog.onDestroy();
        }
    }
}
