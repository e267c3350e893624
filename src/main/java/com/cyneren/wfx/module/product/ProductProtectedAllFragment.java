/*
 * Shows a supplier's products in a pull-to-refresh list with a search box, a category tab and a
 * sort tab, and loads them in pages of ten. Each load first asks ShopController for the goods
 * source. The tag-6001 reply fixes supplier_id, and then ShopProductController is asked for a page
 * built from the adapter's page counter, sortType, getOrder() and the selected tag. Replies tagged
 * 5001, 5002, 7100 or 5016 go to addData. addData clears the adapter on page 0, and the page
 * counter moves on after each parsed page, so pull-down restarts while pull-up continues. Sort and
 * category choices reset the page and take the same path, and a visible title bar also pulls
 * supplier tags and follow info.
 */
package com.cyneren.wfx.module.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.rock.android.tagselector.interfaces.ITagSelector;
import com.rock.android.tagselector.interfaces.ITagSelectorTabView;
import com.rock.android.tagselector.model.DataBean;
import com.rock.android.tagselector.model.Tags;
import com.rock.android.tagselector.views.TagSelectView;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ShopEXConstant;
import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.ProductAllTag;
import com.cyneren.wfx.bean.dynamic.FollowBean;
import com.cyneren.wfx.bean.dynamic.FollowResult;
import com.cyneren.wfx.bean.product.ProductTagArr;
import com.cyneren.wfx.bean.shop.GoodsSource;
import com.cyneren.wfx.bean.shop.ProductListResult;
import com.cyneren.wfx.comm.DefaultEmptyViewHelper;
import com.cyneren.wfx.comm.ImmersiveModeUtil;
import com.cyneren.wfx.comm.ShopCartFlagController;
import com.cyneren.wfx.http.controller.ShopController;
import com.cyneren.wfx.http.controller.ShopProductController;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseFragment;
import com.cyneren.wfx.module.EnterpriseMainActivity;
import com.cyneren.wfx.module.search.SearchResultActivity;
import com.cyneren.wfx.module.shop.ProductListAdapter;
import com.cyneren.wfx.module.shopcart.ShoppingCartActivity;
import com.cyneren.wfx.module.view.adapter.dynamic.ProductAllAdapter;
import com.cyneren.wfx.module.view.widget.defauletagselector.DefaultTagsHelper;
import com.cyneren.wfx.module.view.widget.productallCategoryMenu.ProductAllCategoryMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Also answers the host activity's back-press listener: it closes an open search view first, and
 * it reports whether back is allowed from a flag that callers set.
 */
public class ProductProtectedAllFragment extends BaseFragment implements View.OnClickListener, EnterpriseMainActivity.OnBackPressedListener {
    protected TextView tv_bar_title;
    protected TextView tv_bar_right_search;
    protected TextView new_text;
    protected TextView default_text;
    protected TextView price_text;
    protected View new_line;
    protected TextView tv_back;
    protected View default_line;
    protected ProductListAdapter mAdapter;
    protected View searchLayout;
    protected ViewGroup viewGroup;
    protected View titleBarLayout;
    protected TextView point;
    protected String teamId;
    protected MaterialSearchView search_view;
    protected TagSelectView tagSelectView;
    protected ShopProductController controller;
    protected ShopCartFlagController shopCartFlagController;
    protected PullToRefreshListView mPullRefreshListView;
    protected boolean isShowTitle;
    protected boolean isShowSearch;
    protected boolean isAllowBackPress;

    /**
     * Starts empty and is filled in onCreate from preferences or arguments. The goods-source reply
     * can later overwrite it with the first source's id.
     */
    protected String supplier_id = "";
    /**
     * Category tag id sent with each list request. It is null until the intent or a category
     * choice sets it, and an empty value sends no tag filter.
     */
    protected String tag = null;

