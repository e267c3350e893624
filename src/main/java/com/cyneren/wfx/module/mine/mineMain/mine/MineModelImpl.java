/*
 * Gives the presenter its data. The stored login reply is parsed from preferences. Each count and
 * profile request goes through NetworkRepository and answers on the caller's callback. The company
 * analysis goes through a RequestController that reports to the given IDataResponse.
 */
package com.cyneren.wfx.module.mine.mineMain.mine;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.shopex.comm.PreferenceUtil;
import com.shopex.http.IDataResponse;
import com.cyneren.wfx.bean.MyLevelInfo;
import com.cyneren.wfx.bean.login.HttpInfo;
import com.cyneren.wfx.bean.my.Passport;
import com.cyneren.wfx.bean.my.RefundTradeBean;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.http.controller.RequestController;

/** Where the "mine" page's data comes from: the stored login info and the server. */
public class MineModelImpl {

    /** The login reply stored at sign-in, or null before any. */
    public HttpInfo getHttpInfo() {
        String initInfo = PreferenceUtil.getInstance().getInitInfoStr();
        // An empty stored string returns null instead of parsing.
        return TextUtils.isEmpty(initInfo) ? null : JSON.parseObject(initInfo, HttpInfo.class);
    }

    public void requestPassport(BaseHttpCallBack<Passport> callBack) {
        // The passport id comes from stored preferences.
        NetworkRepository.requestPassport(PreferenceUtil.getInstance().getPassport_id(), callBack);
    }

    public void requestMyLevelInfo(BaseHttpCallBack<MyLevelInfo> callBack) {
        NetworkRepository.requestMyRankInfo(callBack);
    }

    public void requestPaidCount(BaseHttpCallBack<String> callBack) {
        NetworkRepository.requestPendingPayCountV1(callBack);
    }

    public void requestEvaluateCount(BaseHttpCallBack<String> callBack) {
        NetworkRepository.requestEvaluateCount(callBack);
    }

    public void requestRefundCount(BaseHttpCallBack<RefundTradeBean> callBack) {
        // Only refund trades in the "refused" state are asked for; the reply's count feeds the
        // refund badge.
        NetworkRepository.requestRefundTrade("refused", 0, callBack);
    }

    /** Answers RequestController.COMPANY_ANALYSIS with one value per field name. */
    public void requestCompanyAnalysis(String[] fields, IDataResponse response) {
        // Uses the stored supplier id; the reply arrives later, on the response object passed in.
        new RequestController(response).getCompanyAnalysis(PreferenceUtil.getInstance().getSupplierId(), fields, "");
    }
}
