package com.cyneren.wfx.module.shop;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.shopex.comm.ToastUtil;
import com.shopex.http.IDataResponse;
import com.cyneren.wfx.R;
import com.cyneren.wfx.http.controller.ShopController;
import com.cyneren.wfx.module.view.adapter.ArrayListAdapter;

/**
 * View form of BaseShopChildFragment for hosts that show it as a page: the same paged list
 * (@id/pullToRefreshLV), built when the view is first attached, so subclass fields set in their
 * constructors are already there. The host drives it through the onView* calls; initRefresh loads
 * the first page once.
 */
public abstract class BaseShopView extends FrameLayout implements IDataResponse {

    private static final int PAGE_SIZE = 10;

    protected ShopController controller;
    protected ArrayListAdapter mAdapter;
    protected PullToRefreshListView mListView;
    protected boolean isInitRefreshed;
    /**
     * The row the last list operation acts on.
     */
    protected int lastPosition;
    private TextView emptyNoticeTv;

    public BaseShopView(Context context) {
        super(context);
        init();
    }

    public BaseShopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseShopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        controller = new ShopController(this, getContext());
    }

    protected abstract int getChildFragmentLayout();

    public abstract void onViewStart();

    public abstract void onViewStop();

    public abstract void onViewResume();

    public abstract void onViewPause();

    public abstract void onViewDestroy();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mListView == null) {
            initView(LayoutInflater.from(getContext()).inflate(getChildFragmentLayout(), this, true));
        }
    }

    public void initView(View view) {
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
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.activity_empty_with_text, null);
        emptyNoticeTv = (TextView) emptyView.findViewById(R.id.tv_empty_notice);
        emptyView.findViewById(R.id.tv_action_item).setVisibility(View.GONE);
        emptyView.findViewById(R.id.img_empty).setBackgroundResource(R.drawable.empty_product);
        mListView.setEmptyView(emptyView);
    }

    /**
     * Loads the first page unless it was loaded before.
     */
    public void initRefresh() {
        if (mListView != null && !isInitRefreshed) {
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
        mListView.onRefreshComplete();
        if ((requestCode == ShopController.GOODS_SOURCE || requestCode == ShopController.FOLLOW_ONSALE) && mAdapter.getPage() == 0) {
            mAdapter.clear();
        }
        onProcessResponse(requestCode, result);
    }

    @Override
    public void onResponseFail(String errorCode, int requestCode, String message) {
        mListView.onRefreshComplete();
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showMessage(getContext(), message);
        }
    }
}
