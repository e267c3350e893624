// Stand-in for the maker's com.rock.android.okhttpnetworkmanager library (not available): a request whose params callbacks may edit before it is sent.
package com.rock.android.okhttpnetworkmanager.request;

import android.text.TextUtils;

import com.rock.android.okhttpnetworkmanager.NetWorkManager;
import com.shopex.comm.PreferenceUtil;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class OkHttpRequest {

    public Map<String, String> params;

    private final String method;
    private final String url;
    private final Map<String, String> headers;
    private final Object tag;

    public OkHttpRequest(String method, String url, Map<String, String> params, Map<String, String> headers, Object tag) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.headers = headers;
        this.tag = tag;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    /** GET sends params in the query, POST as a form body; relative URLs resolve against m_host_url. */
    Request toOkHttpRequest() {
        boolean absolute = url.startsWith("http://") || url.startsWith("https://");
        HttpUrl.Builder urlBuilder = HttpUrl.get(absolute ? url : NetWorkManager.m_host_url + url).newBuilder();
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                String value = param.getValue() == null ? "" : param.getValue();
                if ("GET".equals(method)) {
                    urlBuilder.addQueryParameter(param.getKey(), value);
                } else {
                    form.add(param.getKey(), value);
                }
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).tag(tag);
        if ("POST".equals(method)) {
            builder.post(form.build());
        }
        String token = PreferenceUtil.getInstance().getAccessToken();
        if (!TextUtils.isEmpty(token)) {
            builder.header("Authorization", token);
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        return builder.build();
    }
}
