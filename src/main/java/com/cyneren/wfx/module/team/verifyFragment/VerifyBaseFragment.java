/*
 * Shows a paged, pull-to-refresh list of member verification entries for the team whose id arrives
 * in the arguments. A pull-down resets the adapter's page to zero and a pull-up keeps it, and both
 * call requestData, which subclasses fill in. Replies reach onResponseSuccess, which clears the
 * list on page zero, advances the page and passes parsed lists to addToAdapter.
 */
package com.cyneren.wfx.module.team.verifyFragment;

import android.os.Handler;
import android.view.View;

import cn.handmark.pulltorefresh.library.NestedScrollListView;
import cn.handmark.pulltorefresh.library.PullToRefreshBase;
import cn.handmark.pulltorefresh.library.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.TeamMember.MemberVerify;
import com.cyneren.wfx.bean.TeamMember.MemberVerifyData;
import com.cyneren.wfx.http.controller.VerifyController;
import com.cyneren.wfx.module.BaseFragment;
import com.cyneren.wfx.module.view.adapter.VerifyListAdapter;

import java.util.List;

public class VerifyBaseFragment extends BaseFragment {
	private Handler handler = new Handler();
	/**
	 * When a subclass sets this before initView runs, the list starts refreshing on its own once
	 * the view is built.
	 */
	protected boolean isRequestOnCreate;
	@Override
	protected int getChildFragmentLayout() {
		return R.layout.layout_verifyfragment;
	}
	protected PullToRefreshListView mPulltoRefreshView;
	protected VerifyListAdapter mAdapter;
	protected VerifyController mController;
	protected String teamId;

	@Override
	public void initView(View view) {
		super.initView(view);
		if(getArguments() == null) {
			return;
		}
		teamId = getArguments().getString("teamid");
		// The layout's root view is itself the pull-to-refresh list, so it is cast directly
		// instead of being looked up by id.
		mPulltoRefreshView = (PullToRefreshListView) view;
		mAdapter = new VerifyListAdapter(mActivity);
		mPulltoRefreshView.setAdapter(mAdapter);
		mController = new VerifyController(VerifyBaseFragment.this);
		mPulltoRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<NestedScrollListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<NestedScrollListView> refreshView) {
				mAdapter.setPageZero();
				requestData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<NestedScrollListView> refreshView) {
				requestData();
			}
		});
		if(isRequestOnCreate) {
			refreshData();
		}
	}
	private Runnable runn =new Runnable() {
		
		@Override
		public void run() {
			mPulltoRefreshView.setRefreshing();
			
		}
	};
	public void refreshData() {
		handler.postDelayed(runn, 300);
	}
	protected void requestData() {
	}
	@Override
	public void onResponseSuccess(int requestId, String result) {
		super.onResponseSuccess(requestId, result);
		// Clearing must come before pagePlusOne: a pull-down sets page 0, so its reply replaces
		// the rows and the page becomes 1; the next pull-up reply then appends.
		if(mAdapter.getPage() == 0) {
			mAdapter.clear();
		}
		mAdapter.pagePlusOne();
		mPulltoRefreshView.onRefreshComplete();
		disMissLoadingDiaLog();
		switch (requestId) {
		case 3112:
			onRequestSuccess(result);
			break;
		case 3130:
			onRequestSuccess(result);
			break;
		default:
			break;
		}
	}

	protected void onRequestSuccess(String result) {
		MemberVerifyData data = JSON.parseObject(result, MemberVerifyData.class);
		List<MemberVerify> list;
		// The entries may arrive under tml_arr or tm_arr; tml_arr wins when both are present, and
		// with neither the refresh mode stays as it was.
		if(data.tml_arr != null) {
			list = data.tml_arr;
		} else {
			list = data.tm_arr;
		}
		if(list == null) {
			return;
		}
		addToAdapter(list);
		// A full page of at least 10 rows enables pull-up for more: 10 rows gives BOTH, while 7
		// rows gives pull-down only.
		if(list.size() >= 10) {
			mPulltoRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			mPulltoRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	protected void addToAdapter(List<MemberVerify> list) {
		mAdapter.addAll(list);
	}
	
	@Override
	public void onResponseFail(String methodStr, int requestId,
			String errorString) {
		super.onResponseFail(methodStr, requestId, errorString);
		// The page counter is left untouched, so a retry asks for the same page.
		mPulltoRefreshView.onRefreshComplete();
	}
}
