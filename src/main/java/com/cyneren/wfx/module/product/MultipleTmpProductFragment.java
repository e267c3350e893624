/*
 * Shows a product's sku list in a MultipleSkuView for price editing. setProductBean must be called
 * before onActivityCreated, which takes the sku list from the bean and hands it to the view.
 * Keyboard callbacks switch the view's keyboard mode, and hiding the keyboard also runs a price
 * check.
 */
package com.cyneren.wfx.module.product;

import android.os.Bundle;

import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.product.ProductBean;
import com.cyneren.wfx.bean.product.SkuBean;
import com.cyneren.wfx.module.view.widget.MultipleSkuView;

import java.util.ArrayList;
import java.util.List;

/**
 * 多规格产品mulitiItemList
 *
 */
public class MultipleTmpProductFragment extends BaseTmpProductFragment {

    private ProductBean productBean;

    private MultipleSkuView proMulitiItemView;
    private List<SkuBean> skuBeanList = new ArrayList<>();

    @Override
    protected int getChildFragmentLayout() {
        return R.layout.fragment_create_multi;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a bean the view is never looked up, so both keyboard callbacks do nothing.
        if (productBean == null) {
            return;
        }

        skuBeanList = productBean.getSku_arr();

        proMulitiItemView = (MultipleSkuView) rootView.findViewById(R.id.v_promuliti);
        proMulitiItemView.setData(skuBeanList);

    }

    // 检查
    public boolean checkAllPrice() {
        // The activity treats a true result as invalid prices and stops the create.
        return proMulitiItemView.checkAllPrice();
    }

    /**
     * An empty list until onActivityCreated runs with a bean; after that, the same list that was
     * handed to the view.
     */
    public List<SkuBean> getSkuBeanList() {
        return skuBeanList;
    }


    @Override
    public void onShowKeyBoard() {

        if (proMulitiItemView != null) {
            proMulitiItemView.setShowKeyBoard(true);
        }
    }

    @Override
    public void onHideKeyBoard() {
        if (proMulitiItemView != null) {
            proMulitiItemView.checkPrice();
            proMulitiItemView.setShowKeyBoard(false);
        }
    }

    public void setProductBean(ProductBean productBean) {
        this.productBean = productBean;
    }
}
