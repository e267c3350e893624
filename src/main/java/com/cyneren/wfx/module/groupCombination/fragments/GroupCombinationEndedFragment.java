package com.cyneren.wfx.module.groupCombination.fragments;

import com.cyneren.wfx.module.groupCombination.adapter.BaseGroupCombinationListAdapter;
import com.cyneren.wfx.module.groupCombination.adapter.GroupCombinationAllAdapter;

/**
 * 已结束 (status 3): ended group-buys; their rows keep only the team list, as in the 全部 tab.
 */
public class GroupCombinationEndedFragment extends BaseCombinationListFragment {

    @Override
    protected BaseGroupCombinationListAdapter getAdapter() {
        return new GroupCombinationAllAdapter(getActivity());
    }

    @Override
    protected int getStatus() {
        return 3;
    }
}
