/*
 * Resolves one group's TeamBean for a caller through OnResult. It looks in the local database
 * first. When the group is missing and refresh is true, it runs a GroupInfoCacheLogic pull tagged
 * 1000, waits for the matching CacheGroupEvent, and repeats the lookup with refresh false, so a
 * second miss delivers null instead of pulling again.
 */
package com.cyneren.wfx.logic;

import android.os.Bundle;

import com.cyneren.wfx.bean.TeamBean;
import com.cyneren.wfx.comm.event.CacheGroupEvent;
import com.cyneren.wfx.db.ContactsDao;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

public class LoadGroupInfoLogic {

    private OnResult onResult;
    private String groupId;

    /**
     * Registers on EventBus only when a server pull starts. The only unregister is in
     * onEventMainThread, for identification 1000.
     */
    public LoadGroupInfoLogic(OnResult onResult) {
        this.onResult = onResult;
    }

    /**
     * May be called with null when the group exists neither locally nor after a server pull.
     */
    public interface OnResult {
        void onResult(TeamBean teamBean);
    }


    public String getGroupId() {
        return groupId;
    }

    public LoadGroupInfoLogic setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    /**
     * Three outcomes: found gives the team and re-saves it; missing without refresh gives null;
     * missing with refresh goes to the server.
     */
    public void start(final String groupId, final boolean refresh) {
        this.groupId = groupId;
        ContactsDao.getInstance().asyncFindTeamByGroupId(groupId)
                .subscribe(new Action1<TeamBean>() {
                    @Override
                    public void call(TeamBean team) {
                        if (team == null && !refresh) {
                            if (onResult != null) {
                                onResult.onResult(null);
                            }
                        } else if (team != null) {
                            /**
                             * 先从本地获取，没有再请求
                             */
                            if (onResult != null) {
                                onResult.onResult(team);
                            }
                            ContactsDao.getInstance().saveTeamBean(team);
                        } else {
                            /**
                             * 去服务器获取
                             */
                            requestChatGroups();
                        }
                    }
                });
    }

    /**
     * 从服务器-加载群组
     */
    private void requestChatGroups() {
        // EventBus throws if the same subscriber registers twice, so a repeated pull reuses the
        // existing registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle bundle = new Bundle();
        bundle.putInt(GroupInfoCacheLogic.GROUP_CACHE_TYPE, 1000);
        GroupInfoCacheLogic infoCacheLogic = new GroupInfoCacheLogic();
        infoCacheLogic.execute(bundle);
    }

    @Subscribe
    public void onEventMainThread(CacheGroupEvent event) {
        if (event.identification == 1000) {
            // Events with other identifications are ignored, and this instance stays registered
            // until a 1000 event arrives.
            EventBus.getDefault().unregister(this);
            /**
             * 重新获取群信息
             */
            start(getGroupId(), false);
        }
    }

}
