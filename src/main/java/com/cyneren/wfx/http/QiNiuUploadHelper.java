/*
 * Uploads one picture in two requests. startUpload fetches a token and an upload_url through
 * NetWorkManager; its parseNetworkResponse then reads the file, posts it base64-encoded in a form,
 * and returns the URL from the reply. data unwraps both replies and throws an IOException for any
 * reply whose status is not success. On success the listener hears of the one picture at position
 * 0 and then of a one-element URL list.
 */
package com.cyneren.wfx.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rock.android.okhttpnetworkmanager.NetWorkManager;
import com.rock.android.okhttpnetworkmanager.callback.CallBack;
import com.rock.android.okhttpnetworkmanager.response.LocalResponse;
import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a picture: an upload token (and where to send the file) from the server, then the file
 * itself (base64 in a form); the listener gets the picture's URL on the main thread.
 */
public class QiNiuUploadHelper {

    private final Context context;
    private final OnFinishListener listener;

    public QiNiuUploadHelper(Context context, OnFinishListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void startUpload(final String path) {
        // The request is tagged with the context's class name.
        NetWorkManager.get().url(ServerUrl.OTHER.QINIU_UPLOAD_TOKEN).tag(context.getClass().getName()).buildRequest().build()
                .execute(new CallBack<String>() {
                    @Override
                    public String parseNetworkResponse(LocalResponse response) throws Exception {
                        JSONObject token = data(response.responseStr);
                        // The upload runs inside the token request's parse step, so both requests
                        // form one call for the callback, and the URL returned here is what
                        // onResponse receives.
                        return upload(token.getString("token"), token.getString("upload_url"), new File(path));
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        MLog.printStackTrace(e);
                        listener.onUploadFailed();
                    }

                    @Override
                    public void onResponse(String url) {
                        // Only one picture is uploaded, so it is reported at position 0 and then
                        // as a one-element list.
                        listener.onSinglePhotoSuccess(0, url);
                        listener.onUploadSuccess(Collections.singletonList(url));
                    }
                });
    }

    /** Sends the file with the token; returns the URL the server gives it. Runs off the main thread. */
    private static String upload(String token, String uploadUrl, File file) throws IOException {
        // The whole file is read into memory: file.length() sizes the buffer and readFully fills
        // it exactly. Base64 then grows it by a third, so 3 MB becomes about 4 MB of form text.
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        }
        RequestBody body = new FormBody.Builder()
                .add("token", token)
                .add("file_name", file.getName())
                .add("file", Base64.encodeToString(bytes, Base64.NO_WRAP))
                .build();
        Request.Builder request = new Request.Builder()
                .url(uploadUrl.startsWith("http") ? uploadUrl : NetWorkManager.m_host_url + uploadUrl)
                .post(body);
        String accessToken = PreferenceUtil.getInstance().getAccessToken();
        // The Authorization header is sent only when an access token is stored.
        if (!TextUtils.isEmpty(accessToken)) {
            request.header("Authorization", accessToken);
        }
        // execute blocks until the reply arrives, so upload must run off the main thread;
        // try-with-resources closes the response after the body is read.
        try (Response response = NetWorkManager.getClient().newCall(request.build()).execute()) {
            return data(response.body().string()).getString("url");
        }
    }

    /** The data of an own-API reply, or an IOException with its message. */
    private static JSONObject data(String body) throws IOException {
        JSONObject reply = JSON.parseObject(body);
        // An empty body, which parses to null, and any status other than "success" both become
        // IOExceptions; the message is the server's msg when a reply exists.
        if (reply == null || !"success".equals(reply.getString("status"))) {
            throw new IOException(reply == null ? "empty reply" : reply.getString("msg"));
        }
        return reply.getJSONObject("data");
    }

    public interface OnFinishListener {

        /** One picture uploaded: its position among those started, and its URL. */
        void onSinglePhotoSuccess(int position, String url);

        void onUploadSuccess(List<String> urls);

        void onUploadFailed();
    }
}
