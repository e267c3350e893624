package com.cyneren.wfx.module.ylbaseWebView;

import android.content.Intent;

import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.module.BaseActivity;

/**
 * A web page on its own screen. The page, its title bar and its bridge live in a
 * YLBaseWebViewFragment that gets this screen's extras as arguments.
 */
public class YLBaseWebViewActivity extends BaseActivity {

    /** Lets a fragment receive the results of screens its page opened. */
    public interface OnActivityResultListener {
        void onActivityResultDelegate(int requestCode, int resultCode, Intent data);
    }

    private YLBaseWebViewFragment webViewFragment;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void initView() {
        super.initView();
        String marketingActivity = getIntent().getStringExtra("MARKETING_ACTIVITY");
        if (marketingActivity != null) {
            DataSource.setMarketing_activity(marketingActivity);
        }
        webViewFragment = new YLBaseWebViewFragment();
        webViewFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout, webViewFragment).commit();
        // Back first walks back through the page's history.
        setOnBackPressedListener(new ActivityOnBackPressedListener() {
            @Override
            public boolean onBackClicked() {
                return webViewFragment.goBack();
            }
        });
    }
}
