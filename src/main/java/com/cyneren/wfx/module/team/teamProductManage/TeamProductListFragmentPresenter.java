/*
 * Loads one page of a team's products for the shop product list screen. It reuses the parent
 * presenter's state: the tag_id, orderItem and order filters, the published flag, the busy flag
 * and the stored result. requestProductList builds the shop's query and adds the team id and the
 * source "team". Its callback raises and lowers the busy flag around the request, stores the
 * result and hands it to the view.
 */
package com.cyneren.wfx.module.team.teamProductManage;

import com.rock.android.okhttpnetworkmanager.NetWorkManager;
import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.bean.ShopProductArrResult;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.http.ServerUrl;
import com.cyneren.wfx.module.shop.ShopProduct.ShopProductListContract;
import com.cyneren.wfx.module.shop.ShopProduct.ShopProductListPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * The product list of a team's catalogue: the shop's product list narrowed to the team, with the
 * same filters and actions.
 */
public class TeamProductListFragmentPresenter extends ShopProductListPresenter {
    private final String teamId;

    public TeamProductListFragmentPresenter(ShopProductListContract.View view, String teamId) {
        // The shop id always comes from the saved preferences, not from the caller.
        super(view, PreferenceUtil.getInstance().getShopId());
        this.teamId = teamId;
    }

    @Override
    public void requestProductList() {
        // A call is dropped while a request is in flight; the flag is raised in onBefore and
        // lowered in onAfter.
        if (isRequestingList) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("team_id", teamId);
        params.put("published", isPublished ? "1" : "0");
        params.put("fromsource", "team");
        // The page number is read from the view at call time, so the view decides whether this is
        // a refresh or the next page.
        params.put("page", String.valueOf(mView.getPage()));
        // Null filters are left out of the query instead of being sent empty.
        if (tag_id != null) {
            params.put("tag_id", tag_id);
        }
        if (orderItem != null) {
            params.put("orderItem", orderItem);
        }
        if (order != null) {
            params.put("order", order);
        }
        NetWorkManager.get().url(ServerUrl.SHOP.B_PRODUCT).params(params).tag(getClass().getName()).buildRequest().build()
                .execute(new BaseHttpCallBack<ShopProductArrResult>() {
                    @Override
                    public void onBefore(OkHttpRequest request) {
                        super.onBefore(request);
                        isRequestingList = true;
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // The refresh is ended here rather than in onResponse, so it does not
                        // depend on a result arriving.
                        isRequestingList = false;
                        mView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(ShopProductArrResult result) {
                        super.onResponse(result);
                        mProductResult = result;
                        // The label follows isPublished: "在售" for listed products, "已下架"
                        // otherwise.
                        mView.onGetShopProductArr(result, isPublished ? "在售" : "已下架", tag_id);
                    }
                });
    }
}
