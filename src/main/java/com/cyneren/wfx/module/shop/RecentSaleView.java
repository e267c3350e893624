/*
 * View-based version of the same on-sale product list, where the three display flags come from the
 * constructor and lifecycle events arrive through the onView callbacks. initView builds the title
 * bar, search view and list much as the fragment does. requestData and onProcessResponse fetch
 * pages for the current shop and append them to a ProductListAdapter. Unlike the fragment, loading
 * more is enabled from the response's has_next flag, each onViewResume calls initRefresh, and
 * onViewPause keeps isInitRefreshed only while the adapter has rows. Search history and the cart
 * badge work the same way as in the fragment.
 */
package com.cyneren.wfx.module.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.shop.ProductListResult;
import com.cyneren.wfx.comm.ShopCartFlagController;
import com.cyneren.wfx.comm.commomUtil.Utils;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.shopcart.ShoppingCartActivity;

public class RecentSaleView extends BaseShopView
        implements View.OnClickListener, BaseActivity.ActivityOnBackPressedListener {


    private View searchBar;
    private TextView shopCartTv;
    protected ShopCartFlagController shopCartFlagController;
    private View recentSaleTitleBar;
    private TextView tv_back_title;
    private MaterialSearchView search_view;

    private boolean isShowTitle;
    private boolean isShowSearch;
    private boolean isShowBack;

    /**
     * Only initView reads these flags, where they decide what is visible and the list's top
     * margin.
     */
    public RecentSaleView(Context context, boolean isShowTitle, boolean isShowSearch, boolean isShowBack) {
        super(context);
        this.isShowTitle = isShowTitle;
        this.isShowSearch = isShowSearch;
        this.isShowBack = isShowBack;
    }


    @Override
    public void initView(View view) {
        super.initView(view);

        recentSaleTitleBar  = view.findViewById(R.id.recentSaleTitleBar);
        searchBar           = view.findViewById(R.id.searchBar);
        tv_back_title       = (TextView) view.findViewById(R.id.tv_back_title);
        search_view = (MaterialSearchView) view.findViewById(R.id.search_view);
        search_view.setSuggestions(getHistoryKey());
        search_view.updateSuggestionsBeforeShow(true);
        search_view.setHint(getContext().getString(R.string.inputProductName));
        search_view.setSubmitOnClick(true);
        search_view.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                onSubmit(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        int marginTop   = 0;
        if(isShowTitle){
            recentSaleTitleBar.setVisibility(View.VISIBLE);
            search_view.setVisibility(View.VISIBLE);
            // When the title bar is shown, the list is pushed 49dp down to sit below it. Otherwise
            // the margin stays 0.
            marginTop       = Utils.dip2px(getContext(), 49.0F);
        }else{
            recentSaleTitleBar.setVisibility(View.GONE);
            search_view.setVisibility(View.GONE);
            marginTop       = 0;
        }

        if(isShowSearch){
            searchBar.setVisibility(View.VISIBLE);
        }else{
            searchBar.setVisibility(View.GONE);
        }

        if(isShowBack){
            tv_back_title.setVisibility(View.VISIBLE);
        }else{
            tv_back_title.setVisibility(View.GONE);
        }


        // The cast requires the list to sit inside a FrameLayout in fragment_recentsale.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mListView.getLayoutParams();
        lp.topMargin = marginTop;
        shopCartTv = (TextView) view.findViewById(R.id.shop_cart_txt);
        shopCartTv.setOnClickListener(this);
        searchBar.setOnClickListener(this);
        shopCartFlagController = new ShopCartFlagController(view.findViewById(R.id.point));

        // The divider is cleared here because this view has no onViewCreated step like the
        // fragment does.
        mListView.getRefreshableView().setDividerHeight(0);

    }

    private void onSubmit(String query) {
        // The cast requires the view to have been created with an Activity context, as initAdapter
        // also does.
        UiHelper.startRecentSaleSearchActivity((Activity) getContext(), "", query);
        saveKey(query);
        search_view.setSuggestions(PreferenceUtil.getHistoryKey());
    }


    private String[] getHistoryKey() {
        return PreferenceUtil.getHistoryKey();
    }

    private void saveKey(String query) {
        PreferenceUtil.saveKey(query);
    }

    protected void initAdapter()
    {
        super.initAdapter();
        // The base adapter is set up first and then replaced with the product adapter used for
        // paging.
        mAdapter = new ProductListAdapter((Activity) getContext());
    }

    @Override
    protected void requestData()
    {
        super.requestData();
        // The page number comes from the adapter, and decidePagePlusOne moves it forward after
        // each response.
        controller.getFollow_onsale(PreferenceUtil.getInstance().getShopId(), mAdapter.getPage(), false, "");
    }

    @Override
    protected int getChildFragmentLayout() {
        return R.layout.fragment_recentsale;
    }

    @Override
    public void onResponseSuccess(int requestCode, String responseString) {
        super.onResponseSuccess(requestCode, responseString);
    }

    @Override
    protected void onProcessResponse(int requestCode, String responseString) {
        super.onProcessResponse(requestCode, responseString);
        ProductListResult plResult = JSON.parseObject(responseString, ProductListResult.class);

        mAdapter.addAll(plResult.product_arr);

        // has_next == 1 allows pulling from both ends, so the user can load more. Any other value,
        // such as 0, allows only pull-from-start refresh.
        setPullToRefreshModeInner(plResult.has_next == 1);
        // The page counter is still advanced from the item count, independently of has_next.
        decidePagePlusOne(plResult.product_arr.size());
    }

    public void setPullToRefreshModeInner(boolean flag) {
        if (!flag) {
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    public void onResponseFail(String responseString, int requestCode, String msg) {
        super.onResponseFail(responseString, requestCode, msg);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.shop_cart_txt:
                // Starts the cart screen from the view's own context, which this class expects to
                // be an Activity.
                Intent shoppingCartActivity = new Intent(getContext(), ShoppingCartActivity.class);
                getContext().startActivity(shoppingCartActivity);
                break;

            case R.id.searchBar:
                search_view.showSearch();
                break;
        }
    }



    @Override
    public boolean onBackClicked() {
        boolean result = false;
        if(search_view.isSearchOpen()){
            search_view.closeSearch();
            result = true;
        }
        return result;
    }


    @Override
    public void onViewStart() {

    }

    @Override
    public void onViewStop() {

    }

    @Override
    public void onViewResume() {
        // The badge is refreshed only when the title bar is visible, which happens only when
        // isShowTitle is true.
        if(recentSaleTitleBar.getVisibility()==View.VISIBLE){
            shopCartFlagController.displayShopCartFlag(getContext());
        }

        search_view.setSuggestions(PreferenceUtil.getHistoryKey());

        // initRefresh runs on every resume and reads the isInitRefreshed value left by
        // onViewPause.
        initRefresh();
    }

    @Override
    public void onViewPause() {
        // isInitRefreshed stays true only if it was already true and the adapter holds at least
        // one row. An empty list resets it to false before the next resume.
        isInitRefreshed = isInitRefreshed && (mAdapter.getCount() > 0);
    }

    @Override
    public void onViewDestroy() {
        // Cancels the badge task of the controller created in initView.
        shopCartFlagController.cancelTask();
    }

}
