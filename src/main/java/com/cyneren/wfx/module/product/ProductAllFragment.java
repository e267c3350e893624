/*
 * Shows a paged, pull-to-refresh list of one supplier's products, with a two-tab selector
 * (category, then sort order), a search box and a cart badge. onCreate reads the fragment
 * arguments, and initView builds the views and the request controller, reads the filter tag and
 * title from the host activity's intent and sends the first product request. Replies arrive
 * through onResponseSuccess and are routed by request tag: product pages go to addData, category
 * lists fill the first selector tab, and follow info sets a status on the adapter. The filter
 * fields tag, title, sortType and isOrderDesc, together with the adapter's page counter, are
 * shared by every request. Changing a filter resets the page to zero before requesting again, so
 * the list is replaced rather than extended.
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
import com.cyneren.wfx.bean.shop.ProductListResult;
import com.cyneren.wfx.comm.DefaultEmptyViewHelper;
import com.cyneren.wfx.comm.ShopCartFlagController;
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
 * 类说明：全部商品
 */

public class ProductAllFragment extends BaseFragment implements View.OnClickListener,EnterpriseMainActivity.OnBackPressedListener{

    protected MaterialSearchView search_view;
    protected ProductListAdapter mAdapter;
    protected ShopCartFlagController shopCartFlagController;
    protected ShopProductController controller;
    protected PullToRefreshListView mPullRefreshListView;

    protected TextView tv_bar_right_search, default_text, new_text, price_text;
    protected View default_line, new_line;

    protected TextView tv_bar_title;
    protected TextView tv_back;
    protected TextView point;
    protected ViewGroup viewGroup;
    protected TagSelectView tagSelectView;
    protected View searchLayout;
    protected View titleBarLayout;

    /**
     * These three flags come from the arguments in onCreate (or, for isAllowBackPress, from
     * allowBackPressed). They decide whether the search, title bar and back handling are active.
     */
    protected boolean isShowSearch;
    protected boolean isShowTitle;
    protected boolean isAllowBackPress;
    protected String teamId;
    protected String title;
    /**
     * Starts empty rather than null, so the TextUtils.isEmpty check in initView skips the tag and
     * follow requests when no supplier is known.
     */
    protected String supplier_id = "";
    /**
     * The filter tag is taken first from the activity intent and later replaced by a category
     * choice. When it is null or empty, requestAllProduct sends no tag array.
     */
    protected String tag = null;
    protected String order = "desc";        // desc or asc
    protected String item = "sell_count";

    /**
     * These labels are both what the sort tab shows and the keys that onSelectChangeSort switches
     * on. Changing one label changes both.
     */
    public static final String DEFAULT_SORT = "默认排序";
    public static final String PRICE_ASC = "售价低至高";      // price
    public static final String PRICE_DESC = "售价高至低";    // price
    public static final String PULISH_TIME = "按上架时间";   // created_at
    public static final String SELL_COUNT_DESC = "销量高至低";     // sell_count

    /**
     * sortType stays null until a sort entry is chosen, and in that case getOrder sends an empty
     * order whatever isOrderDesc holds.
     */
    protected boolean isOrderDesc = true;
    protected String sortType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The keys written here must match the ones onCreate reads. supplier_id is only read back on
     * the YL platform.
     */
    public static Bundle getProductAllBundle(boolean isShowTitle, boolean isShowSearch, String teamId, String supplierId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowTitle", isShowTitle);
        bundle.putBoolean("isShowSearch", isShowSearch);
        bundle.putString("teamId", teamId);
        bundle.putString("supplier_id", supplierId);
        return bundle;
    }

    public static ProductAllFragment newInstance(boolean isShowTitle, boolean isShowSearch, String teamId, String supplierId) {
        ProductAllFragment fragment = new ProductAllFragment();
        fragment.setArguments(getProductAllBundle(isShowTitle, isShowSearch, teamId, supplierId));
        return fragment;
    }


