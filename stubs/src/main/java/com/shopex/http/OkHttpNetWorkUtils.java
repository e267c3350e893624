// Stand-in for the maker's com.shopex.http library (not available): cancels requests by tag.
package com.shopex.http;

import com.rock.android.okhttpnetworkmanager.NetWorkManager;

import okhttp3.Call;
import okhttp3.Dispatcher;

public class OkHttpNetWorkUtils {

    /** Cancels the queued and running calls of the shared client whose tag equals tag. */
    public static void cancelCallsWithTag(Object tag) {
        Dispatcher dispatcher = NetWorkManager.getClient().dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
