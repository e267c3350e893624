package com.cyneren.wfx.module.view.adapter.dynamic;

import android.app.Activity;
import android.text.TextUtils;

import com.cyneren.wfx.bean.dynamic.Product_Arr;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.shop.ProductListAdapter;

/**
 * Product list of one supplier's or team's "all products" page. Detail, forward and order open
 * with the page's team when one is given, else with the product's own team.
 */
public class ProductAllAdapter extends ProductListAdapter {

    private final String teamId;

    public ProductAllAdapter(Activity activity, String teamId) {
        super(activity);
        this.teamId = teamId;
    }

    private String getTeamId(Product_Arr pr) {
        return TextUtils.isEmpty(teamId) ? pr.team_id : teamId;
    }

    @Override
    protected void startProductDetail(Product_Arr pr) {
        UiHelper.startProductDetail(mContext, getTeamId(pr), false, pr.product_id);
    }

    @Override
    protected void onShareClick(Product_Arr pr) {
        if (hasQuantity(pr)) {
            UiHelper.startCreateForwardActivity(mContext, pr.product_id, getTeamId(pr));
        }
    }

    @Override
    protected void onShopCartClick(Product_Arr pr) {
        if (hasQuantity(pr)) {
            UiHelper.startOrderMainActivity(mContext, pr.product_id, getTeamId(pr));
        }
    }
}
