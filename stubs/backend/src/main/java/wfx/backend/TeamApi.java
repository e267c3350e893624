// Part of the server stand-in (see Backend): the user's teams (joined by role, applied), the team
// chat groups, a member's team card, the suppliers a team works with, the official accounts the shop
// follows, a user's public info and the record of shares (forwards).
package wfx.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import wfx.backend.Backend.Reply;
import wfx.backend.Backend.Req;
import wfx.backend.Store.Account;

final class TeamApi {
    private TeamApi() {
    }

    static void register(Backend b) {
        b.route("GET", "/api/team/club/b/{b_id}/teams", TeamApi::myTeams);
        b.route("GET", "/api/team/club/b/{b_id}/applied_teams", req -> Reply.ok(req.store.row("team_arr",
                teamEntries(req, memberships(req, req.param("b_id"), "apply")))));
        b.route("GET", "/api/t-group/club/team-group/whose", TeamApi::teamGroups);
        b.route("GET", "/api/t-member/club/member/member/info", TeamApi::memberInfo);
        b.route("GET", "/api/team/club/team-supplier/list", TeamApi::teamSuppliers);
        b.route("POST", "/api/team/club/team-supplier/cancel", TeamApi::cancelTeamSupplier);
        b.route("GET", "/api/o-account/club/official-account/my-follow", TeamApi::officialAccounts);
        b.route("GET", "/api/m-relation/club/member-relation/user-info", TeamApi::userInfo);
        b.route("POST", "/api/serv/serv/forwards", TeamApi::forward);
    }

    /** The shop's memberships ("team_members" rows) in a state: "success" (joined) or "apply". */
    private static List<JSONObject> memberships(Req req, String bId, String status) {
        req.me();
        return req.store.rows("team_members", "b_id", bId, "status", status);
    }

    private static JSONArray teamEntries(Req req, List<JSONObject> memberships) {
        JSONArray out = new JSONArray();
        for (JSONObject m : memberships) {
            JSONObject team = req.store.table("teams").get(m.getString("team_id"));
            if (team != null) {
                out.add(req.store.row("id", team.getString("id"), "team_name", team.getString("team_name"), "team_avatar",
                        team.getString("team_avatar"), "members_num", req.store.rows("team_members", "team_id", team.getString("id"),
                                "status", "success").size()));
            }
        }
        return out;
    }

    /** Teams joined, split by the shop's role: owner, manager, member. */
    private static Reply myTeams(Req req) {
        List<JSONObject> joined = memberships(req, req.param("b_id"), "success");
        JSONObject arr = new JSONObject(true);
        arr.put("owner", teamEntries(req, joined.stream().filter(m -> m.getIntValue("is_owner") == 1).collect(Collectors.toList())));
        arr.put("manager", teamEntries(req, joined.stream().filter(m -> m.getIntValue("is_owner") == 0 && m.getIntValue("is_manager") == 1)
                .collect(Collectors.toList())));
        arr.put("member", teamEntries(req, joined.stream().filter(m -> m.getIntValue("is_owner") == 0 && m.getIntValue("is_manager") == 0)
                .collect(Collectors.toList())));
        return Reply.ok(req.store.row("team_arr", arr));
    }

    /** The chat group of each team the shop is or was in, changed since last_updated_at (all when is_first). */
    private static Reply teamGroups(Req req) {
        req.me();
        long since = "1".equals(req.param("is_first")) ? 0 : Long.parseLong(req.param("last_updated_at", "0"));
        JSONArray groups = new JSONArray();
        for (JSONObject m : req.store.rows("team_members", "b_id", req.param("b_id"))) {
            JSONObject team = req.store.table("teams").get(m.getString("team_id"));
            long updated = Math.max(m.getLongValue("updated_at"), team == null ? 0 : team.getLongValue("updated_at"));
            if (team == null || updated <= since) {
                continue;
            }
            groups.add(req.store.row("id", team.getString("id"), "team_id", team.getString("id"), "group_name", team.getString("team_name"),
                    "group_avatar", team.getString("team_avatar"), "status", team.getString("status"), "my_status", m.getString("status"),
                    "updated_at", String.valueOf(updated)));
        }
        return Reply.ok(req.store.row("team_group_arr", groups));
    }

