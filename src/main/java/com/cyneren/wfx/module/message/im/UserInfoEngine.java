/*
 * Resolves a chat peer's display name and avatar from its id and hands the result to one
 * registered listener. The id prefix picks the source: OA_ ids are read from the local chat cache
 * at once, SA_ ids fetch supplier details over HTTP and cache them, and any other id requests the
 * user profile over the network. The engine is a process-wide singleton, so userid, userInfo and
 * the listener are shared by every caller, and the last id passed to startEngine and the last
 * listener set are the ones in effect.
 */
package com.cyneren.wfx.module.message.im;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.shopex.http.IDataResponse;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.bean.MyUserInfoBean;
import com.cyneren.wfx.bean.chat.ChatUserInfo;
import com.cyneren.wfx.bean.my.HttpUserInfoBean;
import com.cyneren.wfx.bean.shop.Supplier_Arr;
import com.cyneren.wfx.cache.ChatInfoCacheWarp;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.http.controller.ShopProductController;

import io.rong.imlib.model.UserInfo;

import okhttp3.Call;

public class UserInfoEngine implements OnDataListener {
    /**
     * Created on the first getInstance call; the Context given then is kept and later Context
     * arguments are ignored.
     */
    private static UserInfoEngine instance;
    private Context context;
    private UserInfo userInfo;
    /**
     * Only one receiver: setListener replaces it, and every path reports through it, with null on
     * failure.
     */
    private UserInfoListener mListener;
    private static final int REQUSERINFO = 4234;

    private String userid;

    public static UserInfoEngine getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoEngine(context);
        }
        return instance;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public interface UserInfoListener {
        public void onResult(UserInfo userInfo);
    }

    private UserInfoEngine(Context context) {
        this.context = context;
    }

    /**
     * The return value is read right after the branch is chosen, so only an OA_ id returns its own
     * result; SA_ and other ids return the earlier userInfo and deliver the new one through the
     * listener.
     */
    public UserInfo startEngine(final String userId) {
        setUserid(userId);
        // An empty id stores the empty userid but keeps the previous userInfo and notifies nobody.
        if (TextUtils.isEmpty(userId)) {
            return this.userInfo;
        }
        if (userId.startsWith("OA_")) {//从本地缓存查询 userInfo
            ChatUserInfo userInfo = ChatInfoCacheWarp.findUserInfoByUserId(context, userId);
            onResultCallBack(userInfo);
        } else if (userId.startsWith("SA_")) {//查询 供应商  userInfo
            // Takes the text after the first underscore, e.g. SA_123 gives 123.
            String supplierId = userId.split("_")[1];
            new ShopProductController(new IDataResponse() {
                @Override
                public void onResponseSuccess(int what, String response) {
                    Supplier_Arr supplier = JSON.parseObject(response,Supplier_Arr.class);
                   // Caches the supplier's title, picture, type and update time under the full SA_
                   // id, then reports that cached entry.
                   ChatUserInfo chatUserInfo = ChatInfoCacheWarp.addSupplierInfo(ShopexApplication.getInstance(),userId,supplier.getChat_supplier_title(),supplier.getChat_pic_path(),supplier.getChat_supplier_type(),supplier.getUpdated_at());
                    onResultCallBack(chatUserInfo);
                }

                @Override
                public void onResponseFail(String errorCode, int what, String msg) {
                    if (mListener != null) {
                        mListener.onResult(null);
                    }

                }
            }, context).getSupplierInfo(supplierId, false);
        } else {// 查询用户/商家  userInfo
            NetworkRepository.requestUserInfoById(userId, 0L, new BaseHttpCallBack<MyUserInfoBean>() {
                @Override
                public void onResponse(MyUserInfoBean response) {
                    super.onResponse(response);
                    HttpUserInfoBean httpUserInfoBean = response.getUserinfo();
                    // A response without a userinfo object is reported as null.
                    if (httpUserInfoBean == null) {
                        if (mListener!=null) {
                            mListener.onResult(null);
                        }
                        return;
                    }
                    // This path builds the user from nickname and avatar without writing it to the
                    // chat cache.
                    userInfo = new UserInfo(userId, httpUserInfoBean.getNickname(), Utils.parseStr2Uri(httpUserInfoBean.getAvatar()));
                    if (mListener != null){
                        mListener.onResult(userInfo);
                    }
                }
                @Override
                public void onError(Call call, Exception e) {
                    super.onError(call, e);
                    if (mListener!=null){
                        mListener.onResult(null);
                    }
                }
            });
        }
        return getUserInfo();
    }

    private void onResultCallBack(ChatUserInfo chatUserInfo) {
        // A cache miss yields a placeholder named 空 followed by the stored userid, so the listener
        // still gets a non-null user.
        if (chatUserInfo == null) {
            userInfo = new UserInfo(userid, "空"+userid, Utils.parseStr2Uri(""));
        } else {
            setUserInfo(chatUserInfo.parseToUserInfo());
        }

        if (mListener != null)
            mListener.onResult(userInfo);
    }

    @Override
    public Object doInBackground(int what, String action) {
        return null;
    }

    @Override
    public void onSuccess(int what, Object result) {

    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        if (mListener!=null){
            mListener.onResult(null);
        }
    }

    public void setListener(UserInfoListener listener) {
        this.mListener = listener;
    }
}