    /**
     * getArguments() is dereferenced without a check, so this fragment expects to be created
     * through newInstance or with a bundle from getProductAllBundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        teamId = bundle.getString("teamId");
        isShowSearch = bundle.getBoolean("isShowSearch");
        isShowTitle = bundle.getBoolean("isShowTitle");

        // Off the YL platform the supplier comes from stored preferences and the supplierId
        // argument is ignored.
        if(!ShopEXConstant.isYLPlatform()) {
            supplier_id = PreferenceUtil.getInstance().getSupplierId();
        }else{
            supplier_id = bundle.getString("supplier_id");
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        initViewLocal(view);
        // Views must be bound by initViewLocal before this point, because the cart badge
        // controller is handed the point view that initViewLocal assigns.
        controller = new ShopProductController(this);
        shopCartFlagController = new ShopCartFlagController(point);

        // The adapter has to exist before requestAllProduct runs, since the request offset is read
        // from the adapter's page.
        mAdapter = initAdapter();
        View emptyView = DefaultEmptyViewHelper.getEmptyView(getActivity(), getString(R.string.no_product), R.drawable.empty_product);
        mPullRefreshListView.setEmptyView(emptyView);
        mPullRefreshListView.setAdapter(mAdapter);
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

        // for search product with tag( keyword tag value)
        Intent intent = getActivity().getIntent();
        // The tag and title come from the host activity's intent, not from the fragment arguments,
        // so every fragment in the same activity shares them.
        tag = intent.getStringExtra("tag");
        title = intent.getStringExtra("title");

        // This first request runs after tag and title are read from the intent, so it carries
        // both filters.
        requestAllProduct();
        // Category tags and follow info are fetched only when the title bar is shown and a
        // supplier id is present. Without them the category tab keeps only its single "all
        // products" entry.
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

    protected void requestAllTag() {
        controller.requestAllTag(supplier_id);
    }

    /**
     * Subclasses can return a different adapter. The paging logic only relies on getPage,
     * setPageZero, pagePlusOne, clear and addAll.
     */
    protected ProductListAdapter initAdapter() {
        return new ProductAllAdapter(getActivity(), teamId);
    }

    protected void initViewLocal(View view) {
        search_view = (MaterialSearchView) view.findViewById(R.id.search_view);
        // Suggestions are the saved search history, and onSubmit refreshes them after each new
        // query.
        search_view.setSuggestions(getHistoryKey());
        search_view.setHint(getString(R.string.inputProductName));
        search_view.setSubmitOnClick(true);
        search_view.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                onSubmit(query);
                // Returning false lets the search view go on with its own default submit handling
                // after the result activity has been started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        tagSelectView = (TagSelectView) view.findViewById(R.id.productAllTagSelectView);
        // The selector is built here, before the list view is bound. This works because building
        // the tabs sends no request and does not touch the list.
        initSelectView();

        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.p_gridview);
        tv_bar_right_search = (TextView) view.findViewById(R.id.tv_bar_right_search);
        default_text = (TextView) view.findViewById(R.id.default_text);
        new_text = (TextView) view.findViewById(R.id.new_text);
        price_text = (TextView) view.findViewById(R.id.price_text);
        default_line = view.findViewById(R.id.default_line);
        new_line = view.findViewById(R.id.new_line);
        tv_bar_title = (TextView) view.findViewById(R.id.tv_title);
        tv_back = (TextView) view.findViewById(R.id.tv_back);
        point = (TextView) view.findViewById(R.id.point);
        viewGroup = (ViewGroup) view.findViewById(R.id.rl_empty_pane);
        titleBarLayout = view.findViewById(R.id.titleBarLayout);

