// Stand-in for the maker's com.shopex.comm library (not available): base activity that reports its start and destroy.
package com.shopex.comm;

import android.support.v4.app.FragmentActivity;

public class ComponentActivity extends FragmentActivity {

    public ComponentLifeStateListener componentLifeStateListener;

    @Override
    protected void onStart() {
        super.onStart();
        if (componentLifeStateListener != null) {
            componentLifeStateListener.onStart(getClass().getName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (componentLifeStateListener != null) {
            componentLifeStateListener.onDestroy(getClass().getName());
        }
    }
}
