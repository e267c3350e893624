/*
 * Reuses the enterprise home fragment for the platform screen: it hides platformTitleLayout and
 * requests company analysis with empty arguments.
 */
package com.cyneren.wfx.module;

import android.view.View;

import com.cyneren.wfx.bean.EntHome;
import com.cyneren.wfx.module.enterprise.EnterpriseFragment;

import java.util.List;

public class PlatformMainFragment extends EnterpriseFragment {
    @Override
    protected void requestCompanyAnalysis() {
        // Skips the request when there are no analysis items.
        if (companyAnalysisArr != null && companyAnalysisArr.length > 0)
            mController.getCompanyAnalysis("", companyAnalysisArr, "");
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        platformTitleLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initGridView(List<EntHome.Features> data) {
        super.initGridView(data);
    }
}
