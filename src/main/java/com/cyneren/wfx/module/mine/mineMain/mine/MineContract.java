/*
 * Splits the platform "mine" page between a view that shows the profile, features, level, order
 * badges and company analysis, and a presenter that loads them. The presenter also starts the rank
 * and grow-up pages on click.
 */
package com.cyneren.wfx.module.mine.mineMain.mine;

import com.cyneren.wfx.bean.EntHome;
import com.cyneren.wfx.bean.MyLevelInfo;
import com.cyneren.wfx.bean.login.HttpInfo;
import com.cyneren.wfx.bean.my.Passport;

import org.json.JSONObject;

import java.util.List;

/** The platform "mine" page. */
public interface MineContract {

    interface MineView {

        void setPresenter(MinePresenter presenter);

        void onGetHttpInfo(HttpInfo httpInfo);

        void onGetFeatures(List<EntHome.Features> features);

        void setPassportInfo(Passport passport);

        void onGetMyLevelInfo(MyLevelInfo myLevelInfo);

        /**
         * The field names for the company analysis request; a null or empty array skips that
         * request.
         */
        String[] getCompanyAnalysisArr();

        /**
         * Receives one value per requested field name.
         */
        void onGetCompanyAnalysis(JSONObject jo);

        void showPaidNum(int num);

        void showEvaluateNum(int num);

        void showRefundNum(int num);

        void updateUnRead(int count);

        void showProgress();

        void dismissProgress();

        void startRankActivity(MyLevelInfo myLevelInfo);

        void startGrowupActivity(MyLevelInfo myLevelInfo);
    }

    interface MinePresenter {

        void start();

        void onRefresh();

        void onRankActivityClick();

        void onGrowupActivityClick();
    }
}
