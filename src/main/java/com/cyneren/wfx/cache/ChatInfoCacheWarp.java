/*
 * Caches a ChatUserInfo (id, name, portrait, owner flag) per id in a static ConcurrentHashMap,
 * backed by the chat_user table, where each row holds the info as JSON in its data column. A
 * lookup tries memory first, falls back to the table and copies any hit into memory. Every add or
 * update goes through save, which writes memory and then the table. Group updates also push the
 * name and picture into RongIM's group cache. Deleting an id removes it from both memory and the
 * table.
 */
package com.cyneren.wfx.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.bean.TeamBean;
import com.cyneren.wfx.bean.TeamInfo.TeamInfo;
import com.cyneren.wfx.bean.chat.ChatUserInfo;
import com.cyneren.wfx.bean.my.HttpUserInfoBean;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.db.DbHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Names and pictures of whoever appears in chats (users, suppliers, official accounts, team
 * groups by group id), kept in memory and in the app database.
 */
public class ChatInfoCacheWarp {
    /**
     * Shared by all callers and threads for the life of the process; entries leave it only through
     * deleteChatUser.
     */
    private static final Map<String, ChatUserInfo> memory = new ConcurrentHashMap<>();

    /**
     * Returns null for an empty id, or when neither memory nor the table has the id.
     */
    public static ChatUserInfo findUserInfoByUserId(Context context, String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        ChatUserInfo info = memory.get(userId);
        if (info != null) {
            return info;
        }
        // The id is passed as a bound argument rather than pasted into the SQL text.
        Cursor c = DbHelper.getInstance(context).getReadableDatabase()
                .rawQuery("SELECT data FROM chat_user WHERE id = ?", new String[]{userId});
        try {
            // Only the first row is read, and its data column is parsed back from the JSON that
            // save wrote.
            if (c.moveToFirst()) {
                info = JSON.parseObject(c.getString(0), ChatUserInfo.class);
                memory.put(userId, info);
            }
        } finally {
            // Closed in finally, so a parse error does not leave the cursor open.
            c.close();
        }
        return info;
    }

    public static ChatUserInfo addSupplierInfo(Context context, String userId, String title, String picPath,
                                               String supplierType, long updatedAt) {
        // Suppliers are stored with the owner flag false, and the info just cached is returned to
        // the caller.
        return save(context, userId, title, picPath, false);
    }

    public static void addUserInfo(Context context, String userId, HttpUserInfoBean userInfo, boolean isOwner, long updatedAt) {
        // Reads the nickname and avatar from the bean, so userInfo must not be null.
        save(context, userId, userInfo.getNickname(), userInfo.getAvatar(), isOwner);
    }

    public static void addUserInfo(Context context, String userId, String avatar, String name, long updatedAt, boolean isOwner) {
        save(context, userId, name, avatar, isOwner);
    }

    /** Caches the team's group under its group id and tells the IM kit its name and picture. */
    public static void updateTeamInfo(Context context, TeamInfo teamInfo) {
        // Returns quietly when the team info, its team or its group is missing.
        if (teamInfo == null || teamInfo.team == null || teamInfo.group == null) {
            return;
        }
        saveGroup(context, teamInfo.group.id, teamInfo.team.team_name, teamInfo.team.team_avatar);
    }

    public static void updatedTeamBean(Context context, TeamBean team) {
        // Unlike updateTeamInfo, this does no null check on team, and the team's own id is used as
        // the group id.
        saveGroup(context, team.getId(), team.getGroup_name(), team.getGroup_avatar());
    }

    public static void deleteChatUser(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        memory.remove(userId);
        // Uses the application instance as the context, which is why this method takes no Context.
        DbHelper.getInstance(ShopexApplication.getInstance()).getWritableDatabase()
                .delete("chat_user", "id = ?", new String[]{userId});
    }

    private static void saveGroup(Context context, String groupId, String name, String avatar) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        // Groups share the users' map and table, keyed by group id, so a group id that equals a
        // user id would overwrite it.
        save(context, groupId, name, avatar, false);
        // Also refreshes RongIM's group cache, turning the avatar string into a Uri with
        // Utils.parseStr2Uri.
        RongIM.getInstance().refreshGroupInfoCache(new Group(groupId, name, Utils.parseStr2Uri(avatar)));
    }

    private static ChatUserInfo save(Context context, String id, String name, String portrait, boolean isOwner) {
        ChatUserInfo info = new ChatUserInfo();
        info.setId(id);
        info.setName(name);
        info.setPortraitUri(portrait);
        info.setIsOwner(isOwner);
        // An empty id still gets an info object back, but nothing is cached or written.
        if (TextUtils.isEmpty(id)) {
            return info;
        }
        // Memory is filled before the database write, so later lookups see the new value at once.
        memory.put(id, info);
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("data", JSON.toJSONString(info));
        // With CONFLICT_REPLACE, a constraint clash replaces the old row instead of failing the
        // insert.
        DbHelper.getInstance(context).getWritableDatabase()
                .insertWithOnConflict("chat_user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return info;
    }
}
