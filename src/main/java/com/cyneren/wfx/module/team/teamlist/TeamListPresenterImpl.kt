/*
 * Loads the current shop's teams and hands the view one flat list. start and requestData both send
 * the request. The response is stored in mTeams, then entityList builds the list from it. Once
 * onDestroy clears mView, later responses are still stored but no longer reach a view.
 */
package com.cyneren.wfx.module.team.teamlist

import com.shopex.comm.PreferenceUtil
import com.cyneren.wfx.bean.my.Teams
import com.cyneren.wfx.comm.BaseHttpCallBack
import com.cyneren.wfx.comm.NetworkRepository

open class TeamListPresenterImpl(protected var mView: TeamListContract.View?) : TeamListContract.TeamListPresenter {

    private var mTeams: Teams? = null

    override fun start() {
        requestData()
    }

    override fun requestData() {
        requestJoinedTeams()
    }

    private fun requestJoinedTeams() {
        NetworkRepository.requestTeamList(PreferenceUtil.getInstance().shopId, true, object : BaseHttpCallBack<Teams>() {
            override fun onResponse(response: Teams) {
                super.onResponse(response)
                mTeams = response
                val entities: List<Teams.TeamArrEntity.OwnerEntity> = entityList
                mView?.addData(entities)

            }
        })
    }

    override//创建列表
    val entityList: List<Teams.TeamArrEntity.OwnerEntity>
        get() {
            // Reading entityList before a response has arrived throws NullPointerException.
            var mData = mTeams ?: throw NullPointerException()
            val entities = ArrayList<Teams.TeamArrEntity.OwnerEntity>()

            // Entries come in fixed group order: created (101), managed (100), joined (102). For
            // example, one owner team and two member teams give three entries with codes 101, 102,
            // 102.
            for (i in mData.team_arr.owner) {
                i.ownerType = "我创建的团队"
                i.ownerTypeInt = 101
                entities.add(i)
            }
            for (i in mData.team_arr.manager) {
                i.ownerType = "我管理的团队"
                i.ownerTypeInt = 100
                entities.add(i)
            }
            for (i in mData.team_arr.member) {
                i.ownerType = "我加入的团队"
                i.ownerTypeInt = 102
                entities.add(i)
            }
            return entities
        }

    override fun onDestroy() {
        mView = null
    }

}
