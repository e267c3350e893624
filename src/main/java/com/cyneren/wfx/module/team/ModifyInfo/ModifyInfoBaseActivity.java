package com.cyneren.wfx.module.team.ModifyInfo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.rock.android.okhttpnetworkmanager.NetWorkManager;
import com.rock.android.okhttpnetworkmanager.request.OkHttpRequest;
import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.http.ServerUrl;
import com.cyneren.wfx.module.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Edits one text: the title bar names it ("title" extra) and the box starts with the current text
 * ("content"). Without "canmodify" the text is only shown. Started for a team ("teamid"), it edits
 * the team's description: 保存 sends it and returns it as "content". Subclasses edit other texts
 * and save them from the right title button themselves.
 */
public class ModifyInfoBaseActivity extends BaseActivity {

    protected EditText modifyEditText;
    private String teamId;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_modify_info;
    }

    @Override
    protected void initView() {
        super.initView();
        modifyEditText = (EditText) findViewById(R.id.modifyEditText);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("title"));
        String content = intent.getStringExtra("content");
        if (!TextUtils.isEmpty(content)) {
            modifyEditText.setText(content);
            modifyEditText.setSelection(content.length());
        }
        boolean canModify = intent.getBooleanExtra("canmodify", true);
        modifyEditText.setEnabled(canModify);
        teamId = intent.getStringExtra("teamid");
        if (canModify && !TextUtils.isEmpty(teamId)) {
            setBiggerEditText();
            setRightTitle("保存");
            tv_bar_right_title.setOnClickListener(this);
        }
    }

    /**
     * Turns the edit box into a multi-line box for long texts.
     */
    protected void setBiggerEditText() {
        ViewGroup.LayoutParams params = modifyEditText.getLayoutParams();
        params.height = (int) (160 * getResources().getDisplayMetrics().density);
        modifyEditText.setLayoutParams(params);
        modifyEditText.setSingleLine(false);
        modifyEditText.setGravity(Gravity.TOP | Gravity.LEFT);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_bar_right_title && !TextUtils.isEmpty(teamId)) {
            saveTeamDescription(modifyEditText.getText().toString().trim());
        }
    }

    private void saveTeamDescription(final String description) {
        Map<String, String> params = new HashMap<>();
        params.put("team_description", description);
        NetWorkManager.post().url(ServerUrl.TEAM.getTEAM_LEADER_EDITUrl(teamId)).params(params)
                .tag(getClass().getName()).buildRequest().build().execute(new BaseHttpCallBack<String>() {
            @Override
            public void onBefore(OkHttpRequest request) {
                super.onBefore(request);
                showLoadingDialog("");
            }

            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissLoadingDialog();
                Intent data = new Intent();
                data.putExtra("content", description);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
