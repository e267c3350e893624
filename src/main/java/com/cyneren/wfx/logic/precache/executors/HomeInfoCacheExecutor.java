/*
 * Fetches the home page banner info and caches it. The response's ent_homepage is stored as a JSON
 * string in preferences, then RefreshBannerEvent is posted so listeners can reload from the cache.
 * Errors are left to the base callback, and destroy has nothing to release.
 */
package com.cyneren.wfx.logic.precache.executors;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.bean.BannerInfo;
import com.cyneren.wfx.bean.RefreshBannerEvent;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class HomeInfoCacheExecutor implements CacheExecutor {

    @Override
    public void execute(Bundle bundle) {
        NetworkRepository.requestInitInfoForBanner(new BaseHttpCallBack<BannerInfo>() {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
            }

            @Override
            public void onResponse(BannerInfo response) {
                super.onResponse(response);
                PreferenceUtil.getInstance().setInitInfoStr(JSON.toJSONString(response.ent_homepage));
                EventBus.getDefault().post(new RefreshBannerEvent());
            }
        });
    }

    @Override
    public void destroy() {

    }
}
