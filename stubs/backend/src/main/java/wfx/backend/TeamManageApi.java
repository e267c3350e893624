// Part of the server stand-in (see Backend): what a team's owner changes (the team's description
// and settings, on CtlTeamApi's "teams" rows) and the team's product categories (ProductApi's
// "t_tags" rows), created and renamed one at a time.
package wfx.backend;

import com.alibaba.fastjson.JSONObject;

import wfx.backend.Backend.Reply;
import wfx.backend.Backend.Req;

final class TeamManageApi {
    private TeamManageApi() {
    }

    static void register(Backend b) {
        // Turning the team's key (口令) on gives the team one, kept from viewers; its owner hands it on.
        Ctl.route(b, "POST", "/api/team/club/team/{id}/bedit", req -> {
            JSONObject team = owned(req, req.param("id"));
            for (String field : new String[]{"team_description", "apply_type"}) {
                if (req.param(field) != null) team.put(field, req.param(field));
            }
            for (String field : new String[]{"invitecode_allowed", "chat_opened"}) {
                if (req.param(field) != null) team.put(field, req.intParam(field, 0));
            }
            if (team.getIntValue("invitecode_allowed") == 1 && team.getString("_invite_code") == null) {
                team.put("_invite_code", req.store.newId());
                Backend.log("key of team " + team.getString("team_name") + ": " + team.getString("_invite_code"));
            }
            team.put("updated_at", Store.now());
            return Reply.ok(new JSONObject());
        });

        Ctl.route(b, "POST", "/api/wfx/wfx/tproduct-tag", req -> ProductApi.addTag(req, "t_tags", "team_id",
                owned(req, req.param("team_id")).getString("id")));
        Ctl.route(b, "POST", "/api/wfx/wfx/tproduct-tag/edit-name", req -> ProductApi.renameTag(req, "t_tags", "team_id",
                owned(req, req.param("team_id")).getString("id")));
    }

    /** The team, when the caller owns it. */
    private static JSONObject owned(Req req, String teamId) {
        String shopId = req.me().shopId;
        JSONObject team = req.store.table("teams").get(teamId == null ? "" : teamId);
        if (team == null) throw new Backend.Refusal(Reply.fail("404", "团队不存在"));
        if (!shopId.equals(team.getString("owner_b_id"))) throw new Backend.Refusal(Reply.fail("40300", "您没有权限!"));
        return team;
    }
}
