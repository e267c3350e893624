// Stand-in for the maker's com.shopex.http library (not available): receives a controller's answers.
package com.shopex.http;

public interface IDataResponse {

    void onResponseSuccess(int requestCode, String data);

    void onResponseFail(String errorCode, int requestCode, String message);
}
