package com.cyneren.wfx.module.team.teamProductManage;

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
 * A product category of a team ("category", "team_id"): the team's products in it. 编辑 renames it;
 * the renamed category goes back with result 57 under "category_bean", as the category list reads.
 */
public class TeamCategoryDetailsActivity extends BaseActivity {

    private static final int REQUEST_EDIT = 1;

    private ProductCategoryBean category;
    private ArrayAdapter<String> adapter;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_team_category_details;
    }

    @Override
    protected void initView() {
        super.initView();
        category = (ProductCategoryBean) getIntent().getSerializableExtra("category");
        setTitleRes(category.name);
        setRightTitle("编辑");
        tv_bar_right_title.setOnClickListener(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.lv_products)).setAdapter(adapter);
        Map<String, String> params = new HashMap<>();
        params.put("shop_id", PreferenceUtil.getInstance().getShopId());
        params.put("team_id", getIntent().getStringExtra("team_id"));
        params.put("tag_id", category.tag_id);
        params.put("published", "1");
        params.put("fromsource", "team");
        NetWorkManager.get().url(ServerUrl.SHOP.B_PRODUCT).params(params).tag(getClass().getName()).buildRequest().build()
                .execute(new BaseHttpCallBack<ShopProductArrResult>() {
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
            UiHelper.startEditTeamProductCategory(this, category.tag_id, category.name, getIntent().getStringExtra("team_id"), REQUEST_EDIT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == 302) {
            category = (ProductCategoryBean) data.getSerializableExtra("product_category");
            setTitleRes(category.name);
            setResult(57, new Intent().putExtra("category_bean", category));
        }
    }
}
