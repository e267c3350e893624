package com.cyneren.wfx.module.groupCombination.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.rock.android.tagselector.model.Tags;
import com.cyneren.wfx.module.groupCombination.adapter.GroupCombinationSelectProductListAdapter;
import com.cyneren.wfx.module.shop.ShopProduct.ShopProductListAdapter;
import com.cyneren.wfx.module.shop.ShopProduct.productlist.ShopProductListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's products on sale to start a group-buy with, sorted and by category (the two tabs that
 * GroupCombinationSelectProductPresenter reads). A row opens the group-buy editor (request 10); a
 * group-buy made there ends the picker with RESULT_OK.
 */
public class GroupCombinationSelectProductFragment extends ShopProductListFragment {

    private static final int REQUEST_EDIT = 10;

    @Override
    protected List<Tags> getTabs() {
        List<Tags> tabs = new ArrayList<>();
        tabs.add(sortTab());
        return tabs;
    }

    @Override
    protected ShopProductListAdapter getAdapter(ViewGroup root) {
        GroupCombinationSelectProductListAdapter adapter = new GroupCombinationSelectProductListAdapter(getActivity());
        adapter.setFragment(this);
        return adapter;
    }

    /** The picker lists the products on sale only, without an 在售 tab to count them in. */
    @Override
    public void updateSellingTagName(int count, String sellingTagName) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
