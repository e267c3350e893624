/*
 * Runs the launch screen: it resolves the version-check address, asks the server for version info,
 * then either logs in again with stored credentials or sends the user to the login, main or guide
 * screen. Control passes through network callbacks (requestDomain, then requestVersionInfo),
 * EventBus events for domain and zone parsing, and a main-thread Handler whose message codes and
 * delayed runnables drive the waits while zone data is fetched. DataSource and PreferenceUtil hold
 * the shared state: the resolved version URL, stored login details and first-launch flags, which
 * several steps read or clear. Login results and network failures converge on startEnterAnimation,
 * which also applies an incoming ylweifenxiao deep link.
 */
package com.cyneren.wfx.module.view.splash;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rock.android.okhttpnetworkmanager.callback.CallBack;
import com.rock.android.okhttpnetworkmanager.response.LocalResponse;
import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ShopEXConstant;
import com.shopex.comm.ToastUtil;
import com.shopex.comm.Utils;
import com.shopex.event.ParseDomainEvent;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.comm.ImmersiveModeUtil;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.event.StartParseZoneEvent;
import com.cyneren.wfx.comm.event.UpdateZoneEvent;
import com.cyneren.wfx.comm.update.UpdateManager;
import com.cyneren.wfx.comm.update.UpdateManagerEnt;
import com.cyneren.wfx.http.ServerUrl;
import com.cyneren.wfx.http.controller.DomainRequestController;
import com.cyneren.wfx.http.controller.VersionRequestController;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.mine.login.MobileLoginActivity;
import com.cyneren.wfx.module.mine.login.MobileLoginPresenter;
import com.cyneren.wfx.module.mine.login.WeChatLoginPresenter;
import com.cyneren.wfx.module.mine.login.interfaces.LoginContract;
import com.cyneren.wfx.module.view.splash.guide.GuideActivity;
import com.cyneren.wfx.module.view.widget.WebViewProcess.BaseWebViewProcess;
import com.cyneren.wfx.module.view.widget.WebViewProcess.WebViewProcessHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

public class SplashActivity extends BaseActivity implements LoginContract.View {

