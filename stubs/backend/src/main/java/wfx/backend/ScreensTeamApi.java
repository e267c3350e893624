// Part of the server stand-in (see Backend): a member's nickname in a team, a manager's refusal of
// an application to join (both on CtlTeamApi's "team_members" rows) and the discovery page's goods
// categories (one per supplier, opening its products).
package wfx.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import wfx.backend.Backend.Reply;
import wfx.backend.Store.Account;

final class ScreensTeamApi {
    private ScreensTeamApi() {
    }

    static void register(Backend b) {
        // The member themselves, or a manager of the team, names the member in the team.
        Ctl.route(b, "POST", "/api/t-member/club/member/edit-nick", req -> {
            Account me = req.me();
            String teamId = req.param("team_id");
            JSONObject member = CtlTeamApi.member(req.store, teamId, req.param("b_id"));
            if (member == null) return Reply.fail("30004", "这个用户不存在");
            if (!me.shopId.equals(member.getString("b_id")) && !isManager(CtlTeamApi.member(req.store, teamId, me.shopId))) {
                return Reply.fail("40300", "您没有权限!");
            }
            member.put("team_nickname", req.param("team_nickname", ""));
            member.put("updated_at", Store.now());
            return Reply.ok(new JSONObject());
        });

        // A manager (member_id) refuses an application; it stays in the team's rows as "refuse".
        Ctl.route(b, "POST", "/api/t-member/club/member/apply/{id}/refuse", req -> {
            req.me();
            JSONObject apply = req.store.table("team_members").get(req.param("id"));
            if (apply == null || !"apply".equals(apply.getString("status"))) return Reply.fail("404", "申请不存在");
            JSONObject operator = req.store.table("team_members").get(req.param("member_id", ""));
            if (!isManager(operator) || !operator.getString("team_id").equals(apply.getString("team_id"))) {
                return Reply.fail("40300", "您没有权限!");
            }
            apply.put("status", "refuse");
            apply.put("refuse_reason", req.param("refuse_reason", ""));
            apply.put("updated_at", Store.now());
            return Reply.ok(new JSONObject());
        });

        Ctl.route(b, "GET", "/api/manager/discovery/goodscat", req -> {
            req.me();
            JSONArray list = new JSONArray();
            for (JSONObject supplier : req.store.rows("suppliers")) {
                list.add(req.store.row("title", supplier.getString("supplier_title"), "pic", supplier.getString("supplier_avatar"),
                        "action", req.store.row("action_type", "native", "action_param", "ylwfx:allgoods?supplier_id=" + supplier.getString("supplier_id"))));
            }
            return Reply.ok(req.store.row("goodscat_list", list));
        });
    }

    private static boolean isManager(JSONObject member) {
        return member != null && "success".equals(member.getString("status"))
                && (member.getIntValue("is_owner") == 1 || member.getIntValue("is_manager") == 1);
    }
}
