package com.cyneren.wfx.module.team.teambusiness;

import android.app.Activity;

public interface ITeamBusinessPresenter {

    /** Loads the team and the user's relation to it, then fills the screen. */
    void sendRequestUpdateTeamInfo(Activity activity);

    void onApplyToJoinClick();

    void startApplyToJoinTeam();

    void startApplyToJoinTeamByKey();

    boolean isManagerOrOwner();
}
