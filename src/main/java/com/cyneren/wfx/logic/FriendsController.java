package com.cyneren.wfx.logic;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.cyneren.wfx.bean.friend.ContactBean;
import com.cyneren.wfx.comm.event.CacheFriendEvent;
import com.cyneren.wfx.db.ContactsDao;
import com.cyneren.wfx.http.ServerUrl;
import com.rock.android.okhttpnetworkmanager.NetWorkManager;
import com.rock.android.okhttpnetworkmanager.callback.CallBack;
import com.rock.android.okhttpnetworkmanager.response.LocalResponse;
import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Pulls the user's friends into the local contacts store, then posts a CacheFriendEvent with the
 * caller's identification (bundle key "friendcache_type"), whether or not the pull worked.
 */
public class FriendsController {

    public static final String FRIEND_CACHE_TYPE = "friendcache_type";

    public void execute(Bundle paramsBundle) {
        final int identification = paramsBundle.getInt(FRIEND_CACHE_TYPE);
        Map<String, String> params = new HashMap<>();
        params.put("b_id", PreferenceUtil.getInstance().getShopId());
        NetWorkManager.get().url(ServerUrl.FRIEND.MY_FRIENDS).params(params).buildRequest().build().execute(new CallBack<Void>() {
            @Override
            public Void parseNetworkResponse(LocalResponse response) {
                com.alibaba.fastjson.JSONObject reply = JSON.parseObject(response.responseStr);
                if ("success".equals(reply.getString("status"))) {
                    List<ContactBean> friends = JSON.parseArray(reply.getString("data"), ContactBean.class);
                    ContactsDao.getInstance().saveContacts(friends);
                }
                return null;
            }

            @Override
            public void onError(Call call, Exception e) {
                MLog.printStackTrace(e);
            }

            @Override
            public void onResponse(Void response) {
            }

            @Override
            public void onAfter() {
                EventBus.getDefault().post(new CacheFriendEvent(identification));
            }
        });
    }
}
