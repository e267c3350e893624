// Stand-in for the maker's com.rock.android.okhttpnetworkmanager library (not available): runs a request on the shared client.
package com.rock.android.okhttpnetworkmanager.request;

import android.os.Handler;
import android.os.Looper;

import com.rock.android.okhttpnetworkmanager.NetWorkManager;
import com.rock.android.okhttpnetworkmanager.callback.CallBack;
import com.rock.android.okhttpnetworkmanager.response.LocalResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class RequestCall {

    private final OkHttpRequest request;

    RequestCall(OkHttpRequest request) {
        this.request = request;
    }

    /** Synchronous call; the caller closes the response. */
    public Response execute() throws IOException {
        return NetWorkManager.getClient().newCall(request.toOkHttpRequest()).execute();
    }

    /**
     * onBefore runs here, before the request is built from params; the body is parsed on the OkHttp
     * thread; onResponse/onError and then onAfter run on the main thread.
     */
    public <T> void execute(final CallBack<T> callBack) {
        if (callBack != null) {
            callBack.onBefore(request);
        }
        Call call;
        try {
            call = NetWorkManager.getClient().newCall(request.toOkHttpRequest());
        } catch (IllegalArgumentException e) {
            deliverError(callBack, null, e);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callBack, call, e);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    if (callBack == null) {
                        return;
                    }
                    LocalResponse local = new LocalResponse(body);
                    local.code = response.code();
                    final T result = callBack.parseNetworkResponse(local);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResponse(result);
                            callBack.onAfter();
                        }
                    });
                } catch (Exception e) {
                    deliverError(callBack, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliverError(final CallBack<?> callBack, final Call call, final Exception e) {
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(call, e);
                callBack.onAfter();
            }
        });
    }
}