    /**
     * Extra key under which toMainActivity passes the rewritten deep-link URI (the ylwfx: form) to
     * the main screen.
     */
    public static final String KEY_START_URL = "key_start_url";
    private ImageView center_pos;
    private ImageView loading_item;
    private TextView mCopyrightTextView;
    private SimpleDraweeView startImage;
    private MobileLoginPresenter mobileLoginPresenter;
    private WeChatLoginPresenter weChatLoginPresenter;
    private DomainRequestController domainRequestController;
    private VersionRequestController versionRequestController;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.setDebugMode(MLog.DEBUG);
        PreferenceUtil.getInstance().setEscHome(true);
        ImmersiveModeUtil.setStatusBarTransparent(this);
        domainRequestController = new DomainRequestController(this, this);
        versionRequestController = new VersionRequestController(this);
        mobileLoginPresenter = new MobileLoginPresenter(this);
        weChatLoginPresenter = new WeChatLoginPresenter(this);
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
        // A stored update flag that differs from the running version name clears saved login
        // details, so the app comes up logged out after the version changes.
        if (!Utils.getVersionName(this).equals(preferenceUtil.getUpdateFlag())) {
            preferenceUtil.cleanLoginInfo();
        }
        center_pos = (ImageView) findViewById(R.id.logo_iv);
        loading_item = (ImageView) findViewById(R.id.loading_item);
        mCopyrightTextView = (TextView) findViewById(R.id.copyright);
        String currentYear = new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date());
        mCopyrightTextView.setText(String.format(getResources().getString(R.string.about_copyright), currentYear));
        center_pos.setImageResource(R.drawable.app_logo);

        startImage = (SimpleDraweeView) findViewById(R.id.startImage);

        // With no resolved version URL stored, the domain is parsed first and saved login details
        // are cleared; otherwise the stored URL is used directly for the version request.
        if (TextUtils.isEmpty(DataSource.getIp_version_url())) {
            requestDomain(ServerUrl.getDomainVersionUrl().replace("https://", ""));
            preferenceUtil.cleanLoginInfo();
        } else {
            requestVersionInfo();
        }
    }

    /**
     * Whether parsing fails or succeeds, the flow continues to requestVersionInfo; failure just
     * leaves the stored version URL unchanged.
     */
    private void requestDomain(final String appversionUrl) {
        NetworkRepository.requestParseDomain(appversionUrl, new CallBack<String>() {
            @Override
            public String parseNetworkResponse(LocalResponse response) throws Exception {
                return response.responseStr;
            }

            @Override
            public void onError(Call call, Exception e) {
                requestVersionInfo();
            }

            @Override
            public void onResponse(String url) {
                // Stores the parsed address so requestVersionInfo, and later launches through
                // onCreate, use it.
                DataSource.setIp_version_url(url);
                //解析了ip地址 继续请求
                requestVersionInfo();
            }
        });
    }

    /**
     * Checks the running version with the server; a response hands off to an update manager, and
     * an error sends the user into the app logged out, after at most one retry.
     */
    private void requestVersionInfo() {
        PreferenceUtil.getInstance().judgeOnceOrSave("startedApp");

        NetworkRepository.getVersionInfo(com.cyneren.wfx.comm.Utils.getVersionName(this), new BaseHttpCallBack<String>() {

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                PreferenceUtil.getInstance().cleanLoginInfo();
                // Only a timeout retries, and only when a resolved URL was in use. Any other error
                // clears login info and enters the app logged out.
                if (e.getMessage() == null || !e.getMessage().contains("timeout") || TextUtils.isEmpty(DataSource.getIp_version_url())) {
                    startEnterAnimation();
                    return;
                }
                // Clearing the stored URL means a failed re-parse leaves it empty, so the next
                // onError enters the app instead of retrying.
                DataSource.setIp_version_url("");
                if (retryParseDomainCount == 1) {
                    startEnterAnimation();
                    return;   // 只重试一次
                }
                retryParseDomainCount ++;
                showToast("似乎出了些问题, 正在重新连接中");
                requestDomain(ServerUrl.getDomainVersionUrl().replace("https://", ""));
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                (ShopEXConstant.isYLPlatform() ? new UpdateManager(SplashActivity.this, response, handler)
                        : new UpdateManagerEnt(SplashActivity.this, response, handler)).checkUpdate();
                MLog.e("===========", PreferenceUtil.getInstance().getStartImgUrl());
                // startImage is set in onCreate before any request starts, so this check only
                // matters if the lookup found no view; the image shows whatever URL is in
                // preferences at response time.
                if (startImage != null) {
                    String url = PreferenceUtil.getInstance().getStartImgUrl();
                    startImage.setImageURI(url);
                }

            }
        });
    }

    @Subscribe
    public void onEventMainThread(ParseDomainEvent event) {
        if (!event.success) {
            showToast("亲，服务器地址解析出现了一点小小的问题了呢");
        }
        checkZoneUpdate();
    }

    @Override
    protected void applicationBroughtToBackGround() {
        super.applicationBroughtToBackGround();
    }

    /**
     * Number of domain re-parses already made after a version-request timeout; requestVersionInfo
     * allows one, and the count is never reset while this activity lives.
     */
    private int retryParseDomainCount = 0;

    /**
     * A zone update time of 0 means no zone data yet: the update service starts, a 9-second
     * reminder is queued, and refreshToken waits for UpdateZoneEvent. Otherwise login refresh
     * happens at once.
     */
    private void checkZoneUpdate() {
        long time = PreferenceUtil.getInstance().getZoneLastUpdateTime();
        if (time == 0) {
            handleDeployedNotifyGetZoneInfoRunnable();
            UiHelper.startUpdateZoneService();
            return;
        }
        refreshToken();
    }


    /**
     * Built without a Looper, so it uses the looper of the thread that creates the activity, the
     * main thread, and every case runs on the UI thread.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    checkAndSkipNextStep();
                    break;
                case 2: // 需要退出activity
                    finish();
                    break;
                // Reached from handlerDownloadFinishStartParseZoneRunnable, which sends code 3
                // once zone parsing has been dispatched; it starts the 8-second parse reminder.
                case 3: // 已经下发请求去获取area zone了,执行倒计时
                    handleDeployedNotifyParseZoneRunnable();
                    break;
                default:
                    hideLoadingDialog();
                    break;
            }
            return true;
        }
    });

    @Subscribe
    public void onEventMainThread(UpdateZoneEvent event) {
        // Stops the repeating parse reminder before going on, so no further "parsing" toasts
        // appear once the zone update has finished, whether or not it succeeded.
        handler.removeCallbacks(obserParseZoneRunnable);
        if (!event.isUpdateSuccess) {
            showToast("配置更新失败");
        }
        refreshToken();
    }

    @Subscribe
    public void onEventMainThread(StartParseZoneEvent event) {
        // 已经下发解析地区的service了
        handlerDownloadFinishStartParseZoneRunnable(event);
    }

    /**
     * Reposts itself every 8 seconds through handleDeployedNotifyParseZoneRunnable, so the toast
     * repeats until UpdateZoneEvent or onDetachedFromWindow removes it.
     */
    Runnable obserParseZoneRunnable = new Runnable() {
        @Override
        public void run() {
            ToastUtil.showMessage(ShopexApplication.getInstance(), "地区信息下载成功，正在努力解析中..");
            handleDeployedNotifyParseZoneRunnable();
        }
    };


    /**
     * Like the parse reminder but on a 9-second cycle; it repeats until StartParseZoneEvent
     * removes it or the handler is cleared.
     */
    Runnable obserDownloadZoneRunnable = new Runnable() {
        @Override
        public void run() {
            ToastUtil.showMessage(ShopexApplication.getInstance(), "正在努力地更新地区信息中，请稍作等候..");
            handleDeployedNotifyGetZoneInfoRunnable();
        }
    };

    /**
     * rece 到 message之后, 排队一个runnable
     */
    private void handlerDownloadFinishStartParseZoneRunnable(StartParseZoneEvent event) {
        // Cancelling the download reminder first switches the user-facing toasts from
        // "downloading" to "parsing"; the event travels as msg.obj but case 3 does not read it.
        handler.removeCallbacks(obserDownloadZoneRunnable);

        Message msg = new Message();
        msg.obj = event;
        msg.what = 3;
        handler.sendMessage(msg);
    }



    /**
     * 排队一个runnable
     */
    private void handleDeployedNotifyParseZoneRunnable() {
        long sleep = 8000;
        handler.postDelayed(obserParseZoneRunnable, sleep);
    }

    /**
     * 排队一个runnable
     */
    private void handleDeployedNotifyGetZoneInfoRunnable() {
        long sleep = 9000;
        handler.postDelayed(obserDownloadZoneRunnable, sleep);
    }

    /**
     * 检查智能的跳转到下一步,
     */
    public void checkAndSkipNextStep() {
        // An empty domain starts the parse-domain service, whose ParseDomainEvent then leads to
        // checkZoneUpdate; with a domain present, that step runs directly.
        if (TextUtils.isEmpty(DataSource.getDomain())) {
            // 没有拿到可用域名, 去解析.
            UiHelper.startParseDomainService();
        } else {
            checkZoneUpdate();
        }
    }

    /**
     * Stored phone and password take priority over stored WeChat ids; the presenters report back
     * through loginMobileSuccess, loginWXSuccess or loginFailed, and each of these calls
     * startEnterAnimation.
     */
    private void refreshToken() {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
        String phone = preferenceUtil.getLoginPhone();
        String pwd = preferenceUtil.getPassword();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {
            mobileLoginPresenter.setPwd(pwd).setName(phone).startLogin();
        } else if (!TextUtils.isEmpty(preferenceUtil.getUnionid()) && !TextUtils.isEmpty(preferenceUtil.getOpenid())) {
            // Reached only when the phone or password is missing and both the openid and unionid
            // are present.
            weChatLoginPresenter.reLogin(preferenceUtil.getOpenid(), preferenceUtil.getUnionid());
        } else {
            preferenceUtil.cleanLoginInfo();
            startEnterAnimation();
        }
    }

    private boolean isLogin() {
        if (PreferenceUtil.getInstance().isLogin()) {
            return true;
        } else {
            return false;
        }
    }

    public void startEnterAnimation() {
        realEnterApp();
    }

    /**
     * Deep-link handling runs only when the launching intent has the ylweifenxiao scheme and data;
     * any other launch, or a link branch that does not return, goes to main or login depending on
     * the stored login state.
     */
    private void realEnterApp() {
        Intent intent = getIntent();
        String action = intent.getScheme();
        Uri uri = intent.getData();
        String schemeUri = "";
        if ("ylweifenxiao".equals(action) && uri != null) {
            String url = uri.toString();
            if (url.startsWith("ylweifenxiao")) {
                schemeUri = url.replace("ylweifenxiao://", "ylwfx:");
                DataSource.setJumpFromOrigin(true, schemeUri);
            }
            // 如果没有登录, 正常登录
            if (!isLogin()) {
                toLoginActivity();
                return;
            }
            String passport = BaseWebViewProcess.getParamByKey("passport_id", url);
            // 链接中没有passport_id时直接进入主页
            if (TextUtils.isEmpty(passport) && url.startsWith("ylweifenxiao")) {
                toMainActivity(schemeUri);
                return;
            }
            // isSameUser is false for an empty id, so reaching this check with no passport_id
            // (only possible when the url lacks the prefix) also shows the switch-account dialog.
            if (!isSameUser(passport)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("您申请加入团队的账号与当前登录账号不一致,是否切换账号?");
                // The "是" (yes, switch) choice sits on the negative button and leads to login; "否"
                // on the positive button keeps the current account and opens main without the
                // link.
                builder.setNegativeButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        toLoginActivity();
                    }
                });
                builder.setPositiveButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        toMainActivity(null);
                    }
                });
                builder.create().show();
                // Returning without finish keeps the splash under the dialog; each button's target
                // method finishes the activity.
                return;
            }
            if (url.startsWith("ylweifenxiao")) {
                toMainActivity(schemeUri);
                return;
            }
        }
        if (isLogin()) {
            toMainActivity(null);
        } else {
            toLoginActivity();
        }
        // toMainActivity and toLoginActivity already finish the activity, so this repeats that
        // call.
        finish();
    }

    private void toMainActivity(String schemeUri) {
        // A first launch on the YL platform goes to the guide screen instead, and the deep link
        // and push parameters are not forwarded there.
        if (toGuideActivity()) return;
        Intent intent = UiHelper.getMainIntent(this);
        // CLEAR_TASK with NEW_TASK makes the main screen the only activity in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (!TextUtils.isEmpty(schemeUri)) {
            intent.putExtra(KEY_START_URL, schemeUri);
        }
        String params = getIntent().getStringExtra("action_params");
        String type = getIntent().getStringExtra("action_type");
        // Push-style extras take over: the notification is cancelled and the URL processor handles
        // navigation, so the main intent built above is never started on this path.
        if (!TextUtils.isEmpty(params) || !TextUtils.isEmpty(type)) {
            cancelNotification();
            WebViewProcessHelper.processUrl(this, type, params);
        } else {
            startActivity(intent);
        }
        overridePendingTransition(R.animator.zoom_in, R.animator.zoom_out);
        finish();

    }

    private void toLoginActivity() {
        if (toGuideActivity()) return;
        Intent intent = new Intent(this, MobileLoginActivity.class);
        // CLEAR_TOP removes any activities above an existing login screen instead of stacking a
        // second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 首次启动时显示引导页
     */
    private boolean toGuideActivity() {
        //判断是否是第一次开启应用
        if (!PreferenceUtil.getInstance().getGuideIsNotFIRST() && ShopEXConstant.isYLPlatform()) {
            // The flag is saved before the guide starts, so the guide is shown at most once per
            // stored preferences.
            PreferenceUtil.getInstance().setGuideIsNotFIRST(true);
            startActivity(new Intent(this, GuideActivity.class));
            finish();
            return true;
        }
        return false;
    }

    private boolean isSameUser(String id) {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
        // A null or empty id is never a match, even if the stored passport id is also empty.
        return !TextUtils.isEmpty(id) && id.equals(preferenceUtil.getPassport_id());
    }

    @Override
    public void setPresenter(LoginContract.LoginPrestener presenter) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoadingDialog(String msg) {

    }

    @Override
    public void dismissLoadingDialog() {

    }

    @Override
    protected void onDestroy() {
        mobileLoginPresenter.onDestroy();
        weChatLoginPresenter.onDestroy();
        MLog.e(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes both repeating reminder runnables and any pending handler messages so they stop
        // running after the window is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void startPreReresh(boolean limit, int limitMinutes) {
        UiHelper.startPreRefresh(limit, limitMinutes);
        MLog.e(TAG, "startPreReresh");
    }

    @Override
    public void startImService() {
        UiHelper.startImService();
        MLog.e(TAG, "startImService");
    }

    @Override
    public void startUpdateTime() {
        UiHelper.startUpdateTime();
        // The log tag here repeats "startImService" even though this method starts the update-time
        // service.
        MLog.e(TAG, "startImService");
    }

    @Override
    public void loginFailed() {
        PreferenceUtil.getInstance().cleanLoginInfo();
        startEnterAnimation();
    }

    @Override
    public void loginMobileSuccess(boolean isAgree) {
        startEnterAnimation();
    }

    @Override
    public void toBindPhoneActivity(String openid, String unionid, String iconurl) {
        // Leaves the splash in place; bind-phone flow takes over from the WeChat re-login.
        UiHelper.startBindPhoneActivity(this, openid, unionid, iconurl);
    }

    @Override
    public void loginWXSuccess() {
        startEnterAnimation();
    }

    @Override
    public boolean checkInfo() {
        return true;
    }

    @Override
    public IWXAPI getWXAPI() {
        // Returns null, so any caller that needs the WeChat API must not rely on it from this
        // view.
        return null;
    }
}
