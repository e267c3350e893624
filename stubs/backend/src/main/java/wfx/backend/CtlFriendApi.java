// Part of the server stand-in (see Backend): friends (requests, relation, ending a friendship,
// the friend list), reports and the official accounts a user follows (FriendRequestController,
// FriendsController, ReportRequestController, OfficialAccountController).
package wfx.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class CtlFriendApi {
    private CtlFriendApi() {
    }

    static void register(final Backend b) {
        final CtlStore ctl = b.store.ctl;

        Ctl.route(b, "GET", "/api/m-relation/club/member-relation/friend-info", req -> {
            String to = req.param("to_b_id");
            if (Ctl.account(req.store, to) == null) return Backend.Reply.fail("30004", "这个用户不存在");
            JSONObject data = new JSONObject(true);
            data.put("rel_status", relation(ctl, req.param("from_b_id", Ctl.shopId(req)), to));
            data.put("to_userinfo", Ctl.userinfo(req.store, to));
            return Backend.Reply.ok(data);
        });

        // A friend request; a request both ways makes the two friends.
        Ctl.route(b, "POST", "/api/m-relation/club/member-relation/apply", req -> {
            String from = req.param("from_b_id", Ctl.shopId(req));
            String to = req.param("to_b_id");
            if (Ctl.account(req.store, to) == null) return Backend.Reply.fail("30004", "这个用户不存在");
            if (to.equals(from)) return Backend.Reply.fail("42004", "不能添加自己为好友");
            if ("friend".equals(relation(ctl, from, to))) return Backend.Reply.fail("42005", "你们已经是好友");
            JSONObject back = ctl.relations.get(to + "|" + from);
            String status = back != null ? "friend" : "apply";
            ctl.relations.put(from + "|" + to, edge(from, to, status));
            if (back != null) back.put("rel_status", "friend");
            return Backend.Reply.ok("");
        });

        Ctl.route(b, "POST", "/api/m-relation/club/member-relation/break", req -> {
            String from = req.param("from_b_id", Ctl.shopId(req));
            String to = req.param("to_b_id");
            ctl.relations.remove(from + "|" + to);
            ctl.relations.remove(to + "|" + from);
            return Backend.Reply.ok("");
        });

        Ctl.route(b, "GET", "/api/m-relation/club/member-relation/my-friend", req -> {
            String me = Ctl.shopId(req);
            JSONArray friends = new JSONArray();
            for (JSONObject edge : ctl.relations.values()) {
                if (edge.getString("from_b_id").equals(me) && "friend".equals(edge.getString("rel_status"))) {
                    String to = edge.getString("to_b_id");
                    JSONObject contact = new JSONObject(true);
                    contact.put("account_type", "user");
                    contact.put("from_b_id", me);
                    contact.put("to_b_id", to);
                    contact.put("to_passport_id", Ctl.userinfo(req.store, to).getString("passport_id"));
                    contact.put("to_userinfo", Ctl.userinfo(req.store, to));
                    friends.add(contact);
                }
            }
            return Backend.Reply.ok(friends);
        });

        Ctl.route(b, "POST", "/api/manager/reports/add", req -> {
            Store.Account a = Ctl.me(req);
            String reporter = a == null ? "" : a.passportId;
            for (JSONObject r : ctl.reports) {
                if (r.getString("reporter").equals(reporter) && r.getString("rel_id").equals(req.param("rel_id", ""))
                        && r.getString("rel_type").equals(req.param("rel_type", ""))) {
                    return Backend.Reply.fail("10001", "report exists");
                }
            }
            JSONObject report = new JSONObject(true);
            report.put("reporter", reporter);
            report.put("type", req.param("type", ""));
            report.put("rel_id", req.param("rel_id", ""));
            report.put("rel_type", req.param("rel_type", ""));
            report.put("feedback", req.param("feedback", ""));
            report.put("created_at", Ctl.now());
            ctl.reports.add(report);
            return Backend.Reply.ok("");
        });

        // All followed official accounts, or those changed after updated_at.
        Ctl.route(b, "GET", "/api/o-account/club/official-account/my-follow", req -> {
            long since = "1".equals(req.param("is_all")) ? 0 : Long.parseLong(req.param("updated_at", "0"));
            long latest = since;
            JSONArray accounts = new JSONArray();
            for (JSONObject account : ctl.officialAccounts.values()) {
                long updated = account.getLongValue("updated_at");
                if (updated > since) accounts.add(account);
                latest = Math.max(latest, updated);
            }
            JSONObject data = new JSONObject(true);
            data.put("official_accounts", accounts);
            data.put("updated_at", latest);
            return Backend.Reply.ok(data);
        });
    }

    /** "friend", "apply" (from has asked to), or "none". */
    static String relation(CtlStore ctl, String from, String to) {
        JSONObject edge = ctl.relations.get(from + "|" + to);
        return edge == null ? "none" : edge.getString("rel_status");
    }

    private static JSONObject edge(String from, String to, String status) {
        JSONObject edge = new JSONObject(true);
        edge.put("from_b_id", from);
        edge.put("to_b_id", to);
        edge.put("rel_status", status);
        edge.put("created_at", Ctl.now());
        return edge;
    }
}
