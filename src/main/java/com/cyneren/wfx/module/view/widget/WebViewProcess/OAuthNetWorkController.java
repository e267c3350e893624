package com.cyneren.wfx.module.view.widget.WebViewProcess;

import com.cyneren.wfx.http.ServerUrl;
import com.shopex.comm.PreferenceUtil;
import com.shopex.http.BaseRequestController;
import com.shopex.http.IDataResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The agent token with which web pages of other services are opened for the logged-in user;
 * answers the whole reply {error, result: {agent_token, expires_in}}.
 */
public class OAuthNetWorkController extends BaseRequestController {

    public static final int AGENT_TOKEN = 3210;

    public OAuthNetWorkController(IDataResponse dataResponse) {
        super(dataResponse);
    }

    public void requestOauth() {
        Map<String, String> params = new HashMap<>();
        params.put("passport_id", PreferenceUtil.getInstance().getPassport_id());
        post(AGENT_TOKEN, ServerUrl.OTHER.OAUTH_NEW, params);
    }
}
