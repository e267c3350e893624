/*
 * Lets the user pick tags for a team's products and saves the choice to the server.
 * requestProductTagList loads the team's tags into the inherited list, marks the selected ones,
 * sorts them and refreshes the adapter. saveResult captures the selection, and parseTags turns it
 * into request data. When the "update" extra is set, comma-joined id strings go to the update
 * request; otherwise the raw product id array and tag objects go to the add request. On success,
 * or on back press after onSaveResult has run, a RefreshTeamProTagEvent is posted and the activity
 * finishes.
 */
package com.cyneren.wfx.module.product.category;

import android.content.Intent;

import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.bean.product.HttpCreateShopProduct;
import com.cyneren.wfx.bean.product.HttpProductTagBean;
import com.cyneren.wfx.bean.product.ProductCategoryBean;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.comm.comparator.ProductCategoryCompartor;
import com.cyneren.wfx.comm.event.RefreshTeamProTagEvent;
import com.cyneren.wfx.logic.UiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class TeamProductTagListListActivity extends ProductTagListActivity {
    /**
     * Both buffers are rebuilt on every parseTags call; the update request reads them as
     * comma-joined id strings.
     */
    StringBuffer tag_ids = null;
    StringBuffer str_product_ids = null;
    /**
     * Holds the selection taken at save time; parseTags reads it, so it must be set first.
     */
    List<ProductCategoryBean> categoryBeanList;
    private String[] product_ids;
    private String supplier_id;
    private String team_id;
    /**
     * Set by onSaveResult; it makes back press post the refresh event instead of only finishing.
     */
    boolean isAdded;
    /**
     * Read from the "update" extra (default false) and used to choose between the update request
     * and the add request.
     */
    private boolean isUpdate;
    @Override
    protected void getDataByBundle() {
        super.getDataByBundle();
        Intent intent = getIntent();
        supplier_id = intent.getStringExtra("supplier_id");
        // parseTags loops over this array without a null check, so callers must pass the
        // "product_ids" extra.
        product_ids = intent.getStringArrayExtra("product_ids");
        team_id = intent.getStringExtra("team_id");
        isUpdate = intent.getBooleanExtra("update", false);
    }

    protected void onSaveResult() {
        super.onSaveResult();
        isAdded = true;
    }

    @Override
    public void onBackPressed() {
        // Once a save has been recorded, leaving by back press still tells listeners to reload
        // team tags.
        if(isAdded) {
            setResult();
        } else {
            finish();
        }

    }

    @Override
    protected void startEditPage() {
        // Opens the team category editor with two empty strings, the team id and request code 300.
        UiHelper.startEditTeamProductCategory(this, "", "", team_id,300);
    }

    @Override
    protected void saveResult() {
        // The selection must be stored before parseTags runs; parseTags also fills tag_ids and
        // str_product_ids, which the update branch needs.
        categoryBeanList = getSelectItem();
        // The list is null when nothing is selected; in that case tag_ids stays empty and the
        // update request sends an empty string.
        List<HttpCreateShopProduct.HttpCreateTag> list = parseTags();
        if(isUpdate) {
            NetworkRepository.requestUpdateTeamProTag(PreferenceUtil.getInstance().getShopId(), team_id,
                    tag_ids.toString(), str_product_ids.toString(), "update", new BaseHttpCallBack<String>() {
                        @Override
                        public void onAfter() {
                            super.onAfter();
                            // Paired with showLoadingDialog in onBefore, so the dialog closes
                            // whether the request succeeds or fails.
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onBefore(OkHttpRequest request) {
                            super.onBefore(request);
                            showLoadingDialog("");
                        }

                        @Override
                        public void onResponse(String response) {
                            super.onResponse(response);
                            // Only a successful response posts the refresh event and closes the
                            // page; on failure the user stays here.
                            setResult();
                        }

                    });
        } else {
            // Unlike the update branch, this request takes the raw product_ids array and the tag
            // object list rather than joined strings.
            NetworkRepository.requestAddTeamProSelection(
                    supplier_id,
                    team_id,
                    PreferenceUtil.getInstance().getShopId(), product_ids,
                    list,
                    new BaseHttpCallBack<String>() {
                        @Override
                        public void onAfter() {
                            super.onAfter();
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onBefore(OkHttpRequest request) {
                            super.onBefore(request);
                            showLoadingDialog("");
                        }

                        @Override
                        public void onResponse(String response) {
                            super.onResponse(response);
                            setResult();
                        }
                    });
        }

    }

    /**
     * Example: product_ids {"7","9"} with selected tags 3 and 5 gives str_product_ids "7,9",
     * tag_ids "3,5" and two HttpCreateTag objects, each holding a tag_id and a name.
     */
    private List<HttpCreateShopProduct.HttpCreateTag> parseTags() {
        tag_ids = new StringBuffer();
        str_product_ids = new StringBuffer();
        for(int i = 0; i < product_ids.length; i++) {
            str_product_ids.append(product_ids[i]);
            // A comma is added only between elements, so there is no trailing separator.
            if(i < product_ids.length-1) {
                str_product_ids.append(",");
            }
        }
        if(Utils.isListNotEmpty(categoryBeanList)) {
            List<HttpCreateShopProduct.HttpCreateTag> tags = new ArrayList<>(categoryBeanList.size());
            for(int i =0; i < categoryBeanList.size(); i++) {
                ProductCategoryBean categoryBean = categoryBeanList.get(i);
                HttpCreateShopProduct.HttpCreateTag bean = new HttpCreateShopProduct.HttpCreateTag();
                bean.tag_id = categoryBean.tag_id;
                bean.name = categoryBean.name;
                tag_ids.append(categoryBean.tag_id);
                if(i < categoryBeanList.size()-1) {
                    tag_ids.append(",");
                }
                tags.add(bean);
            }
            return tags;
        }
        // An empty or null selection returns null, but the product id string is still built.
        return null;
    }

    private void setResult() {
        // The event is posted before finish so subscribers can refresh while this page closes.
        EventBus.getDefault().post(new RefreshTeamProTagEvent());
        finish();
    }

    @Override
    protected void requestProductTagList() {
        NetworkRepository.requestTeamProductTagList(PreferenceUtil.getInstance().getShopId(), team_id, new BaseHttpCallBack<HttpProductTagBean>() {

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
            }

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
                super.onResponse(response);
                // The tags are appended to the inherited list rather than replacing it; an empty
                // response leaves the list and adapter untouched.
                List<ProductCategoryBean> tags = response.getTags();
                if(Utils.isListNotEmpty(tags)) {
                    productCategoryBeen.addAll(tags);
                    // The selection is marked before sorting, so the sort moves the items that are
                    // already marked.
                    setSelectItem();
                    Collections.sort(productCategoryBeen, new ProductCategoryCompartor());
                    productCategoryAdapter.notifyDataSetChanged();
                }
            }
        });

    }
}
