// Part of the server stand-in (see Backend): friends ("relations", one row per direction with
// rel_status apply or friend: requests, relation, ending a friendship, the friend list) and reports
// (FriendRequestController, FriendsController, ReportRequestController).
package wfx.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import wfx.backend.Backend.Reply;
import wfx.backend.Store.Account;

final class CtlFriendApi {
    private CtlFriendApi() {
    }

    static void register(Backend b) {
        Ctl.route(b, "GET", "/api/m-relation/club/member-relation/friend-info", req -> {
            Account me = req.me();
            String to = req.param("to_b_id", "");
            if (Ctl.shopOwner(req.store, to) == null) return Reply.fail("30004", "这个用户不存在");
            return Reply.ok(req.store.row("rel_status", relation(req.store, req.param("from_b_id", me.shopId), to),
                    "to_userinfo", Ctl.userinfo(req.store, to)));
        });

        // A friend request; a request both ways makes the two friends.
        Ctl.route(b, "POST", "/api/m-relation/club/member-relation/apply", req -> {
            Account me = req.me();
            String to = req.param("to_b_id", "");
            if (Ctl.shopOwner(req.store, to) == null) return Reply.fail("30004", "这个用户不存在");
            if (to.equals(me.shopId)) return Reply.fail("42004", "你所邀请的好友不能是你自己");
            if ("friend".equals(relation(req.store, me.shopId, to))) return Reply.fail("42005", "你们已经是好友");
            JSONObject back = req.store.table("relations").get(to + "|" + me.shopId);
            req.store.insert("relations", "id", req.store.row("id", me.shopId + "|" + to, "from_b_id", me.shopId, "to_b_id", to,
                    "rel_status", back == null ? "apply" : "friend", "created_at", Store.now()));
            if (back != null) back.put("rel_status", "friend");
            return Reply.ok(new JSONObject());
        });

        Ctl.route(b, "POST", "/api/m-relation/club/member-relation/break", req -> {
            Account me = req.me();
            String to = req.param("to_b_id", "");
            req.store.table("relations").remove(me.shopId + "|" + to);
            req.store.table("relations").remove(to + "|" + me.shopId);
            return Reply.ok(new JSONObject());
        });

        // The user's friends as contacts (ContactBean).
        Ctl.route(b, "GET", "/api/m-relation/club/member-relation/my-friend", req -> {
            Account me = req.me();
            JSONArray friends = new JSONArray();
            for (JSONObject edge : req.store.rows("relations", "from_b_id", me.shopId, "rel_status", "friend")) {
                JSONObject user = Ctl.userinfo(req.store, edge.getString("to_b_id"));
                friends.add(req.store.row("account_type", "user", "from_b_id", me.shopId, "to_b_id", edge.getString("to_b_id"),
                        "to_passport_id", user.getString("passport_id"), "to_userinfo", user));
            }
            return Reply.ok(friends);
        });

        // One report per user and reported item.
        Ctl.route(b, "POST", "/api/manager/reports/add", req -> {
            Account me = req.me();
            if (!req.store.rows("reports", "passport_id", me.passportId, "rel_type", req.param("rel_type", ""), "rel_id", req.param("rel_id", "")).isEmpty()) {
                return Reply.fail("10001", "report exists");
            }
            req.store.insert("reports", "id", req.store.row("passport_id", me.passportId, "type", req.param("type", ""),
                    "rel_type", req.param("rel_type", ""), "rel_id", req.param("rel_id", ""), "feedback", req.param("feedback", ""),
                    "created_at", Store.now()));
            return Reply.ok(new JSONObject());
        });
    }

    /** "friend", "apply" (from has asked to), or "none". */
    static String relation(Store store, String from, String to) {
        JSONObject edge = store.table("relations").get(from + "|" + to);
        return edge == null ? "none" : edge.getString("rel_status");
    }
}
