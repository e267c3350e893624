/*
 * Lists a team's members (team id from Constants.KEY_TEAM_ID) by the name they use in the team,
 * and hands the tapped member to RongMentionManager before closing. Rows are plain strings in an
 * ArrayAdapter, while the matching TeamMember records sit in a parallel list in the same order.
 * initView starts the member request; onResponseSuccess fills both lists; onItemClick reads back
 * through the shared position.
 */
package com.cyneren.wfx.module.message.im;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.TeamMember.TeamMember;
import com.cyneren.wfx.bean.TeamMember.TeamMemberData;
import com.cyneren.wfx.comm.Constants;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.http.controller.MemberManagerRequestController;
import com.cyneren.wfx.logic.TeamMemberLogic;
import com.cyneren.wfx.module.BaseActivity;

import io.rong.imkit.mention.RongMentionManager;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择提醒的人: the members of a team (Constants.KEY_TEAM_ID) by their name in the team; the one
 * tapped is handed to the IM kit, which writes it into the chat's input after the "@".
 */
public class MentionMemberListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Kept in step with the adapter's rows, so a list position indexes both.
     */
    private final List<TeamMember> members = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_mention_member_list;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleRes("选择提醒的人");
        // simple_list_item_1 shows one text line per row, the name from getName.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = (ListView) findViewById(R.id.lv_mention_members);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // One page holds the whole team.
        new MemberManagerRequestController(this).requestMemberList("success", 0, 0, 1000, getIntent().getStringExtra(Constants.KEY_TEAM_ID));
    }

    @Override
    public void onResponseSuccess(int what, String json) {
        super.onResponseSuccess(what, json);
        // Other responses arriving through the base activity are left to it.
        if (what != MemberManagerRequestController.MEMBER_LIST) {
            return;
        }
        TeamMemberData data = JSON.parseObject(json, TeamMemberData.class);
        // A null parse result passes null on to TeamMemberLogic.filterTeamMember, whose filtered
        // list is what gets shown.
        members.addAll(TeamMemberLogic.filterTeamMember(data == null ? null : data.tm_arr));
        for (TeamMember member : members) {
            adapter.add(getName(member));
        }
    }

    private static String getName(TeamMember member) {
        // Falls back to the account nickname when the team nickname is null or empty.
        return TextUtils.isEmpty(member.getTeam_nickname()) ? member.getNickname() : member.getTeam_nickname();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions match because rows were added in the order of members.
        TeamMember member = members.get(position);
        // The mention carries the member's b_id, the same name the row showed and the avatar as a
        // Uri.
        RongMentionManager.getInstance().mentionMember(new UserInfo(member.getB_id(), getName(member), Utils.parseStr2Uri(member.getAvatar())));
        finish();
    }
}
