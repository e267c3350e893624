/*
 * Hosts a SearchOrdersListFragment set to the all-orders tab and feeds it the keyword typed in the
 * search box. Pressing go checks the text and calls search, which stores the keyword, resets
 * paging and fetches again. Every request the fragment builds then carries the keyword through
 * getRequestParams.
 */
package com.cyneren.wfx.module.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cyneren.wfx.R;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.mine.MyOrder.BaseOrdersListFragment;

import java.util.Map;

/**
 * 订单搜索: the order list request of 我的订单 with a keyword (trade id, receiver or product title).
 */
public class MyOrderSearchActivity extends BaseActivity {

    private EditText etKeyword;
    private SearchOrdersListFragment fragment;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_my_order_search;
    }

    @Override
    protected void initView() {
        super.initView();
        etKeyword = (EditText) findViewById(R.id.et_search_keyword);
        etKeyword.setHint("订单号/收货人/商品名称");
        findViewById(R.id.tv_search_go).setOnClickListener(this);
        fragment = new SearchOrdersListFragment();
        Bundle arguments = new Bundle();
        // Selects the all-orders tab in the base fragment, so the search covers every order type.
        arguments.putInt(BaseOrdersListFragment.KEY_TAB_TYPE, BaseOrdersListFragment.TAB_ALL);
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_order_search, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_search_go) {
            String keyword = etKeyword.getText().toString().trim();
            // An empty keyword is refused, so a search never sets the filter back to empty.
            if (TextUtils.isEmpty(keyword)) {
                showToast("请输入关键词");
                return;
            }
            fragment.search(keyword);
        }
    }

    public static class SearchOrdersListFragment extends BaseOrdersListFragment {

        /**
         * Empty until the first search, so any load the base class makes before then is sent with
         * an empty keyword.
         */
        private String keyword = "";

        void search(String keyword) {
            this.keyword = keyword;
            // Paging returns to the first page before the request, so a new keyword's results
            // start over instead of following the old ones.
            mAdapter.setPageZero();
            requestData();
        }

        @Override
        protected Map<String, Object> getRequestParams() {
            Map<String, Object> params = super.getRequestParams();
            // Adds the keyword to the base parameters on every page request, later pages included.
            params.put("keyword", keyword);
            return params;
        }
    }
}