    private static Reply memberInfo(Req req) {
        req.me();
        JSONObject m = req.store.rows("team_members", "b_id", req.param("b_id"), "team_id", req.param("team_id")).stream().findFirst().orElse(null);
        Account a = m == null ? null : req.store.accountsByPassport.get(m.getString("passport_id"));
        if (a == null) {
            return Reply.fail("70404", "该用户不是团队成员");
        }
        JSONObject o = Store.out(m);
        o.put("nickname", a.nickname);
        o.put("avatar", a.avatar);
        o.put("mobile", a.phone);
        o.put("signature", a.signature);
        o.put("gender", a.gender);
        JSONObject team = req.store.table("teams").get(m.getString("team_id"));
        o.put("team_info", team == null ? null : Store.out(team));
        return Reply.ok(o);
    }

    /** A team's suppliers in a state (success, apply, terminated), by page (10) or by offset/limit. */
    private static Reply teamSuppliers(Req req) {
        req.me();
        List<JSONObject> all = req.store.rows("team_suppliers", "team_id", req.param("team_id"), "status", req.param("status"));
        int offset = req.param("offset") != null ? req.intParam("offset", 0) : req.intParam("page", 0) * 10;
        int limit = req.param("limit") != null ? req.intParam("limit", 10) : 10;
        List<JSONObject> rows = offset >= all.size() ? all.subList(0, 0) : all.subList(offset, Math.min(all.size(), offset + limit));
        JSONArray list = new JSONArray();
        for (JSONObject r : rows) {
            JSONObject o = Store.out(r);
            JSONObject supplier = req.store.table("suppliers").get(r.getString("supplier_id"));
            if (supplier != null) {
                o.put("supplier_title", supplier.getString("supplier_title"));
                o.put("supplier_avatar", supplier.getString("supplier_avatar"));
                o.put("auth_info", supplier.getJSONObject("auth_info"));
            }
            list.add(o);
        }
        return Reply.ok(req.store.row("count", all.size(), "list", list));
    }

    /** The team's owner ends the work with a supplier. */
    private static Reply cancelTeamSupplier(Req req) {
        Account me = req.me();
        JSONObject r = req.store.table("team_suppliers").get(req.param("id", ""));
        JSONObject team = r == null ? null : req.store.table("teams").get(r.getString("team_id"));
        if (team == null || !me.shopId.equals(team.getString("owner_b_id"))) {
            return Reply.fail("0040300", "只有团长可以解除合作");
        }
        r.put("status", "terminated");
        r.put("cancelled_op_id", req.param("cancelled_op_id", me.shopId));
        r.put("cancelled_reason", req.param("cancelled_reason", ""));
        r.put("cancelled_type", "team");
        return Reply.ok(new JSONObject());
    }

    /** Official accounts of the suppliers the shop has a vshop with, changed since updated_at (all when is_all). */
    private static Reply officialAccounts(Req req) {
        Account me = req.me();
        long since = "1".equals(req.param("is_all")) ? 0 : Long.parseLong(req.param("updated_at", "0"));
        JSONArray list = new JSONArray();
        long latest = since;
        for (JSONObject account : req.store.rows("official_accounts")) {
            boolean follows = !req.store.rows("vshops", "supplier_id", account.getString("supplier_id"), "b_id", me.shopId).isEmpty();
            if (follows && account.getLongValue("updated_at") > since) {
                list.add(Store.out(account));
                latest = Math.max(latest, account.getLongValue("updated_at"));
            }
        }
        return Reply.ok(req.store.row("official_accounts", list, "updated_at", latest));
    }

    /** A user (by the b_id chat users go by: the shop id) as MyUserInfoBean. */
    private static Reply userInfo(Req req) {
        req.me();
        String bId = req.param("b_id", "");
        Account a = req.store.accountWhere(x -> bId.equals(x.shopId));
        if (a == null) {
            return Reply.ok(req.store.row("userinfo", null));
        }
        return Reply.ok(req.store.row("userinfo", req.store.row("b_id", bId, "nickname", a.nickname, "truename", "", "avatar", a.avatar,
                "gender", a.gender, "birthday", 0, "updated_at", Store.now())));
    }

    /** Records a share; a shared product counts one more forward. */
    private static Reply forward(Req req) {
        JSONObject f = req.store.insert("forwards", "forward_id", new JSONObject(new LinkedHashMap<String, Object>(req.params)));
        f.put("created_at", Store.now());
        JSONObject product = req.store.table("products").get(req.param("f_id", ""));
        if (product != null) {
            product.put("forward_count", product.getIntValue("forward_count") + 1);
        }
        return Reply.ok(req.store.row("forward_id", f.getString("forward_id")));
    }
}
