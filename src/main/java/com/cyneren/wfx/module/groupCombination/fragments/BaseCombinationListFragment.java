/*
 * Pages through the list with a page counter kept in the adapter. A pull down resets the counter
 * to zero and reloads, a pull up asks for the next page, and each non-empty answer advances the
 * counter. The first page replaces the adapter's contents; later pages are appended. Pull-up stops
 * once a page comes back short, and the empty view shows only when the adapter holds no items
 * after an answer.
 */
package com.cyneren.wfx.module.groupCombination.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.rock.android.okhttpnetworkmanager.NetWorkManager;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.GroupCombinationBean;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.DefaultEmptyViewHelper;
import com.cyneren.wfx.http.ServerUrl;
import com.cyneren.wfx.module.BaseFragment;
import com.cyneren.wfx.module.groupCombination.adapter.BaseGroupCombinationListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The shop's group buys in one state, 10 a page (GROUP_COMBINATION_LIST with b_id, status, offset
 * and limit; the answer's data is the list). This list shows the running ones (status 2);
 * subclasses pick another state (getStatus, 0 for all) and card buttons (getAdapter).
 */
public class BaseCombinationListFragment extends BaseFragment {

    /**
     * Serves both as the request limit and as the size below which paging stops.
     */
    private static final int PAGE_SIZE = 10;

    private PullToRefreshRecyclerView listView;
    private BaseGroupCombinationListAdapter adapter;

    @Override
    protected int getChildFragmentLayout() {
        return R.layout.fragment_group_combination_list;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        listView = (PullToRefreshRecyclerView) view.findViewById(R.id.groupCombinationRCV);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = getAdapter();
        listView.setAdapter(adapter);
        listView.setEmptyView(DefaultEmptyViewHelper.getEmptyView(getActivity(), "暂无拼团", R.drawable.empty_product));
        // Kept hidden until the first answer decides, so the empty message does not show while the
        // first load runs.
        listView.getEmptyView().setVisibility(View.GONE);
        // Both pulls are allowed at first; onResponse narrows this to pull-down only after a short
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                adapter.setPageZero();
                requestList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                requestList();
            }
        });
        listView.postRefreshing();
    }

    /**
     * Subclasses override this to change the card buttons. It is called once in initView, before
     * any request, because requestList reads the page counter from it.
     */
    protected BaseGroupCombinationListAdapter getAdapter() {
        return new BaseGroupCombinationListAdapter(getActivity());
    }

    /**
     * The group-buy state listed: 1 not started, 2 running, 3 ended, 0 all.
     */
    protected int getStatus() {
        return 2;
    }

    /**
     * Reloads the list from its first page; the page on screen (isCurrent) shows the refreshing
     * header.
     */
    public void refresh(boolean isCurrent) {
        // Before initView has run the list does not exist yet, so the call does nothing.
        if (listView == null) {
            return;
        }
        // The visible page reloads through the refreshing header; a page off screen resets its
        // counter and reloads directly, with no header.
        if (isCurrent) {
            listView.setRefreshing();
        } else {
            adapter.setPageZero();
            requestList();
        }
    }

    private void requestList() {
        Map<String, String> params = new HashMap<>();
        params.put("b_id", PreferenceUtil.getInstance().getShopId());
        params.put("status", String.valueOf(getStatus()));
        // offset = page × 10, so page 0 asks from 0 and page 3 from 30.
        params.put("offset", String.valueOf(adapter.getPage() * PAGE_SIZE));
        params.put("limit", String.valueOf(PAGE_SIZE));
        NetWorkManager.get().url(ServerUrl.GROUP_COMBINATION_LIST).params(params).tag(getClass().getName())
                .buildRequest().build().execute(new BaseHttpCallBack<List<GroupCombinationBean>>() {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                // The header has to close on failure too, or the list stays in its refreshing
                // state. The counter is left as it is, so the next pull asks for the same page
                // again.
                listView.onRefreshComplete();
            }

            @Override
            public void onResponse(List<GroupCombinationBean> list) {
                listView.onRefreshComplete();
                // Page 0 means a reload, so the old rows are dropped before the new ones are
                // added.
                if (adapter.getPage() == 0) {
                    adapter.clear();
                }
                adapter.addAll(list);
                int size = list == null ? 0 : list.size();
                // The counter moves only when rows arrived, so an empty answer never skips a page.
                if (size > 0) {
                    adapter.pagePlusOne();
                }
                // A page shorter than 10 rows, such as 7, means there is no more data, so only
                // pull-down remains. A full page of 10 keeps pull-up on even if the next page
                // turns out empty.
                listView.setMode(size < PAGE_SIZE ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                // Based on the adapter's total rather than this page, so a short later page never
                // covers existing rows with the empty view.
                listView.getEmptyView().setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
