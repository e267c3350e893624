/*
 * Ranks by sale power using requestSalePower. It keeps the base class's ¥ formatting for the
 * user's own rank and its RMB header decorator, and supplies an adapter whose third column also
 * carries a ¥ prefix.
 */
package com.cyneren.wfx.module.rank.fragments;

import android.content.Context;

import com.cyneren.wfx.bean.rank.BaseRankList;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.module.view.adapter.BaseRecyclerAdapter;

import java.util.List;

public class SalePowerFragment extends BaseRankFragment {

    @Override
    protected void requestData() {
        NetworkRepository.requestSalePower(new BaseRankCallBack());
    }

    @Override
    protected BaseRecyclerAdapter newAdapter() {
        return new Adapter(getActivity(), null);
    }

    public class Adapter extends RankAdapter {

        public Adapter(Context context, List<BaseRankList> list){
            super(context, list);
        }

        public Adapter(Context context) {
            super(context);
        }

        /**
         * A value of 300 from getNinety_data is shown as ¥300 instead of the plain 300 that
         * RankAdapter shows.
         */
        @Override
        protected String getThirdTvText(BaseRankList item) {
            return "¥" + String.valueOf(item.getNinety_data());
        }
    }

}