    public static final String PRICE_ASC = "售价低至高";
    public static final String PRICE_DESC = "售价高至低";
    public static final String SELL_COUNT_DESC = "销量高至低";
    public static final String DEFAULT_SORT = "默认排序";
    public static final String PULISH_TIME = "按上架时间";

    protected ShopController shopController;
    protected String order = "desc";
    protected String item = "sell_count";
    /**
     * Direction used by getOrder(). It only counts once sortType is set, so the first load sends
     * an empty order.
     */
    protected boolean isOrderDesc = true;
    protected String title;// 标题

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    /**
     * Keys written here must match the ones onCreate reads. onCreate calls getArguments() without
     * a null check, so the fragment needs this bundle.
     */
    public static Bundle getProductAllBundle(boolean isShowTitle, boolean isShowSearch, String teamId, String supplier_id) {

        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowTitle", isShowTitle);
        bundle.putBoolean("isShowSearch", isShowSearch);
        bundle.putString("teamId", teamId);
        bundle.putString("supplier_id", supplier_id);
        return bundle;

    }

    /**
     * Factory that attaches the arguments bundle, which onCreate requires.
     */
    public static ProductProtectedAllFragment newInstance(boolean isShowTitle, boolean isShowSearch, String teamId, String supplier_id) {

        ProductProtectedAllFragment fragment = new ProductProtectedAllFragment();

        fragment.setArguments(getProductAllBundle(isShowTitle, isShowSearch, teamId, supplier_id));

        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here, or this line throws.
        teamId = getArguments().getString("teamId");
        isShowSearch = getArguments().getBoolean("isShowSearch");
        isShowTitle = getArguments().getBoolean("isShowTitle");

        // Off the platform build the supplier comes from stored preferences and the argument is
        // ignored. On the platform build the passed supplier_id is used.
        if (!ShopEXConstant.isYLPlatform()) {
            supplier_id = PreferenceUtil.getInstance().getSupplierId();
        } else
            supplier_id = getArguments().getString("supplier_id");

    }

