// Stand-in for the maker's com.rock.android.okhttpnetworkmanager library (not available): request callback.
package com.rock.android.okhttpnetworkmanager.callback;

import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.rock.android.okhttpnetworkmanager.response.LocalResponse;

import okhttp3.Call;

public abstract class CallBack<T> {

    /** Calling thread, before the request is built; may edit request.params. */
    public void onBefore(OkHttpRequest request) {
    }

    /** Main thread, after onResponse or onError. */
    public void onAfter() {
    }

    /** OkHttp thread; an exception thrown here goes to onError. */
    public abstract T parseNetworkResponse(LocalResponse response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
