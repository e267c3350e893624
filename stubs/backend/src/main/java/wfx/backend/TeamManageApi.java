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

        // A new category comes first in the team's list, as the app shows it.
        Ctl.route(b, "POST", "/api/wfx/wfx/tproduct-tag", req -> {
            String teamId = owned(req, req.param("team_id")).getString("id");
            if (Ctl.empty(req.param("name"))) return Reply.fail("10001", "分类名称不能为空");
            int first = req.store.rows("t_tags", "team_id", teamId).stream().mapToInt(t -> t.getIntValue("position")).min().orElse(0);
            return Reply.ok(category(req.store, req.store.insert("t_tags", "tag_id",
                    req.store.row("team_id", teamId, "name", req.param("name"), "position", first - 1))));
        });

        Ctl.route(b, "POST", "/api/wfx/wfx/tproduct-tag/edit-name", req -> {
            String teamId = owned(req, req.param("team_id")).getString("id");
            JSONObject tag = req.store.table("t_tags").get(req.param("tag_id", ""));
            if (tag == null || !teamId.equals(tag.getString("team_id"))) return Reply.fail("30404", "分类不存在");
            if (Ctl.empty(req.param("name"))) return Reply.fail("10001", "分类名称不能为空");
            tag.put("name", req.param("name"));
            return Reply.ok(category(req.store, tag));
        });
    }

    /** The team, when the caller owns it. */
    private static JSONObject owned(Req req, String teamId) {
        String shopId = req.me().shopId;
        JSONObject team = req.store.table("teams").get(teamId == null ? "" : teamId);
        if (team == null) throw new Backend.Refusal(Reply.fail("404", "团队不存在"));
        if (!shopId.equals(team.getString("owner_b_id"))) throw new Backend.Refusal(Reply.fail("40300", "您没有权限!"));
        return team;
    }

    /** A category (ProductCategoryBean) with the number of the team's products in it. */
    private static JSONObject category(Store store, JSONObject tag) {
        long count = store.rows("tproducts", "team_id", tag.getString("team_id")).stream()
                .filter(p -> p.getJSONArray("tag_ids").contains(tag.getString("tag_id"))).count();
        return store.row("tag_id", tag.getString("tag_id"), "name", tag.getString("name"), "position", tag.getIntValue("position"), "bp_count", count);
    }
}
