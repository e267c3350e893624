/*
 * Inflates the member list layout and keeps its pull-to-refresh recycler and tag selector in
 * fields; no adapter, listener or data is attached to either here.
 */
package com.cyneren.wfx.module.team.ylteam.fragments;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.rock.android.tagselector.views.TagSelectView;
import com.cyneren.wfx.R;
import com.cyneren.wfx.module.BaseFragment;

public class YLTeamMemberListFragment extends BaseFragment {
    private PullToRefreshRecyclerView pullToRefreshRCV;
    private TagSelectView tagSelectView;
    @Override
    protected int getChildFragmentLayout() {
        return R.layout.fragment_yl_memberlist;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        // findViewById yields null for an id missing from fragment_yl_memberlist, so these casts
        // depend on that layout.
        pullToRefreshRCV = (PullToRefreshRecyclerView) view.findViewById(R.id.pullToRefreshRCV);
        tagSelectView = (TagSelectView) view.findViewById(R.id.tagSelectView);
    }
}
