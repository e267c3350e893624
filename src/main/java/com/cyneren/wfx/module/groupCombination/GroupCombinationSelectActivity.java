/*
 * Puts a GroupCombinationSelectProductFragment into the titled container and links it to a
 * GroupCombinationSelectProductPresenter built on the shop product list data source and the stored
 * shop id.
 */
package com.cyneren.wfx.module.groupCombination;

import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.groupCombination.fragments.GroupCombinationSelectProductFragment;
import com.cyneren.wfx.module.shop.ShopProduct.productlist.ShopProductListDataSource;

/**
 * 选择拼团商品: picks the shop product of a new group-buy; answers RESULT_OK once one is made.
 */
public class GroupCombinationSelectActivity extends BaseActivity {

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_titled_fragment_container;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("选择拼团商品");
        GroupCombinationSelectProductFragment fragment = new GroupCombinationSelectProductFragment();
        // The presenter is created before the fragment is committed, and the activity keeps no
        // reference to it.
        new GroupCombinationSelectProductPresenter(fragment, new ShopProductListDataSource(), PreferenceUtil.getInstance().getShopId());
        getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, fragment).commit();
    }
}
