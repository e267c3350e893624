/*
 * Downloads a URL to a given file through OkHttp's enqueue, so the network reading and file
 * writing run on OkHttp's thread. Each later listener call is posted to the main looper through a
 * Handler. onStart runs on the caller's thread before the request goes out; onProgress follows
 * each chunk written; then onSuccess or onFailed ends the download.
 */
package com.cyneren.wfx.http.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rock.android.okhttpnetworkmanager.NetWorkManager;
import com.shopex.http.BaseRequestController;
import com.shopex.http.FileDownloadListener;
import com.shopex.http.IDataResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file (a shared picture) to a local file; progress and result go to the listener on
 * the main thread.
 */
public class DownloadFileRequestController extends BaseRequestController {

    public DownloadFileRequestController(Context context, IDataResponse dataResponse) {
        super(context, dataResponse);
    }

    public void downloadFile(String url, final File file, final FileDownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        listener.onStart();
        // The request is tagged with the response object's class name.
        Request request = new Request.Builder().url(url).tag(dataResponse.getClass().getName()).build();
        NetWorkManager.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed(e, 0);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx reply becomes an IOException and ends in onFailed before the
                        // file is opened.
                        throw new IOException("HTTP " + response.code() + " for " + call.request().url());
                    }
                    // contentLength is -1 when the server sends no length; rate then stays 0, and
                    // total is passed on as it is.
                    final long total = response.body().contentLength();
                    long done = 0;
                    // If a folder cannot be made, the FileOutputStream throws a
                    // FileNotFoundException, which is an IOException and ends in onFailed.
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        // read returns -1 at the end of the stream, which stops the loop.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            // rate is a fraction from 0 to 1: 4096 of 16384 bytes gives 0.25. One
                            // Runnable is posted per chunk of at most 8192 bytes, so 1 MiB posts
                            // at least 128 updates.
                            final float rate = total > 0 ? (float) done / total : 0;
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(rate, total);
                                }
                            });
                        }
                    }
                    // The byte count is handed to onSuccess as an int.
                    final int size = (int) done;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(size, file.getPath());
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(e, 0);
                        }
                    });
                } finally {
                    // Closes the response on every path, the HTTP error included.
                    response.close();
                }
            }
        });
    }
}
