/*
 * Edits a team's join and chat settings. initView fills three check boxes from the Team passed in
 * the intent. The 保存 title posts their state to the team-leader edit URL for the intent's team id.
 * Only a successful response closes the screen with RESULT_OK.
 */
package com.cyneren.wfx.module.team.teamInfo;

import android.view.View;
import android.widget.CheckBox;

import com.rock.android.okhttpnetworkmanager.NetWorkManager;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.TeamInfo.Team;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.http.ServerUrl;
import com.cyneren.wfx.module.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 团队设置: the owner's settings of a team ("team_id", "team"): joining without review, joining with
 * the team's key, members may speak in the chat. 保存 sends them; RESULT_OK lets the team pages show
 * the team again.
 */
public class TeamSettingActivity extends BaseActivity {

    private CheckBox cb_open_join, cb_invite_code, cb_chat_opened;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_team_setting;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleRes("团队设置");
        setRightTitle("保存");
        tv_bar_right_title.setOnClickListener(this);
        // The intent must carry a Team: it is used below without a null check.
        Team team = (Team) getIntent().getSerializableExtra("team");
        cb_open_join = (CheckBox) findViewById(R.id.cb_open_join);
        cb_invite_code = (CheckBox) findViewById(R.id.cb_invite_code);
        cb_chat_opened = (CheckBox) findViewById(R.id.cb_chat_opened);
        // Only an apply_type of "open" checks the box; any other value, including null, leaves it
        // unchecked.
        cb_open_join.setChecked("open".equals(team.apply_type));
        cb_invite_code.setChecked(team.invitecode_allowed == 1);
        cb_chat_opened.setChecked(team.chat_opened == 1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_bar_right_title) {
            Map<String, String> params = new HashMap<>();
            // Each box maps to exactly two values: "open" or "apply", and "1" or "0".
            params.put("apply_type", cb_open_join.isChecked() ? "open" : "apply");
            params.put("invitecode_allowed", cb_invite_code.isChecked() ? "1" : "0");
            params.put("chat_opened", cb_chat_opened.isChecked() ? "1" : "0");
            // The request is tagged with this class name. The toast, RESULT_OK and finish happen
            // only in onResponse, so no result is set unless the server answers successfully.
            NetWorkManager.post().url(ServerUrl.TEAM.getTEAM_LEADER_EDITUrl(getIntent().getStringExtra("team_id"))).params(params)
                    .tag(getClass().getName()).buildRequest().build().execute(new BaseHttpCallBack<String>() {
                @Override
                public void onResponse(String response) {
                    showToast("保存成功");
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }
}
