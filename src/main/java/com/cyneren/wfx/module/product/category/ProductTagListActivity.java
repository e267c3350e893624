/*
 * Loads the shop's categories into a checkbox list and checks those whose tag_id appears among the
 * ones passed in; taps then toggle them. Checks are kept as a set of tag ids, so the saved result
 * is the listed categories whose ids are in the set, in list order. The save title returns them;
 * tv_new_tag opens the tag edit page, and when that page answers 302 the list reloads with the
 * checks kept for ids still listed. Subclasses change behaviour through the protected hooks for
 * reading extras, checking, collecting, loading, saving and editing.
 */
package com.cyneren.wfx.module.product.category;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.product.HttpProductTagBean;
import com.cyneren.wfx.bean.product.ProductCategoryBean;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.Constants;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Picks product categories (tags) from a checkable list. The categories chosen before come as a
 * JSON list in the PRODUCT_CATEGORY_LIST extra and start checked. This screen lists the shop's
 * categories and returns the checked ones as JSON with result code 22; subclasses list and save
 * other categories.
 */
public class ProductTagListActivity extends BaseActivity {

    /**
     * The caller must look for this code, 22, rather than RESULT_OK.
     */
    private static final int RESULT_CATEGORIES = 22;
    /**
     * Request code for the edit page, matched with result 302 in onActivityResult.
     */
    private static final int REQUEST_EDIT_TAG = 300;

    protected List<ProductCategoryBean> productCategoryBeen = new ArrayList<>();
    protected BaseAdapter productCategoryAdapter;
    /**
     * Categories chosen before, held until the list loads; emptied after they are applied once.
     */
    private List<ProductCategoryBean> selectedCategories = new ArrayList<>();
    /**
     * The ids checked right now. They survive a reload, and ids no longer listed are simply left
     * out on save.
     */
    private final Set<String> checkedTagIds = new HashSet<>();

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_product_tag_list;
    }

    @Override
    protected void initView() {
        super.initView();
        getDataByBundle();
        setTitle("选择分类");
        setRightTitle("保存");
        tv_bar_right_title.setOnClickListener(this);
        findViewById(R.id.tv_new_tag).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.lv_product_tags);
        productCategoryAdapter = new CategoryAdapter();
        listView.setAdapter(productCategoryAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String tagId = productCategoryBeen.get(position).tag_id;
                // remove returns false when the id was absent, so one call both unchecks a checked
                // row and shows when to check an unchecked one.
                if (!checkedTagIds.remove(tagId)) {
                    checkedTagIds.add(tagId);
                }
                productCategoryAdapter.notifyDataSetChanged();
            }
        });
        requestProductTagList();
    }

    /**
     * Reads the extras; here the categories chosen before.
     */
    protected void getDataByBundle() {
        String json = getIntent().getStringExtra(Constants.PRODUCT_CATEGORY_LIST);
        if (!TextUtils.isEmpty(json)) {
            List<ProductCategoryBean> selected = JSON.parseArray(json, ProductCategoryBean.class);
            // A null parse keeps the empty list, so nothing starts checked.
            if (selected != null) {
                selectedCategories = selected;
            }
        }
    }

    /**
     * Checks the listed categories that were chosen before.
     */
    protected void setSelectItem() {
        for (ProductCategoryBean selected : selectedCategories) {
            for (ProductCategoryBean category : productCategoryBeen) {
                // Matched only by tag_id; TextUtils.equals also treats two null ids as equal.
                if (TextUtils.equals(selected.tag_id, category.tag_id)) {
                    checkedTagIds.add(category.tag_id);
                }
            }
        }
        // Emptied after the first load, so a later reload doesn't re-check categories the user has
        // since unchecked.
        selectedCategories = new ArrayList<>();
    }

    /**
     * The checked categories, in list order.
     */
    protected List<ProductCategoryBean> getSelectItem() {
        // For example, with the list [A(1), B(2), C(3)] and the set {3, 1}, the result is [A, C].
        List<ProductCategoryBean> checked = new ArrayList<>();
        for (ProductCategoryBean category : productCategoryBeen) {
            if (checkedTagIds.contains(category.tag_id)) {
                checked.add(category);
            }
        }
        return checked;
    }

    protected void requestProductTagList() {
        NetworkRepository.requestProductTagList(PreferenceUtil.getInstance().getShopId(), new BaseHttpCallBack<HttpProductTagBean>() {
            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);
                showLoadingDialog("");
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(HttpProductTagBean response) {
                // A null response or tag list leaves the list unchanged; onAfter still dismisses
                // the loading dialog.
                if (response != null && response.getTags() != null) {
                    // addAll appends, which is why onActivityResult clears the list before
                    // reloading.
                    productCategoryBeen.addAll(response.getTags());
                    setSelectItem();
                    productCategoryAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    protected void saveResult() {
        Intent data = new Intent();
        data.putExtra(Constants.PRODUCT_CATEGORY_LIST, JSON.toJSONString(getSelectItem()));
        setResult(RESULT_CATEGORIES, data);
        finish();
    }

    protected void startEditPage() {
        UiHelper.startEditProductTag(this, "", "", REQUEST_EDIT_TAG);
    }

    /**
     * A category was created or changed on the edit page, which answers 302.
     */
    protected void onSaveResult() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 302 from this request reloads the list; any other result is ignored.
        if (requestCode == REQUEST_EDIT_TAG && resultCode == 302) {
            onSaveResult();
            // Cleared first because the response appends, which would otherwise list every
            // category twice.
            productCategoryBeen.clear();
            requestProductTagList();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_bar_right_title) {
            saveResult();
        } else if (v.getId() == R.id.tv_new_tag) {
            startEditPage();
        }
    }

    private class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return productCategoryBeen.size();
        }

        @Override
        public ProductCategoryBean getItem(int position) {
            return productCategoryBeen.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view, the checkbox included, is set again on each call.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_product_tag, parent, false);
            }
            ProductCategoryBean category = productCategoryBeen.get(position);
            ((CheckBox) convertView.findViewById(R.id.cb_tag)).setChecked(checkedTagIds.contains(category.tag_id));
            ((TextView) convertView.findViewById(R.id.tv_tag_name)).setText(category.name);
            ((TextView) convertView.findViewById(R.id.tv_tag_count)).setText(String.valueOf(category.bp_count));
            return convertView;
        }
    }
}
