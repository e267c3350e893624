/*
 * Shows the team's suppliers whose applications are pending, one page at a time, in a
 * pull-to-refresh list backed by SupplierAdapter in APPLY mode. Pull-down resets the adapter's
 * page to zero and reloads. Pull-up asks for the adapter's current page, and each successful
 * response appends the rows and advances that page counter.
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

public class SupplierApplyFragment extends SupplierBaseFragment implements PullToRefreshBase.OnRefreshListener2{

    private PullToRefreshListView refreshListView;

    private SupplierAdapter supplierAdapter;

    @Override
    public void initView(View v) {
        super.initView(v);
        refreshListView=(PullToRefreshListView)v.findViewById(R.id.pullToRefreshLV);
        refreshListView.setOnRefreshListener(this);
        // The adapter starts with the rows from getTestData; the first successful response at page
        // zero clears them.
        supplierAdapter=new SupplierAdapter(getActivity(),getTestData(), SupplierAdapter.Type.APPLY);
        refreshListView.setAdapter(supplierAdapter);
        refreshListView.setOnItemClickListener(this);
        setEmptyView(refreshListView,"还没有申请中的供应商");
        initData();
    }

    /**
     * Resetting the page before requesting makes the response handler clear old rows instead of
     * appending to them.
     */
    private void initData(){
        supplierAdapter.setPageZero();
        requestApplyList();
    }

    private void requestApplyList() {
        // The loading dialog shown in onBefore is dismissed on both error and response. An error
        // leaves the page counter unchanged, so the next pull-up asks for the same page again.
        NetworkRepository.requestSuppliersApply(teamId, "apply", supplierAdapter.getPage(), new BaseHttpCallBack<SupplierListModle>() {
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
                disMissLoadingDiaLog();
                if(supplierAdapter.getPage()==0){
                    supplierAdapter.clear();
                }
                supplierAdapter.addAll(modle.getList());
                supplierAdapter.pagePlusOne();
                refreshListView.onRefreshComplete();
                // Ten or more rows enable pull-up for the next page, while fewer rows leave only
                // pull-down. For example, 10 rows give BOTH and 7 give PULL_FROM_START.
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
        requestApplyList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected int getChildFragmentLayout() {
        return R.layout.fragment_supplier_apply;
    }
}
