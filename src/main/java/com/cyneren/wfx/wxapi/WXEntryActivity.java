package com.cyneren.wfx.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.shopex.comm.ShopEXConstant;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cyneren.wfx.comm.DataSource;

/**
 * WeChat delivers its answers to <package>.wxapi.WXEntryActivity. A granted login leaves its code in
 * DataSource, which the login screen reads when it resumes (WeChatLoginPresenter.onActivityResume).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, ShopEXConstant.getWEIXIN_APPID(false), true).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            DataSource.setWechat_code(((SendAuth.Resp) resp).code);
        }
    }
}
