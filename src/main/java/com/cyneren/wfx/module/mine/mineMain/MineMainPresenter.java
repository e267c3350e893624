/*
 * Feeds MineMainContract.View with badge counts and the app version. start fires three separate
 * requests, for evaluation, pending-payment and refused-refund counts. Each callback shows loading
 * before sending, dismisses it on error or response, and then hands its count to the matching show
 * method. getVersion reads versionName from the package manager synchronously. The view is held
 * from construction and is also kept as a Fragment when it is one, which getVersion needs to reach
 * the activity.
 */
package com.cyneren.wfx.module.mine.mineMain;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.cyneren.wfx.bean.my.RefundTradeBean;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MineMainPresenter implements MineMainContract.MineMainPresenter {

    private MineMainContract.View mView;

    private Fragment mFragment;

    /**
     * Calls setPresenter on the view so the view and presenter reference each other once
     * construction finishes.
     */
    public MineMainPresenter(MineMainContract.View mView) {
        this.mView = mView;
        mView.setPresenter(this);
        if (mView instanceof Fragment) {
            mFragment = (Fragment) mView;
        }
    }

    @Override
    public void start() {
        // Each request updates only its own badge, so their order here does not change what ends
        // up shown.
        requestEvaluate();
        requestPaid();
        requestRefund();
    }

    @Override
    public void requestRefund() {
        // Requests refunds with status "refused" and 0 as the second argument; the typed callback
        // receives a RefundTradeBean whose count fills the refund badge.
        NetworkRepository.requestRefundTrade("refused", 0, new BaseHttpCallBack<RefundTradeBean>() {

            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);
                // Each request pairs one showLoading here with one dismissLoading on error or
                // response, so start makes three such pairs.
                mView.showLoading();
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                mView.dismissLoading();
            }

            @Override
            public void onResponse(RefundTradeBean response) {
                super.onResponse(response);
                mView.dismissLoading();
                mView.showRefundNum(response.getCount());
            }
        });
    }

    @Override
    public void requestPaid() {

        NetworkRepository.requestPendingPayCountV1(new BaseHttpCallBack<String>() {

            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);
                mView.showLoading();
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                mView.dismissLoading();
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                mView.dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A body without a count key leaves the paid badge untouched, and malformed
                    // JSON is logged with the badge unchanged; {"count":2} shows 2.
                    if (jsonObject.has("count")) {
                        int count = jsonObject.getInt("count");
                        mView.showPaidNum(count);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void requestEvaluate() {
        NetworkRepository.requestEvaluateCount(new BaseHttpCallBack<String>() {

            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);
                mView.showLoading();
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                mView.dismissLoading();
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                mView.dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Same parsing as the paid count: a missing key or bad JSON leaves the
                    // evaluate badge as it was.
                    if (jsonObject.has("count")) {
                        int count = jsonObject.getInt("count");
                        mView.showEvaluateNum(count);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getVersion() {
        try {
            // Uses mFragment, which the constructor sets only when the view it received is a
            // Fragment.
            PackageManager manager = mFragment.getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(mFragment.getActivity().getPackageName(), 0);
            String version = info.versionName;
            // keep only the part before the first "-" suffix
            String[] vs = version.split("-");
            // For example, versionName 2.3.1-beta splits into two parts and becomes 2.3.1, while a
            // name without a dash is shown as is.
            if (vs.length > 1) {
                version = vs[0];
            }
            mView.showVersion(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {

    }
}
