// Stand-in for the maker's com.rock.android.okhttpnetworkmanager library (not available): entry point and the one shared OkHttpClient.
package com.rock.android.okhttpnetworkmanager;

import com.rock.android.okhttpnetworkmanager.builder.OkHttpRequestBuilder;
import com.shopex.comm.ShopEXConstant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class NetWorkManager {

    /** Base of every relative request URL. */
    public static String m_host_url = "https://" + ShopEXConstant.getMode().url;

    private static final List<Interceptor> interceptors = new ArrayList<>();
    private static OkHttpClient client;

    public static OkHttpRequestBuilder get() {
        return new OkHttpRequestBuilder("GET");
    }

    public static OkHttpRequestBuilder post() {
        return new OkHttpRequestBuilder("POST");
    }

    /** Adds an application interceptor to the shared client (one per class), before the wfx.backend redirect. */
    public static synchronized void addInterceptor(Interceptor interceptor) {
        for (int i = interceptors.size() - 1; i >= 0; i--) {
            if (interceptors.get(i).getClass() == interceptor.getClass()) interceptors.remove(i);
        }
        interceptors.add(interceptor);
        if (client != null) {
            client = build(client.newBuilder());
        }
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = build(new OkHttpClient.Builder());
        }
        return client;
    }

    private static OkHttpClient build(OkHttpClient.Builder builder) {
        builder.interceptors().clear();
        builder.interceptors().addAll(interceptors);
        builder.addInterceptor(new BackendInterceptor());
        return builder.build();
    }

    /** When the setting wfx.backend is set, sends every request to that origin, keeping method, path, query, headers and body. */
    private static class BackendInterceptor implements Interceptor {

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String backend = System.getProperty("wfx.backend");
            if (backend == null || backend.isEmpty()) {
                backend = System.getenv("WFX_BACKEND");
            }
            if (backend == null || backend.isEmpty()) {
                return chain.proceed(request);
            }
            HttpUrl url = request.url();
            HttpUrl target = HttpUrl.parse(backend);
            Request rewritten;
            try {
                String host = url.port() == HttpUrl.defaultPort(url.scheme()) ? url.host() : url.host() + ":" + url.port();
                rewritten = request.newBuilder()
                        .url(url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build())
                        .header("X-Original-Host", host)
                        .header("X-Original-Scheme", url.scheme())
                        .build();
            } catch (RuntimeException e) {
                throw new IOException("Failed to connect: cannot send " + url + " to wfx.backend " + backend, e);
            }
            return chain.proceed(rewritten);
        }
    }
}
