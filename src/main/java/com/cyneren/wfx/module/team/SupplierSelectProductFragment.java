package com.cyneren.wfx.module.team;

import com.cyneren.wfx.module.product.ProductAllFragment;
import com.cyneren.wfx.module.shop.ProductListAdapter;
import com.cyneren.wfx.module.shop.SupplierAddProductAdapter;

/**
 * 选品: a supplier's products, each with a button that puts it in the team's catalogue or takes it
 * out.
 */
public class SupplierSelectProductFragment extends ProductAllFragment {

    public static SupplierSelectProductFragment newInstance(boolean isShowTitle, boolean isShowSearch, String teamId, String supplierId) {
        SupplierSelectProductFragment fragment = new SupplierSelectProductFragment();
        fragment.setArguments(getProductAllBundle(isShowTitle, isShowSearch, teamId, supplierId));
        return fragment;
    }

    @Override
    protected ProductListAdapter initAdapter() {
        SupplierAddProductAdapter adapter = new SupplierAddProductAdapter(getActivity(), teamId);
        adapter.setFragment(this);
        return adapter;
    }
}
