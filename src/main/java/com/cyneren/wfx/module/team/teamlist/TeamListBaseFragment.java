/*
 * Shows a list of teams backed by a presenter that pushes each loaded list into the adapter
 * through addData. The presenter is created in onAttach, before initView, so initStart at the end
 * of initView can call start right away. Subclasses change the behaviour by overriding
 * initPresenter, initAdapter, initStart and getEmptyContent. While the fragment is resumed, a
 * receiver for the "refresh_team_list" action restarts the presenter.
 */
package com.cyneren.wfx.module.team.teamlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.my.Teams;
import com.cyneren.wfx.comm.DefaultEmptyViewHelper;
import com.cyneren.wfx.module.BaseFragment;

import java.util.List;

public class TeamListBaseFragment extends BaseFragment implements TeamListContract.View {

    protected ListView teamListLv;

    protected TeamListAdapter mAdapter;
    protected TeamListContract.TeamListPresenter mPresenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected TeamRefreshBroadcast teamRefreshBroadcast;
    @Override
    public void onResume() {
        super.onResume();
        teamRefreshBroadcast = new TeamRefreshBroadcast();

        IntentFilter intentFilter = new IntentFilter("refresh_team_list");
        getActivity().registerReceiver(teamRefreshBroadcast, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(teamRefreshBroadcast);
        // Cleared so that the next onResume registers a fresh receiver, which pairs each register
        // with exactly one unregister.
        teamRefreshBroadcast = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    protected void initPresenter() {
        mPresenter = new TeamListPresenterImpl(this);
    }

    @Override
    public void setPresenter(TeamListContract.TeamListPresenter presenter) {

    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        teamListLv = (ListView) rootView.findViewById(R.id.teamListLv);

        // Must run before setAdapter below, which hands mAdapter to the list.
        initAdapter();

        ViewGroup parentView = (ViewGroup) teamListLv.getParent();
        // The empty view is added to the list's parent because setEmptyView only switches
        // visibility and needs a view that is already in the layout. Its text comes from
        // getEmptyContent.
        View emptyView = DefaultEmptyViewHelper.getEmptyView(getActivity(), getEmptyContent(),R.drawable.empty_person);
        parentView.addView(emptyView);
        teamListLv.setEmptyView(emptyView);
        teamListLv.setAdapter(mAdapter);

        initStart();
    }

    protected void initStart() {
        mPresenter.start();
    }

    protected void initAdapter() {
        mAdapter  = new TeamListAdapter(getActivity()).setShowAddMembers(true);
    }

    @Override
    public void addData(List<Teams.TeamArrEntity.OwnerEntity> ownerEntityList) {
        // Clearing first makes each result replace the rows instead of adding to them; an empty
        // result leaves the empty view showing.
        mAdapter.clear();
        mAdapter.addAll(ownerEntityList);
    }

    @Override
    public void showLoadingDialog(){

    }

    @Override
    public void dismissDialog(){
        disMissLoadingDiaLog();
    }

    @Override
    protected int getChildFragmentLayout() {
        return R.layout.fragment_teamlist;
    }

    class TeamRefreshBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mPresenter.start();
        }
    }

    protected String getEmptyContent(){
        return "暂无团队";
    }

}
