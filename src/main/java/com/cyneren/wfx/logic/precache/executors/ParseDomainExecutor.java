/*
 * Resolves the current environment's host through NetworkRepository.requestParseDomain. On a
 * non-blank answer it stores that host with DataSource.setDomain, not the address that came back.
 * Listeners on the default EventBus learn the outcome from the ParseDomainEvent flag, which is
 * posted once per request whether the request fails, answers blank or succeeds.
 */
package com.cyneren.wfx.logic.precache.executors;

import android.os.Bundle;
import android.text.TextUtils;

import com.rock.android.okhttpnetworkmanager.callback.CallBack;
import com.rock.android.okhttpnetworkmanager.response.LocalResponse;
import com.shopex.comm.ShopEXConstant;
import com.shopex.event.ParseDomainEvent;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.comm.NetworkRepository;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * background_service_parse_domain: asks the HTTP DNS for the API host of the current environment.
 * When it answers with an address, the host is the usable domain. Posts ParseDomainEvent either
 * way.
 */
public class ParseDomainExecutor implements CacheExecutor {

    @Override
    public void execute(Bundle bundle) {
        final String host = ShopEXConstant.getMode().url;
        NetworkRepository.requestParseDomain(host, new CallBack<String>() {
            @Override
            public String parseNetworkResponse(LocalResponse response) {
                // The raw body goes to onResponse as it is; trimming and the emptiness test happen
                // there.
                return response.responseStr;
            }

            @Override
            public void onError(Call call, Exception e) {
                EventBus.getDefault().post(new ParseDomainEvent(false));
            }

            @Override
            public void onResponse(String address) {
                // A body of only whitespace, such as "  ", counts as no answer because the trimmed
                // text is empty, so success is false and the domain stays as it was.
                boolean success = !TextUtils.isEmpty(address) && !TextUtils.isEmpty(address.trim());
                if (success) {
                    DataSource.setDomain(host);
                }
                EventBus.getDefault().post(new ParseDomainEvent(success));
            }
        });
    }

    @Override
    public void destroy() {
    }
}
