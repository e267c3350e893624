package com.cyneren.wfx.module.groupCombination.fragments;

import com.cyneren.wfx.module.groupCombination.adapter.BaseGroupCombinationListAdapter;
import com.cyneren.wfx.module.groupCombination.adapter.GroupCombinationAllAdapter;

/**
 * 全部 (status 0: every state), each row with the buttons of its state.
 */
public class GroupCombinationAllFragment extends BaseCombinationListFragment {

    @Override
    protected BaseGroupCombinationListAdapter getAdapter() {
        return new GroupCombinationAllAdapter(getActivity());
    }

    @Override
    protected int getStatus() {
        return 0;
    }
}
