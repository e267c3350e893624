// Part of the server stand-in (see Backend): teams, their members, applications and invitations,
// and team posts with likes and comments (TeamRequestController, TeamInfoController,
// MemberInfoRequestController, MemberManagerRequestController, ApplyingInfoController,
// TeamModifyPostController, TeamInfoRequestModule, PostDetailRepository).
package wfx.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class CtlTeamApi {
    private CtlTeamApi() {
    }

    static void register(final Backend b) {
        final CtlStore ctl = b.store.ctl;

        // The link that invites people into a team, on the mobile site.
        Ctl.route(b, "GET", "/api/team/club/team/invite", req -> {
            if (!ctl.teams.containsKey(req.param("team_id"))) return Backend.Reply.fail("404", "团队不存在");
            return Backend.Reply.ok("https://m.shopnet.example/invite/index/team/" + req.param("team_id") + "/source/" + req.param("passport_id", ""));
        });

        // Invites the owner of a mobile number: an invitation when the number has an account, and an SMS with the link.
        Ctl.route(b, "POST", "/api/team/club/team/invite", req -> {
            String teamId = req.param("team_id");
            if (!ctl.teams.containsKey(teamId)) return Backend.Reply.fail("404", "团队不存在");
            Store.Account invited = req.store.accountsByPhone.get(req.param("mobile"));
            if (invited != null) {
                if (ctl.member(teamId, invited.shopId) != null) return Backend.Reply.fail("30004", "该用户已经是本团队成员");
                invite(req.store, teamId, req.param("passport_id"), Ctl.shopId(req), invited.passportId, invited.shopId);
            }
            Backend.log("SMS to " + req.param("mobile") + ": join team " + ctl.teams.get(teamId).getString("team_name")
                    + " https://m.shopnet.example/invite/index/team/" + teamId + "/source/" + req.param("passport_id", ""));
            return Backend.Reply.ok("");
        });

        Ctl.route(b, "GET", "/api/team/club/team/official/{id}", req -> {
            JSONObject team = ctl.teams.get(req.param("id"));
            if (team == null) return Backend.Reply.fail("404", "团队不存在");
            return Backend.Reply.ok(teamInfo(req.store, team));
        });

        Ctl.route(b, "GET", "/api/team/club/team/{id}", req -> {
            JSONObject team = ctl.teams.get(req.param("id"));
            if (team == null) return Backend.Reply.fail("404", "团队不存在");
            return Backend.Reply.ok(teamInfo(req.store, team));
        });

        Ctl.route(b, "GET", "/api/t-member/club/member/member/avatar", req -> {
            JSONArray tm = new JSONArray();
            for (JSONObject m : Ctl.page(ctl.teamMembers(req.param("team_id")), new int[]{0, 10})) {
                JSONObject avatar = new JSONObject(true);
                avatar.put("avatar", view(req.store, m).getString("avatar"));
                tm.add(avatar);
            }
            JSONObject data = new JSONObject(true);
            data.put("tm", tm);
            return Backend.Reply.ok(data);
        });

        Ctl.route(b, "POST", "/api/t-member/club/member/quit_team", req -> {
            JSONObject m = ctl.member(req.param("team_id"), Ctl.shopId(req));
            if (m == null) return Backend.Reply.fail("30004", "你不在该团队");
            if (m.getIntValue("is_owner") == 1) return Backend.Reply.fail("42008", "团长不能退出团队");
            ctl.members.remove(m.getString("id"));
            return Backend.Reply.ok("");
        });

        // Applying to join: a team open to all takes the shop at once, any other waits for a manager.
        Ctl.route(b, "POST", "/api/t-member/club/member/apply", req -> {
            String teamId = req.param("team_id");
            JSONObject team = ctl.teams.get(teamId);
            String shopId = Ctl.shopId(req);
            if (team == null) return Backend.Reply.fail("404", "团队不存在");
            if (ctl.member(teamId, shopId) != null) return Backend.Reply.fail("10005", "已经是本团队成员");
            if ("free".equals(team.getString("apply_type"))) {
                addMember(req.store, teamId, shopId);
                return Backend.Reply.ok("");
            }
            Store.Account a = Ctl.account(req.store, shopId);
            JSONObject apply = new JSONObject(true);
            apply.put("id", req.store.newId());
            apply.put("team_id", teamId);
            apply.put("b_id", shopId);
            apply.put("passport_id", a == null ? req.param("passport_id") : a.passportId);
            apply.put("nickname", a == null ? "" : a.nickname);
            apply.put("avatar", a == null ? "" : a.avatar);
            apply.put("apply_reason", req.param("apply_reason", ""));
            apply.put("source_id", req.param("source_id", ""));
            apply.put("apply_status", "apply");
            apply.put("created_at", Ctl.now());
            ctl.applies.put(apply.getString("id"), apply);
            return Backend.Reply.ok(apply);
        });

        Ctl.route(b, "POST", "/api/t-member/club/member/apply/{id}/approve", req -> {
            JSONObject apply = ctl.applies.get(req.param("id"));
            if (apply == null || !"apply".equals(apply.getString("apply_status"))) return Backend.Reply.fail("404", "申请不存在");
            JSONObject operator = ctl.members.get(req.param("member_id"));
            if (!isManager(operator, apply.getString("team_id"))) return Backend.Reply.fail("40300", "您没有权限!");
            apply.put("apply_status", "approve");
            if (ctl.member(apply.getString("team_id"), apply.getString("b_id")) == null) {
                addMember(req.store, apply.getString("team_id"), apply.getString("b_id"));
            }
            return Backend.Reply.ok("");
        });

        Ctl.route(b, "POST", "/api/t-member/club/member/invite/{id}/agree", req -> {
            JSONObject invite = ctl.invites.get(req.param("id"));
            String shopId = Ctl.shopId(req);
            if (invite == null || !invite.getString("slave_b_id").equals(shopId)) return Backend.Reply.fail("404", "邀请不存在");
            invite.put("status", "agree");
            invite.put("agreed_at", Ctl.now());
            if (ctl.member(invite.getString("team_id"), shopId) == null) addMember(req.store, invite.getString("team_id"), shopId);
            return Backend.Reply.ok("");
        });

        // Invites a friend; the invitation waits for the friend to agree.
        Ctl.route(b, "POST", "/api/t-member/club/member/invite", req -> {
            String teamId = req.param("team_id");
            if (!ctl.teams.containsKey(teamId)) return Backend.Reply.fail("404", "团队不存在");
            if (ctl.member(teamId, req.param("slave_b_id")) != null) return Backend.Reply.fail("30004", "该用户已经是本团队成员");
            JSONObject invite = invite(req.store, teamId, req.param("master_passport_id"), req.param("master_b_id"),
                    req.param("slave_passport_id"), req.param("slave_b_id"));
            return Backend.Reply.ok(invite);
        });

        // Members (status success) or pending applications (status apply) of a team, a page at a time.
        Ctl.route(b, "GET", "/api/t-member/club/member/member", req -> {
            String teamId = req.param("team_id");
            int[] window = Ctl.window(req, null, 20);
            JSONObject data = new JSONObject(true);
            if ("apply".equals(req.param("status"))) {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject apply : ctl.applies.values()) {
                    if (apply.getString("team_id").equals(teamId) && "apply".equals(apply.getString("apply_status"))) list.add(apply);
                }
                data.put("count", list.size());
                data.put("tml_arr", Ctl.array(Ctl.page(list, window)));
                return Backend.Reply.ok(data);
            }
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject m : ctl.teamMembers(teamId)) {
                if (!"1".equals(req.param("is_manager")) || m.getIntValue("is_manager") == 1) list.add(view(req.store, m));
            }
            data.put("count", list.size());
            data.put("tm_arr", Ctl.array(Ctl.page(list, window)));
            return Backend.Reply.ok(data);
        });

        Ctl.route(b, "GET", "/api/t-member/club/member/member/info", req -> {
            JSONObject m = ctl.member(req.param("team_id"), req.param("b_id"));
            if (m == null) return Backend.Reply.fail("30004", "这个用户不存在");
            JSONObject member = view(req.store, m);
            member.put("team_info", ctl.teams.get(req.param("team_id")));
            return Backend.Reply.ok(member);
        });

        // A shop's place in a team: its membership, its latest application and the invitation asked about.
        Ctl.route(b, "GET", "/api/t-member/club/member/member/relation", req -> {
            String teamId = req.param("team_id");
            String bId = req.param("b_id");
            if (!ctl.teams.containsKey(teamId)) return Backend.Reply.fail("404", "团队不存在");
            JSONObject data = new JSONObject(true);
            JSONObject m = ctl.member(teamId, bId);
            data.put("tm", m == null ? null : view(req.store, m));
            JSONObject latest = null;
            for (JSONObject apply : ctl.applies.values()) {
                if (apply.getString("team_id").equals(teamId) && apply.getString("b_id").equals(bId)) latest = apply;
            }
            data.put("tml", latest);
            data.put("invite", ctl.invites.get(req.param("invite_id", "")));
            return Backend.Reply.ok(data);
        });

        Ctl.route(b, "GET", "/api/m-relation/club/member-relation/get-relation", req -> {
            JSONObject data = new JSONObject(true);
            data.put("rel_status", CtlFriendApi.relation(ctl, req.param("from_b_id"), req.param("to_b_id")));
            return Backend.Reply.ok(data);
        });

        Ctl.route(b, "POST", "/api/t-member/club/member/kick", req -> {
            JSONObject target = ctl.members.get(req.param("id"));
            if (target == null) return Backend.Reply.fail("30004", "这个用户不存在");
            if (!isManager(ctl.members.get(req.param("op_id")), target.getString("team_id")) || target.getIntValue("is_owner") == 1) {
                return Backend.Reply.fail("40300", "您没有权限!");
            }
            ctl.members.remove(target.getString("id"));
            return Backend.Reply.ok("");
        });

        Ctl.route(b, "POST", "/api/t-member/club/member/banned", req -> {
            JSONObject target = ctl.members.get(req.param("id"));
            if (target == null) return Backend.Reply.fail("30004", "这个用户不存在");
            if (!isManager(ctl.members.get(req.param("op_id")), target.getString("team_id"))
                    || target.getIntValue("is_owner") == 1 || target.getIntValue("is_manager") == 1) {
                return Backend.Reply.fail("40300", "您没有权限!");
            }
            target.put("is_banned", "1".equals(req.param("is_banned")) ? 1 : 0);
            return Backend.Reply.ok("");
        });

        Ctl.route(b, "POST", "/api/t-member/club/member/admired", req -> {
            JSONObject target = ctl.members.get(req.param("id"));
            JSONObject operator = ctl.members.get(req.param("op_id"));
            if (target == null) return Backend.Reply.fail("30004", "这个用户不存在");
            if (operator == null || operator.getIntValue("is_owner") != 1 || !operator.getString("team_id").equals(target.getString("team_id"))) {
                return Backend.Reply.fail("40300", "您没有权限!");
            }
            boolean manager = "1".equals(req.param("is_manager"));
            target.put("is_manager", manager ? 1 : 0);
            if (manager) target.put("is_banned", 0);
            return Backend.Reply.ok("");
        });

        // A team's posts, pinned first, then newest; max_id continues after that post.
        Ctl.route(b, "GET", "/api/team_posts/club/team_posts/list", req -> {
            List<JSONObject> list = teamPosts(ctl, req.param("team_id"));
            String maxId = req.param("max_id");
            if (!Ctl.empty(maxId)) {
                int at = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getString("id").equals(maxId)) at = i;
                }
                list = list.subList(at + 1, list.size());
            }
            JSONArray data = new JSONArray();
            for (JSONObject p : Ctl.page(list, new int[]{0, Integer.parseInt(req.param("limit", "10"))})) {
                data.add(postBean(ctl, p, Ctl.shopId(req)));
            }
            return Backend.Reply.ok(data);
        });

        Ctl.route(b, "GET", "/api/team_posts/club/team_posts/toplist", req -> Backend.Reply.ok(topList(ctl, req)));
        Ctl.route(b, "GET", "/api/team_posts/club/team_posts/notice", req -> Backend.Reply.ok(topList(ctl, req)));

        Ctl.route(b, "POST", "/api/team_posts/club/team_posts/comments", req -> {
            JSONObject post = ctl.posts.get(req.param("posts_id"));
            if (post == null) return Backend.Reply.fail("404", "帖子不存在");
            if (Ctl.empty(req.param("content"))) return Backend.Reply.fail("10001", "评论内容不能为空");
            Store.Account a = Ctl.me(req);
            JSONObject comment = new JSONObject(true);
            comment.put("id", req.store.newId());
            comment.put("posts_id", post.getString("id"));
            comment.put("comment_id", req.param("comment_id", ""));
            comment.put("comments_type", Integer.parseInt(req.param("comments_type", "1")));
            comment.put("content", req.param("content"));
            comment.put("b_id", Ctl.shopId(req));
            comment.put("nickname", a == null ? "" : a.nickname);
            comment.put("created_at", Ctl.now());
            ctl.comments.put(comment.getString("id"), comment);
            post.put("comment_num", post.getIntValue("comment_num") + 1);
            JSONObject data = new JSONObject(true);
            data.put("id", comment.getString("id"));
            return Backend.Reply.ok(data);
        });

        Ctl.route(b, "POST", "/api/team_posts/club/team_posts/comments/{id}/delete", req -> {
            JSONObject comment = ctl.comments.get(req.param("id"));
            if (comment == null) return Backend.Reply.fail("404", "评论不存在");
            JSONObject post = ctl.posts.get(comment.getString("posts_id"));
            if (!comment.getString("b_id").equals(Ctl.shopId(req)) && !isManager(ctl.member(post.getString("team_id"), Ctl.shopId(req)), post.getString("team_id"))) {
                return Backend.Reply.fail("40300", "您没有权限!");
            }
            ctl.comments.remove(comment.getString("id"));
            post.put("comment_num", Math.max(0, post.getIntValue("comment_num") - 1));
            return Backend.Reply.ok("");
        });

        // like / unlike by anyone; delete by the author or a manager; essence, top, feed (and cancel_) by a manager.
        Ctl.route(b, "POST", "/api/team_posts/club/team_posts/{id}/{field}", req -> {
            JSONObject post = ctl.posts.get(req.param("id"));
            if (post == null) return Backend.Reply.fail("404", "帖子不存在");
            String field = req.param("field");
            String shopId = Ctl.shopId(req);
            Set<String> liked = ctl.likes.get(post.getString("id"));
            if (liked == null) {
                liked = new LinkedHashSet<>();
                ctl.likes.put(post.getString("id"), liked);
            }
            if ("like".equals(field)) {
                if (liked.add(shopId)) post.put("liked_num", post.getIntValue("liked_num") + 1);
                return Backend.Reply.ok("");
            }
            if ("unlike".equals(field)) {
                if (liked.remove(shopId)) post.put("liked_num", Math.max(0, post.getIntValue("liked_num") - 1));
                return Backend.Reply.ok("");
            }
            boolean manager = isManager(ctl.member(post.getString("team_id"), shopId), post.getString("team_id"));
            if ("delete".equals(field) && (manager || post.getString("b_id").equals(shopId))) {
                ctl.posts.remove(post.getString("id"));
                return Backend.Reply.ok("");
            }
            if (!manager) return Backend.Reply.fail("40300", "您没有权限!");
            boolean cancel = field.startsWith("cancel_");
            String flag = "is_" + (cancel ? field.substring("cancel_".length()) : field);
            if (!flag.equals("is_essence") && !flag.equals("is_top") && !flag.equals("is_feed")) return Backend.Reply.fail("10001", "未知操作");
            post.put(flag, cancel ? 0 : 1);
            return Backend.Reply.ok("");
        });

        Ctl.route(b, "GET", "/api/team_posts/club/team_posts/{id}", req -> {
            JSONArray data = new JSONArray();
            JSONObject post = ctl.posts.get(req.param("id"));
            if (post != null) {
                post.put("views", post.getIntValue("views") + 1);
                data.add(postBean(ctl, post, Ctl.shopId(req)));
            }
            return Backend.Reply.ok(data);
        });
    }

    /** Team info with its owner, managers, chat group, supplier and counts. */
    static JSONObject teamInfo(Store store, JSONObject team) {
        CtlStore ctl = store.ctl;
        String teamId = team.getString("id");
        List<JSONObject> members = ctl.teamMembers(teamId);
        JSONObject t = new JSONObject(true);
        t.putAll(team);
        t.put("members_num", members.size());
        JSONArray managers = new JSONArray();
        JSONObject owner = null;
        for (JSONObject m : members) {
            if (m.getIntValue("is_owner") == 1) owner = view(store, m);
            if (m.getIntValue("is_manager") == 1) managers.add(view(store, m));
        }
        int applied = 0;
        for (JSONObject apply : ctl.applies.values()) {
            if (apply.getString("team_id").equals(teamId) && "apply".equals(apply.getString("apply_status"))) applied++;
        }
        JSONObject group = new JSONObject(true);
        group.put("id", teamId);
        group.put("owner_b_id", team.getString("owner_b_id"));
        JSONObject split = new JSONObject(true);
        split.put("split_type", "none");
        JSONObject info = new JSONObject(true);
        info.put("team", t);
        info.put("owner", owner);
        info.put("managers", managers);
        info.put("group", group);
        info.put("supplier", ctl.suppliers.get(team.getString("supplier_id")));
        info.put("split", split);
        info.put("is_full", 0);
        info.put("applied_num", applied);
        info.put("url", "https://m.shopnet.example/team/" + teamId);
        return info;
    }

    /** A member with the current profile of its account. */
    static JSONObject view(Store store, JSONObject m) {
        JSONObject v = new JSONObject(true);
        v.putAll(m);
        Store.Account a = Ctl.account(store, m.getString("b_id"));
        if (a != null) {
            v.put("nickname", a.nickname);
            v.put("avatar", a.avatar);
            v.put("mobile", a.phone);
        }
        return v;
    }

    static JSONObject addMember(Store store, String teamId, String shopId) {
        CtlStore ctl = store.ctl;
        Store.Account a = Ctl.account(store, shopId);
        JSONObject m = new JSONObject(true);
        m.put("id", store.newId());
        m.put("team_id", teamId);
        m.put("b_id", shopId);
        m.put("passport_id", a == null ? null : a.passportId);
        m.put("nickname", a == null ? "" : a.nickname);
        m.put("avatar", a == null ? "" : a.avatar);
        m.put("member_no", String.valueOf(ctl.teamMembers(teamId).size() + 1));
        m.put("team_nickname", "");
        m.put("is_owner", 0);
        m.put("is_manager", 0);
        m.put("is_banned", 0);
        m.put("status", "success");
        m.put("created_at", Ctl.now());
        ctl.members.put(m.getString("id"), m);
        return m;
    }

    private static JSONObject invite(Store store, String teamId, String masterPassportId, String masterBId, String slavePassportId, String slaveBId) {
        JSONObject invite = new JSONObject(true);
        invite.put("id", store.newId());
        invite.put("status", "wait");
        invite.put("team_id", teamId);
        invite.put("master_passport_id", masterPassportId);
        invite.put("master_b_id", masterBId);
        invite.put("slave_passport_id", slavePassportId);
        invite.put("slave_b_id", slaveBId);
        invite.put("created_at", Ctl.now());
        store.ctl.invites.put(invite.getString("id"), invite);
        return invite;
    }

    private static boolean isManager(JSONObject member, String teamId) {
        return member != null && member.getString("team_id").equals(teamId)
                && (member.getIntValue("is_owner") == 1 || member.getIntValue("is_manager") == 1);
    }

    private static List<JSONObject> teamPosts(CtlStore ctl, String teamId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : ctl.posts.values()) {
            if (p.getString("team_id").equals(teamId)) list.add(p);
        }
        list.sort(Comparator.comparing((JSONObject p) -> p.getIntValue("is_top")).thenComparing(p -> p.getLongValue("created_at")).reversed());
        return list;
    }

    /** The pinned posts of a team, or of a supplier's official team. */
    private static JSONArray topList(CtlStore ctl, Backend.Req req) {
        String teamId = req.param("team_id");
        if (Ctl.empty(teamId) && ctl.suppliers.containsKey(req.param("supplier_id", ""))) {
            teamId = ctl.suppliers.get(req.param("supplier_id")).getString("official_team_id");
        }
        JSONArray data = new JSONArray();
        for (JSONObject p : teamPosts(ctl, teamId)) {
            if (p.getIntValue("is_top") == 1) {
                JSONObject top = new JSONObject(true);
                top.putAll(p);
                top.put("posts_id", p.getString("id"));
                data.add(top);
            }
        }
        return data;
    }

    private static JSONObject postBean(CtlStore ctl, JSONObject post, String shopId) {
        Set<String> liked = ctl.likes.get(post.getString("id"));
        JSONObject bean = new JSONObject(true);
        bean.put("list_type", "posts");
        bean.put("posts", post);
        bean.put("is_liked", liked != null && liked.contains(shopId) ? 1 : 0);
        return bean;
    }
}
