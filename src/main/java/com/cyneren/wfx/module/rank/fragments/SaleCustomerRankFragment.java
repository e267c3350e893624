/*
 * Ranks by sale customers. It requests data with requestSaleCustomer, lists rows through the plain
 * RankAdapter and wraps the header entries in SaleCustomerRankDecorator. It formats the user's own
 * ninety_data with a 个 suffix instead of the base ¥ prefix, so 12 becomes 12个.
 */
package com.cyneren.wfx.module.rank.fragments;

import android.support.annotation.NonNull;

import com.cyneren.wfx.bean.rank.BaseRankList;
import com.cyneren.wfx.bean.rank.MyRank;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.module.view.adapter.BaseRecyclerAdapter;

public class SaleCustomerRankFragment extends BaseRankFragment {


    @Override
    protected void requestData() {
        NetworkRepository.requestSaleCustomer(new BaseRankCallBack());
    }

    @Override
    protected BaseRecyclerAdapter newAdapter() {
        return new RankAdapter(getActivity());
    }

    @Override
    public void setMyRank(MyRank myRank) {
        this.myRank = myRank.setNinetyDataStr(myRank.ninety_data + "个");
    }

    @NonNull
    @Override
    protected BaseRankList.ResourceRankDecorator getRankListDecorator(BaseRankList middle, int iconId) {
        return new BaseRankList.SaleCustomerRankDecorator(middle, iconId);
    }
}
