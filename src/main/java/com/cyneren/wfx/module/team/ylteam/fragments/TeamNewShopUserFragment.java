/*
 * Shows a list of teams for a new shop user, with a search row and a create button. initView fills
 * a NewUserTeamListAdapter from a list built in memory rather than fetched, and lays it out
 * vertically with spacing between rows. onClick dispatches on the tapped view's id.
 */
package com.cyneren.wfx.module.team.ylteam.fragments;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.my.Teams;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.module.BaseFragment;
import com.cyneren.wfx.module.mine.MyTeamSearchActivity;
import com.cyneren.wfx.module.view.adapter.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * 新店铺用户 里面含有的Fragment
 */

public class TeamNewShopUserFragment extends BaseFragment implements View.OnClickListener {
    private PullToRefreshRecyclerView ptrRCV;
    private Button createTeamBtn;
    private NewUserTeamListAdapter mAdapter;
    private CheckBox isCanJoinTeamCB;
    private View layout_search;

    @Override
    protected int getChildFragmentLayout() {
        return R.layout.fragment_team_newshopuser;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        createTeamBtn = (Button) view.findViewById(R.id.createTeamBtn);
        ptrRCV = (PullToRefreshRecyclerView) view.findViewById(R.id.ptrRCV);
        isCanJoinTeamCB = (CheckBox) view.findViewById(R.id.isCanJoinCB);
        layout_search = view.findViewById(R.id.layout_search);

        layout_search.setOnClickListener(this);
        createTeamBtn.setOnClickListener(this);

        // The rows come from 20 locally built entries that share one team name and a member count
        // of 100.
        List<Teams.TeamArrEntity.OwnerEntity> ownerEntities = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            Teams.TeamArrEntity.OwnerEntity ownerEntity = new Teams.TeamArrEntity.OwnerEntity();
            ownerEntity.members_num = 100;
            ownerEntity.team_name = "超级无敌王者团";
            ownerEntities.add(ownerEntity);
        }

        mAdapter = new NewUserTeamListAdapter(getActivity(), ownerEntities);
        // A LinearLayoutManager built with only a context lays rows out vertically, matching the
        // VERTICAL divider below.
        ptrRCV.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The divider goes on the inner RecyclerView from getRefreshableView and adds a 10 dp gap,
        // converted to pixels, between rows.
        ptrRCV.getRefreshableView().addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, Utils.dp2px(getActivity(), 10), 0));
        ptrRCV.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.createTeamBtn) {
            // A tap on the search row opens MyTeamSearchActivity.
            if (id == R.id.layout_search) {
                startActivity(new Intent(getActivity(), MyTeamSearchActivity.class));
            }
        }
    }
}
