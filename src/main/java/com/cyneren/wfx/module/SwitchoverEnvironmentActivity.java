/*
 * Lets the user pick a server environment and restart the app against it. initView checks the
 * radio button for the current environment, and the group listener records each new choice in
 * tempEnvir. Only the OK button applies the choice: it clears cached domain values and login info,
 * sets the environment and network host, and starts the splash screen in a fresh task.
 */
package com.cyneren.wfx.module;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rock.android.okhttpnetworkmanager.NetWorkManager;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ShopEXConstant;
import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.module.view.splash.SplashActivity;

public class SwitchoverEnvironmentActivity extends BaseActivity{

    private Button btn_ok;
    private RadioGroup rgEnvironmentGroup;
    private RadioButton rb_environment_sandbox,rb_environment_stage,rb_environment_product;
    /**
     * Pending choice. It starts as the current environment, so pressing OK without changes
     * reapplies that environment.
     */
    private ShopEXConstant.DEV_ENVIRONMENTAL tempEnvir;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_switchover_environment;
    }

    @Override
    protected void initView() {
        super.initView();
        rgEnvironmentGroup = (RadioGroup) findViewById(R.id.rg_environment_group);
        rb_environment_sandbox = (RadioButton) findViewById(R.id.rb_environment_sandbox);
        rb_environment_stage = (RadioButton) findViewById(R.id.rb_environment_stage);
        rb_environment_product = (RadioButton) findViewById(R.id.rb_environment_product);
        tempEnvir = ShopEXConstant.getEnvironmental();
        btn_ok = (Button) findViewById(R.id.btn_ok);
        // An environment other than these three leaves every button unchecked. The listener is
        // attached afterwards, so this preselection does not pass through it.
        switch (tempEnvir){
            case PRODUCT:
                rb_environment_product.setChecked(true);
                break;
            case STAGE:
                rb_environment_stage.setChecked(true);
                break;
            case DEBUG:
                rb_environment_sandbox.setChecked(true);
                break;
        }
        rgEnvironmentGroup.setOnCheckedChangeListener(onEnvironmentChangedListener);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Domain values and login info are cleared first, so the restarted app does not
                // reuse values from the old environment.
                DataSource.setDomain("");
                DataSource.setIp_version_url("");
                PreferenceUtil.getInstance().cleanLoginInfo();
                ShopEXConstant.setEnvironmental(tempEnvir);
                // The host URL is read from getMode only after the new environment has been
                // stored.
                NetWorkManager.m_host_url = "https://" + ShopEXConstant.getMode().url;
                Intent splashIntent = new Intent(SwitchoverEnvironmentActivity.this,SplashActivity.class);
                // NEW_TASK with CLEAR_TASK discards the existing back stack, so the app restarts
                // from SplashActivity.
                splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(splashIntent);
            }
        });
    }

    RadioGroup.OnCheckedChangeListener onEnvironmentChangedListener =
            new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Reads the group's checked id. An id outside the three cases leaves tempEnvir
            // unchanged.
            switch (group.getCheckedRadioButtonId()) {
                case R.id.rb_environment_sandbox:
                    tempEnvir = ShopEXConstant.DEV_ENVIRONMENTAL.DEBUG;
                    break;
                case R.id.rb_environment_stage:
                    tempEnvir = ShopEXConstant.DEV_ENVIRONMENTAL.STAGE;
                    break;
                case R.id.rb_environment_product:
                    tempEnvir = ShopEXConstant.DEV_ENVIRONMENTAL.PRODUCT;
                    break;
            }
        }
    };
}
