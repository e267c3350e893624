// Stand-in for the maker's com.shopex.http library (not available): progress of a file download.
package com.shopex.http;

public interface FileDownloadListener {

    void onStart();

    void onProgress(float rate, long total);

    void onSuccess(int size, String path);

    void onFailed(Exception e, int type);
}
