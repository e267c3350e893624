/*
 * Fragment that lists the current shop's products on sale, with an optional title bar, search bar
 * and back label chosen by three flags. newInstance stores the flags in the arguments, onCreate
 * reads them back, and initView uses them to show views and set the list's top margin. requestData
 * asks the controller for a page of products for the shop id in PreferenceUtil. onProcessResponse
 * parses the JSON, appends the products to a ProductListAdapter, and updates the pull-to-refresh
 * mode and paging from the item count. Submitted searches open a search screen and are saved as
 * history suggestions; a back press first closes an open search.
 */
package com.cyneren.wfx.module.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.shop.ProductListResult;
import com.cyneren.wfx.comm.ShopCartFlagController;
import com.cyneren.wfx.comm.commomUtil.Utils;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.shopcart.ShoppingCartActivity;

public class RecentSaleFragment extends BaseShopChildFragment implements View.OnClickListener,BaseActivity.ActivityOnBackPressedListener {


    private View searchBar;
    private TextView shopCartTv;
    protected ShopCartFlagController shopCartFlagController;
    private View recentSaleTitleBar;
    private TextView tv_back_title;
    private MaterialSearchView search_view;

    /**
     * If the fragment has no arguments, all three flags stay false and the title, search bar and
     * back label are hidden.
     */
    private boolean isShowTitle;
    private boolean isShowSearch;
    private boolean isShowBack;

    /**
     * These keys must match the ones read in onCreate. Renaming one on only one side silently
     * leaves the flag false.
     */
    public static Bundle getRecentSaleBundle(boolean isShowTitle,boolean isShowSearch,boolean isShowBack) {

        Bundle bundle=new Bundle();
        bundle.putBoolean("isShowTitle", isShowTitle);
        bundle.putBoolean("isShowSearch", isShowSearch);
        bundle.putBoolean("isShowBack", isShowBack);

        return bundle;
    }

    public static RecentSaleFragment newInstance(boolean isShowTitle,boolean isShowSearch,boolean isShowBack) {
        RecentSaleFragment f = new RecentSaleFragment();

        f.setArguments(getRecentSaleBundle(isShowTitle,isShowSearch,isShowBack));

        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isShowTitle = getArguments().getBoolean("isShowTitle");
            isShowSearch = getArguments().getBoolean("isShowSearch");
            isShowBack = getArguments().getBoolean("isShowBack");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // getRefreshableView returns the inner ListView of the pull-to-refresh wrapper; setting
        // its divider height to zero removes the gaps between rows.
        mListView.getRefreshableView().setDividerHeight(0);

    }


    @Override
    public void initView(View view) {
        super.initView(view);

        recentSaleTitleBar  = view.findViewById(R.id.recentSaleTitleBar);
        searchBar           = view.findViewById(R.id.searchBar);
        tv_back_title       = (TextView) view.findViewById(R.id.tv_back_title);
        search_view = (MaterialSearchView) view.findViewById(R.id.search_view);
        // The saved history is loaded as suggestions before the search view is first opened.
        search_view.setSuggestions(getHistoryKey());
        search_view.updateSuggestionsBeforeShow(true);
        search_view.setHint(getString(R.string.inputProductName));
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

        // When the title bar is shown, the list is pushed 49dp down to sit below it. The search
        // view is shown or hidden together with the title bar.
        int marginTop   = 0;
        if(isShowTitle){
            recentSaleTitleBar.setVisibility(View.VISIBLE);
            search_view.setVisibility(View.VISIBLE);
            marginTop       = Utils.dip2px(getActivity(), 49.0F);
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
        FrameLayout.LayoutParams lp   = (FrameLayout.LayoutParams) mListView.getLayoutParams();
        lp.topMargin = marginTop;
        shopCartTv = (TextView) view.findViewById(R.id.shop_cart_txt);
        shopCartTv.setOnClickListener(this);
        searchBar.setOnClickListener(this);
        // The cart badge controller is created here and cancelled in onDestroy, so onDestroy
        // relies on initView having run.
        shopCartFlagController = new ShopCartFlagController(view.findViewById(R.id.point));
    }

    private void onSubmit(String query) {
        // Opens the search screen first, then saves the query and reloads the suggestions, so the
        // new keyword appears in the next search.
        UiHelper.startRecentSaleSearchActivity(getActivity(), "", query);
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
        // The base initAdapter runs first, and then mAdapter is replaced with the product adapter
        // used by requestData and onProcessResponse.
        mAdapter = new ProductListAdapter(getActivity());
    }

    @Override
    protected void requestData()
    {
        super.requestData();
        // The page number comes from mAdapter.getPage(), which decidePagePlusOne in
        // onProcessResponse moves forward.
        controller.getFollow_onsale(PreferenceUtil.getInstance().getShopId(), mAdapter.getPage(), false,"");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The badge is refreshed only when the title bar is visible, which happens only when
        // isShowTitle is true.
        if(recentSaleTitleBar.getVisibility()==View.VISIBLE){
            shopCartFlagController.displayShopCartFlag(getActivity());
        }

        // Suggestions are reloaded on every resume so that keywords saved on other screens show up
        // here.
        search_view.setSuggestions(PreferenceUtil.getHistoryKey());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        shopCartFlagController.cancelTask();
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
        // The result must contain product_arr. Both addAll and the size checks below read it
        // without a null check.
        ProductListResult plResult = JSON.parseObject(responseString, ProductListResult.class);

        mAdapter.addAll(plResult.product_arr);

        // Both paging helpers get this page's item count, for example 0 when the server returns no
        // more products.
        setPullToRefreshMode(plResult.product_arr.size());

        decidePagePlusOne(plResult.product_arr.size());
    }

    @Override
    public void onResponseFail(String responseString, int requestCode, String msg) {
        super.onResponseFail(responseString, requestCode, msg);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.shop_cart_txt:
                startActivity(new Intent(getActivity(), ShoppingCartActivity.class));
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

}
