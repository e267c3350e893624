package com.cyneren.wfx.http.modle;

import com.alibaba.fastjson.JSON;
import com.cyneren.wfx.http.ServerUrl;
import com.rock.android.okhttpnetworkmanager.NetWorkManager;
import com.rock.android.okhttpnetworkmanager.callback.CallBack;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A team's info with the given additional parts, delivered to a callback.
 */
public class TeamInfoRequestModule {

    private final String[] additional;
    private final String teamId;
    private final String shopId;

    public TeamInfoRequestModule(String[] additional, String teamId, String shopId) {
        this.additional = additional;
        this.teamId = teamId;
        this.shopId = shopId;
    }

    public <T> void requestTeamInfo(CallBack<T> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("additional", JSON.toJSONString(Arrays.asList(additional)));
        params.put("b_id", shopId);
        NetWorkManager.get().url(ServerUrl.TEAM.getTeamInfoUrl(teamId)).params(params).buildRequest().build().execute(callBack);
    }
}
