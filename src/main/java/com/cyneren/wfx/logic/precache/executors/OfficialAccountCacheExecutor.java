/*
 * Syncs the list of official accounts with the server and keeps it as JSON in preferences. execute
 * asks for the full list when no server update time is stored, otherwise only changes since that
 * time. parseNetworkResponse extracts "data" and hands it to saveResponse, which merges the
 * changes and mirrors them into the chat user cache. RequestOfficialAccountSuccessEvent is posted
 * after saveResponse runs to completion or fails, and also on request error, so listeners are
 * always told the attempt finished.
 */
package com.cyneren.wfx.logic.precache.executors;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.rock.android.okhttpnetworkmanager.response.LocalResponse;
import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.bean.official.OfficialAccountBean;
import com.cyneren.wfx.cache.ChatInfoCacheWarp;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.event.RequestOfficialAccountSuccessEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class OfficialAccountCacheExecutor implements CacheExecutor {

    @Override
    public void execute(Bundle bundle) {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
        Long time = preferenceUtil.getOfficialAccountUpdatedTime();
        // A stored time of 0 or less means no earlier sync, so the full list is requested.
        boolean isGetAll = time <= 0;
        // Records when this device last started a sync, before the request is sent.
        preferenceUtil.setOfficialAccountLocalUpdatedTime(System.currentTimeMillis());

        NetworkRepository.requestOfficialAccountList(isGetAll, time, new BaseHttpCallBack<String>() {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                EventBus.getDefault().post(new RequestOfficialAccountSuccessEvent());
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
            }

            @Override
            public String parseNetworkResponse(LocalResponse response) throws Exception {
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response.responseStr);
                String data = jsonObject.getString("data");
                saveResponse(data);
                return data;
            }
        });
    }

    /**
     * Empty data stops here without posting the event. From the try block onward, every exit,
     * including the early returns, posts the event in the finally block.
     */
    private void saveResponse(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray officialAccountsJSONArray = jsonObject.optJSONArray("official_accounts");

            // The server's updated_at is saved before the list is checked, so the next request is
            // incremental even when this response has no accounts.
            PreferenceUtil.getInstance().setOfficialAccountUpdatedTime(jsonObject.optLong("updated_at"));

            if (officialAccountsJSONArray == null) {
                return;
            }

            String local = PreferenceUtil.getInstance().getOfficialAccountsJson();
            List<OfficialAccountBean> accountList = null;
            if (!TextUtils.isEmpty(local)) {
                accountList = JSON.parseArray(local, OfficialAccountBean.class);
            }

            if (accountList == null) {
                accountList = new ArrayList<>();
            }

            // Merge example: local [A, B] and update [A disabled, C]. A is removed and its chat
            // user deleted, C is appended, and the stored list becomes [B, C].
            if (accountList.size() > 0) {
                List<OfficialAccountBean> updatedList = JSON.parseArray(officialAccountsJSONArray.toString(), OfficialAccountBean.class);
                if (updatedList == null) {
                    return;
                }
                for (Iterator<OfficialAccountBean> it = accountList.iterator(); it.hasNext(); ) {
                    OfficialAccountBean bean = it.next();
                    for (OfficialAccountBean newBean : updatedList) {
                        if (bean.getUserId().equals(newBean.getUserId())) {
                            if (newBean.getDisable() == 1 || "unfollowed".equals(newBean.getFollow_status())) { // 此officialaccount解除跟此分销商的关系
                                it.remove();
                                ChatInfoCacheWarp.deleteChatUser(newBean.getUserId());
                                break;
                            }
                        }
                    }
                }

                // Active accounts replace the local entry with the same user id or are appended.
                // Either way their avatar and name are refreshed in the chat cache.
                for (OfficialAccountBean updatedBean : updatedList) {
                    if (updatedBean.getDisable() == 1 || "unfollowed".equals(updatedBean.getFollow_status())) {
                        // 此officialaccount解除跟此分销商的关系
                        continue;
                    }
                    int index = findById(accountList, updatedBean.getUserId());
                    if (index != -1) {
                        accountList.set(index, updatedBean);
                    } else {
                        accountList.add(updatedBean);
                    }
                    ChatInfoCacheWarp.addUserInfo(ShopexApplication.getInstance(), updatedBean.getUserId(), updatedBean.getAccount_avatar(), updatedBean.getAccount_name(), System.currentTimeMillis(), false);
                }
            } else {
                // With no local list, the update becomes the whole list, minus disabled or
                // unfollowed accounts.
                accountList = JSON.parseArray(officialAccountsJSONArray.toString(), OfficialAccountBean.class);
                if (accountList == null) {
                    return;
                }
                for (Iterator<OfficialAccountBean> it = accountList.iterator(); it.hasNext(); ) {
                    OfficialAccountBean bean = it.next();
                    if (bean.getDisable() == 1 || "unfollowed".equals(bean.getFollow_status())) { // 此officialaccount解除跟此分销商的关系
                        it.remove();
                        ChatInfoCacheWarp.deleteChatUser(bean.getUserId());
                        continue;
                    }
                    ChatInfoCacheWarp.addUserInfo(ShopexApplication.getInstance(), bean.getUserId(), bean.getAccount_avatar(), bean.getAccount_name(), System.currentTimeMillis(), false);
                }
            }
            PreferenceUtil.getInstance().setOfficialAccountsJson(JSON.toJSONString(accountList));
        } catch (Exception e) {
            MLog.printStackTrace(e);
        } finally {
            EventBus.getDefault().post(new RequestOfficialAccountSuccessEvent());
        }
    }

    /**
     * Linear scan returning the index of the first bean whose user id equals userId. It returns -1
     * when there is no match or the list is null.
     */
    private int findById(List<OfficialAccountBean> accountList, String userId) {
        if (accountList == null) {
            return -1;
        }
        int index = 0;
        for (OfficialAccountBean bean : accountList) {
            if (userId.equals(bean.getUserId())) {
                return index;
            }
            index++;
        }
        return -1;
    }

    @Override
    public void destroy() {

    }
}
