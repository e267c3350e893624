/*
 * Shows the suppliers the team currently cooperates with in a swipeable pull-to-refresh list, with
 * local title search and a swipe action that cancels a cooperation on the server. The full result
 * is kept in realList, and the adapter shows either that list or the filtered tempList, so
 * searching makes no network call. Loading fetches the whole list at once and repeats the request
 * with the server's count when the first request returns a count but no rows. If the host activity
 * implements OnSearchBarActionListener, it is told when the search opens and closes.
 */
package com.cyneren.wfx.module.team.Supplier;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.handmark.pulltorefresh.library.PullToRefreshBase;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.supplier.SupplierListModle;
import com.cyneren.wfx.bean.supplier.SupplierModle;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.view.SwipePullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import swipelistview.SwipeMenu;
import swipelistview.SwipeMenuCreator;
import swipelistview.SwipeMenuItem;
import swipelistview.SwipeMenuListView;

public class SupplierJoinedFragment extends SupplierBaseFragment implements SwipeMenuListView.OnSwipeListener,View.OnClickListener, BaseActivity.ActivityOnBackPressedListener {

    /**
     * 搜索状态监听回调
     */
    public interface OnSearchBarActionListener{

        void onShowSearch();

        void onDismissSearch();
    }

    private SwipePullToRefreshListView refreshListView;

    /**
     * realList holds the last full list from the server and feeds both search and the restore
     * after search closes; tempList holds the current matches.
     */
    private List<SupplierModle> realList;
    private  List<SupplierModle> tempList;

    private JoinedAdapter mAdapter;

    /**
     * Adapter position of the row whose cancel action was tapped, read back when the server
     * confirms the cancellation.
     */
    private int cancelPosition;


    private View searchBar;

    private MaterialSearchView searchView;

    private OnSearchBarActionListener onSearchBarActionListener;

    /**
     * Always consumes the back press: an open search is closed first, and otherwise the activity
     * finishes.
     */
    @Override
    public boolean onBackClicked() {
        if(searchView.isSearchOpen()){
            searchView.closeSearch();
        }else {
            getActivity().finish();
        }
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener stays null when the host does not implement the interface, and every call
        // site checks for null.
        if(context instanceof OnSearchBarActionListener){
            onSearchBarActionListener=(OnSearchBarActionListener)context;
        }
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        realList=new ArrayList<>();
        tempList=new ArrayList<>();
        refreshListView=(SwipePullToRefreshListView)v.findViewById(R.id.pullToRefreshLV);
        searchBar=v.findViewById(R.id.searchBar);
        searchView=(MaterialSearchView)v.findViewById(R.id.search_view);
        searchView.setHint("请输入合作中的供应商名称");
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                // Opening search empties the list and disables pulling while results are being
                // filtered.
                tempList.clear();
                mAdapter.clear();
                refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }

