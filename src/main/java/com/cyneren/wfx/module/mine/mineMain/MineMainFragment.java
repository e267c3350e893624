/*
 * Standard-account mine page. On top of the base tiles, it hosts a MineHeaderView that shows
 * cached init info and company analysis data requested through a RequestController. A header
 * refresh re-requests the analysis and restarts the presenter's badge-count requests. A success
 * for request id 3260 updates the header, and a failure shows a toast and hides its progress bar.
 */
package com.cyneren.wfx.module.mine.mineMain;

import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.shopex.comm.LoadingDialogController;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.login.HttpInfo;
import com.cyneren.wfx.http.controller.RequestController;
import com.cyneren.wfx.module.view.widget.MineHeaderView;

public class MineMainFragment extends BaseMineFragment implements MineHeaderView.onMineHeadViewRefresh {

    private MineHeaderView mine_main_view;

    private RequestController requestController;
    private HttpInfo mInfo;

    @Override
    public void initView(View view) {

        super.initView(view);

        final ProgressBar progress = (ProgressBar) view.findViewById(R.id.loadingProgress);
        mine_main_view = (MineHeaderView) view.findViewById(R.id.mine_main_view);
        layout_my_address.setVisibility(View.GONE);
        view.findViewById(R.id.my_customer_line).setVisibility(View.GONE);
        view.findViewById(R.id.v_mine_space_1).setVisibility(View.GONE);
        view.findViewById(R.id.my_order_line).setVisibility(View.GONE);

        // The header view is given this progress bar to show while the analysis request runs.
        mine_main_view.setLoadingProgress(progress);
        // Created with this fragment and reused for every analysis request, including those from
        // onRefresh.
        requestController = new RequestController(this);

        String initInfo = PreferenceUtil.getInstance().getInitInfoStr();
        // Only a null string skips this block, and with it the refresh listener and the first
        // analysis request.
        if (initInfo != null) {
            mInfo = JSON.parseObject(initInfo, HttpInfo.class);
            mine_main_view.updateHeaderView(mInfo);
            mine_main_view.setOnMineHeadViewRefresh(this);
            mine_main_view.requestCompanyAnalysis(requestController);

        }
    }


    @Override
    public void onRefresh() {
        mine_main_view.requestCompanyAnalysis(requestController);
        mPresenter.start();
    }


    @Override
    public void onResponseSuccess(int requestId, String response) {
        super.onResponseSuccess(requestId, response);
        // The progress dialog is dismissed for every response id, not only 3260.
        LoadingDialogController.getInstance().dismissProgressDialog();
        switch (requestId) {
            case 3260:
                mine_main_view.updateCompanyAnalysis(response);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    @Override
    public void onResponseFail(String url, int requestId, String error) {
        super.onResponseFail(url, requestId, error);
        LoadingDialogController.getInstance().dismissProgressDialog();
        // The error text is toasted for any failed request; only 3260 also hides the header
        // progress.
        showToast(error);
        switch (requestId) {
            case 3260:
                mine_main_view.hideLoadingProgress();
                break;
        }
    }


    @Override
    protected int getChildFragmentLayout() {
        return R.layout.fragment_mine_main_view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mine_main_view.updateAvatar();
    }
}
