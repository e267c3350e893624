/*
 * Shows a team notice in full, closes when the text is tapped, and lets the viewer tick a checkbox
 * whose state is stored through PreferenceUtil, keyed by team and notice.
 */
package com.cyneren.wfx.module.team;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.module.BaseActivity;

public class NoticeDetailActivity extends BaseActivity
{

	private TextView tv_team_notice;

	private ImageView iv_announcement_icon;
	private ViewGroup cb_announcement;
	private String notice;
	private String team_id;
	/**
	 * Starts unchecked each time the screen is created.
	 */
	private boolean isChecked=false;

	@Override
	protected int getContentViewRes() {
		return R.layout.team_notice_detail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		notice = intent.getStringExtra("key_notice_content");
		team_id = intent.getStringExtra("key_team_id");
		// With an empty notice the views are left unbound and no listeners are set.
		if (TextUtils.isEmpty(notice)) {
			return;
		}

		tv_team_notice = (TextView) findViewById(R.id.tv_team_notice);
		cb_announcement = (ViewGroup) findViewById(R.id.cb_announcement);
		iv_announcement_icon = (ImageView) findViewById(R.id.iv_announcement_icon);
		tv_team_notice.setText(notice);
		tv_team_notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		cb_announcement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the flag, swaps the icon to match, and stores the new value under this
				// team id and notice text.
				isChecked=!isChecked;
				iv_announcement_icon.setImageResource(isChecked?R.drawable.announcement_checkbox_select:R.drawable.announcement_checkbox);
				PreferenceUtil.getInstance().setAnnoucementStatus(team_id,notice,isChecked);
			}
		});
	}
}
