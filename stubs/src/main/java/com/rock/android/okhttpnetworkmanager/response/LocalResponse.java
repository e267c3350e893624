// Stand-in for the maker's com.rock.android.okhttpnetworkmanager library (not available): the raw reply body and its HTTP status.
package com.rock.android.okhttpnetworkmanager.response;

public class LocalResponse {

    public String responseStr;
    /** The HTTP status of the reply. */
    public int code = 200;

    public LocalResponse(String responseStr) {
        this.responseStr = responseStr;
    }
}
