/*
 * Saves a category name by posting it to one of four endpoints. The endpoint depends on whether a
 * tag id exists (edit or add) and whether a team id exists (team or shop). On success it returns
 * the server's category with result 302 and closes.
 */
package com.cyneren.wfx.module.shop.ShopProduct;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.rock.android.okhttpnetworkmanager.NetWorkManager;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.product.ProductCategoryBean;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.http.ServerUrl;
import com.cyneren.wfx.module.team.ModifyInfo.ModifyInfoBaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Names a product category of my shop, or of the team "team_id": a new one, or the one of "tag_id"
 * (its name in "content"). Answers 302 with the saved category under "product_category", as its
 * callers read.
 */
public class EditProductTagActivity extends ModifyInfoBaseActivity {

    /**
     * An empty or absent tag id means a new category; it decides both the title and the endpoint.
     */
    private String tagId;

    @Override
    protected void initView() {
        super.initView();
        tagId = getIntent().getStringExtra("tag_id");
        setTitle(TextUtils.isEmpty(tagId) ? "添加分类" : "编辑分类");
        modifyEditText.setHint("请输入分类名称");
        setRightTitle("保存");
        tv_bar_right_title.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() != R.id.tv_bar_right_title) {
            return;
        }
        String teamId = getIntent().getStringExtra("team_id");
        Map<String, String> params = new HashMap<>();
        // The name is sent trimmed, so leading and trailing spaces never reach the server.
        params.put("name", modifyEditText.getText().toString().trim());
        String url;
        // For example, with a team id and no tag id, team_id and name are posted to the team
        // add-tag endpoint.
        if (TextUtils.isEmpty(teamId)) {
            params.put("shop_id", PreferenceUtil.getInstance().getShopId());
            url = TextUtils.isEmpty(tagId) ? ServerUrl.SHOP.ADD_TAG : ServerUrl.SHOP.Edit_NAME;
        } else {
            params.put("team_id", teamId);
            url = TextUtils.isEmpty(tagId) ? ServerUrl.TEAM.ADD_TEAM_TAG : ServerUrl.SHOP.Edit_TEAM_PRODUCT_TAG_NAME;
        }
        // Only an edit sends the id of the category it changes.
        if (!TextUtils.isEmpty(tagId)) {
            params.put("tag_id", tagId);
        }
        NetWorkManager.post().url(url).params(params).tag(getClass().getName()).buildRequest().build()
                .execute(new BaseHttpCallBack<ProductCategoryBean>() {
                    @Override
                    public void onResponse(ProductCategoryBean category) {
                        Intent data = new Intent();
                        data.putExtra("product_category", category);
                        // Result 302 is the code CategoryDetailsActivity checks before it reads
                        // product_category.
                        setResult(302, data);
                        finish();
                    }
                });
    }
}
