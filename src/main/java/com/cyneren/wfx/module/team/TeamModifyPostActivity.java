/*
 * Shows the actions cancel, delete, mark as essence and pin to top for one post whose id comes
 * from the intent, and hides essence and pin unless the "key_is_admin" extra is true. Each action
 * sends one modify request through the controller with an action string. Any successful response
 * closes the screen, while a failure only dismisses the loading dialog and leaves it open.
 */
package com.cyneren.wfx.module.team;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyneren.wfx.R;
import com.cyneren.wfx.http.controller.TeamModifyPostController;
import com.cyneren.wfx.module.BaseActivity;

public class TeamModifyPostActivity extends BaseActivity {

    private TextView setTopTv;
    private TextView setEssenceTv;
    private TextView deleteTv;
    private TextView cancelTv;
    private TeamModifyPostController mController;
    private String postId;
    private boolean isAdmin;
    private LinearLayout layoutcontent;
    /**
     * Intent key under which callers pass the post id; it is a non-final static, shared by every
     * instance.
     */
    public static String POST_ID_TAG = "postid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        postId = getIntent().getStringExtra(POST_ID_TAG);
        // Defaults to false, so without the extra only delete and cancel are shown.
        isAdmin = getIntent().getBooleanExtra("key_is_admin", false);
        mController = new TeamModifyPostController(this);
        layoutcontent = (LinearLayout) findViewById(R.id.layout_content);
        cancelTv = (TextView) findViewById(R.id.cancelTv);
        deleteTv = (TextView) findViewById(R.id.deleteTv);
        setEssenceTv = (TextView) findViewById(R.id.setEssenceTv);
        setTopTv = (TextView) findViewById(R.id.setTopTv);

        cancelTv.setOnClickListener(this);
        deleteTv.setOnClickListener(this);
        setEssenceTv.setOnClickListener(this);
        setTopTv.setOnClickListener(this);
        if (!isAdmin) {
            setEssenceTv.setVisibility(View.GONE);
            setTopTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancelTv:
                finish();
                break;
            case R.id.deleteTv:
                // The action string sent with the post id selects the operation; the same post id
                // is used for all three.
                mController.requestModifyPost(this, postId, "delete");
                break;
            case R.id.setEssenceTv:
                mController.requestModifyPost(this, postId, "essence");
                break;
            case R.id.setTopTv:
                mController.requestModifyPost(this, postId, "top");
                break;
        }
    }

    @Override
    public void onResponseSuccess(int reqID, String response) {
        super.onResponseSuccess(reqID, response);
        dismissLoadingDialog();
        // Closes on any successful response, whatever its reqID, so each action ends the screen
        // after one success.
        finish();
    }

    @Override
    public void onResponseFail(String message, int errStatus, String url) {
        super.onResponseFail(message, errStatus, url);
        dismissLoadingDialog();
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_team_modify_post;
    }
}
