/*
 * Declares what the team screen gives and takes. It supplies the team, group, shop, source and
 * agree ids and its entry flags. It accepts new team, group and agree ids and the manager flag,
 * and switches its buttons. It draws team info, managers, banner, title, tabs and the apply
 * dialog, and shows the join, missing-team and conversation outcomes.
 */
package com.cyneren.wfx.module.team.teambusiness;

import com.cyneren.wfx.bean.TeamInfo.TeamInfo;
import com.cyneren.wfx.bean.TeamMember.TeamMember;

import java.util.List;

/** The team screen as TeamBusinessPresenter drives it. */
public interface TeamBusinessView {

    String getTeamId();

    void setTeamId(String teamId);

    String getGroupId();

    void setGroupId(String groupId);

    String getShopId();

    String getSourceId();

    String getAgreeId();

    void setAgreeId(String agreeId);

    boolean isInvite();

    boolean isFromManager();

    boolean isInvaiteUNknow();

    void setIsFromManger(boolean fromManager);

    void disableButtons();

    void enableButtons();

    void refreshTeamInfoUI(TeamInfo teamInfo, List<TeamMember> managers);

    void refreshBanner(String url);

    void refreshTeamTitle(String title);

    void initTabsInfo(TeamInfo teamInfo, TeamBusinessPresenter.ApplyWindowInfo applyWindowInfo);

    void showApplyDialog();

    void joinTeamSuccess();

    void showNotExist();

    void removeConversation();
}
