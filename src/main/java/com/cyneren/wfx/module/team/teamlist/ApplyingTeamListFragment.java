/*
 * Shows the teams the current shop has applied to, as the second tab of the team list. It reuses
 * TeamListBaseFragment's list, empty view and refresh broadcast, and swaps in two inner pieces: an
 * adapter that hides the add-members button and a presenter that loads applied teams for the shop
 * id read from preferences. Loading starts on every onResume rather than when the view is built.
 * The response replaces the adapter's rows through the view's addData.
 */
package com.cyneren.wfx.module.team.teamlist;

import android.app.Activity;

import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.bean.my.Team;
import com.cyneren.wfx.bean.my.Teams;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.logic.UiHelper;

import java.util.List;

import okhttp3.Call;

/**
 * 正在申请的团队
 */

public class ApplyingTeamListFragment extends TeamListBaseFragment {

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    protected void initPresenter() {
        mPresenter = new ApplyingPresenter(this);
    }

    @Override
    protected void initAdapter() {
        mAdapter  = new ApplyingTeamListAdapter(getActivity());
    }

    /**
     * Left empty so that building the view does not load anything; onResume below does the
     * loading, and that also covers the first time the tab is shown.
     */
    @Override
    protected void initStart() {

    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.start();
    }

    @Override
    protected String getEmptyContent() {
        return "没有正在申请的团队";
    }

    class ApplyingTeamListAdapter extends TeamListAdapter{
        public ApplyingTeamListAdapter(Activity context) {
            this(context, null);
        }

        public ApplyingTeamListAdapter(Activity context, List<Teams.TeamArrEntity.OwnerEntity> list) {
            super(context, list);
            // Set after super so that rows in this tab never show the add-members button.
            isShowAddMembers = false;
        }

        @Override
        protected void onContentLayoutClick(Teams.TeamArrEntity.OwnerEntity teamEntity) {
            UiHelper.startTeamBusinessPage(mContext, teamEntity.getTeam_name(), teamEntity.getTeam_avatar(), teamEntity.getId());
        }
    }

    class ApplyingPresenter extends TeamListPresenterImpl {

        public ApplyingPresenter(TeamListContract.View view) {
            super(view);
        }

        /**
         * Holds the last response, and getEntityList reads its team_arr, so getEntityList only
         * works after onResponse has run.
         */
        private Team mTeam;
        @Override
        public void requestData() {
            requestAppliedTeams();
        }

        @Override
        public List<Teams.TeamArrEntity.OwnerEntity> getEntityList() {
            return mTeam.team_arr;
        }

        private void requestAppliedTeams(){
            String shopId = PreferenceUtil.getInstance().getShopId();
            NetworkRepository.requestTeamListApplied(shopId, new BaseHttpCallBack<Team>() {

                @Override
                public void onBefore(OkHttpRequest request) {
                    super.onBefore(request);
                    // Calls the view's showLoadingDialog, which the base fragment leaves empty, so
                    // no dialog appears at this point.
                    getMView().showLoadingDialog();
                }

                @Override
                public void onResponse(Team team) {
                    super.onResponse(team);
                    // Stored before the next line, because getEntityList reads this field.
                    mTeam = team;
                    List<Teams.TeamArrEntity.OwnerEntity> entityList = getEntityList();

                    getMView().addData(entityList);
                }

                @Override
                public void onError(Call call, Exception e) {
                    super.onError(call, e);

                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    getMView().dismissDialog();
                }
            });
        }
    }
}
