package com.cyneren.wfx.module.shop.ShopProduct;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.ShopProductArr;
import com.cyneren.wfx.bean.ShopProductArrResult;
import com.cyneren.wfx.bean.product.ProductCategoryBean;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;

/**
 * A product category of my shop ("category"): my shop's products in it. 编辑 renames it; the
 * renamed category goes back with result 57 under "category_bean", as the category list reads.
 */
public class CategoryDetailsActivity extends BaseActivity {

    private static final int REQUEST_EDIT = 1;

    private ProductCategoryBean category;
    private ArrayAdapter<String> adapter;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_titled_list;
    }

    @Override
    protected void initView() {
        super.initView();
        category = (ProductCategoryBean) getIntent().getSerializableExtra("category");
        setTitleRes(category.name);
        setRightTitle("编辑");
        tv_bar_right_title.setOnClickListener(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
        NetworkRepository.requestProductList(PreferenceUtil.getInstance().getShopId(), "1", category.tag_id, "shop", null, null, 0,
                new BaseHttpCallBack<ShopProductArrResult>() {
                    @Override
                    public void onResponse(ShopProductArrResult result) {
                        for (ShopProductArr product : result.b_product_arr) {
                            adapter.add(product.title);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_bar_right_title) {
            UiHelper.startEditProductTag(this, category.tag_id, category.name, REQUEST_EDIT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == 302) {
            category.name = ((ProductCategoryBean) data.getSerializableExtra("product_category")).name;
            setTitleRes(category.name);
            setResult(57, new Intent().putExtra("category_bean", category));
        }
    }
}
