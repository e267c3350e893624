// Stand-in for the maker's com.shopex.http library (not available): base of the request controllers that answer an IDataResponse.
package com.shopex.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.rock.android.okhttpnetworkmanager.NetWorkManager;
import com.rock.android.okhttpnetworkmanager.builder.OkHttpRequestBuilder;
import com.rock.android.okhttpnetworkmanager.callback.CallBack;
import com.rock.android.okhttpnetworkmanager.response.LocalResponse;

import java.util.Map;

import okhttp3.Call;

public abstract class BaseRequestController {

    /** errorCode of a request that could not reach the server. */
    public static final String NETWORK_ERROR = "-2000";

    protected IDataResponse dataResponse;
    protected Context context;

    public BaseRequestController(IDataResponse dataResponse) {
        this.dataResponse = dataResponse;
    }

    public BaseRequestController(IDataResponse dataResponse, Context context) {
        this.dataResponse = dataResponse;
        this.context = context;
    }

    public BaseRequestController(Context context, IDataResponse dataResponse) {
        this(dataResponse, context);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** GET url (relative to NetWorkManager.m_host_url, or absolute) with params in the query; answers requestCode. */
    protected void get(int requestCode, String url, Map<String, String> params) {
        send(NetWorkManager.get(), requestCode, url, params);
    }

    /** POST url with params as a form body; answers requestCode. */
    protected void post(int requestCode, String url, Map<String, String> params) {
        send(NetWorkManager.post(), requestCode, url, params);
    }

    /** The user text for a common error code, else message. */
    public static String dealWithCommErrorCode(String errorCode, String message) {
        if (NETWORK_ERROR.equals(errorCode)) {
            return "网络连接失败，请检查网络设置";
        }
        return message;
    }

    private void send(OkHttpRequestBuilder builder, final int requestCode, String url, Map<String, String> params) {
        if (dataResponse == null) {
            return;
        }
        builder.url(url).params(params).tag(dataResponse.getClass().getName()).buildRequest().build().execute(new CallBack<LocalResponse>() {
            @Override
            public LocalResponse parseNetworkResponse(LocalResponse response) {
                return response;
            }

            @Override
            public void onError(Call call, Exception e) {
                if (call != null && call.isCanceled()) {
                    return;
                }
                dataResponse.onResponseFail(NETWORK_ERROR, requestCode, dealWithCommErrorCode(NETWORK_ERROR, e.getMessage()));
            }

            /** A reply with an HTTP error status fails as a request that could not be answered does. */
            @Override
            public void onResponse(LocalResponse response) {
                if (response.code / 100 != 2) {
                    String code = String.valueOf(response.code);
                    dataResponse.onResponseFail(code, requestCode, dealWithCommErrorCode(code, "服务器错误（" + code + "）"));
                } else {
                    answer(requestCode, response.responseStr);
                }
            }
        });
    }

    /** Own API (status/code/msg/data): data, or the whole body when data_error is present; any other body whole. */
    private void answer(int requestCode, String body) {
        Object parsed;
        try {
            parsed = JSON.parse(body);
        } catch (JSONException e) {
            parsed = null;
        }
        if (parsed instanceof JSONObject && ((JSONObject) parsed).containsKey("status") && !((JSONObject) parsed).containsKey("result")) {
            JSONObject reply = (JSONObject) parsed;
            if ("success".equals(reply.getString("status"))) {
                dataResponse.onResponseSuccess(requestCode, reply.get("data_error") != null ? body : reply.getString("data"));
            } else {
                String code = reply.getString("code");
                dataResponse.onResponseFail(code, requestCode, dealWithCommErrorCode(code, reply.getString("msg")));
            }
        } else {
            dataResponse.onResponseSuccess(requestCode, body);
        }
    }
}
