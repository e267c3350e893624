/*
 * Lists the titles of the published products tagged with one category, fetched once from the
 * product endpoint for either the shop or a team. The title-bar button opens the category editor
 * and waits for its answer. A 302 answer updates the shown name and sets result 57 with the new
 * category, which the caller gets when this screen finishes.
 */
package com.cyneren.wfx.module.shop.ShopProduct;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rock.android.okhttpnetworkmanager.NetWorkManager;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.ShopProductArr;
import com.cyneren.wfx.bean.ShopProductArrResult;
import com.cyneren.wfx.bean.product.ProductCategoryBean;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.http.ServerUrl;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * A product category ("category") of my shop, or of the team "team_id": the shop's or the team's
 * products in it. 编辑 renames it; the renamed category goes back with result 57 under
 * "category_bean", as the category list reads.
 */
public class CategoryDetailsActivity extends BaseActivity {

    /**
     * The request code that onActivityResult checks to pick out the editor's answer.
     */
    private static final int REQUEST_EDIT = 1;

    private ProductCategoryBean category;
    private String teamId;
    private ArrayAdapter<String> adapter;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_titled_list;
    }

    @Override
    protected void initView() {
        super.initView();
        // The category extra is required: its name becomes the title and its tag_id filters the
        // request.
        category = (ProductCategoryBean) getIntent().getSerializableExtra("category");
        setTitleRes(category.name);
        setRightTitle("编辑");
        tv_bar_right_title.setOnClickListener(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.listView)).setAdapter(adapter);
        teamId = getIntent().getStringExtra("team_id");
        Map<String, String> params = new HashMap<>();
        params.put("shop_id", PreferenceUtil.getInstance().getShopId());
        params.put("team_id", teamId);
        params.put("tag_id", category.tag_id);
        params.put("published", "1");
        // The source is team only when a team id was given; for shop categories the team_id entry
        // is still put, with a null value.
        params.put("fromsource", teamId == null ? "shop" : "team");
        NetWorkManager.get().url(ServerUrl.SHOP.B_PRODUCT).params(params).tag(getClass().getName()).buildRequest().build()
                .execute(new BaseHttpCallBack<ShopProductArrResult>() {
                    @Override
                    public void onResponse(ShopProductArrResult result) {
                        // Each product adds one plain text row with its title; the list is only
                        // filled here, by the single request made in initView.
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
            // Without a team, the editor names a category of my shop.
            UiHelper.startEditTeamProductCategory(this, category.tag_id, category.name, teamId, REQUEST_EDIT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as leaving the editor with the back button, changes neither the
        // category nor this screen's result.
        if (requestCode == REQUEST_EDIT && resultCode == 302) {
            category = (ProductCategoryBean) data.getSerializableExtra("product_category");
            setTitleRes(category.name);
            // The result is set now but delivered only when this screen closes, so after several
            // renames the caller gets the latest one.
            setResult(57, new Intent().putExtra("category_bean", category));
        }
    }
}
