/*
 * Loads one page of the unaccount list by passing the adapter's current page number and a new
 * BaseCallBack to NetworkRepository.requestUnaccountList.
 */
package com.cyneren.wfx.module.mine.funddetail

import com.cyneren.wfx.comm.NetworkRepository

class UnAccountListFragment : BaseFundDetailFragment() {
    override fun requestData() {
        NetworkRepository.requestUnaccountList(mAdapter.page, BaseCallBack())
    }
}
