package com.cyneren.wfx.module.team;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.dynamic.Product_Arr;
import com.cyneren.wfx.bean.shop.ProductListResult;
import com.cyneren.wfx.comm.Constants;
import com.cyneren.wfx.http.controller.ShopProductController;
import com.cyneren.wfx.module.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发商品: all the products of a team (Constants.KEY_TEAM_ID), as its 商品 tab lists them, and a line to
 * say with one. The product tapped goes back to the team page as "shop_arr", with the line as
 * "comment", and the page sends it to the team's chat.
 */
public class TeamMessageProductActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private final List<Product_Arr> products = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private String teamId;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_team_message_product;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleRes("选择商品");
        teamId = getIntent().getStringExtra(Constants.KEY_TEAM_ID);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = (ListView) findViewById(R.id.lv_team_products);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        requestProducts();
    }

    /** The next page (10 a page) after those listed. */
    private void requestProducts() {
        new ShopProductController(this).getProductList(products.size(), "", "", null, PreferenceUtil.getInstance().getShopId(),
                "", teamId, "team", null, null, false);
    }

    @Override
    public void onResponseSuccess(int what, String json) {
        super.onResponseSuccess(what, json);
        if (what != ShopProductController.PRODUCT_LIST) {
            return;
        }
        ProductListResult result = JSON.parseObject(json, ProductListResult.class);
        if (result == null || result.product_arr == null) {
            return;
        }
        products.addAll(result.product_arr);
        for (Product_Arr product : result.product_arr) {
            adapter.add(product.title);
        }
        if (result.has_next == 1) {
            requestProducts();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Product_Arr product = products.get(position);
        // The product is sent as this team's.
        product.team_id = teamId;
        Intent data = new Intent();
        data.putExtra("shop_arr", product);
        data.putExtra("comment", ((EditText) findViewById(R.id.et_product_comment)).getText().toString().trim());
        setResult(RESULT_OK, data);
        finish();
    }
}
