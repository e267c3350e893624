/*
 * Hands the bundle of each execute call to a new FriendsController, so no controller lives past
 * one job; destroy has nothing to release.
 */
package com.cyneren.wfx.logic.precache;

import android.os.Bundle;

import com.cyneren.wfx.logic.FriendsController;
import com.cyneren.wfx.logic.precache.executors.CacheExecutor;

/** background_cache_people_info: stores the user's friends on the device. */
public class PreCacheExecutor implements CacheExecutor {

    @Override
    public void execute(Bundle bundle) {
        new FriendsController().execute(bundle);
    }

    @Override
    public void destroy() {
    }
}
