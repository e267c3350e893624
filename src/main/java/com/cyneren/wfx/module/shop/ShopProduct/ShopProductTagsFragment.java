/*
 * Shows a shop's product tags in a list that can switch into an edit mode for drag reordering and
 * deletion, then be saved or cancelled as a batch. Two lists hold the data: realList is the last
 * saved order, and mTempList is the working copy. The adapter built here adopts mTempList itself,
 * so drags and deletes in the adapter change mTempList directly. Tag data arrives through setTags
 * and updateTag, save sends mTempList to the server, and cancel copies realList back into it. A
 * returning tag-detail screen updates the row that was tapped.
 */
package com.cyneren.wfx.module.shop.ShopProduct;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Toast;

import com.shopex.http.BaseRequestController;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.product.ProductCategoryBean;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.module.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝贝模块--标签 等fragment
 */

public class ShopProductTagsFragment extends BaseFragment implements TagsListAdapter.OnStartDragListener,
        ShopProductActivity.OnChangeTagFragmentMode, TagsListAdapter.OnDeleteItemListener{
    private ItemTouchHelper mItemTouchHelper;
    private TagsListAdapter mAdapter;

    private View editTitle;
    private View space;
    private int currentMode = TagsListAdapter.MODE_NORMAL;

    /**
     * Working copy. After initView it is the same list object the adapter displays.
     */
    protected List<ProductCategoryBean> mTempList = new ArrayList<>();
    /**
     * Last saved order. Only a successful save, setTags or updateTag changes it.
     */
    protected List<ProductCategoryBean> realList = new ArrayList<>();

    /**
     * Request code the adapter uses to open tag detail, matched again in onActivityResult.
     */
    public static final int REQUEST_TAG_DETAIL = 100;


    public static ShopProductTagsFragment newInstance(){
        Bundle args = new Bundle();
        ShopProductTagsFragment fragment = new ShopProductTagsFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        editTitle = rootView.findViewById(R.id.editTitle);
        space = rootView.findViewById(R.id.space);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.tagsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter = getAdapter();
        mAdapter.setmFragment(this);
        // The new adapter has no list yet, so addAll stores this exact list instead of copying it.
        // Later changes to mTempList appear after a notify.
        mAdapter.addAll(mTempList);
        mAdapter.setOnDeleteItemListener(this);
        recyclerView.setAdapter(mAdapter);

        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(mAdapter, getActivity());
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);

        //获取标签数据
        requestTags();
    }

    @NonNull
    protected TagsListAdapter getAdapter() {
        return new TagsListAdapter(getActivity(), this);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    private void requestTags(){
        // Tags are requested through the host activity. Nothing is requested while the fragment is
        // detached or hosted by another activity.
        if (!isAdded() || !(getActivity() instanceof ShopProductActivity)) {
            return;
        }
        ShopProductActivity productActivity = (ShopProductActivity) getActivity();
        productActivity.requestTags();
    }

    @Override
    protected int getChildFragmentLayout() {
        return R.layout.fragment_shop_product_tag;
    }

    @Override
    public void onChangeMode(int newMode) {
        currentMode = newMode;
        // Each call flips the title's visibility whatever newMode is, and the spacer always takes
        // the opposite. Calls must therefore alternate between modes to keep the views in step.
        editTitle.setVisibility(editTitle.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        space.setVisibility(editTitle.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        mAdapter.changeMode(newMode);
    }

    @Override
    public int getCurrentMode(){
        return currentMode;
    }

    @Override
    public void onCancelOperate() {
        // clear empties the adapter's list, which is mTempList. addAll then refills it from
        // realList, which drops unsaved edits.
        mAdapter.clear();
        mAdapter.addAll(realList);
    }

    @Override
    public void onSaveOperate() {
        // Sends the working order. On success realList takes a copy of it, so a later cancel
        // restores this saved state.
        NetworkRepository.requestBulkEditTags(mTempList, new BaseHttpCallBack<String>() {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                realList.clear();
                realList.addAll(mTempList);
            }

            @Override
            protected void onServerLogicError(String code, String message) {
                message = BaseRequestController.dealWithCommErrorCode(code, message);
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setTags(List<ProductCategoryBean> categoryBeen){
        // Both lists receive the same beans but stay separate lists. Reordering one leaves the
        // other alone, while field changes to a bean show in both.
        mTempList.clear();
        realList.clear();
        realList.addAll(categoryBeen);
        mTempList.addAll(categoryBeen);
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    public void updateTag(ProductCategoryBean... productCategoryBeen){
        for(ProductCategoryBean productCategoryBean:productCategoryBeen) {
            // Each tag is inserted at the front, so updateTag(a, b) leaves b before a.
            realList.add(0, productCategoryBean);
            mTempList.add(0, productCategoryBean);
        }
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDeleteItem(int position) {
        // A position of -1, the adapter's no-position value, is ignored.
        if(position <= -1){
            return;
        }
        // Removes the tag from mTempList only; realList keeps it until a save succeeds.
        mTempList.remove(position);
        mAdapter.notifyItemRemoved(position);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 57 with data carries an edited bean. Its name and count are copied into
        // the row at the adapter's lastClickPosition, the row that opened the screen.
        if(requestCode == REQUEST_TAG_DETAIL && resultCode == 57 && data != null){
            ProductCategoryBean categoryBean = (ProductCategoryBean) data.getSerializableExtra("category_bean");
            ProductCategoryBean lastCategoryBean = mAdapter.itemList.get(mAdapter.lastClickPosition);
            lastCategoryBean.name = categoryBean.name;
            lastCategoryBean.bp_count = categoryBean.bp_count;
            mAdapter.notifyItemChanged(mAdapter.lastClickPosition);
        }
    }
}
