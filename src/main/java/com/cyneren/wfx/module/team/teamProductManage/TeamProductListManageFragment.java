package com.cyneren.wfx.module.team.teamProductManage;

import android.os.Bundle;

import com.cyneren.wfx.module.shop.ShopProduct.productlist.ShopProductListFragment;

/**
 * 团队商品: the team's products, listed, filtered and handled as the shop's own
 * (TeamProductListFragmentPresenter narrows the list to the team).
 */
public class TeamProductListManageFragment extends ShopProductListFragment {

    public static TeamProductListManageFragment newInstance() {
        TeamProductListManageFragment fragment = new TeamProductListManageFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
}
