package com.cyneren.wfx.module.team.Supplier;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.handmark.pulltorefresh.library.PullToRefreshBase;

import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.supplier.SupplierModle;
import com.cyneren.wfx.comm.Constants;
import com.cyneren.wfx.module.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of one team's suppliers; the team comes as the "key_team_id" argument. Tapping a row is
 * the subclass's business.
 */
public abstract class SupplierBaseFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    protected String teamId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            teamId = getArguments().getString(Constants.KEY_TEAM_ID);
        }
    }

    /**
     * The rows shown before the first answer arrives: none.
     */
    protected List<SupplierModle> getTestData() {
        return new ArrayList<>();
    }

    /**
     * Shows notice on an empty page while the list has no rows.
     */
    protected void setEmptyView(PullToRefreshBase<?> listView, String notice) {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_empty_with_text, null);
        ((TextView) emptyView.findViewById(R.id.tv_empty_notice)).setText(notice);
        emptyView.findViewById(R.id.tv_action_item).setVisibility(View.GONE);
        emptyView.findViewById(R.id.img_empty).setBackgroundResource(R.drawable.empty_person);
        listView.setEmptyView(emptyView);
    }
}
