/*
 * Pairs a team list view, which takes entries and shows a loading dialog, with the presenter that
 * loads those entries.
 */
package com.cyneren.wfx.module.team.teamlist

import com.cyneren.wfx.bean.my.Teams

/**
 * Contract between the team list fragments and their presenters.
 */
interface TeamListContract {

    interface View {
        fun setPresenter(presenter: TeamListPresenter)

        fun addData(ownerEntityList: @JvmSuppressWildcards List<Teams.TeamArrEntity.OwnerEntity>)

        fun showLoadingDialog()

        fun dismissDialog()
    }

    interface TeamListPresenter {
        fun start()

        fun requestData()

        val entityList: List<Teams.TeamArrEntity.OwnerEntity>

        fun onDestroy()
    }
}
