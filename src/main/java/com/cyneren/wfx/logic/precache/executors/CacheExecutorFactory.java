/*
 * Maps the "action" string in a bundle to a new CacheExecutor instance; a missing or unknown
 * action gives null. getExecutorList handles a batch by writing each entry of the "actions" array
 * into the same bundle's "action" key in turn. That key is left holding the last action, and
 * unknown actions add null entries to the list.
 */
package com.cyneren.wfx.logic.precache.executors;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyneren.wfx.logic.GroupInfoCacheLogic;
import com.cyneren.wfx.logic.precache.PreCacheExecutor;

import java.util.ArrayList;
import java.util.List;

public class CacheExecutorFactory {
    public static final String ACTION = "action";

    public static final String ACTIONS = "actions";

    public static CacheExecutor getExecutor(Bundle bundle) {
        String action = bundle.getString(ACTION);
        if (TextUtils.isEmpty(action)) {
            return null;
        }
        switch (action) {
            case "background_cache_people_info":
                return new PreCacheExecutor();
            case "background_request_home_info":
                return new HomeInfoCacheExecutor();
            case "background_get_server_time":
                return new TimeStampCacheExecutor();
            case "background_request_official_account":
                return new OfficialAccountCacheExecutor();
            case "background_request_team_member":
                return new TeamMemberInfoCacheExecutor();
            case "background_service_update_zone":
                return new ZoneCacheExecutor();
            case "background_service_parse_domain":
                return new ParseDomainExecutor();
            case "background_cache_group_info":
                return new GroupInfoCacheLogic();
        }

        return null;
    }

    /**
     * Returns an empty list, never null, when "actions" is missing or empty.
     */
    public static List<CacheExecutor> getExecutorList(Bundle bundle) {
        List<CacheExecutor> list = new ArrayList<>();
        String[] actions = bundle.getStringArray(ACTIONS);
        if (actions != null && actions.length > 0) {
            for (String action : actions) {
                bundle.putString(ACTION, action);
                list.add(getExecutor(bundle));
            }
            return list;
        }
        return list;
    }
}
