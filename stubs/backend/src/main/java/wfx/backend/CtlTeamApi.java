// Part of the server stand-in (see Backend): teams ("teams"), their members and applications
// ("team_members" rows with status success / apply / refuse / quit / kicked), invitations, and team
// posts with likes and comments (TeamRequestController, TeamInfoController,
// MemberInfoRequestController, MemberManagerRequestController, ApplyingInfoController,
// TeamModifyPostController, TeamInfoRequestModule, PostDetailRepository). Each supplier gets an
// official team that any shop may join.
package wfx.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import wfx.backend.Backend.Reply;
import wfx.backend.Backend.Req;
import wfx.backend.Store.Account;

final class CtlTeamApi {
    private CtlTeamApi() {
    }

    static void register(Backend b) {
        seedOfficialTeams(b.store);

        // The link that invites people into a team, on the mobile site.
        Ctl.route(b, "GET", "/api/team/club/team/invite", req -> {
            team(req, req.param("team_id"));
            return Reply.ok("https://m.shopnet.example/invite/index/team/" + req.param("team_id") + "/source/" + req.param("passport_id", ""));
        });

        // Invites a mobile number: an invitation when it has an account, and an SMS with the link.
        Ctl.route(b, "POST", "/api/team/club/team/invite", req -> {
            Account me = req.me();
            JSONObject team = team(req, req.param("team_id"));
            Account invited = req.store.accountsByPhone.get(req.param("mobile", ""));
            if (invited != null && invited.shopId != null) {
                if (member(req.store, team.getString("id"), invited.shopId) != null) return Reply.fail("30004", "该用户已经是本团队成员");
                invite(req.store, team.getString("id"), me, invited.passportId, invited.shopId);
            }
            Backend.log("SMS to " + req.param("mobile") + ": 邀请你加入团队 " + team.getString("team_name")
                    + " https://m.shopnet.example/invite/index/team/" + team.getString("id") + "/source/" + me.passportId);
            return Reply.ok(new JSONObject());
        });

        Ctl.route(b, "GET", "/api/team/club/team/official/{id}", req -> Reply.ok(teamInfo(req.store, team(req, req.param("id")))));
        Ctl.route(b, "GET", "/api/team/club/team/{id}", req -> Reply.ok(TeamChatApi.withExtended(req, teamInfo(req.store, team(req, req.param("id"))))));

        Ctl.route(b, "GET", "/api/t-member/club/member/member/avatar", req -> {
            JSONArray tm = new JSONArray();
            for (JSONObject m : Ctl.page(members(req.store, req.param("team_id")), new int[]{0, 10})) {
                tm.add(req.store.row("avatar", view(req.store, m).getString("avatar")));
            }
            return Reply.ok(req.store.row("tm", tm));
        });

        Ctl.route(b, "POST", "/api/t-member/club/member/quit_team", req -> {
            JSONObject m = member(req.store, req.param("team_id"), req.me().shopId);
            if (m == null) return Reply.fail("30004", "你不在该团队");
            if (m.getIntValue("is_owner") == 1) return Reply.fail("42008", "团长不能退出团队");
            leave(m, "quit");
            return Reply.ok(new JSONObject());
        });

        // Applying to join: a team open to all takes the shop at once, any other waits for a manager.
        Ctl.route(b, "POST", "/api/t-member/club/member/apply", req -> {
            Account me = req.me();
            JSONObject team = team(req, req.param("team_id"));
            // The team's key, when its owner allows one, takes the shop in at once.
            String key = req.param("invite_code");
            if (key != null && (team.getIntValue("invitecode_allowed") != 1 || !key.equals(team.getString("_invite_code")))) return Reply.fail("10006", "口令错误");
            if (member(req.store, team.getString("id"), me.shopId) != null) return Reply.fail("10005", "已经是本团队成员");
            JSONObject row = join(req.store, team.getString("id"), me.shopId, "open".equals(team.getString("apply_type")) ? "success" : "apply");
            row.put("apply_reason", req.param("apply_reason", ""));
            row.put("source_id", req.param("source_id", ""));
            if (key != null) row.put("status", "success");
            return Reply.ok(Store.out(row));
        });

        Ctl.route(b, "POST", "/api/t-member/club/member/apply/{id}/approve", req -> {
            JSONObject apply = req.store.table("team_members").get(req.param("id"));
            if (apply == null || !"apply".equals(apply.getString("status"))) return Reply.fail("404", "申请不存在");
            if (!isManager(req.store.table("team_members").get(req.param("member_id", "")), apply.getString("team_id"))) {
                return Reply.fail("40300", "您没有权限!");
            }
            apply.put("status", "success");
            apply.put("member_no", String.valueOf(members(req.store, apply.getString("team_id")).size()));
            apply.put("updated_at", Store.now());
            return Reply.ok(new JSONObject());
        });

        Ctl.route(b, "POST", "/api/t-member/club/member/invite/{id}/agree", req -> {
            Account me = req.me();
            JSONObject invite = req.store.table("team_invites").get(req.param("id"));
            if (invite == null || !invite.getString("slave_b_id").equals(me.shopId)) return Reply.fail("404", "邀请不存在");
            invite.put("status", "agree");
            invite.put("agreed_at", Store.now());
            if (member(req.store, invite.getString("team_id"), me.shopId) == null) join(req.store, invite.getString("team_id"), me.shopId, "success");
            return Reply.ok(new JSONObject());
        });

        // Invites a friend; the invitation waits for the friend to agree.
        Ctl.route(b, "POST", "/api/t-member/club/member/invite", req -> {
            Account me = req.me();
            JSONObject team = team(req, req.param("team_id"));
            if (member(req.store, team.getString("id"), req.param("slave_b_id")) != null) return Reply.fail("30004", "该用户已经是本团队成员");
            return Reply.ok(Store.out(invite(req.store, team.getString("id"), me, req.param("slave_passport_id"), req.param("slave_b_id"))));
        });

        // Members (status success, is_manager 1 for managers only) or applications (status apply), a page at a time.
        Ctl.route(b, "GET", "/api/t-member/club/member/member", req -> {
            req.me();
            String teamId = req.param("team_id");
            boolean applications = "apply".equals(req.param("status"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject m : req.store.rows("team_members", "team_id", teamId, "status", applications ? "apply" : "success")) {
                if (applications) {
                    list.add(application(req.store, m));
                } else if (!"1".equals(req.param("is_manager")) || m.getIntValue("is_manager") == 1) {
                    list.add(view(req.store, m));
                }
            }
            return Reply.ok(req.store.row("count", list.size(), applications ? "tml_arr" : "tm_arr",
                    Store.out(Ctl.page(list, Ctl.window(req, null, 20)))));
        });

        // A shop's place in a team: its membership, its latest application and the invitation asked about.
        Ctl.route(b, "GET", "/api/t-member/club/member/member/relation", req -> {
            req.me();
            String teamId = team(req, req.param("team_id")).getString("id");
            JSONObject m = member(req.store, teamId, req.param("b_id"));
            JSONObject latest = null;
            for (JSONObject row : req.store.rows("team_members", "team_id", teamId, "b_id", req.param("b_id"))) {
                if (!"success".equals(row.getString("status"))) latest = row;
            }
            JSONObject invite = req.store.table("team_invites").get(req.param("invite_id", ""));
            return Reply.ok(req.store.row("tm", m == null ? null : view(req.store, m),
                    "tml", latest == null ? null : application(req.store, latest), "invite", invite == null ? null : Store.out(invite)));
        });

        Ctl.route(b, "GET", "/api/m-relation/club/member-relation/get-relation", req -> {
            req.me();
            return Reply.ok(req.store.row("rel_status", CtlFriendApi.relation(req.store, req.param("from_b_id"), req.param("to_b_id"))));
        });

        Ctl.route(b, "POST", "/api/t-member/club/member/kick", req -> {
            JSONObject target = memberRow(req, req.param("id"));
            if (!isManager(memberRow(req, req.param("op_id")), target.getString("team_id")) || target.getIntValue("is_owner") == 1) {
                return Reply.fail("40300", "您没有权限!");
            }
            leave(target, "kicked");
            return Reply.ok(new JSONObject());
        });

        Ctl.route(b, "POST", "/api/t-member/club/member/banned", req -> {
            JSONObject target = memberRow(req, req.param("id"));
            if (!isManager(memberRow(req, req.param("op_id")), target.getString("team_id"))
                    || target.getIntValue("is_owner") == 1 || target.getIntValue("is_manager") == 1) {
                return Reply.fail("40300", "您没有权限!");
            }
            target.put("is_banned", "1".equals(req.param("is_banned")) ? 1 : 0);
            return Reply.ok(new JSONObject());
        });

        Ctl.route(b, "POST", "/api/t-member/club/member/admired", req -> {
            JSONObject target = memberRow(req, req.param("id"));
            JSONObject operator = memberRow(req, req.param("op_id"));
            if (operator.getIntValue("is_owner") != 1 || !operator.getString("team_id").equals(target.getString("team_id"))) {
                return Reply.fail("40300", "您没有权限!");
            }
            boolean manager = "1".equals(req.param("is_manager"));
            target.put("is_manager", manager ? 1 : 0);
            if (manager) target.put("is_banned", 0);
            target.put("updated_at", Store.now());
            return Reply.ok(new JSONObject());
        });

        // A team's posts, pinned first, then newest; without a team (the shop's feed) the posts of
        // every team the shop is in, newest first; max_id continues after that post.
        Ctl.route(b, "GET", "/api/team_posts/club/team_posts/list", req -> {
            Account me = req.me();
            List<JSONObject> list = new ArrayList<>();
            if (Ctl.empty(req.param("team_id"))) {
                for (JSONObject m : req.store.rows("team_members", "b_id", me.shopId, "status", "success")) {
                    list.addAll(posts(req.store, m.getString("team_id")));
                }
                list.sort(Comparator.comparing((JSONObject p) -> p.getLongValue("_seq")).reversed());
            } else {
                list = posts(req.store, req.param("team_id"));
            }
            String maxId = req.param("max_id");
            for (int i = 0; !Ctl.empty(maxId) && i < list.size(); i++) {
                if (list.get(i).getString("id").equals(maxId)) {
                    list = list.subList(i + 1, list.size());
                    break;
                }
            }
            JSONArray data = new JSONArray();
            for (JSONObject p : Ctl.page(list, new int[]{0, req.intParam("limit", 10)})) {
                data.add(postBean(req.store, p, me.shopId));
            }
            return Reply.ok(data);
        });

        Ctl.route(b, "GET", "/api/team_posts/club/team_posts/toplist", req -> Reply.ok(topList(req)));
        Ctl.route(b, "GET", "/api/team_posts/club/team_posts/notice", req -> Reply.ok(topList(req)));

        Ctl.route(b, "POST", "/api/team_posts/club/team_posts/comments", req -> {
            Account me = req.me();
            JSONObject post = post(req, req.param("posts_id"));
            if (Ctl.empty(req.param("content"))) return Reply.fail("10001", "评论内容不能为空");
            JSONObject comment = req.store.insert("post_comments", "id", req.store.row("posts_id", post.getString("id"),
                    "comment_id", req.param("comment_id", ""), "comments_type", req.intParam("comments_type", 1),
                    "content", req.param("content"), "b_id", me.shopId, "nickname", me.nickname, "created_at", Store.now()));
            post.put("comment_num", post.getIntValue("comment_num") + 1);
            return Reply.ok(req.store.row("id", comment.getString("id")));
        });

        Ctl.route(b, "POST", "/api/team_posts/club/team_posts/comments/{id}/delete", req -> {
            Account me = req.me();
            JSONObject comment = req.store.table("post_comments").get(req.param("id"));
            if (comment == null) return Reply.fail("404", "评论不存在");
            JSONObject post = post(req, comment.getString("posts_id"));
            if (!comment.getString("b_id").equals(me.shopId) && !isManager(member(req.store, post.getString("team_id"), me.shopId), post.getString("team_id"))) {
                return Reply.fail("40300", "您没有权限!");
            }
            req.store.table("post_comments").remove(comment.getString("id"));
            post.put("comment_num", Math.max(0, post.getIntValue("comment_num") - 1));
            return Reply.ok(new JSONObject());
        });

        // like / unlike by anyone; delete by the author or a manager; essence, top, feed (and cancel_) by a manager.
        Ctl.route(b, "POST", "/api/team_posts/club/team_posts/{id}/{field}", req -> {
            Account me = req.me();
            JSONObject post = post(req, req.param("id"));
            String field = req.param("field");
            List<JSONObject> liked = req.store.rows("post_likes", "posts_id", post.getString("id"), "b_id", me.shopId);
            if ("like".equals(field)) {
                if (liked.isEmpty()) {
                    req.store.insert("post_likes", "id", req.store.row("posts_id", post.getString("id"), "b_id", me.shopId));
                    post.put("liked_num", post.getIntValue("liked_num") + 1);
                }
                return Reply.ok(new JSONObject());
            }
            if ("unlike".equals(field)) {
                for (JSONObject like : liked) {
                    req.store.table("post_likes").remove(like.getString("id"));
                    post.put("liked_num", Math.max(0, post.getIntValue("liked_num") - 1));
                }
                return Reply.ok(new JSONObject());
            }
            boolean manager = isManager(member(req.store, post.getString("team_id"), me.shopId), post.getString("team_id"));
            if ("delete".equals(field) && (manager || post.getString("b_id").equals(me.shopId))) {
                req.store.table("team_posts").remove(post.getString("id"));
                return Reply.ok(new JSONObject());
            }
            if (!manager) return Reply.fail("40300", "您没有权限!");
            boolean cancel = field.startsWith("cancel_");
            String flag = "is_" + (cancel ? field.substring("cancel_".length()) : field);
            if (!flag.equals("is_essence") && !flag.equals("is_top") && !flag.equals("is_feed")) return Reply.fail("10001", "未知操作");
            post.put(flag, cancel ? 0 : 1);
            return Reply.ok(new JSONObject());
        });

        // The post in a list of one (empty when it is gone).
        Ctl.route(b, "GET", "/api/team_posts/club/team_posts/{id}", req -> {
            Account me = req.me();
            JSONArray data = new JSONArray();
            JSONObject post = req.store.table("team_posts").get(req.param("id"));
            if (post != null) {
                post.put("views", post.getIntValue("views") + 1);
                data.add(postBean(req.store, post, me.shopId));
            }
            return Reply.ok(data);
        });
    }

    /** Each supplier's official team, owned by the supplier's own account, working with that supplier, with a first post. */
    private static void seedOfficialTeams(Store store) {
        for (JSONObject supplier : store.rows("suppliers")) {
            if (supplier.getString("official_team_id") != null) continue;
            Account owner = store.newAccount(null, null, supplier.getString("supplier_title"), supplier.getString("supplier_avatar"));
            store.newShop(owner, supplier.getString("supplier_title"));
            JSONObject team = store.insert("teams", "id", store.row("team_name", supplier.getString("supplier_title") + "官方团",
                    "team_avatar", supplier.getString("supplier_avatar"), "team_background", "", "team_description", supplier.getString("supplier_title") + "的官方团队",
                    "team_announcement", "", "owner_b_id", owner.shopId, "supplier_id", supplier.getString("supplier_id"), "type", "official",
                    "status", "normal", "apply_type", "open", "chat_allowed", 1, "chat_opened", 1, "invitecode_allowed", 1,
                    "created_at", Store.now(), "updated_at", Store.now()));
            supplier.put("official_team_id", team.getString("id"));
            join(store, team.getString("id"), owner.shopId, "success").put("is_owner", 1);
            store.insert("team_suppliers", "id", store.row("team_id", team.getString("id"), "supplier_id", supplier.getString("supplier_id"),
                    "owner_b_id", owner.shopId, "status", "success"));
            store.insert("team_posts", "id", store.row("team_id", team.getString("id"), "b_id", owner.shopId, "title", "欢迎加入",
                    "content", "欢迎加入" + team.getString("team_name") + "，新品和活动会第一时间发在这里。", "type", 1, "created_at", Store.now(),
                    "liked_num", 0, "comment_num", 0, "views", 0, "is_top", 1, "is_essence", 0, "is_visible", 1, "is_feed", 0,
                    "images", new JSONArray()));
        }
    }

    private static JSONObject team(Req req, String teamId) {
        JSONObject team = req.store.table("teams").get(teamId == null ? "" : teamId);
        if (team == null) throw new Backend.Refusal(Reply.fail("404", "团队不存在"));
        return team;
    }

    private static JSONObject memberRow(Req req, String id) {
        req.me();
        JSONObject m = req.store.table("team_members").get(id == null ? "" : id);
        if (m == null || !"success".equals(m.getString("status"))) throw new Backend.Refusal(Reply.fail("30004", "这个用户不存在"));
        return m;
    }

    private static JSONObject post(Req req, String postId) {
        JSONObject post = req.store.table("team_posts").get(postId == null ? "" : postId);
        if (post == null) throw new Backend.Refusal(Reply.fail("404", "帖子不存在"));
        return post;
    }

    /** The joined member of a team for a shop, or null. */
    static JSONObject member(Store store, String teamId, String shopId) {
        return store.rows("team_members", "team_id", teamId, "b_id", shopId, "status", "success").stream().findFirst().orElse(null);
    }

    private static List<JSONObject> members(Store store, String teamId) {
        return store.rows("team_members", "team_id", teamId, "status", "success");
    }

    /** A new membership row: joined (success) or waiting (apply). */
    private static JSONObject join(Store store, String teamId, String shopId, String status) {
        Account a = Ctl.shopOwner(store, shopId);
        JSONObject m = store.insert("team_members", "id", store.row("team_id", teamId, "b_id", shopId, "passport_id", a == null ? null : a.passportId,
                "status", status, "is_owner", 0, "is_manager", 0, "is_banned", 0, "team_nickname", "",
                "member_no", String.valueOf(members(store, teamId).size() + 1), "created_at", Store.now(), "updated_at", Store.now()));
        JSONObject team = store.table("teams").get(teamId);
        team.put("updated_at", Store.now());
        return m;
    }

    private static void leave(JSONObject m, String status) {
        m.put("status", status);
        m.put("updated_at", Store.now());
    }

    private static JSONObject invite(Store store, String teamId, Account master, String slavePassportId, String slaveBId) {
        return store.insert("team_invites", "id", store.row("status", "wait", "team_id", teamId, "master_passport_id", master.passportId,
                "master_b_id", master.shopId, "slave_passport_id", slavePassportId, "slave_b_id", slaveBId, "created_at", Store.now()));
    }

    private static boolean isManager(JSONObject member, String teamId) {
        return member != null && "success".equals(member.getString("status")) && member.getString("team_id").equals(teamId)
                && (member.getIntValue("is_owner") == 1 || member.getIntValue("is_manager") == 1);
    }

    /** A member (TeamMember) with the profile of its account. */
    static JSONObject view(Store store, JSONObject m) {
        JSONObject v = Store.out(m);
        JSONObject user = Ctl.userinfo(store, m.getString("b_id"));
        for (String field : new String[]{"nickname", "avatar", "mobile", "signature", "gender"}) {
            v.put(field, user.get(field));
        }
        return v;
    }

    /** An application (MemberVerify). */
    private static JSONObject application(Store store, JSONObject m) {
        JSONObject user = Ctl.userinfo(store, m.getString("b_id"));
        return store.row("id", m.getString("id"), "b_id", m.getString("b_id"), "nickname", user.getString("nickname"),
                "avatar", user.getString("avatar"), "signature", user.getString("signature"), "location", "",
                "apply_reason", m.getString("apply_reason"), "apply_status", m.getString("status"));
    }

    /** Team info with its owner, managers, chat group (the team id), supplier (and the route to its products) and counts. */
    static JSONObject teamInfo(Store store, JSONObject team) {
        String teamId = team.getString("id");
        List<JSONObject> members = members(store, teamId);
        JSONObject t = Store.out(team);
        t.put("members_num", members.size());
        JSONArray managers = new JSONArray();
        JSONObject owner = null;
        for (JSONObject m : members) {
            if (m.getIntValue("is_owner") == 1) owner = view(store, m);
            if (m.getIntValue("is_manager") == 1) managers.add(view(store, m));
        }
        JSONObject supplier = store.table("suppliers").get(team.getString("supplier_id") == null ? "" : team.getString("supplier_id"));
        return store.row("team", t, "owner", owner, "managers", managers,
                "group", store.row("id", teamId, "owner_b_id", team.getString("owner_b_id")),
                "supplier", supplier == null ? null : CtlShopApi.supplierView(store, supplier),
                "products_url", supplier == null ? null : store.row("action_type", "native", "link", "ylwfx:allgoods?supplier_id=" + supplier.getString("supplier_id")),
                "split", store.row("split_type", "none"), "is_full", 0,
                "applied_num", store.rows("team_members", "team_id", teamId, "status", "apply").size(),
                "url", "https://m.shopnet.example/team/" + teamId);
    }

    private static List<JSONObject> posts(Store store, String teamId) {
        List<JSONObject> list = store.rows("team_posts", "team_id", teamId);
        list.sort(Comparator.comparing((JSONObject p) -> p.getIntValue("is_top")).thenComparing(p -> p.getLongValue("_seq")).reversed());
        return list;
    }

    /** The pinned posts of a team, or of a supplier's official team. */
    private static JSONArray topList(Req req) {
        req.me();
        String teamId = req.param("team_id");
        JSONObject supplier = req.store.table("suppliers").get(req.param("supplier_id", ""));
        if (Ctl.empty(teamId) && supplier != null) teamId = supplier.getString("official_team_id");
        JSONArray data = new JSONArray();
        for (JSONObject p : posts(req.store, teamId)) {
            if (p.getIntValue("is_top") == 1) {
                JSONObject top = Store.out(p);
                top.put("posts_id", p.getString("id"));
                data.add(top);
            }
        }
        return data;
    }

    private static JSONObject postBean(Store store, JSONObject post, String shopId) {
        JSONObject posts = Store.out(post);
        posts.put("short_url", "https://m.shopnet.example/forum/topic/id/" + post.getString("id"));
        posts.put("orign_url", posts.getString("short_url"));
        return store.row("list_type", "posts", "posts", posts,
                "is_liked", store.rows("post_likes", "posts_id", post.getString("id"), "b_id", shopId).isEmpty() ? 0 : 1);
    }
}
