package com.cyneren.wfx.module.groupCombination.fragments;

import com.cyneren.wfx.module.groupCombination.adapter.BaseGroupCombinationListAdapter;
import com.cyneren.wfx.module.groupCombination.adapter.GroupCombinationListNotStartedAdapter;

/**
 * 未开始 (status 1): group-buys that have not started yet, to edit or share.
 */
public class GroupCombinationNotStartedFragment extends BaseCombinationListFragment {

    @Override
    protected BaseGroupCombinationListAdapter getAdapter() {
        return new GroupCombinationListNotStartedAdapter(getActivity());
    }

    @Override
    protected int getStatus() {
        return 1;
    }
}
