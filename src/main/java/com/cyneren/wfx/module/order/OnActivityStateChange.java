package com.cyneren.wfx.module.order;

/** Lets a view follow the lifecycle of the screen that holds it. */
public interface OnActivityStateChange {

    void onResume();

    void onPause();

    void onDestroy();
}
