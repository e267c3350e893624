/*
 * Shows a shop's products under a three-tab selector and a pull-to-refresh list, driven by a
 * presenter through the contract. initView builds the tabs, wires selector picks, pulls, row taps
 * and row menus to the presenter, then starts it. The presenter reads the page counter kept in the
 * adapter and answers with onGetShopProductArr. That method clears the list on page 0, appends the
 * page, bumps the counter and turns pull-up on only while rows remain. The category list is held
 * here, and its tab is redrawn after setTags or updateTag change it; product state events arrive
 * through EventBus.
 */
package com.cyneren.wfx.module.shop.ShopProduct.productlist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rock.android.tagselector.interfaces.ITagSelectorTabView;
import com.rock.android.tagselector.model.DataBean;
import com.rock.android.tagselector.model.Tags;
import com.rock.android.tagselector.views.TagSelectView;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.ShopProductArr;
import com.cyneren.wfx.bean.ShopProductArrResult;
import com.cyneren.wfx.bean.product.ProductCategoryBean;
import com.cyneren.wfx.comm.DefaultEmptyViewHelper;
import com.cyneren.wfx.comm.event.ShopProductStateEvent;
import com.cyneren.wfx.module.BaseFragment;
import com.cyneren.wfx.module.shop.ShopProduct.ShopProductListAdapter;
import com.cyneren.wfx.module.shop.ShopProduct.ShopProductListContract;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表 of the shop: on sale or off sale, sorted, by category (the three tabs of the selector, in
 * the order the presenter reads them), a page at a time; each row's menu edits, tops, shares,
 * deletes or moves the product on or off sale.
 */
