// Stand-in for the maker's com.rock.android.okhttpnetworkmanager library (not available): the raw reply body.
package com.rock.android.okhttpnetworkmanager.response;

public class LocalResponse {

    public String responseStr;

    public LocalResponse(String responseStr) {
        this.responseStr = responseStr;
    }
}
