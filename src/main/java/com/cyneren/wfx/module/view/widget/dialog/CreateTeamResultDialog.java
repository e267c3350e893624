/*
 * Shows the team-created layout at full width with two buttons: invite passes the click to the
 * delegate, and any other click closes the dialog.
 */
package com.cyneren.wfx.module.view.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyneren.wfx.R;

/**
 * Shown once a team has been created: invites members through the delegate, or closes.
 */
public class CreateTeamResultDialog extends BaseDialog implements View.OnClickListener {

    public interface CreateTeamDialogDelegate {
        void invitation();
    }

    private CreateTeamDialogDelegate delegate;

    public CreateTeamResultDialog(Context context, CreateTeamDialogDelegate delegate) {
        super(context, R.layout.dialog_create_team_result, R.style.MyDialog);
        this.delegate = delegate;
        // Set before the dialog is shown so its window opens at full screen width.
        getParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        findViewById(R.id.createTeamInviteBtn).setOnClickListener(this);
        findViewById(R.id.createTeamCloseBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.createTeamInviteBtn) {
            if (delegate != null) {
                // The dialog stays open after inviting; only the other button dismisses it.
                delegate.invitation();
            }
        } else {
            dismiss();
        }
    }
}
