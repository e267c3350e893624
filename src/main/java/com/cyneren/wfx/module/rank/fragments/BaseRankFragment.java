/*
 * Shows a ranking screen whose subclasses choose the request, the list adapter, the header
 * decorator and how the user's own figure is formatted. initView binds the views, creates the
 * adapter through newAdapter, turns off pull-to-refresh and then calls requestData, which passes a
 * BaseRankCallBack. The callback's onResponse puts the first three entries into the header views
 * and the rest into the adapter. It then hands the formatted MyRank, with this fragment's
 * position, to the host activity if that activity implements OnRefreshMyRankListener.
 */
package com.cyneren.wfx.module.rank.fragments;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.rank.BaseRankList;
import com.cyneren.wfx.bean.rank.MyRank;
import com.cyneren.wfx.bean.rank.Rank;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.module.BaseFragment;
import com.cyneren.wfx.module.view.adapter.BaseRecyclerAdapter;
import com.cyneren.wfx.module.view.widget.RankHeaderItemView;

import java.util.List;

import okhttp3.Call;

public abstract class BaseRankFragment extends BaseFragment {

    protected BaseRecyclerAdapter<BaseRankList> adapter;
    protected TextView firstTv;
    protected TextView secondTv;
    protected TextView thirdTv;
    protected PullToRefreshRecyclerView pullToRefreshRCV;
    private RankHeaderItemView rankHeaderItemMiddle;
    private RankHeaderItemView rankHeaderItemLeft;
    private RankHeaderItemView rankHeaderItemRight;
    protected String rankBy;
    protected MyRank myRank;
    protected TextView fourthTv;
    protected int position;
    /**
     * Set only in onAttach, and only when the host context implements the interface; otherwise it
     * stays null and no my-rank updates are sent.
     */
    protected OnRefreshMyRankListener onRefreshMyRankListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnRefreshMyRankListener) {
            onRefreshMyRankListener = (OnRefreshMyRankListener) context;
        }
    }

    public MyRank getMyRank() {
        return myRank;
    }

    /**
     * Stores whatever setNinetyDataStr returns after passing it ninety_data with a ¥ prefix, so
     * 120 becomes ¥120; subclasses override this to use another unit.
     */
    public void setMyRank(MyRank myRank) {
        this.myRank = myRank.setNinetyDataStr("¥" + myRank.ninety_data);
    }

    @Override
    protected int getChildFragmentLayout() {
        return R.layout.fragment_rank;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        firstTv = (TextView) view.findViewById(R.id.firstImage);
        secondTv = (TextView) view.findViewById(R.id.secondTv);
        thirdTv = (TextView) view.findViewById(R.id.thirdTv);
        fourthTv = (TextView) view.findViewById(R.id.fourthTv);

        pullToRefreshRCV = (PullToRefreshRecyclerView) view.findViewById(R.id.pullToRefreshRCV);

        rankHeaderItemMiddle = (RankHeaderItemView) view.findViewById(R.id.rankHeaderItemMiddle);
        rankHeaderItemLeft = (RankHeaderItemView) view.findViewById(R.id.rankHeaderItemLeft);
        rankHeaderItemRight = (RankHeaderItemView) view.findViewById(R.id.rankHeaderItemRight);

        // The adapter has to exist before requestData below, because the response handler adds
        // rows to it.
        adapter = newAdapter();
        pullToRefreshRCV.setLayoutManager(new LinearLayoutManager(getActivity()));
        pullToRefreshRCV.setAdapter(adapter);

        // rankBy is read here, so setRankBy only takes effect when it is called before the view is
        // created.
        thirdTv.setText(rankBy);

        // Pull-to-refresh is off, so the data is loaded once, by the requestData call that
        // follows.
        pullToRefreshRCV.setMode(PullToRefreshBase.Mode.DISABLED);

        requestData();
    }

    public BaseRankFragment setRankBy(String rankBy) {
        this.rankBy = rankBy;
        return this;
    }

    /**
     * In the code shown, position is only passed back to the listener, so the host can tell which
     * ranking fragment reported its rank.
     */
    public BaseRankFragment setPosition(int position) {
        this.position = position;
        return this;
    }

    /**
     * An inner class, so it reaches this fragment's header views and adapter directly; a loading
     * dialog stays up from onBefore until onAfter.
     */
    public class BaseRankCallBack extends BaseHttpCallBack<Rank> {

        @Override
        public void onBefore(OkHttpRequest request) {
            super.onBefore(request);
            showLoadingDialog();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            disMissLoadingDiaLog();
        }

        @Override
        public void onError(Call call, Exception e) {
            super.onError(call, e);
        }

        @Override
        public void onResponse(Rank rank) {
            super.onResponse(rank);
            // With ten entries, indexes 0, 1 and 2 fill the middle, left and right headers with
            // the first, second and third icons, and entries 3 to 9 (seven rows) go to the
            // adapter. With three or fewer entries, neither the header nor the list is filled, but
            // my_rank is still applied.
            if (rank.list.size() > 3) {
                // The top three go into the header, the rest into the list
                BaseRankList middle = rank.list.get(0);
                BaseRankList.ResourceRankDecorator middleDecorator = getRankListDecorator(middle, R.drawable.icon_rank_lv_first);
                rankHeaderItemMiddle.setup(middleDecorator);
                BaseRankList left = rank.list.get(1);
                BaseRankList.ResourceRankDecorator leftDecorator = getRankListDecorator(left, R.drawable.icon_rank_lv_second);
                rankHeaderItemLeft.setup(leftDecorator);
                BaseRankList right = rank.list.get(2);
                BaseRankList.ResourceRankDecorator decorator = getRankListDecorator(right, R.drawable.icon_rank_lv_third);
                rankHeaderItemRight.setup(decorator);
                List<BaseRankList> subList = rank.list.subList(3, rank.list.size());
                adapter.addAll(subList);
            }

            setMyRank(rank.my_rank);
            if (onRefreshMyRankListener != null) {
                onRefreshMyRankListener.onRefreshMyRank(getMyRank(), position);
            }
        }
    }

    @NonNull
    protected BaseRankList.ResourceRankDecorator getRankListDecorator(BaseRankList middle, int iconId) {
        return new BaseRankList.RMBRankDecorator(middle, iconId);
    }

    protected abstract BaseRecyclerAdapter newAdapter();

    protected abstract void requestData();

    public interface OnRefreshMyRankListener {
        void onRefreshMyRank(MyRank myRank, int position);
    }
}
