/*
 * Lists the team's suppliers whose cooperation was terminated, using SupplierAdapter in CANCEL
 * mode so each row says which side ended it. Paging lives in the adapter: initData zeroes the page
 * and requests it, pull-up requests the current page, and every successful response adds its rows
 * and moves the page on by one.
 */
package com.cyneren.wfx.module.team.Supplier;

import android.view.View;
import android.widget.AdapterView;

import cn.handmark.pulltorefresh.library.PullToRefreshBase;
import cn.handmark.pulltorefresh.library.PullToRefreshListView;

import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.supplier.SupplierListModle;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;

import okhttp3.Call;

public class SupplierCancelFragment extends SupplierBaseFragment implements PullToRefreshBase.OnRefreshListener2{

    private PullToRefreshListView refreshListView;

    private SupplierAdapter supplierAdapter;

    @Override
    public void initView(View v){
        super.initView(v);
        refreshListView=(PullToRefreshListView)v.findViewById(R.id.pullToRefreshLV);
        refreshListView.setOnRefreshListener(this);
        // getTestData supplies the initial rows, which remain until a page-zero response clears
        // the adapter.
        supplierAdapter=new SupplierAdapter(getActivity(),getTestData(), SupplierAdapter.Type.CANCEL);
        refreshListView.setAdapter(supplierAdapter);
        refreshListView.setOnItemClickListener(this);
        setEmptyView(refreshListView,"还没有终止合作的供应商");
        initData();
    }

    private void initData() {
        supplierAdapter.setPageZero();
        requestCancelList();


    }

    private void requestCancelList() {
        // Asks requestSuppliers for the "terminated" status at the adapter's current page.
        NetworkRepository.requestSuppliers(teamId, "terminated", supplierAdapter.getPage(), new BaseHttpCallBack<SupplierListModle>() {
            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                disMissLoadingDiaLog();
                // On failure the page is not advanced, and onRefreshComplete stops the pull
                // indicator so the user can pull again.
                refreshListView.onRefreshComplete();
            }

            @Override
            public void onResponse(SupplierListModle modle) {
                super.onResponse(modle);
                disMissLoadingDiaLog();
                // Only a page-zero response clears the adapter, so pull-down replaces the list
                // while pull-up adds to it.
                if(supplierAdapter.getPage()==0){
                    supplierAdapter.clear();
                }
                supplierAdapter.addAll(modle.getList());
                supplierAdapter.pagePlusOne();
                refreshListView.onRefreshComplete();
                // Ten or more rows mean another page may exist, so both pull directions are
                // enabled; a shorter page, say 4 rows, leaves only pull-down.
                if(modle.getList().size()>=10){
                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }else {
                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        requestCancelList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected int getChildFragmentLayout() {
        return R.layout.fragment_supplier_cancel;
    }

}
