// Part of the server stand-in (see Backend): what a team chat's "+" panel does on the server. A
// member publishes a post to the team ("team_posts", as CtlTeamApi lists them), a manager edits
// the team's announcement, and the team info's "extended" part gives the panel's buttons to the
// shop asking (b_id).
package wfx.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import wfx.backend.Backend.Reply;
import wfx.backend.Backend.Req;
import wfx.backend.Store.Account;

final class TeamChatApi {
    private TeamChatApi() {
    }

    static void register(Backend b) {
        Ctl.route(b, "POST", "/api/team_posts/club/team_posts", req -> {
            Account me = req.me();
            String teamId = req.param("team_id", "");
            if (CtlTeamApi.member(req.store, teamId, me.shopId) == null) return Reply.fail("30004", "你不在该团队");
            JSONArray images = JSON.parseArray(req.param("images", "[]"));
            if (Ctl.empty(req.param("content")) && images.isEmpty()) return Reply.fail("10001", "内容不能为空");
            JSONObject post = req.store.insert("team_posts", "id", req.store.row("team_id", teamId, "b_id", me.shopId,
                    "passport_id", me.passportId, "title", "", "content", req.param("content", ""), "type", 1, "created_at", Store.now(),
                    "liked_num", 0, "comment_num", 0, "views", 0, "is_top", 0, "is_essence", 0, "is_visible", 1, "is_feed", 0,
                    "images", images));
            return Reply.ok(req.store.row("id", post.getString("id")));
        });

        Ctl.route(b, "POST", "/api/team/club/team/{id}/announcement", req -> {
            Account me = req.me();
            JSONObject team = req.store.table("teams").get(req.param("id"));
            if (team == null) return Reply.fail("404", "团队不存在");
            if (!isManager(CtlTeamApi.member(req.store, team.getString("id"), me.shopId))) return Reply.fail("40300", "您没有权限!");
            team.put("team_announcement", req.param("team_announcement", ""));
            team.put("updated_at", Store.now());
            return Reply.ok(new JSONObject());
        });
    }

    /**
     * The team info with "extended" when "additional" asks for it: the chat panel's buttons for
     * the shop b_id. Every member may send pictures, topics and products and invite; a member
     * who doesn't lead the team may write to its leader; its managers may publish the notice.
     */
    static JSONObject withExtended(Req req, JSONObject info) {
        if (!req.param("additional", "").contains("\"extended\"")) return info;
        JSONObject member = CtlTeamApi.member(req.store, req.param("id"), req.param("b_id"));
        JSONArray buttons = new JSONArray();
        String[][] all = {{"photo", "图片"}, {"camera", "拍照"}, {"publishtopic", "发话题"}, {"publishgoods", "发商品"},
                {"invitefriend", "邀请好友"}, {"connectlead", "联系团长"}, {"publishnotice", "发公告"}};
        for (String[] button : member == null ? new String[0][] : all) {
            if ("connectlead".equals(button[0]) && member.getIntValue("is_owner") == 1) continue;
            if ("publishnotice".equals(button[0]) && !isManager(member)) continue;
            buttons.add(req.store.row("id", button[0], "name", button[1]));
        }
        info.put("extended", req.store.row("buttons", buttons));
        return info;
    }

    private static boolean isManager(JSONObject member) {
        return member != null && (member.getIntValue("is_owner") == 1 || member.getIntValue("is_manager") == 1);
    }
}