        // The cart icon is wired directly by id below. The layout_search_input case in onViewClick
        // only fires if another listener routes clicks through onClick.
        tv_bar_right_search.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        view.findViewById(R.id.tv_bar_right_cart).setOnClickListener(this);
    }

    /**
     * Tabs are added in order, so tab 0 is the category menu and tab 1 is the sort list. The
     * listeners below and onProductTagResponse rely on these positions.
     */
    protected void initSelectView() {
        List<Tags> list = new ArrayList<>();

        //一级分类
        initCategoryTagList(list);

        //排序
        List<DataBean> sortList = getSortList();
        list.add(DefaultTagsHelper
                .getDefaultTags(getActivity())
                .setDefaultTag("商品排序")
                .setTags(sortList).setChangeAfterClicked(true));

        // On non-YL platforms the drop-down wrapper fills its parent. On the YL platform it keeps
        // the library's default height.
        if (!ShopEXConstant.isYLPlatform()) {
            tagSelectView.setWrapperHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }

        tagSelectView.attach(list);

        tagSelectView.setOnTagViewStatusChangedListener(new TagSelectView.OnTagViewStatusChangedListener() {

            @Override
            public void onOpened(ITagSelectorTabView tabView) {
                // When the sort tab opens, the category drop-down is hidden so the two panels are
                // never open at the same time.
                if (tabView == tagSelectView.getTabView(1)) {
                    tagSelectView.getTabView(0).getTagSelectorView().hide();
                }
            }

            @Override
            public void onClosed(ITagSelectorTabView tabView) {

            }
        });

        tagSelectView.setOnTagSelectedListener(new TagSelectView.OnTagSelectedListener() {
            @Override
            public void onTagSelected(int tabPosition, int tagSelectorPos) {

                // The switch is on the second listener argument, which selects the tab: 0 means
                // category and 1 means sort. Each handler receives that value as its own second
                // parameter and uses it to look up the tab.
                switch (tagSelectorPos) {
                    case 0:
                        onProductTagSelected(tabPosition, tagSelectorPos);
                        break;
                    case 1:
                        onSelectChangeSort(tabPosition, tagSelectorPos);
                        break;
                }
            }
        });
    }

    @NonNull
    protected List<DataBean> getSortList() {
        List<DataBean> sortList = new ArrayList<>();

        sortList.add(new DataBean(PULISH_TIME));
        sortList.add(new DataBean(SELL_COUNT_DESC));
        sortList.add(new DataBean(PRICE_ASC));
        sortList.add(new DataBean(PRICE_DESC));

        return sortList;
    }


    protected void onSelectChangeSort(int position, int tabPosition) {
        // The tab is chosen by the second parameter, and the first parameter is the index of the
        // chosen entry in that tab's data. For example, selecting the third sort entry reads index
        // 2 of tab 1 and gets PRICE_ASC.
        DataBean bean = (DataBean) tagSelectView.getTabView(tabPosition).getTagSelectorView().getData().get(position);
        // Each label maps to a server field and a direction. Only PRICE_ASC sends ascending, and a
        // label that matches no case leaves the sort unchanged and sends no request.
        switch (bean.name) {
            case PRICE_ASC:
                onChangeSort(false, "price");
                break;
            case PRICE_DESC:
                onChangeSort(true, "price");
                break;
            case SELL_COUNT_DESC:
                onChangeSort(true, "sell_count");
                break;
            case PULISH_TIME:
                onChangeSort(true, "created_at");
                break;
        }
    }

    //add for select view
    protected void onProductTagSelected(int position, int tabPosition) {
        // The entry is cast to ProductAllTag, which holds because tab 0 only ever gets
        // ProductAllTag items, from initCategoryTagList and onProductTagResponse.
        ProductAllTag bean = (ProductAllTag) tagSelectView.getTabView(tabPosition).getTagSelectorView().getData().get(position);
        // A childCheckedPosition of -1 means no sub-category is chosen, so the parent category's
        // id becomes the filter. Otherwise the chosen child's tag_id is used.
        if (bean.childCheckedPosition != -1) {
            tag = bean.tags.get(bean.childCheckedPosition).tag_id;
        } else {
            tag = bean.tag_id;
        }
        pullDownToRefresh();
    }

    protected void initCategoryTagList(List<Tags> list) {
        List<DataBean> l_tags = new ArrayList<>();

        // This seeds the category tab with a single "all products" entry. Server categories are
        // appended after it, so it stays at index 0.
        ProductAllTag tag = new ProductAllTag();
        tag.name = "全部商品";
        l_tags.add(tag);

        list.add(
                new Tags()
                        .setChangeAfterClicked(true)
                        .setTags(l_tags)
                        .setDefaultTag(((ProductAllTag) l_tags.get(0)).name)
                        .setSelector(new ProductAllCategoryMenu(getActivity()))
        );
    }

    /**
     * The query goes to SearchResultActivity as the "title" extra, which is the same meaning title
     * has when this fragment reads it back from an intent.
     */
    private void onSubmit(String query) {
        saveKey(query);
        search_view.setSuggestions(PreferenceUtil.getHistoryKey());
        Intent searchIntent = new Intent(getActivity(), SearchResultActivity.class);
        searchIntent.putExtra("supplier_id", supplier_id);
        searchIntent.putExtra("key_team_id", teamId);
        searchIntent.putExtra("title", query);
        startActivity(searchIntent);
    }

    private String[] getHistoryKey() {
        return PreferenceUtil.getHistoryKey();
    }

    private void saveKey(String key) {
        PreferenceUtil.saveKey(key);
    }

    protected void onShowTitle() {
        //不是从ProductAllActivity进入时隐藏返回键
        if (!(activity instanceof ProductAllActivity)) {
            // Back is hidden (INVISIBLE keeps its space) outside ProductAllActivity, which matches
            // onTvBackClick only finishing that activity.
            tv_back.setVisibility(View.INVISIBLE);
        }
        //没有tag时显示标题
        if (tag == null) {
            // The heading is only set when there is no tag filter. A null title becomes "" so
            // later requests send an empty title rather than null, and the default heading is
            // shown.
            if (title == null) {
                title = "";
                tv_bar_title.setText("全部商品");
            } else {
                tv_bar_title.setText(title);
            }
        }
    }

    /**
     * The offset assumes a page size of 10. For example, after two successful pages getPage() is 2
     * and the offset is 20.
     */
    protected void requestAllProduct() {

        String[] tagArray = null;
        // A tag array is sent only for a non-empty tag. Otherwise null is passed and no category
        // filter applies.
        if (!TextUtils.isEmpty(tag)){
            tagArray  = new String[] {tag};
        }

        controller.getProductList(
                mAdapter.getPage() * 10,
                sortType,
                getOrder(),
                supplier_id,
                PreferenceUtil.getInstance().getShopId(),
                title,
                teamId,
                "supplier",
                tagArray,
                null,
                true
        );
    }

    /**
     * An empty order is sent while no sort is chosen. Once one is chosen, isOrderDesc selects
     * "desc" or "asc".
     */
    protected String getOrder() {
        String order;
        if (TextUtils.isEmpty(sortType)) {
            order = "";
        } else {
            order = isOrderDesc ? "desc" : "asc";
        }
        return order;
    }

    /**
     * Only the page is reset here. The next addData sees page 0 and clears the adapter before
     * appending.
     */
    private void resetOffsetAndLimit() {
        mAdapter.setPageZero();
    }

    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bar_right_search://大搜索图标
                onSearchTitleClick();
                break;
            case R.id.tv_bar_right_cart://购物车
                Intent intentCart = new Intent(getActivity(), ShoppingCartActivity.class);
                startActivity(intentCart);
                break;
            case R.id.tv_back:
                onTvBackClick();
                break;
            case R.id.layout_search_input:
                UiHelper.startSearchTagActivity(getActivity(), supplier_id, teamId);
                break;
        }
    }

    /**
     * Outside ProductAllActivity the back view is hidden and a click does nothing.
     */
    protected void onTvBackClick() {
        if (activity instanceof ProductAllActivity) {
            activity.finish();
        }
    }

    protected void onSearchTitleClick() {
        int real_time_search = PreferenceUtil.getInstance().getRealTimeSearch();
        // A stored value of 1 opens the search result screen straight away without a query. Any
        // other value opens the inline search view instead.
        if (real_time_search == 1) {
            Intent searchResultIntent = new Intent(getActivity(), SearchResultActivity.class);
            searchResultIntent.putExtra("supplier_id", supplier_id);
            searchResultIntent.putExtra("key_team_id", teamId);
            startActivity(searchResultIntent);
        } else {
            search_view.showSearch();
        }
    }

    /**
     * Storing the sort and then resetting the page restarts the list at offset 0 with the new
     * order.
     */
    protected void onChangeSort(boolean isOrderDesc, String sortType) {
        this.isOrderDesc = isOrderDesc;
        this.sortType = sortType;

        resetOffsetAndLimit();
        requestAllProduct();
    }

    @Override
    public void onResponseSuccess(int requestTag, String result) {
        super.onResponseSuccess(requestTag, result);
        // The loading dialog and the pull-to-refresh indicator are closed before routing, so they
        // end even for the early returns below.
        disMissLoadingDiaLog();
        refreshDone();
        switch (requestTag) {
            // These four request tags all carry a product page and are handled the same way.
            case 5001:
                addData(result);
                break;
            case 5002:
                addData(result);
                break;
            case 5016:
                addData(result);
                break;
            case 7100:
                addData(result);
                break;
            case 3200:
                //分类标签
                if (result.equals("{}")) {
                    // An empty "{}" reply leaves the category tab as it is.
                    return;
                }
                // Each category reply is appended to the tab without clearing it first, so a
                // second reply adds its categories again.
                onProductTagResponse(result);
                break;

            case 5013:
                // Only a non-empty reply other than "{}" updates the adapter's b_status, from the
                // follow object in the reply.
                if( TextUtils.isEmpty(result)) return;

                if (result.equals("{}")) {
                    FollowBean followBean = JSON.parseObject(result, FollowBean.class);
                } else {
                    FollowResult shopFollowMsg = JSON.parseObject(result, FollowResult.class);
                    mAdapter.b_status = shopFollowMsg.follow.b_status;
                }
                break;

        }
    }

    private void onProductTagResponse(String result) {
        ProductTagArr productTagArr = JSON.parseObject(result, ProductTagArr.class);
        List<ProductAllTag> productTags = productTagArr.category_arr;

        ITagSelector tagSelector = tagSelectView.getTabView(0).getTagSelectorView();
        List data = tagSelector.getData();
        // The raw list is appended after the "all products" seed entry, keeping that entry at
        // index 0.
        data.addAll(productTags);

        // The selector has to be refreshed to show the appended entries.
        tagSelector.refresh();
    }

    @Override
    public void onResponseFail(String requestTag, int errorType, String message) {
        super.onResponseFail(requestTag, errorType, message);
        // The toast is skipped when the fragment is no longer attached, because getActivity()
        // could then be null. Dialog and refresh cleanup still run.
        if (isAdded()) {//判断当前fragment是否加载到activity中
            ToastUtil.showMessage(getActivity(), message);
        }
        disMissLoadingDiaLog();
        refreshDone();
    }


    //下拉重新加载数据
    public void pullDownToRefresh() {
        // Resetting to page 0 makes the reply replace the list. Pull-up below keeps the current
        // page, so its reply is appended.
        resetOffsetAndLimit();
        requestAllProduct();
    }

    //上拉加载更多数据
    public void pullUpToRefresh() {
        requestAllProduct();
    }

    protected void refreshDone() {
        // onRefreshComplete is posted to the list view's queue instead of being called straight
        // away.
        mPullRefreshListView.getRefreshableView().post(new Runnable() {

            @Override
            public void run() {
                mPullRefreshListView.onRefreshComplete();
            }
        });
    }

    /**
     * 添加数据
     */
    protected void addData(String result) {
        // On the first page the old items are cleared before anything is known about the reply, so
        // an empty "{}" reply for a refresh leaves the list empty.
        if (mAdapter.getPage() == 0) {
            mAdapter.clear();
        }
        // A "{}" body means no products. The page is not advanced, and items already loaded on
        // earlier pages are kept.
        if ("{}".equals(result)) {
            ToastUtil.showMessage(getActivity(), "无相关商品");
            return;
        }
        // A reply that is neither "{}" nor valid ProductListResult JSON is passed to fastjson
        // without a guard.
        ProductListResult productResult = JSON.parseObject(result, ProductListResult.class);

        onParsedStringData(productResult);
    }

    /**
     * The adapter gets the new items first, then subclasses get afterAddData, then the pull mode
     * is updated and the page is advanced.
     */
    protected void onParsedStringData(final ProductListResult result) {
        mAdapter.addAll(result.product_arr);
        afterAddData();
        mPullRefreshListView.getRefreshableView().post(new Runnable() {

            @Override
            public void run() {
                // A full page of 10 or more items enables pull-up for the next page. For example,
                // 7 items means the end was reached, so only pull-down stays active.
                if (result.product_arr != null && result.product_arr.size() >= 10) {
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });
        // The page grows only after a parsed reply, so the next pull-up asks for offset page*10.
        mAdapter.pagePlusOne();
    }

    /**
     * This does nothing here. Subclasses can use it to act after each page is added.
     */
    protected void afterAddData() {

    }

    @Override
    protected int getChildFragmentLayout() {
        return R.layout.product_list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers onResume running before initView has created the controller. The
        // badge is only refreshed when the title bar is shown.
        if ((null != shopCartFlagController) && isShowTitle) {
            shopCartFlagController.displayShopCartFlag(getActivity());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Assumes initView has run. Any pending badge task is cancelled when the fragment is
        // destroyed.
        shopCartFlagController.cancelTask();
    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    /**
     * The host activity reads this through isAllowBackPress.
     */
    public void allowBackPressed(boolean allowPress) {
        isAllowBackPress = allowPress;
    }

    @Override
    public boolean onBackPressed() {
        //搜索框打开时先关闭搜索框
        if(search_view.isSearchOpen()){
            search_view.closeSearch();
            // Returning true consumes the back press so that only the search box closes. False
            // lets the activity handle back as usual.
            return true;
        }
        return false;
    }

    @Override
    public boolean isAllowBackPress() {
        return isAllowBackPress;
    }

}
