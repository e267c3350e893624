/*
 * Sits between the OkHttp wrapper and each screen's callback. Before a request is sent it adds the
 * stored supplier id to the parameters, except on the YL platform. After the response it parses
 * the body as a JSON object and picks one of two envelope formats: one keyed by "result", one by
 * "status". A server-side error shows a toast, is kept in errorCode/errMsg, and stops parsing with
 * an IOException. Otherwise the payload string goes through a Converter, which is built by
 * reflection from the subclass's type argument unless setConverter supplied one.
 */
package com.cyneren.wfx.comm;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.rock.android.okhttpnetworkmanager.callback.CallBack;
import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.rock.android.okhttpnetworkmanager.response.LocalResponse;
import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ShopEXConstant;
import com.shopex.comm.ToastUtil;
import com.shopex.http.BaseRequestController;
import com.shopex.httpbean.ApiHeaderBean;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.LinkedHashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseHttpCallBack<T> extends CallBack<T> {

    private static final String TAG = "BaseHttpCallBack";
    private static final int API_TYPE_UNKNOW = -1;
    private static final int API_TYPE_PRISM = 1;
    private static final int API_TYPE_ONWER = 2;
    private static final int API_PARSE_ERROR = 3;
    /**
     * Built lazily in parseNetworkResponse on the first non-empty body, unless setConverter was
     * called first; it turns the payload string into T.
     */
    private Converter<String,T> converter;

    /**
     * errorCode and errMsg keep the last server error. Each failing response overwrites them and
     * nothing clears them.
     */
    private String errorCode;
    private String errMsg;

    @Override
    public void onBefore(OkHttpRequest request) {
        super.onBefore(request);

        // The params map is created when it is null so the put cannot fail. An empty stored
        // supplier id adds nothing.
        if (!ShopEXConstant.isYLPlatform()) {
            String supplierID = PreferenceUtil.getInstance().getSupplierId();
            if (request.params == null) {
                request.params = new LinkedHashMap<>();
            }

            if (!TextUtils.isEmpty(supplierID)){
                request.params.put("supplier_id", supplierID);
            }
        }

        // In debug builds every final parameter is logged, including the supplier_id added above.
        if (MLog.DEBUG && request.params != null) {
            for (String key : request.params.keySet()) {
                MLog.e("OKHTTP PARAMS", key + "===>" + request.params.get(key));
            }
        }

    }

    /***
     * 解析网络请求返回的数据
     */
    @Override
    public T parseNetworkResponse(LocalResponse response) throws Exception {
        String rawStr = response.responseStr;

        // A null or empty body returns null at once, so neither the converter nor onGetRaw is
        // touched.
        if (TextUtils.isEmpty(rawStr))
            return null;

        if (converter == null) {
            // This cast only works when the runtime class directly extends BaseHttpCallBack with a
            // concrete type argument, e.g. new BaseHttpCallBack<Foo>(){}. Otherwise it throws
            // ClassCastException or yields a type variable.
            ParameterizedType parameterizedType = (ParameterizedType) this.getClass().getGenericSuperclass();
            converter = new SimpleConverter<>(parameterizedType.getActualTypeArguments()[0]);
        }

        //获取服务器返回的原始字符串
        onGetRaw(rawStr);

        MLog.e("parseNetworkResponse", "rawStr====>" + rawStr);

        // The body must be a JSON object. An array or plain text throws JSONException out of this
        // method.
        JSONObject jsonObject = new JSONObject(rawStr);

        switch (checkApiType(jsonObject)) {
            case API_TYPE_PRISM:
                return dealResponseWithPrism(jsonObject);
            case API_TYPE_ONWER:
                return dealResponseWithApi(jsonObject);
            default:
                break;
        }

        return null;

    }

    //原始数据
    public void onGetRaw(String rawStr) {
    }

    /***
     * 根据返回值判断Api的类型，既无 result 也无 status 时按 Prism 处理
     */
    private int checkApiType(JSONObject jsonObject) throws JSONException {
        // "result" wins when both keys are present. A body with neither key is still handled as
        // the Prism format.
        int type = API_TYPE_PRISM;
        if (jsonObject.has("result")) {
            type = API_TYPE_PRISM;
        } else if (jsonObject.has("status")) {
            type = API_TYPE_ONWER;
        }

        return type;
    }

    /***
     * Prism 类型接口返回值的处理
     */
    private T dealResponseWithPrism(JSONObject jsonObject) throws IOException {
        //如果服务器 返回的结果 有异常
        if (jsonObject.has("result")) {
            // Reaching here means the body carries "result"; the code is then read from its
            // "error" object. It shows the error, then throws so that no value of T is returned.
            JSONObject errorObject = jsonObject.optJSONObject("error");
            errorCode = errorObject.optString("code");
            errMsg = errorObject.optString("message");

            onServerLogicError(errorCode, errMsg);
            throw new IOException(errMsg);
        }

        // The whole object, re-serialized, is handed to the converter, not a single field.
        return converter.Convert(jsonObject.toString());
    }

    /***
     * 使用本方的apiHeader 类型的接口返回值的回调数据
     */
    private T dealResponseWithApi(JSONObject jsonObject) throws JSONException, IOException {

        ApiHeaderBean apiHeaderBean = JSON.parseObject(jsonObject.toString(), ApiHeaderBean.class);

        // ApiHeaderBean decides success from the status fields; on failure its msg and code are
        // reported exactly as in the Prism path.
        if (!apiHeaderBean.responseSuccess()) {
            errMsg = apiHeaderBean.getMsg();
            errorCode = apiHeaderBean.getCode();
            onServerLogicError(errorCode, errMsg);

            throw new IOException(errMsg);
        }

        String dataStr = getApiData(jsonObject);
        return converter.Convert(dataStr);

    }

    /***
     * 存在 data_error 时返回原始字符串，否则返回 data 字段
     */
    private String getApiData(Object rawObject) throws JSONException {

        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(rawObject.toString());

        // If data_error is present at all, the converter receives the full raw body. Otherwise it
        // receives only the "data" value as a string, e.g. {"status":...,"data":{"id":1}} yields
        // {"id":1}.
        return jsonObject.get("data_error") != null ? rawObject.toString() : jsonObject.getString("data");
    }

    @Override
    public void onResponse(T response) {

    }

    /**
     * Subclasses may override this to replace the toast; by default the code and message are first
     * mapped through dealWithCommErrorCode.
     */
    protected void onServerLogicError(String errorCode, String msg) {
        String logicErrorStr = BaseRequestController.dealWithCommErrorCode(errorCode, msg);
        ToastUtil.showMessage(ShopexApplication.getInstance(),logicErrorStr);
    }


    /***网络请求错误回调*/
    @Override
    public void onError(Call call, Exception e) {

        // Only messages containing "Failed to connect" or "timeout" raise a toast. Other failures,
        // and a null or empty message, show nothing.
        if (!TextUtils.isEmpty(e.getMessage())) {
            if (e.getMessage().contains("Failed to connect")) {
                ToastUtil.showMessage(ShopexApplication.getInstance(),ShopexApplication.getInstance().getString(R.string.common_network_unavaiable));
            } else if (e.getMessage().contains("timeout")) {
                ToastUtil.showMessage(ShopexApplication.getInstance(),ShopexApplication.getInstance().getString(R.string.timeout));
            }

        }
    }

    public Converter<String,T> getConverter() {
        return converter;
    }

    /**
     * Returns this for chaining; a converter set before the first response skips the reflective
     * lookup.
     */
    public BaseHttpCallBack<T> setConverter(Converter<String, T> converter) {
        this.converter = converter;
        return this;
    }
}
