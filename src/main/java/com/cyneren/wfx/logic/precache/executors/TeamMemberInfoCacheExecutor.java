/*
 * Fetches one team member when the bundle carries both "team_id" and "shop_id", and skips the
 * request if either is empty. A non-null response is stored in the temporary team member cache and
 * then posted in a RequestTeamMemberEvent, so listeners receive the member that was just cached.
 * Errors go only to the base callback, and destroy has nothing to release.
 */
package com.cyneren.wfx.logic.precache.executors;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.bean.TeamMember.TeamMember;
import com.cyneren.wfx.cache.TempTeamMemberInfoCacheWarp;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.event.RequestTeamMemberEvent;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class TeamMemberInfoCacheExecutor implements CacheExecutor {
    @Override
    public void execute(Bundle bundle) {
        String team_id = bundle.getString("team_id");
        String shop_id = bundle.getString("shop_id");
        if (TextUtils.isEmpty(team_id) || TextUtils.isEmpty(shop_id)) {
            return;
        }
        NetworkRepository.requestMemberInfo(shop_id, team_id, 0, new BaseHttpCallBack<TeamMember>() {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
            }

            @Override
            public void onResponse(TeamMember response) {
                super.onResponse(response);
                if (response != null) {
                    TempTeamMemberInfoCacheWarp.addTeamMemberToMember(ShopexApplication.getInstance(), response);
                    EventBus.getDefault().post(new RequestTeamMemberEvent(response));
                }
            }
        });
    }

    @Override
    public void destroy() {

    }
}
