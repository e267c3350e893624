/*
 * Applies a group-nickname change notice to RongIM's group user cache. When the group is known
 * locally, the member is updated or created in TempTeamMemberInfoCacheWarp and refreshed at once.
 * Otherwise member info is requested from the server, and onResponseSuccess refreshes from the
 * reply. The group_id field written on each update is the group the asynchronous reply is filed
 * under.
 */
package com.cyneren.wfx.logic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.shopex.http.IDataResponse;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.bean.TeamBean;
import com.cyneren.wfx.bean.TeamMember.TeamMember;
import com.cyneren.wfx.bean.chat.ProfileNotificationBean;
import com.cyneren.wfx.cache.TempTeamMemberInfoCacheWarp;
import com.cyneren.wfx.db.ContactsDao;
import com.cyneren.wfx.http.controller.MemberInfoRequestController;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;

public class MemberUserInfoUpdateLogic implements IDataResponse {

    private String group_id;

    public void updatedMemberUserInfo(ProfileNotificationBean bean) {
        if (bean == null)
            return;

        ShopexApplication app = ShopexApplication.getInstance();
        ContactsDao dao = ContactsDao.getInstance();
        group_id = bean.getGroup_id();
        TeamBean team = dao.findTeamByGroupId(bean.getGroup_id());
        if (team == null) {
            String team_id = bean.getTeam_id();
            // Without a team id no request can be made, so the notice is dropped.
            if (TextUtils.isEmpty(team_id)) {
                return;
            }
            new MemberInfoRequestController(ShopexApplication.getInstance(), this).requestMemberInfo(bean.getSourceUserId(), team_id, false);
        } else {
            // A cached member keeps all its other fields; only the team nickname is replaced
            // before it is stored back.
            TeamMember member = TempTeamMemberInfoCacheWarp.findTeamMember(app, team.getTeam_id(), bean.getSourceUserId(), true);
            if (member != null) {
                member.setTeam_nickname(bean.getTeam_nickName());
                TempTeamMemberInfoCacheWarp.addTeamMemberToMember(app, member);
            } else {
                // A member built here holds only the user, the nickname and updated_at from the
                // notification.
                member = new TeamMember();
                member.b_id = bean.getSourceUserId();
                member.setTeam_nickname(bean.getTeam_nickName());
                member.setUpdated_at(bean.getUpdated_at());

                TempTeamMemberInfoCacheWarp.addTeamMemberToMember(app, member);
            }
            //刷新记录
            refreshGroupUserInfo(member);
        }
    }

    /**
     * Example: with an empty team_nickname and nickname "Ann", the name is "Ann". When all three
     * sources are empty, an empty name is sent.
     */
    private void refreshGroupUserInfo(TeamMember member) {
        //这玩意儿是这个顺序 先取team_nick_name 然后就是nick_name
        String nick = "";
        if (!TextUtils.isEmpty(member.getTeam_nickname())) {
            nick = member.getTeam_nickname();
        } else if (!TextUtils.isEmpty(member.nickname)) {
            nick = member.nickname;
        } else if (member.getOwner_userinfo() != null) {
            nick = member.getOwner_userinfo().getNickname();
        }
        // Uses the group_id field, not a field of the member.
        GroupUserInfo info = new GroupUserInfo(group_id, member.b_id, nick);
        RongIM.getInstance().refreshGroupUserInfoCache(info);
    }

    @Override
    public void onResponseSuccess(int what, String response) {
        // Only request code 3230 is handled; other codes are ignored.
        if (what == 3230) {
            if (TextUtils.isEmpty(response))
                return;

            TeamMember member = JSON.parseObject(response, TeamMember.class);
            if (member == null)
                return;

            //刷新记录
            refreshGroupUserInfo(member);
        }
    }

    /**
     * Failures are ignored, and RongIM's cache keeps its old name.
     */
    @Override
    public void onResponseFail(String errorMsg, int statusCode, String errorData) {
    }
}
