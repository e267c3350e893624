/*
 * The constructor sends the request at once. The reply is parsed into a ShareInfo in
 * parseNetworkResponse, and onResponse stores it in the inherited shareinfo field. Until then, or
 * after an error, this class leaves that field unset.
 */
package com.cyneren.wfx.module.view.widget.dialog.share.repositorys;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.http.ServerUrl;
import com.cyneren.wfx.module.view.share.ShareInfo;
import com.rock.android.okhttpnetworkmanager.NetWorkManager;
import com.rock.android.okhttpnetworkmanager.callback.CallBack;
import com.rock.android.okhttpnetworkmanager.response.LocalResponse;
import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * A group-buy (pin tuan) product: the shop opens it for sharing, and the server answers the title,
 * text and link of the share. The share info is there once that answer has arrived.
 */
public class ShareGroupBuyRepository extends BaseShareModelRepository {
    private final String img;
    private final String ptProductId;

    public ShareGroupBuyRepository(String img, String ptProductId) {
        super(3);
        this.img = img;
        this.ptProductId = ptProductId;
        // The fields are assigned before the request because the url and the parsing callback read
        // ptProductId and img. Building this object therefore always starts a network call.
        requestShareInfo();
    }

    @Override
    public void requestShareInfo() {
        Map<String, String> params = new HashMap<>();
        // The shop id from preferences is sent as b_id; the product id travels in the url.
        params.put("b_id", PreferenceUtil.getInstance().getShopId());
        NetWorkManager.post().url(ServerUrl.SHOP.Get_PT_SHARE_URL(ptProductId)).params(params).buildRequest().build()
                .execute(new CallBack<ShareInfo>() {
                    @Override
                    public ShareInfo parseNetworkResponse(LocalResponse response) {
                        JSONObject reply = JSON.parseObject(response.responseStr);
                        // A reply whose status is anything but "success" yields null instead of a
                        // ShareInfo.
                        if (!"success".equals(reply.getString("status"))) {
                            return null;
                        }
                        JSONObject data = reply.getJSONObject("data");
                        ShareInfo shareInfo = new ShareInfo();
                        shareInfo.setTitle(data.getString("title"));
                        shareInfo.setMessage(data.getString("desc"));
                        // The server's single url serves as both the full share link and the short
                        // link.
                        shareInfo.setShare_infourls(data.getString("url"));
                        shareInfo.setShort_url(data.getString("url"));
                        // The picture comes from the caller, not the server reply.
                        shareInfo.setImgPath(img);
                        // The QR title repeats the share title.
                        shareInfo.setQrTitle(data.getString("title"));
                        shareInfo.setIsMAIFOUShare(2);
                        return shareInfo;
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Failures are only logged; shareinfo keeps whatever it held before this
                        // request.
                        MLog.printStackTrace(e);
                    }

                    @Override
                    public void onResponse(ShareInfo response) {
                        // This is the only place this class sets the inherited shareinfo field.
                        shareinfo = response;
                    }
                });
    }
}