            @Override
            public void onSearchViewClosed() {
                if(onSearchBarActionListener!=null) {
                    onSearchBarActionListener.onDismissSearch();
                }
                // Closing search puts the full realList back and re-enables pull-down only, since
                // this list loads in one request rather than in pages.
                mAdapter.clear();
                tempList.clear();
                mAdapter.addAll(realList);
                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        });

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Each change rebuilds the results from scratch, and an empty query leaves the
                // list blank rather than showing every supplier.
                tempList.clear();
                mAdapter.clear();

                if(TextUtils.isEmpty(newText)){
                    return false;
                }

                for(int i=0;i<realList.size();i++){
                    SupplierModle modle=realList.get(i);

                    // Matching is a case-sensitive substring test on the title: "Tea" matches
                    // "Green Tea Co" but "tea" does not.
                    if(modle.getSupplier_title().contains(newText)) {
                        tempList.add(modle);
                    }
                }
                // The tint is hidden and rows are added only when at least one supplier matches.
                if(Utils.isListNotEmpty(tempList)) {
                    searchView.hideTint();
                    mAdapter.addAll(tempList);
                }

                return false;
            }
        });


        searchBar.setOnClickListener(this);
        mAdapter=new JoinedAdapter(getActivity());
        refreshListView.setAdapter(mAdapter);
        refreshListView.setOnItemClickListener(this);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

            }
        });
        setEmptyView(refreshListView,"还没有合作中的供应商");
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        SwipeMenuListView menuListView = refreshListView.getRefreshableView();
        menuListView.setMenuCreator(creatMenu());
        menuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The position is saved for the response callback. It indexes the adapter, which
                // may hold filtered search results rather than realList.
                cancelPosition=position;
                SupplierModle modle =mAdapter.getItem(position);
                requestSupplierCancel(modle);
            }
        });
        initData();
    }

    /**
     * Starts with offset 0 and limit 0, the case canRequestMoreSupplier checks before deciding on
     * a second request.
     */
    private void initData() {
        mAdapter.clear();
        requestJoinedList(0,0);
    }

    private void requestJoinedList(int offset,int limit) {
        NetworkRepository.requestSuppliers(teamId, "success", offset, limit,new BaseHttpCallBack<SupplierListModle>() {
            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                disMissLoadingDiaLog();
                refreshListView.onRefreshComplete();
            }

            @Override
            public void onResponse(SupplierListModle modle) {
                super.onResponse(modle);
                // When that first request returns a positive count but an empty list, the list is
                // requested again with the count as the limit. For example, a count of 23 gives a
                // second call for 23 rows. That call has a non-zero limit, so it always ends in
                // the else branch.
                if(canRequestMoreSupplier(modle ,limit)){
                    //请求更多
                    requestJoinedList(0,modle.getCount());
                }else {
                    // realList is replaced rather than appended to, so search and restore use only
                    // the latest result.
                    realList.clear();
                    realList.addAll(modle.getList());
                    mAdapter.addAll(modle.getList());
                    refreshListView.onRefreshComplete();
                    disMissLoadingDiaLog();
                }
            }
        });
    }

    /**
     * True only for the limit-0 request while the adapter is still empty and the server reports
     * rows it did not send.
     */
    protected boolean canRequestMoreSupplier(SupplierListModle modle,int limit) {
        return limit== 0 && mAdapter.getCount() == 0 && modle.getCount() > 0 && !Utils.isListNotEmpty(modle.getList());
    }

    private void requestSupplierCancel(SupplierModle modle) {
        NetworkRepository.requestSupplierCancel(modle.getId(), modle.getSupplier_id(), modle.getTeam_id(),
                modle.getOwner_b_id(), modle.getCancelled_op_id(), modle.getCancelled_reason(),
                new BaseHttpCallBack<String>() {
            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                disMissLoadingDiaLog();
            }

            @Override
            public void onResponse(String s) {
                super.onResponse(s);

                disMissLoadingDiaLog();
                // The model is removed from realList by object, and the row is removed from the
                // adapter by the saved position.
                realList.remove(modle);
                mAdapter.remove(cancelPosition);
            }
        });
    }

    /**
     * Builds one red menu item, 120 dp wide and titled "cancel agency", which each row reveals
     * when swiped.
     */
    private SwipeMenuCreator creatMenu() {
        return new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item=new SwipeMenuItem(getContext());
                item.setBackground(R.color.red);
                item.setWidth(Utils.dp2px(getContext(), 120));
                item.setTitle("取消代理");
                item.setTitleSize(18);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);

            }
        };
    }

    @Override
    public void onSwipeStart(int position) {

    }

    @Override
    public void onSwipeEnd(int position) {

    }

    /**
     * The row's supplier and team ids open the product selection screen through UiHelper.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SupplierModle supplier=(SupplierModle) parent.getItemAtPosition(position);
        UiHelper.startSupplierSelectProduct(getActivity(), supplier.getSupplier_id(), supplier.getTeam_id());
    }

    @Override
    public void onClick(View v) {
        // Only the search bar is handled: tapping it opens the search view and notifies the host
        // when a listener is set.
        switch (v.getId()){
            case R.id.searchBar:
                searchView.showSearch(true);
                if(onSearchBarActionListener!=null) {
                    onSearchBarActionListener.onShowSearch();
                }
                break;
        }
    }

    @Override
    protected int getChildFragmentLayout() {
        return R.layout.fragment_supplier_joined;
    }

}
