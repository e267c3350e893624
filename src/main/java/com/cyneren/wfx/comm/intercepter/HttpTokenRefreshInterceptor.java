/*
 * Refreshes the stored access token before a request is sent, once the token's saved time is more
 * than 90 minutes old. A refresh is skipped for OAuth URLs and when preferenceUtil.isESCHome() is
 * true. Otherwise the interceptor takes a static lock and re-reads the save time. It either uses a
 * token that another thread just stored, or logs in again through updateToken. After a refresh,
 * the request is sent with the current token in the Authorization header. In every other case the
 * original request goes through unchanged. The token and its save time live in PreferenceUtil, and
 * every thread reads and writes them there.
 */
package com.cyneren.wfx.comm.intercepter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.rock.android.okhttpnetworkmanager.request.RequestCall;
import com.shopex.comm.MLog;
import com.shopex.comm.OAuth;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.http.ServerUrl;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class HttpTokenRefreshInterceptor implements Interceptor {

	private static final String TAG = "HTTPTokenRefreshInterceptor";

	/**
	 * 90 × 60 × 1000 = 5,400,000 ms.
	 */
	private static final long TOKEN_REFRESH_TIME = 90 * 60 * 1000;

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * Static, so refreshes are serialized across all instances of the interceptor.
	 */
	private static final Object lock = new Object();

	@Override
	public Response intercept(Chain chain) throws IOException {
		PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
		long saveTime = preferenceUtil.getAccessTokenSaveTime();
		Request request = chain.request();
		// 如果上次保存的时间和现在已经过了90分钟，则更新token
		if (System.currentTimeMillis() - saveTime > TOKEN_REFRESH_TIME) {
			// This if has no braces, so its body is only the if statement that follows.
			if (!preferenceUtil.isESCHome())
			if (!request.url().toString().contains(ServerUrl.OTHER.OAUTH)) { //检查请求地址是否是 oauth token接口
				MLog.e(TAG, "token 超时 url" + request.url() + "+++ 时间" + saveTime);
				synchronized (lock) {
					// The save time is re-read inside the lock. A thread that waited here while
					// another thread refreshed sees the new time and skips a second login.
					long newSaveTime = preferenceUtil.getAccessTokenSaveTime();
					MLog.e(TAG, "token 超时 啥玩意 时间" + newSaveTime + "url" + request.url());
					if (System.currentTimeMillis()-newSaveTime<TOKEN_REFRESH_TIME) {
						MLog.e(TAG, "token 超时 已经还原");
						Response response = chain.proceed(
								request.newBuilder().header("Authorization", preferenceUtil.getAccessToken()).build());
						return response;
					}
					// When this returns false, control leaves the lock and the request is sent
					// unchanged at the end of the method.
					if (updateToken()) {

						return chain.proceed(
								request.newBuilder().header("Authorization", preferenceUtil.getAccessToken()).build());

					}
				}
			}
		}

		Response response = chain.proceed(chain.request());

		return response;
	}

	/**
	 * Reads the body from a clone of the buffered bytes, so the body's own buffer is not consumed.
	 * The charset comes from Content-Type and defaults to UTF-8.
	 */
	private String getBodyString(ResponseBody responseBody) throws IOException {
		String bodyString = "";
		BufferedSource source = responseBody.source();
		// Long.MAX_VALUE makes the source buffer the whole body before it is read.
		source.request(Long.MAX_VALUE); // Buffer the entire body.
		Buffer buffer = source.buffer();

		Charset charset = UTF8;
		MediaType contentType = responseBody.contentType();
		if (contentType != null) {
			charset = contentType.charset(UTF8);
		}

		bodyString = buffer.clone().readString(charset);

		return bodyString;
	}

	/**
	 * Tries credentials in order: phone and password first, then openid and unionid. If neither
	 * pair is complete, it returns false without making a network call. The new token and the
	 * current time are stored only when the login response is successful.
	 */
	private boolean updateToken() {

		boolean isSuccess = true;

		Response response = null;

		try {
			PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();

			String phone = preferenceUtil.getLoginPhone();

			String password = preferenceUtil.getPassword();

			String unionid = preferenceUtil.getUnionid();

			String openid = preferenceUtil.getOpenid();

			RequestCall requestCall = null;

			if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
				requestCall = NetworkRepository.getMobileOauthRequestCall(phone, password);

			} else if (!TextUtils.isEmpty(unionid) && !TextUtils.isEmpty(openid)) {
				requestCall = NetworkRepository.getWeChatOauthRequestCall(openid, unionid);
			} else {
				isSuccess = false;
			}

			if (isSuccess) {
				response = requestCall.execute();
				if (response.isSuccessful()) {
					String bodyString = getBodyString(response.body());
					String token = JSON.parseObject(bodyString, OAuth.class).getAccess_token();
					preferenceUtil.setAccessToken(token);
					preferenceUtil.setAccessTokenSaveTime(System.currentTimeMillis());
				}
			}
		} catch (IOException e) {
			MLog.printStackTrace(e);
		} finally {
			// The body is closed in finally, so the connection is released whether parsing
			// succeeded or threw.
			if (response != null && response.body() != null) {
				response.body().close();
			}
		}

		return isSuccess;
	}
}