    @Override
    protected int getChildFragmentLayout() {
        return R.layout.product_list;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        initViewLocal(view);

        // The three controllers take this fragment as the callback for their replies. The
        // cart-badge controller needs `point`, so initViewLocal must run first.
        controller = new ShopProductController(this);
        shopCartFlagController = new ShopCartFlagController(point);
        shopController = new ShopController(this);

        // The adapter must exist before the first request, because the 6001 handler reads its page
        // counter and addData fills it.
        mAdapter = initAdapter();
        View emptyView = DefaultEmptyViewHelper.getEmptyView(getActivity(), getString(R.string.no_product), R.drawable.empty_product);
        mPullRefreshListView.setEmptyView(emptyView);
        mPullRefreshListView.setAdapter(mAdapter);

        // Pull-down restarts at page 0. Pull-up asks for the page after the last one loaded, using
        // the counter the adapter keeps.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullDownToRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullUpToRefresh();
            }
        });
        // Starts the first load: goods source first, then the product page that the 6001 reply
        // triggers.
        requestAllProduct();

        // The tag and title from the launching intent filter the list and set the title bar text.
        tag = getActivity().getIntent().getStringExtra("tag");
        title = getActivity().getIntent().getStringExtra("title");
        // Supplier tags and follow status are only fetched when the title bar is shown and a
        // supplier id is known.
        if (isShowTitle) {
            onShowTitle();
            if (!TextUtils.isEmpty(supplier_id)) {
                requestAllTag();
                controller.get_Shop_follow_info(PreferenceUtil.getInstance().getShopId(), supplier_id);
            }

        } else {
            titleBarLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Its reply comes back under tag 3200 and fills the category tab.
     */
    protected void requestAllTag() {
        controller.requestAllTag(supplier_id);
    }

    /**
     * Subclasses can override this to supply a different list adapter. The base class uses
     * ProductAllAdapter keyed by teamId.
     */
    protected ProductListAdapter initAdapter() {
        return new ProductAllAdapter(getActivity(), teamId);
    }

    protected void initViewLocal(View view) {
        search_view = (MaterialSearchView) view.findViewById(R.id.search_view);
        // Suggestions come from the saved search history. onSubmit adds each query to that history
        // and reloads the suggestions.
        search_view.setSuggestions(getHistoryKey());
        search_view.setHint(getString(R.string.inputProductName));
        search_view.setSubmitOnClick(true);
        search_view.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting opens the search-results screen instead of filtering this list.
                onSubmit(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        // initSelectView needs this view, so the lookup comes before it.
        tagSelectView = (TagSelectView) view.findViewById(R.id.productAllTagSelectView);

        initSelectView();

        // Every view later used by initView and the click handlers is looked up here, and the
        // click listeners are wired to onClick.
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.p_gridview);

        tv_bar_right_search = (TextView) view.findViewById(R.id.tv_bar_right_search);
        default_text = (TextView) view.findViewById(R.id.default_text);
        new_text = (TextView) view.findViewById(R.id.new_text);
        price_text = (TextView) view.findViewById(R.id.price_text);

        default_line = (View) view.findViewById(R.id.default_line);
        new_line = (View) view.findViewById(R.id.new_line);

        tv_bar_title = (TextView) view.findViewById(R.id.tv_title);
        tv_back = (TextView) view.findViewById(R.id.tv_back);
        point = (TextView) view.findViewById(R.id.point);

        viewGroup = (ViewGroup) view.findViewById(R.id.rl_empty_pane);
        titleBarLayout = view.findViewById(R.id.titleBarLayout);
        tv_bar_right_search.setOnClickListener(this);
        tv_back.setOnClickListener(this);

        view.findViewById(R.id.tv_bar_right_cart).setOnClickListener(this);
    }

    /**
     * Builds two tabs: index 0 is the category menu and index 1 is the sort list. The tab-open and
     * tag-selected handlers below depend on that order.
     */
    protected void initSelectView() {
        List<Tags> tagsList = new ArrayList<>();
        initCategoryTagList(tagsList);
        List<DataBean> dataList = getSortList();
        // The sort tab's labels come from getSortList(). Its header changes to the chosen label
        // after a click.
        tagsList.add(DefaultTagsHelper.getDefaultTags(getActivity()).setDefaultTag("商品排序").setTags(dataList).setChangeAfterClicked(true));

        if (!ShopEXConstant.isYLPlatform())//如果不是平台的话，这里要重设 selectView的高度为全屏
            tagSelectView.setWrapperHeight(-1);

        tagSelectView.attach(tagsList);
        // Opening the sort tab hides the category panel, so both drop-downs are never open
        // together.
        tagSelectView.setOnTagViewStatusChangedListener(new TagSelectView.OnTagViewStatusChangedListener() {
            @Override
            public void onOpened(ITagSelectorTabView tabView) {
                if (tabView == tagSelectView.getTabView(1))
                    tagSelectView.getTabView(0).getTagSelectorView().hide();
            }

            @Override
            public void onClosed(ITagSelectorTabView tabView) {

            }
        });
        // Routes each selection by tab index: 0 picks a category and 1 picks a sort order. Any
        // other index is ignored.
        tagSelectView.setOnTagSelectedListener(new TagSelectView.OnTagSelectedListener() {
            @Override
            public void onTagSelected(int position, int tabView) {
                switch (tabView) {
                    case 0:
                        onProductTagSelected(position, tabView);
                        break;
                    case 1:
                        onSelectChangeSort(position, tabView);
                        break;
                }
            }
        });


    }

    /**
     * The labels must equal the constants matched in onSelectChangeSort. A label that matches none
     * of them changes nothing.
     */
    @NonNull
    protected List<DataBean> getSortList() {
        List<DataBean> dataList = new ArrayList<>();
        dataList.add(new DataBean(PULISH_TIME));
        dataList.add(new DataBean(SELL_COUNT_DESC));
        dataList.add(new DataBean(PRICE_ASC));
        dataList.add(new DataBean(PRICE_DESC));
        return dataList;
    }

    /**
     * Maps the chosen label to a field and direction. For example, PRICE_ASC gives
     * onChangeSort(false, "price"), so getOrder() then returns "asc". The other three labels sort
     * descending on created_at, sell_count or price.
     */
    protected void onSelectChangeSort(int position, int tabView) {
        String title = ((DataBean) tagSelectView.getTabView(tabView).getTagSelectorView().getData().get(position)).name;
        switch (title) {
            case PULISH_TIME:
                onChangeSort(true, "created_at");
                break;
            case SELL_COUNT_DESC:
                onChangeSort(true, "sell_count");
                break;
            case PRICE_ASC:
                onChangeSort(false, "price");
                break;
            case PRICE_DESC:
                onChangeSort(true, "price");
                break;
        }
    }

    /**
     * A child category wins when one is checked. A childCheckedPosition of -1 falls back to the
     * parent's own tag_id.
     */
    protected void onProductTagSelected(int position, int tabView) {
        ProductAllTag selectProductAllTag = (ProductAllTag) tagSelectView.getTabView(tabView).getTagSelectorView().getData().get(position);
        if (selectProductAllTag.childCheckedPosition != -1) {
            tag = selectProductAllTag.tags.get(selectProductAllTag.childCheckedPosition).tag_id;
        } else
            tag = selectProductAllTag.tag_id;
        // Resets to page 0 so the filtered list replaces the current rows instead of being
        // appended to them.
        pullDownToRefresh();
    }

    /**
     * Puts a single "all products" entry in the category tab. The supplier categories from the
     * tag-3200 reply are appended after it.
     */
    protected void initCategoryTagList(List<Tags> tagsList) {
        List productAllTagList = new ArrayList<>();
        ProductAllTag productAllTag = new ProductAllTag();
        productAllTag.name = "全部商品";
        productAllTagList.add(productAllTag);
        tagsList.add(new Tags().setChangeAfterClicked(true).setTags(productAllTagList).
                setDefaultTag(((ProductAllTag) productAllTagList.get(0)).name).setSelector(new ProductAllCategoryMenu(getActivity())));
    }

    /**
     * The query is saved before the suggestions are reloaded, so it shows up in the history list
     * right away.
     */
    private void onSubmit(String query) {
        saveKey(query);
        search_view.setSuggestions(PreferenceUtil.getHistoryKey());
        Intent intent = new Intent(getActivity(), SearchResultActivity.class);
        intent.putExtra("supplier_id", supplier_id);
        intent.putExtra("key_team_id", teamId);
        intent.putExtra("title", query);
        startActivity(intent);
    }

    private String[] getHistoryKey() {
        return PreferenceUtil.getHistoryKey();
    }

    private void saveKey(String q) {
        PreferenceUtil.saveKey(q);
    }

    /**
     * The back button stays visible only inside ProductAllActivity. When a tag is present the
     * title text is not changed here.
     */
    protected void onShowTitle() {
        if (!(activity instanceof ProductAllActivity)) {
            tv_back.setVisibility(View.INVISIBLE);
        }
        // A missing title becomes "" so later list requests never send null, and the bar shows the
        // default label.
        if (tag == null) {
            if (title == null) {
                title = "";
                tv_bar_title.setText("全部商品");
            } else
                tv_bar_title.setText(title);
        }
    }

    /**
     * Always starts with the goods source. The product page itself is requested from the 6001
     * reply, at offset 0 with a false final flag.
     */
    protected void requestAllProduct() {
        shopController.getGoodsSource(PreferenceUtil.getInstance().getShopId(), 0, false);
    }

    /**
     * Null until a sort is chosen. While it is empty, getOrder() returns "" and no order is sent.
     */
    protected String sortType;

    protected String getOrder() {
        if (!TextUtils.isEmpty(sortType)) {
            return isOrderDesc ? "desc" : "asc";
        }
        return "";
    }

    /**
     * Page 0 makes the next addData clear the adapter before it adds rows.
     */
    private void resetOffsetAndLimit() {
        mAdapter.setPageZero();
    }

    /**
     * Click handler that subclasses can override. Ids not listed here are ignored.
     */
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.layout_search_input:
                UiHelper.startSearchTagActivity(getActivity(), supplier_id, teamId);
                break;
            case R.id.tv_back:
                onTvBackClick();
                break;
            case R.id.tv_bar_right_cart:
                startActivity(new Intent(getActivity(), ShoppingCartActivity.class));
                break;

            case R.id.tv_bar_right_search:
                onSearchTitleClick();
                break;


        }

    }

    /**
     * Closes the screen only when hosted by ProductAllActivity. In any other host, back clicks do
     * nothing.
     */
    protected void onTvBackClick() {
        if (activity instanceof ProductAllActivity)
            activity.finish();
    }

    /**
     * A real-time search setting of 1 jumps straight to the results screen with no query. Any
     * other value opens the in-page search view.
     */
    protected void onSearchTitleClick() {
        if (PreferenceUtil.getInstance().getRealTimeSearch() == 1) {
            Intent intent = new Intent(getActivity(), SearchResultActivity.class);
            intent.putExtra("supplier_id", supplier_id);
            intent.putExtra("key_team_id", teamId);
            startActivity(intent);
        } else
            search_view.showSearch();
    }

    /**
     * Saves the new sort before the reset and reload, so the 6001 reply builds its request with
     * it.
     */
    protected void onChangeSort(boolean orderDesc, String item) {
        isOrderDesc = orderDesc;
        sortType = item;
        // The list must restart at page 0, or rows in the new order would be appended after rows
        // in the old order.
        resetOffsetAndLimit();
        requestAllProduct();
    }

    /**
     * Every success ends the loading dialog and the refresh spinner before dispatching, even on
     * the early returns below.
     */
    @Override
    public void onResponseSuccess(int requestTag, String response) {
        super.onResponseSuccess(requestTag, response);
        disMissLoadingDiaLog();
        refreshDone();
        switch (requestTag) {
            // These four reply tags all carry a product page and go through the same paging logic.
            case 5001:
                addData(response);
                break;
            case 5002:
                addData(response);
                break;
            case 7100:
                addData(response);
                break;
            case 5016:
                addData(response);
                break;
            case 6001:
                // Goods-source response: supplier_id is replaced by the first entry's id when there
                // is one, then the product list is requested. The offset is page * 10, so page 2
                // starts at item 20.
                GoodsSource goodsSource = JSON.parseObject(response, GoodsSource.class);
                if (goodsSource.gs_arr != null && !goodsSource.gs_arr.isEmpty())
                    supplier_id = goodsSource.gs_arr.get(0).id;
                // A single tag becomes a one-element array. With no tag, null is passed and the
                // list is not filtered by tag.
                String[] tagArr = null;
                if (!TextUtils.isEmpty(tag)) {
                    tagArr = new String[1];
                    tagArr[0] = tag;
                }
                controller.getProductList(mAdapter.getPage() * 10, sortType, getOrder(), supplier_id, PreferenceUtil.getInstance().getShopId(), title, teamId, "supplier", tagArr, null, true);
                break;
            case 5013:

                // An empty reply to the follow request leaves the adapter's follow status
                // unchanged.
                if (TextUtils.isEmpty(response)) {
                    return;

                }

                if (response.equals("{}")) {
                    FollowBean bean = JSON.parseObject(response, FollowBean.class);
                } else {
                    FollowResult result = JSON.parseObject(response, FollowResult.class);
                    // The follow status is copied to the adapter so its rows can reflect it.
                    mAdapter.b_status = result.follow.b_status;
                }
                break;
            case 3200://供应商标签
                // "{}" means no supplier tags, so the category tab keeps only its default entry.
                if (response.equals("{}")) {
                    return;
                }

                onProductTagResponse(response);
                break;
            default:
                break;
        }
    }

    /**
     * The categories are appended to tab 0's existing data and the selector is redrawn. Each call
     * adds another copy of the list.
     */
    private void onProductTagResponse(String response) {
        ProductTagArr tagArr = JSON.parseObject(response, ProductTagArr.class);
        List<ProductAllTag> categoryArr = tagArr.category_arr;
        ITagSelector tagSelector =
                tagSelectView.getTabView(0).getTagSelectorView();
        tagSelector.getData().addAll(categoryArr);
        tagSelector.refresh();
    }

    /**
     * Failures also close the dialog and spinner. The toast is skipped once the fragment is
     * detached, since getActivity() may then be null.
     */
    @Override
    public void onResponseFail(String reqTag, int operationCode, String errMsg) {
        super.onResponseFail(reqTag, operationCode, errMsg);
        if (isAdded())
            ToastUtil.showMessage(getActivity(), errMsg);
        disMissLoadingDiaLog();
        refreshDone();
    }

    /**
     * Reset first: the adapter is cleared only when addData sees page 0.
     */
    public void pullDownToRefresh() {
        resetOffsetAndLimit();
        requestAllProduct();
    }

    /**
     * Keeps the current page, so the request offset continues after the rows already loaded.
     */
    public void pullUpToRefresh() {
        requestAllProduct();
    }

    /**
     * onRefreshComplete is posted to the list's UI queue, not called directly inside the response
     * callback.
     */
    protected void refreshDone() {
        mPullRefreshListView.getRefreshableView().post(new Runnable() {
            @Override
            public void run() {
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }

    /**
     * A reply for page 0 replaces the rows, and a reply for any later page is appended.
     */
    protected void addData(String response) {
        if (mAdapter.getPage() == 0) {
            mAdapter.clear();
        }
        // "{}" is an empty result: rows already loaded are kept, pull-up paging stops and a
        // "no related products" toast is shown.
        // The page counter is not advanced here.
        if ("{}".equals(response)) {
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            ToastUtil.showMessage(getActivity(), "无相关商品");
        } else {
            final ProductListResult info = JSON.parseObject(response, ProductListResult.class);
            onParsedStringData(info);

        }
    }

    /**
     * Subclasses may override this. Rows are added, then afterAddData() runs, then the pull mode
     * is chosen and the page advances.
     */
    protected void onParsedStringData(final ProductListResult info) {
        mAdapter.addAll(info.product_arr);
        afterAddData();
        mPullRefreshListView.getRefreshableView().post(new Runnable() {
            @Override
            public void run() {
                // A page shorter than 10 is taken as the last one, so pull-up is turned off. For
                // example, 7 rows allow pull-down only, while exactly 10 rows keep both
                // directions.
                if (info.product_arr == null || info.product_arr.size() < 10) {
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });
        // Advances after each parsed page. After page 0 the counter is 1, so the next offset is
        // 10.
        mAdapter.pagePlusOne();
    }

    protected void afterAddData() {
    }

    /**
     * The badge update needs the controller made in initView and applies only while the title bar
     * with the cart is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        ImmersiveModeUtil.setCommonStatusBarDarkMode(getActivity(), true);
        if (shopCartFlagController != null && isShowTitle)
            shopCartFlagController.displayShopCartFlag(getActivity());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Stops the cart-badge controller's pending work.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        shopCartFlagController.cancelTask();
    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    /**
     * Sets the value that isAllowBackPress() returns to the host activity. It defaults to false.
     */
    public void allowBackPressed(boolean isAllow) {
        this.isAllowBackPress = isAllow;
    }

    /**
     * Returning true tells the host the back press was used up closing the search view.
     */
    @Override
    public boolean onBackPressed() {
        if (search_view.isSearchOpen()) {
            search_view.closeSearch();
            return true;
        }
        return false;
    }

    @Override
    public boolean isAllowBackPress() {
        return isAllowBackPress;
    }
}
