/*
 * Login screen for phone-and-password or WeChat sign-in. preInit creates the presenter and the
 * WeChat API, and initView wires the views and may start an automatic login from intent extras.
 * Clicks reach the presenter only after the agreement checkbox is ticked. Through
 * LoginContract.View the presenters call back here to validate input, reach the WeChat API and
 * context, and navigate once login succeeds or phone binding is needed.
 */
package com.cyneren.wfx.module.mine.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ShopEXConstant;
import com.shopex.comm.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.comm.ValidateUtil;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.SwitchoverEnvironmentActivity;
import com.cyneren.wfx.module.mine.login.forget_psd.ForgetPasswordFirst;
import com.cyneren.wfx.module.mine.login.interfaces.LoginContract;
import com.cyneren.wfx.module.view.widget.LeeToolsClearEditText;

public class MobileLoginActivity extends BaseActivity implements View.OnClickListener
        , LoginContract.View {
    /**
     * Not injected; looked up in initView together with the other plain fields below.
     */
    private TextView btn_switch_environment;
    @ViewInject(R.id.editText_mobile)
    private LeeToolsClearEditText editText_mobile;

    @ViewInject(R.id.editText_password)
    private LeeToolsClearEditText editText_password;

    @ViewInject(R.id.btnLogin)
    private TextView btnLogin;

    @ViewInject(R.id.tv_back_title)
    private TextView tv_back_title;
    @ViewInject(R.id.tv_bar_title)
    private TextView tv_bar_title;
    @ViewInject(R.id.btn_forgetPwd)
    private TextView btn_forgetPwd;
    private TextView btn_register;

    /**
     * Created in preInit and returned by getWXAPI so the WeChat presenter can send requests
     * through it.
     */
    private IWXAPI wxApi;
    private TextView tv_wechat_login;
    private ViewGroup wei_chat_login;
    private TextView tv_reg_agreement;
    private TextView tv_pri_agreement;
    private ImageView iv_logon;

    private CheckBox cbAgreement;

    private LoginContract.LoginPrestener mPresenter;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_mobile_login;
    }

    @Override
    protected void preInit() {
        super.preInit();
        // initView calls mPresenter, so the presenter must exist before the views are set up.
        mPresenter = new LoginActivityPresenter(this);
        initWxApi();
        PreferenceUtil.getInstance().setEscHome(true);
    }

    private void initWxApi() {
        // The same app id is used to create and to register the API; handleIntent passes any
        // WeChat response carried by the launching intent to the presenter.
        wxApi = WXAPIFactory.createWXAPI(this, ShopEXConstant.getWEIXIN_APPID(false), true);
        wxApi.registerApp(ShopEXConstant.getWEIXIN_APPID(false));
        wxApi.handleIntent(this.getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {

            }

            @Override
            public void onResp(BaseResp baseResp) {
                mPresenter.onWxApiResp(baseResp);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        btn_register = (TextView) findViewById(R.id.btn_register);
        wei_chat_login = (ViewGroup) findViewById(R.id.wei_chat_login);
        tv_wechat_login = (TextView) findViewById(R.id.tv_wechat_login);
        tv_reg_agreement = (TextView) findViewById(R.id.tv_reg_agreement);
        tv_pri_agreement = (TextView) findViewById(R.id.tv_pri_agreement);
        cbAgreement = (CheckBox) findViewById(R.id.cb_agreement);
        btn_switch_environment = (TextView) findViewById(R.id.btn_switch_environment);

        iv_logon = (ImageView) findViewById(R.id.logo);

        btnLogin.setOnClickListener(this);
        tv_reg_agreement.setOnClickListener(this);
        tv_pri_agreement.setOnClickListener(this);
        tv_back_title.setOnClickListener(this);
        btn_forgetPwd.setOnClickListener(this);
        tv_bar_title.setText("登录");
        PreferenceUtil sp = PreferenceUtil.getInstance();
        // Pre-fills the phone number that MobileLoginPresenter saves with setLoginPhone after a
        // successful login.
        editText_mobile.setText(sp.getLoginPhone());
        // 切换环境按钮只在 IS_DYNAMIC_ENVIRONMENTAL 时显示
        if (ShopEXConstant.IS_DYNAMIC_ENVIRONMENTAL) {
            btn_switch_environment.setVisibility(View.VISIBLE);
        }
        btn_switch_environment.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        tv_wechat_login.setOnClickListener(this);

        // These two checks run in order, so the enterprise check wins: an enterprise build on a
        // non-YL platform shows the logo and hides both WeChat login and the register button.
        if (!ShopEXConstant.isYLPlatform()) {
            wei_chat_login.setVisibility(View.GONE);
            iv_logon.setVisibility(View.INVISIBLE);
        }

        if (isUseLogoImage()) {
            btn_register.setVisibility(View.GONE);
            iv_logon.setVisibility(View.VISIBLE);
            iv_logon.setImageResource(R.mipmap.ent_login_logo);
        }
        Intent intent = getIntent();
        String password = intent.getStringExtra("password");
        String mobile = intent.getStringExtra("mobile");
        // Auto-login needs both extras to be non-empty and calls loginByMobile directly, without
        // the agreement checkbox gate used by the login button.
        if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(mobile)) {
            editText_mobile.setText(mobile);
            editText_password.setText(password);
            mPresenter.loginByMobile(mobile, password);
        } else {
            mPresenter.start();
        }
    }

    private boolean isUseLogoImage() {
        if (ShopEXConstant.ENTERPRISE_TYPE_VAR == ShopEXConstant.ENTERPRISE_TYPE.enterprise)
            return true;
        else
            return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onActivityResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_register:
                Intent intent = new Intent(this, RegisterActivity.class);
                this.intentToActivity(intent, false, true);
                break;
            case R.id.btnLogin:
                // Without the agreement tick the break leaves the switch and no login is
                // attempted.
                if (!cbAgreement.isChecked()) {
                    ToastUtil.showMessage(this, "请仔细阅读并勾选同意有量许可和隐私协议");
                    break;
                }
                // The phone number is trimmed but the password is not, so spaces in the password
                // are kept.
                mPresenter.loginByMobile(editText_mobile.getText().toString().trim(), editText_password.getText().toString());
                break;

            case R.id.btn_switch_environment:
                intent = new Intent(this, SwitchoverEnvironmentActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_back_title:
                finish();
                break;
            case R.id.btn_forgetPwd:

                intent = new Intent(this, ForgetPasswordFirst.class);
                startActivity(intent);
                break;
            case R.id.tv_wechat_login:
                if (!cbAgreement.isChecked()) {
                    ToastUtil.showMessage(this, "请仔细阅读并勾选同意有量许可和隐私协议");
                    break;
                }
                mPresenter.loginByWeChat();
                break;
            case R.id.tv_reg_agreement:
                StringBuffer sb = new StringBuffer();
                // The agreement page URL is built from the domain stored in preferences plus a
                // fixed path.
                sb.append("https://").append(PreferenceUtil.getInstance().getYLDomainUrl()).append("/statics/agreement/registerAgreement.html");
                UiHelper.startYLBaseWebViewActivity(this, sb.toString());
                break;

            case R.id.tv_pri_agreement:
                sb = new StringBuffer();
                sb.append("https://").append(PreferenceUtil.getInstance().getYLDomainUrl()).append("/statics/agreement/privacyAgreement.html");
                UiHelper.startYLBaseWebViewActivity(this, sb.toString());
                break;


        }

    }

    @Override
    protected void onDestroy() {
        mPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void startPreReresh(boolean forceRefresh, int index) {
        // Always passes false, whatever forceRefresh holds.
        UiHelper.startPreRefresh(false, index);
    }

    @Override
    public void startImService() {
        UiHelper.startImService();
    }

    @Override
    public void startUpdateTime() {
        UiHelper.startUpdateTime();
    }

    @Override
    public void loginMobileSuccess(boolean shouldComplete) {
        Intent i = UiHelper.getMainIntent(this);
        // A profile that still needs completing opens the completion screen instead of the main
        // screen; the main intent built above is then not used.
        if (shouldComplete) {
            UiHelper.startProfileCompleteActivity(this);
            finish();
        } else {
            // CLEAR_TOP with startActivity brings the main screen to the top and closes the
            // screens above it in the task.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            setResult(Activity.RESULT_OK);
            finish();
            handlerBackAnimation();
            // The first entry of DataSource.getLastActivities is closed too, after checks that the
            // list is not empty and the entry is not null.
            if (DataSource.getLastActivities().size() > 0
                    && DataSource.getLastActivities().get(0) != null) {
                ((Activity) DataSource.getLastActivities().get(0)).finish();
            }
        }
    }

    @Override
    public void loginFailed() {

    }

    /**
     * Checks run in order and stop at the first failure: empty phone, empty password, then phone
     * format; an empty phone with an empty password only shows the phone message.
     */
    @Override
    public boolean checkInfo() {
        if (TextUtils.isEmpty(editText_mobile.getText().toString())) {
            ToastUtil.showMessage(this, "请填写手机号码");
            return false;
        }
        if (TextUtils.isEmpty(editText_password.getText().toString())) {
            ToastUtil.showMessage(this, "请填写密码");
            return false;
        }
        if (!ValidateUtil.isMobile(editText_mobile.getText().toString())) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    public Context getContext() {
        return (Context) this;
    }

    @Override
    public IWXAPI getWXAPI() {
        return wxApi;
    }

    @Override
    public void toBindPhoneActivity(String nick_name, String headImgUrl, String uniqueId) {
        // Closes the login screen after starting phone binding, so going back does not return
        // here.
        UiHelper.startBindPhoneActivity(this, nick_name, headImgUrl, uniqueId);
        finish();
    }

    @Override
    public void setPresenter(LoginContract.LoginPrestener presenter) {

    }

    @Override
    public void loginWXSuccess() {
        // WeChat success always goes to the main screen with CLEAR_TOP; it does not check whether
        // the profile needs completing, as loginMobileSuccess does.
        Intent i = UiHelper.getMainIntent(this);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
        handlerBackAnimation();
    }
}
