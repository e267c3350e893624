package com.cyneren.wfx.module.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyneren.wfx.R;
import com.cyneren.wfx.http.controller.ShopController;
import com.cyneren.wfx.module.BaseFragment;
import com.cyneren.wfx.module.view.adapter.ArrayListAdapter;

/**
 * A paged list of the shop's (@id/pullToRefreshLV of the subclass's layout): pull down reloads
 * from page 0, pull up asks for the next page. The subclass sets the adapter in initAdapter, sends
 * the request for mAdapter's page in requestData and adds the rows in onProcessResponse; a first
 * page replaces the rows shown before.
 */
public abstract class BaseShopChildFragment extends BaseFragment {

    private static final int PAGE_SIZE = 10;

    protected ShopController controller;
    protected ArrayListAdapter mAdapter;
    protected PullToRefreshListView mListView;
    private TextView emptyNoticeTv;
    private boolean isInitRefreshed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new ShopController(this, getActivity());
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshLV);
        initAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mAdapter.setPageZero();
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_empty_with_text, null);
        emptyNoticeTv = (TextView) emptyView.findViewById(R.id.tv_empty_notice);
        emptyView.findViewById(R.id.tv_action_item).setVisibility(View.GONE);
        emptyView.findViewById(R.id.img_empty).setBackgroundResource(R.drawable.empty_product);
        mListView.setEmptyView(emptyView);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isInitRefreshed) {
            isInitRefreshed = true;
            mListView.setRefreshing();
        }
    }

    /**
     * Sets mAdapter.
     */
    protected void initAdapter() {
    }

    /**
     * Sends the request for the page mAdapter is at.
     */
    protected void requestData() {
    }

    /**
     * Takes a successful answer; the list's own rows are already cleared for a first page.
     */
    protected void onProcessResponse(int requestCode, String result) {
    }

    protected void setEmptyText(String text) {
        emptyNoticeTv.setText(text);
    }

    /**
     * A short page is the last one, so pulling up stops.
     */
    protected void setPullToRefreshMode(int pageSize) {
        mListView.setMode(pageSize < PAGE_SIZE ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
    }

    /**
     * The next request asks for the following page once this one brought rows.
     */
    protected void decidePagePlusOne(int pageSize) {
        if (pageSize > 0) {
            mAdapter.pagePlusOne();
        }
    }

    @Override
    public void onResponseSuccess(int requestCode, String result) {
        super.onResponseSuccess(requestCode, result);
        mListView.onRefreshComplete();
        if ((requestCode == ShopController.GOODS_SOURCE || requestCode == ShopController.FOLLOW_ONSALE) && mAdapter.getPage() == 0) {
            mAdapter.clear();
        }
        onProcessResponse(requestCode, result);
    }

    @Override
    public void onResponseFail(String errorCode, int requestCode, String message) {
        super.onResponseFail(errorCode, requestCode, message);
        mListView.onRefreshComplete();
    }
}
