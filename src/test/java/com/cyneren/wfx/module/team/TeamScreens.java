package com.cyneren.wfx.module.team;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.AppHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import wfx.backend.Store;

/** Teams in the stand-in's store (the app makes them on a web page, which doesn't run here), and the steps between team screens. */
public final class TeamScreens {
    private TeamScreens() {
    }

    /** An independent team with chat, owned by the account, joined as applyType says ("open", or reviewed). */
    public static JSONObject team(Store store, Store.Account owner, String applyType) {
        JSONObject team = store.insert("teams", "id", store.row("team_name", "测试团队", "team_avatar", "", "team_background", "",
                "team_description", "一起卖货", "team_announcement", "", "owner_b_id", owner.shopId, "type", "independent",
                "status", "normal", "apply_type", applyType, "chat_allowed", 1, "chat_opened", 1, "invitecode_allowed", 0,
                "created_at", Store.now(), "updated_at", Store.now()));
        store.insert("team_members", "id", store.row("team_id", team.getString("id"), "b_id", owner.shopId, "passport_id", owner.passportId,
                "status", "success", "is_owner", 1, "is_manager", 0, "is_banned", 0, "team_nickname", "", "member_no", "1",
                "created_at", Store.now(), "updated_at", Store.now()));
        return team;
    }

    /** The screen that `from` started for a result (also taken off the host's list), set up. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /** The caller receives what the finished screen answered. */
    static void answer(Activity caller, Activity screen) throws InterruptedException {
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppHost.settle();
    }
}
