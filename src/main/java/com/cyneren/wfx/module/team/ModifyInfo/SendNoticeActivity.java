package com.cyneren.wfx.module.team.ModifyInfo;

import android.view.View;

import com.rock.android.okhttpnetworkmanager.NetWorkManager;
import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.http.ServerUrl;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 团队公告: the team's announcement ("teamid", the current one as "content"). 保存 sends it; the
 * team page then reloads its info (result 100), and its chat's notice bar shows the new one.
 */
public class SendNoticeActivity extends ModifyInfoBaseActivity {

    /** The right button saves the announcement here, not through the base's team description. */
    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tv_bar_right_title) {
            super.onClick(v);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("team_announcement", modifyEditText.getText().toString().trim());
        NetWorkManager.post().url(ServerUrl.TEAM.getTEAM_LEADER_EDITAnnouncement(getIntent().getStringExtra("teamid"))).params(params)
                .tag(getClass().getName()).buildRequest().build().execute(new BaseHttpCallBack<String>() {
            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);
                showLoadingDialog("");
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissLoadingDialog();
                setResult(100);
                finish();
            }
        });
    }
}
