// Stand-in for the maker's com.rock.android.okhttpnetworkmanager library (not available): fluent request builder.
package com.rock.android.okhttpnetworkmanager.builder;

import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;

import java.util.Map;

public class OkHttpRequestBuilder {

    private final String method;
    private String url;
    private Map<String, String> params;
    private Map<String, String> headers;
    private Object tag;

    public OkHttpRequestBuilder(String method) {
        this.method = method;
    }

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpRequestBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public OkHttpRequestBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public OkHttpRequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public OkHttpRequest buildRequest() {
        return new OkHttpRequest(method, url, params, headers, tag);
    }
}
