package com.cyneren.wfx.module.ylbaseWebView;

import java.util.Map;

/**
 * A request a web page asks the app to send for it (the requestApi bridge), and the page function
 * that gets the reply.
 */
public class RequestApiParam {
    public String method;
    public String url;
    public Map<String, String> params;
    public Map<String, String> header;
    public Callback callback;

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public Callback getCallback() {
        return callback;
    }

    public static class Callback {
        public String func;
    }
}
