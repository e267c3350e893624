/*
 * Drives the platform "mine" page. start shows the login reply stored in preferences at once, then
 * loadRemote fires five independent requests and a sixth for company analysis. Each callback
 * updates its own part of the view, so the replies can arrive in any order. The level info is kept
 * in a field for the rank and grow-up clicks, which do nothing until it arrives.
 */
package com.cyneren.wfx.module.mine.mineMain.mine;

import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;
import com.shopex.http.IDataResponse;
import com.cyneren.wfx.bean.MyLevelInfo;
import com.cyneren.wfx.bean.login.HttpInfo;
import com.cyneren.wfx.bean.my.Passport;
import com.cyneren.wfx.bean.my.RefundTradeBean;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.http.controller.RequestController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the platform "mine" page: stored home features, profile, level, order badge counts and
 * the company analysis values. Registers itself on the view.
 */
public class MinePresenter implements MineContract.MinePresenter, IDataResponse {
    private final MineContract.MineView mView;
    private final MineModelImpl mModel;
    /** Set once the level info arrives; the rank and grow-up pages need it. */
    private MyLevelInfo myLevelInfo;

    public MinePresenter(MineContract.MineView view, MineModelImpl model) {
        mView = view;
        mModel = model;
        // Registers itself on the view in the constructor, so the view can call back as soon as
        // this object exists.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // The stored reply fills the page before any network reply; features are shown only if the
        // list is not empty.
        HttpInfo httpInfo = mModel.getHttpInfo();
        if (httpInfo != null) {
            mView.onGetHttpInfo(httpInfo);
            if (httpInfo.ent_homepage != null && Utils.isListNotEmpty(httpInfo.ent_homepage.features)) {
                mView.onGetFeatures(httpInfo.ent_homepage.features);
            }
        }
        // The view first gets a null passport; the loaded one replaces it when requestPassport
        // answers.
        mView.setPassportInfo(null);
        loadRemote();
    }

    @Override
    public void onRefresh() {
        // Only a refresh shows progress, and only the level info's onAfter hides it, so the other
        // requests do not affect it.
        mView.showProgress();
        loadRemote();
    }

    private void loadRemote() {
        mModel.requestPassport(new BaseHttpCallBack<Passport>() {
            @Override
            public void onResponse(Passport passport) {
                super.onResponse(passport);
                // A missing reply or user info leaves the view and the stored values unchanged.
                if (passport == null || passport.getUserinfo() == null) {
                    return;
                }
                PreferenceUtil pe = PreferenceUtil.getInstance();
                // The nickname and avatar are stored in preferences as well as shown.
                pe.setNickName(passport.getUserinfo().getNickname());
                pe.setAvatar(passport.getUserinfo().getAvatar());
                mView.setPassportInfo(passport);
            }
        });
        mModel.requestMyLevelInfo(new BaseHttpCallBack<MyLevelInfo>() {
            @Override
            public void onResponse(MyLevelInfo result) {
                super.onResponse(result);
                if (result == null) {
                    return;
                }
                // Kept for the rank and grow-up clicks.
                myLevelInfo = result;
                mView.onGetMyLevelInfo(result);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                mView.dismissProgress();
            }
        });
        mModel.requestPaidCount(new BaseHttpCallBack<String>() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // A negative result means no usable count, so the badge is left as it is.
                int count = parseCount(response);
                if (count >= 0) {
                    mView.showPaidNum(count);
                }
            }
        });
        mModel.requestEvaluateCount(new BaseHttpCallBack<String>() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                int count = parseCount(response);
                if (count >= 0) {
                    mView.showEvaluateNum(count);
                }
            }
        });
        mModel.requestRefundCount(new BaseHttpCallBack<RefundTradeBean>() {
            @Override
            public void onResponse(RefundTradeBean response) {
                super.onResponse(response);
                if (response != null) {
                    // The refund badge takes its number from the bean, not from a "count" JSON
                    // field.
                    mView.showRefundNum(response.getCount());
                }
            }
        });
        // The company analysis is asked for only if the view names fields; the reply comes to
        // onResponseSuccess.
        String[] fields = mView.getCompanyAnalysisArr();
        if (fields != null && fields.length > 0) {
            mModel.requestCompanyAnalysis(fields, this);
        }
    }

    /** The "count" of a {"count": n} reply, or -1 without one. */
    private static int parseCount(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // {"count":3} gives 3 and {} gives -1; a non-numeric count makes getInt throw, and a
            // null reply makes the parser throw, both caught below as -1.
            return jsonObject.has("count") ? jsonObject.getInt("count") : -1;
        } catch (JSONException | NullPointerException e) {
            return -1;
        }
    }

    @Override
    public void onRankActivityClick() {
        // Ignored until the level info has loaded.
        if (myLevelInfo != null) {
            mView.startRankActivity(myLevelInfo);
        }
    }

    @Override
    public void onGrowupActivityClick() {
        if (myLevelInfo != null) {
            mView.startGrowupActivity(myLevelInfo);
        }
    }

    @Override
    public void onResponseSuccess(int requestCode, String data) {
        // Only the company analysis reply is handled; unparsable data is logged and the view is
        // not called.
        if (requestCode == RequestController.COMPANY_ANALYSIS) {
            try {
                mView.onGetCompanyAnalysis(new JSONObject(data));
            } catch (JSONException e) {
                MLog.printStackTrace(e);
            }
        }
    }

    @Override
    public void onResponseFail(String errorCode, int requestCode, String message) {
    }
}
