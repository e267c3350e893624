/*
 * Pulls the shop's team groups from the server incrementally and mirrors them into the contacts
 * database and the chat-info cache. execute reads the stored group timestamp and sends it with the
 * request, and saveMyTeamGroups runs inside parseNetworkResponse. For each group it either removes
 * the group (cache entry, database row and RongIM group conversation) or saves it, and keeps the
 * newest updated_at it has seen for the next pull. When the pull ends it posts a CacheGroupEvent
 * carrying the caller's identification. The fields are set by execute and read later by the
 * callback, so execute must run first.
 */
package com.cyneren.wfx.logic;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.rock.android.okhttpnetworkmanager.response.LocalResponse;
import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.bean.TeamBean;
import com.cyneren.wfx.cache.ChatInfoCacheWarp;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.comm.event.CacheGroupEvent;
import com.cyneren.wfx.comm.event.RefreshConversationsEvent;
import com.cyneren.wfx.db.ContactsDao;
import com.cyneren.wfx.logic.precache.executors.CacheExecutor;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从网络拉去数据缓存到本地
 */
public class GroupInfoCacheLogic implements CacheExecutor {
    public static final String GROUP_CACHE_TYPE = "group_cache_type";
    private long last_updated_at;
    private int identification;

    @Override
    public void execute(Bundle paramsBundle) {
        // Bundle.getInt gives 0 when the key is absent. The value is echoed in every
        // CacheGroupEvent so each listener can pick out its own pull.
        identification = paramsBundle.getInt(GROUP_CACHE_TYPE);
        last_updated_at = PreferenceUtil.getInstance().getMyGroupLastUpdatedAt();
        // No stored timestamp (0 or below) marks a first, full request; for example 0 gives true
        // and 1500 gives false.
        boolean is_first_request_group = last_updated_at <= 0 ? true : false;
        NetworkRepository.requestTeamGroupIncr(PreferenceUtil.getInstance().getShopId(), last_updated_at, is_first_request_group, new BaseHttpCallBack<String>() {
            @Override
            public void onError(Call call, Exception e) {
                // Failure still posts the event, and without the 1006 filter, so a caller waiting
                // on its identification is not left waiting.
                super.onError(call, e);
                /**
                 * 后台线程通知前台 Event 更新 UI
                 */
                EventBus.getDefault().post(new CacheGroupEvent(identification));
            }

            @Override
            public void onResponse(String response) {
                super.onResponse(response);
            }

            @Override
            public String parseNetworkResponse(LocalResponse response) throws Exception {
                com.alibaba.fastjson.JSONObject obj = JSON.parseObject(response.responseStr);
                String data = obj.getString("data");
                // Saving happens in the parse step, so the data is already stored before
                // onResponse runs; the raw "data" string is passed on unchanged.
                saveMyTeamGroups(data);

                return data;
            }
        });
    }

    private void saveMyTeamGroups(String data) {
        // Empty data returns before the try/finally, so no CacheGroupEvent is posted on this path.
        if (TextUtils.isEmpty(data))
            return;

        // Stays 0 when the array is missing or parsing fails, and under identification 1006 that
        // suppresses the notification in finally.
        int request_size = 0;
        try {
            try {
                JSONObject all_obj = new JSONObject(data);
                JSONArray array = all_obj.optJSONArray("team_group_arr");
                if (array == null) {
                    // This return still runs finally, so the event is posted unless identification
                    // is 1006.
                    return;
                }
                MLog.e("GroupInfoCacheLogic", "saveMyTeamGroups 成功解析 team_group_arr");
                List<TeamBean> list = JSON.parseArray(array.toString(), TeamBean.class);
                if (list != null) {
                    request_size = list.size();
                } else {
                    return;
                }
                ContactsDao dao = ContactsDao.getInstance();
                for (TeamBean team : list) {
                    // Keeps the maximum; with a stored 100 and teams at 150 then 120, the field
                    // ends at 150. Deleted teams count too, so they are not pulled again.
                    long currentUpdate = Utils.str2Long(team.getUpdated_at());
                    if (last_updated_at < currentUpdate) {
                        last_updated_at = currentUpdate;
                    }
                    // A team is dropped when its status is "delete", or when my_status is
                    // non-empty and not "success". An empty or null my_status keeps the team.
                    if ("delete".equals(team.getStatus())
                            || (!("success".equals(team.getMy_status()))
                                && !TextUtils.isEmpty(team.getMy_status()))) {
                        //从缓存中删除，且后续的一系列保存都不需要走了
                        ChatInfoCacheWarp.deleteChatUser(team.getTeam_id());
                        // The chat cache is keyed by getTeam_id, while the database row and the
                        // RongIM conversation use getId.
                        dao.removeTeamByGroupId(team.getId());

                        // Removal is asynchronous. The conversation list refresh is posted only on
                        // success, and errors are ignored.
                        RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, team.getId(), new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                EventBus.getDefault().post(new RefreshConversationsEvent());
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                        continue;
                    }
                    dao.saveTeamBean(team);
                    ChatInfoCacheWarp.updatedTeamBean(ShopexApplication.getInstance(), team);
                }

                //把最后更新的时间保存起来  以后拉取时给服务端传过去 ，做增量拉去
                PreferenceUtil.getInstance().setMyGroupLastUpdatedAt(last_updated_at);
            } catch (Exception e) {
                // An exception before the timestamp is persisted leaves the old value in place, so
                // the next pull starts from it again.
                MLog.printStackTrace(e);
            }
        } finally {
            //类型为 1006 且群数量少于 2 时不通知界面
            if (identification != 1006 || request_size >= 2) {
                //拉去完成后发送一条推送给界面
                EventBus.getDefault().post(new CacheGroupEvent(identification));
            }
        }
    }

    /**
     * Nothing to release; the instance holds no resources of its own.
     */
    @Override
    public void destroy() {

    }
}