public class ShopProductListFragment extends BaseFragment implements ShopProductListContract.View,
        ShopProductListAdapter.OnOperateProductListener {

    /**
     * Index of the on-sale tab, which is first in getTabs; its view gets the label with the
     * product count.
     */
    private static final int TAB_SELLING = 0;

    /**
     * Must be set through setPresenter before initView runs, since initView calls start and every
     * listener calls into it.
     */
    protected ShopProductListContract.ShopProductListPresenter mPresenter;
    private TagSelectView tagSelectView;
    private PullToRefreshListView listView;
    private ShopProductListAdapter mAdapter;
    /** The category tab: the selector's last. */
    private int categoryTab;
    /**
     * The tab whose selector is open, or null; set by onOpened and cleared by onClosed.
     */
    private ITagSelectorTabView openedTab;
    /** The category tab's items: 全部 (no tag) first, then the shop's categories. */
    private final List<DataBean> categories = new ArrayList<>();

    /**
     * Arguments start empty; nothing here reads them.
     */
    public static ShopProductListFragment newInstance() {
        ShopProductListFragment fragment = new ShopProductListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Item 0 is 全部分类 with only a name set; setTags and updateTag keep it first.
     */
    public ShopProductListFragment() {
        ProductCategoryBean all = new ProductCategoryBean();
        all.name = "全部分类";
        categories.add(all);
    }

    @Override
    protected int getChildFragmentLayout() {
        return R.layout.fragment_shop_product_list;
    }

    @Override
    public void setPresenter(ShopProductListContract.ShopProductListPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        tagSelectView = (TagSelectView) view.findViewById(R.id.productTagSelectView);
        listView = (PullToRefreshListView) view.findViewById(R.id.productListView);

        // Subclasses can override getTabs; the category tab is always appended after whatever it
        // returns.
        List<Tags> tabs = getTabs();
        tabs.add(new Tags().setDefaultTag("分类").setChangeAfterClicked(true).setTags(categories));
        // With the two default tabs this is 2, matching tagType 2 (category) in the contract.
        categoryTab = tabs.size() - 1;
        tagSelectView.attach(tabs);
        tagSelectView.setOnTagSelectedListener(new TagSelectView.OnTagSelectedListener() {
            @Override
            public void onTagSelected(int itemPosition, int tabIndex) {
                // tabIndex goes to the presenter as tagType, and the picked item is read back by
                // position from that tab's own data.
                mPresenter.onSelectTypeClick(tabIndex, tagSelectView.getTabView(tabIndex).getTagSelectorView().getData().get(itemPosition));
            }
        });
        tagSelectView.setOnTagViewStatusChangedListener(new TagSelectView.OnTagViewStatusChangedListener() {
            @Override
            public void onOpened(ITagSelectorTabView tabView) {
                // Remembered so dismissSortDialog can close it; the host screen is told too.
                openedTab = tabView;
                TagSelectView.OnTagViewStatusChangedListener host = getHostListener();
                if (host != null) host.onOpened(tabView);
            }

            @Override
            public void onClosed(ITagSelectorTabView tabView) {
                openedTab = null;
                TagSelectView.OnTagViewStatusChangedListener host = getHostListener();
                if (host != null) host.onClosed(tabView);
            }
        });

        mAdapter = getAdapter((ViewGroup) view);
        mAdapter.setOnOperateProductListener(this);
        listView.setEmptyView(DefaultEmptyViewHelper.getEmptyView(getActivity(), getString(R.string.no_product), R.drawable.empty_product));
        listView.setAdapter(mAdapter);
        // Pull-up starts off; onGetShopProductArr turns it on while more rows remain.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up loads the next page without resetting the counter, so the new rows are
                // appended.
                mPresenter.requestProductList();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Asking the parent rather than the adapter lets the ListView account for the
                // header rows that the pull-to-refresh list adds.
                mPresenter.onListItemClick((ShopProductArr) parent.getItemAtPosition(position));
            }
        });
        // Started last, once the views, adapter and listeners it may call all exist.
        mPresenter.start();
    }

    /** The selector's tabs before the category tab, in the order the presenter reads them. */
    protected List<Tags> getTabs() {
        // A new mutable list, since initView appends the category tab to it.
        List<Tags> tabs = new ArrayList<>();
        tabs.add(new Tags().setDefaultTag("在售").setChangeAfterClicked(true).setTags(names("在售", "已下架")));
        tabs.add(sortTab());
        return tabs;
    }

    protected static Tags sortTab() {
        // The order of these names is the itemPosition the presenter gets for each sort.
        return new Tags().setDefaultTag("排序").setChangeAfterClicked(true)
                .setTags(names("按上架时间", "销量高到低", "销量低到高", "售价高到低", "售价低到高"));
    }

    protected ShopProductListAdapter getAdapter(ViewGroup root) {
        return new ShopProductListAdapter(getActivity(), root);
    }

    private static List<DataBean> names(String... names) {
        List<DataBean> list = new ArrayList<>();
        for (String name : names) {
            list.add(new DataBean(name));
        }
        return list;
    }

    /** The screen that hosts this list and follows its selector: the activity or a fragment of it. */
    private TagSelectView.OnTagViewStatusChangedListener getHostListener() {
        // The activity wins; otherwise the first other fragment in the activity's manager that
        // listens is used, else null.
        if (getActivity() instanceof TagSelectView.OnTagViewStatusChangedListener) {
            return (TagSelectView.OnTagViewStatusChangedListener) getActivity();
        }
        for (Fragment fragment : getActivity().getSupportFragmentManager().getFragments()) {
            if (fragment != this && fragment instanceof TagSelectView.OnTagViewStatusChangedListener) {
                return (TagSelectView.OnTagViewStatusChangedListener) fragment;
            }
        }
        return null;
    }

    /**
     * Closes an open selector and returns true; the host hears onClosed once it has gone, after
     * this returns.
     */
    public boolean dismissSortDialog() {
        if (openedTab == null) {
            return false;
        }
        // Copied to a final local because the field can change before the posted hide runs, and
        // onClosed sets it to null.
        final ITagSelectorTabView tab = openedTab;
        tagSelectView.post(new Runnable() {
            @Override
            public void run() {
                tab.getTagSelectorView().hide();
            }
        });
        return true;
    }

    /** Reloads the list from its first page. */
    public void refresh() {
        // The counter is reset first, so the presenter asks for page 0 and the answer replaces the
        // list.
        setPageZero();
        mPresenter.requestProductList();
    }

    @Override
    public void setTags(List<ProductCategoryBean> tags) {
        // Drops every category but 全部 at index 0; a null list leaves only 全部.
        categories.subList(1, categories.size()).clear();
        if (tags != null) {
            categories.addAll(tags);
        }
        refreshCategoryTab();
    }

    /** A category just added goes first after 全部. */
    public void updateTag(ProductCategoryBean tag) {
        // Index 1 keeps 全部 at 0.
        categories.add(1, tag);
        refreshCategoryTab();
    }

    private void refreshCategoryTab() {
        // setTags can arrive before initView has found the selector; the categories are still kept
        // and are shown when the tab is built.
        if (tagSelectView != null) {
            tagSelectView.getTabView(categoryTab).getTagSelectorView().refresh();
        }
    }

    /** Sent by the product's page, which is on top of this list: the list keeps listening while stopped. */
    @Subscribe
    public void onEventMainThread(ShopProductStateEvent event) {
        mPresenter.onProductStateChanged(event);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered here, the counterpart of the registration in onStop, before the presenter
        // is told.
        EventBus.getDefault().unregister(this);
        mPresenter.onDestroy();
    }

    @Override
    public int getPage() {
        // The counter lives in the adapter, beside the rows it counts.
        return mAdapter.getPage();
    }

    @Override
    public void setPageZero() {
        mAdapter.setPageZero();
    }

    @Override
    public void pullToRefresh() {
        listView.setRefreshing();
    }

    @Override
    public void onRefreshComplete() {
        listView.onRefreshComplete();
    }

    @Override
    public void onGetShopProductArr(ShopProductArrResult result, String sellingTag, String tagId) {
        // For example, with result.count 45 and pages of 20, 20 and 5 rows, pull-up is on after 20
        // and 40 rows and off at 45.
        if (mAdapter.getPage() == 0) {
            mAdapter.clear();
        }
        mAdapter.addAll(result.b_product_arr);
        mAdapter.pagePlusOne();
        // With sellingTag 在售 and a count of 45, the first tab then reads 在售(45).
        updateSellingTagName(result.count, sellingTag);
        listView.setMode(mAdapter.getCount() < result.count ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void removeProduct(ShopProductArr product) {
        // Only the row goes; the page counter is left unchanged.
        mAdapter.getList().remove(product);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateSellingTagName(int count, String sellingTagName) {
        // Only a tab view that is a TextView shows the label.
        Object tab = tagSelectView.getTabView(TAB_SELLING);
        if (tab instanceof TextView) {
            ((TextView) tab).setText(sellingTagName + "(" + count + ")");
        }
    }

    @Override
    public void onTopSuccess(ShopProductArr product) {
        // After a successful top, the row moves to position 0 here instead of the list being
        // reloaded.
        mAdapter.getList().remove(product);
        mAdapter.getList().add(0, product);
        mAdapter.notifyDataSetChanged();
        showToast("置顶成功");
    }

    @Override
    public void onDelete(final ShopProductArr shopProductArr) {
        // Nothing is sent until 删除 is confirmed; 取消 just closes the dialog.
        new AlertDialog.Builder(getActivity()).setMessage("确定删除该商品吗？").setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.onRequestDeleteProduct(shopProductArr);
                    }
                }).show();
    }

    @Override
    public void onTop(ShopProductArr shopProductArr) {
        mPresenter.requestTopAProduct(shopProductArr);
    }

    @Override
    public void onShare(ShopProductArr shopProductArr) {
        mPresenter.onShare(shopProductArr);
    }

    @Override
    public void onEdit(ShopProductArr shopProductArr) {
        mPresenter.onEdit(shopProductArr);
    }

    @Override
    public void onUpOrDown(ShopProductArr shopProductArr) {
        mPresenter.onUpOrDown(shopProductArr);
    }
}
