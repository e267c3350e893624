/*
 * initView starts the category request with this fragment as the receiver, and the answer comes
 * back through onResponseSuccess. That method handles only the PRODUCT_CATEGORY flag and passes
 * any other flag to BaseFragment. With no categories, the empty text takes the pager's place;
 * otherwise MaterialMenuConfig fills the pager with the category list.
 */
package com.cyneren.wfx.module.find;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.material.HttpMaterialProduct;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.http.controller.DiscoveryRequestController;
import com.cyneren.wfx.module.BaseFragment;

/**
 * 有料 for users without tags: the goods categories, five a page; a tap opens the category's
 * action.
 */
public class NewMaterialMainFragment extends BaseFragment {

    private ViewPager menuPager;
    private View emptyTv;

    @Override
    protected int getChildFragmentLayout() {
        return R.layout.fragment_material_main;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        menuPager = (ViewPager) view.findViewById(R.id.menuPager);
        emptyTv = view.findViewById(R.id.emptyTv);
        new DiscoveryRequestController(this).requestProductCategory();
    }

    @Override
    public void onResponseSuccess(int flag, String json) {
        if (flag == DiscoveryRequestController.PRODUCT_CATEGORY) {
            HttpMaterialProduct result = JSON.parseObject(json, HttpMaterialProduct.class);
            // A null result and an empty goodscat_list both count as empty: the empty view shows
            // and the pager is hidden.
            boolean isEmpty = result == null || !Utils.isListNotEmpty(result.goodscat_list);
            emptyTv.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            menuPager.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            if (!isEmpty) {
                // Created only for what it does to menuPager; no reference to it is kept.
                new MaterialMenu.MaterialMenuConfig(getActivity(), menuPager, result.goodscat_list);
            }
            return;
        }
        super.onResponseSuccess(flag, json);
    }
}
