/*
 * Requests a team's invite link for a passport under INVITE_URL, showing a loading dialog first
 * unless the caller turns it off.
 */
package com.cyneren.wfx.http.controller;

import android.content.Context;

import com.cyneren.wfx.http.ServerUrl;
import com.shopex.comm.LoadingDialogController;
import com.shopex.http.BaseRequestController;
import com.shopex.http.IDataResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The link that invites people into a team; answers the link itself.
 */
public class TeamInfoController extends BaseRequestController {

    public static final int INVITE_URL = 7004;

    public TeamInfoController(IDataResponse dataResponse) {
        super(dataResponse);
    }

    /**
     * Takes context first, the reverse of the other controllers' two-argument constructors, and
     * passes both to the base in that order.
     */
    public TeamInfoController(Context context, IDataResponse dataResponse) {
        super(context, dataResponse);
    }

    /**
     * This overload always asks for the loading dialog.
     */
    public void requestInviteUrl(String teamId, String passportId) {
        requestInviteUrl(teamId, passportId, true);
    }

    public void requestInviteUrl(String teamId, String passportId, boolean showDialog) {
        // The dialog needs both the flag and a set context; without a context the request goes out
        // with no dialog.
        if (showDialog && context != null) {
            LoadingDialogController.getInstance().showProgressDialog("", context);
        }
        Map<String, String> params = new HashMap<>();
        params.put("team_id", teamId);
        params.put("passport_id", passportId);
        get(INVITE_URL, ServerUrl.TEAM.TEAM_INVITE, params);
    }
}
