package com.cyneren.wfx.logic.precache.executors;

import android.os.Bundle;

/** One background caching job of CacheBackgroundService, chosen by the intent's action. */
public interface CacheExecutor {

    void execute(Bundle bundle);

    void destroy();
}
