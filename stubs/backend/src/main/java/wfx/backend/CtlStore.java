// Part of the server stand-in (see Backend): the state behind the endpoints of the app's request
// controllers (Ctl*Api): the supplier catalogue, shops' goods sources, teams, members, posts,
// friends, customers, addresses, trades, settings and uploaded pictures. Entities are kept in the
// JSON shape the app reads. Every Ctl handler runs under this object's lock.
package wfx.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CtlStore {

    /** The catalogue the server starts with: suppliers (by supplier_id) and their products (by product_id). */
    public final Map<String, JSONObject> suppliers = new LinkedHashMap<>();
    public final Map<String, JSONObject> products = new LinkedHashMap<>();
    /** shop id -> supplier id -> {supplier_id, b_status, source, created_at, top_at}. */
    public final Map<String, Map<String, JSONObject>> follows = new LinkedHashMap<>();
    public final List<JSONObject> visits = new ArrayList<>();

    /** team id -> Team; member id -> TeamMember (with team_id); apply id -> MemberVerify (with team_id, b_id). */
    public final Map<String, JSONObject> teams = new LinkedHashMap<>();
    public final Map<String, JSONObject> members = new LinkedHashMap<>();
    public final Map<String, JSONObject> applies = new LinkedHashMap<>();
    public final Map<String, JSONObject> invites = new LinkedHashMap<>();
    /** team id -> product ids the team sells. */
    public final Map<String, Set<String>> selections = new LinkedHashMap<>();

    /** post id -> Posts (with team_id); post id -> shop ids that liked it; comment id -> comment. */
    public final Map<String, JSONObject> posts = new LinkedHashMap<>();
    public final Map<String, Set<String>> likes = new LinkedHashMap<>();
    public final Map<String, JSONObject> comments = new LinkedHashMap<>();

    /** "from_b_id|to_b_id" -> {from_b_id, to_b_id, rel_status} ("apply" or "friend"), one per direction. */
    public final Map<String, JSONObject> relations = new LinkedHashMap<>();
    public final List<JSONObject> reports = new ArrayList<>();
    /** official account userId -> OfficialAccountBean with updated_at. */
    public final Map<String, JSONObject> officialAccounts = new LinkedHashMap<>();

    /** customer id -> MemberBean (with shop_id); addr id -> Address_arrEntity (with owner passport_id or customer_id). */
    public final Map<String, JSONObject> customers = new LinkedHashMap<>();
    public final Map<String, JSONObject> addresses = new LinkedHashMap<>();

    /** trade id -> parent trade (TradeArr with trade_arr of child trades, one per supplier). */
    public final Map<String, JSONObject> trades = new LinkedHashMap<>();
    /** shop id -> pre-deposit balance. */
    public final Map<String, String> deposits = new LinkedHashMap<>();
    public final Map<String, JSONObject> tmpProducts = new LinkedHashMap<>();
    public final List<JSONObject> forwards = new ArrayList<>();
    /** group-buy product id -> {pt_product_id, product_id, title, desc}. */
    public final Map<String, JSONObject> ptProducts = new LinkedHashMap<>();

    /** mobile -> the last SMS code sent to it; WeChat openid -> the mobile it is bound to. */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    public final Map<String, String> wechatMobiles = new LinkedHashMap<>();
    /** shop id -> notification settings. */
    public final Map<String, JSONArray> notifySettings = new LinkedHashMap<>();
    /** upload token -> passport id; picture key -> bytes. */
    public final Map<String, String> uploadTokens = new LinkedHashMap<>();
    public final Map<String, byte[]> pictures = new LinkedHashMap<>();
    public final List<String> closedAds = new ArrayList<>();
    /** agent token -> passport id. */
    public final Map<String, String> agentTokens = new LinkedHashMap<>();

    CtlStore() {
        supplier("101", "有量优选", "精选好物，产地直发", "601");
        supplier("102", "鲜果工坊", "当季鲜果，坏果包赔", "602");
        product("301", "101", "有机大米 5kg", "东北五常有机大米", new String[]{"5kg", "10kg"}, new String[]{"59.00", "109.00"});
        product("302", "101", "山茶油 1L", "冷榨山茶油", new String[]{"1L"}, new String[]{"128.00"});
        product("303", "102", "赣南脐橙 5斤", "现摘现发，甜度高", new String[]{"5斤", "10斤"}, new String[]{"39.90", "69.90"});
        product("304", "102", "猕猴桃 12个", "徐香猕猴桃", new String[]{"12个"}, new String[]{"45.00"});
        post("701", "601", "新品大米上架", "五常有机大米开始预售，欢迎团员转发。");
        post("702", "602", "本周鲜果", "脐橙到货，下单即发。");
        officialAccount("OA_801", "有量小助手");
    }

    private void supplier(String id, String title, String desc, String teamId) {
        JSONObject s = new JSONObject(true);
        s.put("id", id);
        s.put("supplier_id", id);
        s.put("supplier_title", title);
        s.put("nick", title);
        s.put("desc", desc);
        s.put("bulletin", desc);
        s.put("logo", "");
        s.put("pic_path", "");
        s.put("source", "platform");
        s.put("type", "supplier");
        s.put("official_team_id", teamId);
        s.put("chat_supplier_title", title);
        s.put("chat_pic_path", "");
        s.put("chat_supplier_type", "supplier");
        s.put("share_title", title);
        s.put("share_desc", desc);
        s.put("share_url", "https://m.shopnet.example/supplier/" + id);
        s.put("credit_level", 5);
        s.put("authenticated", 1);
        s.put("auth_type", "company");
        s.put("created_at", 1500000000L);
        s.put("updated_at", 1500000000L);
        s.put("passport_id", "P" + id);
        suppliers.put(id, s);

        JSONObject owner = new JSONObject(true);
        owner.put("id", "M" + teamId);
        owner.put("b_id", "B" + id);
        owner.put("passport_id", "P" + id);
        owner.put("nickname", title);
        owner.put("avatar", "");
        owner.put("team_id", teamId);
        owner.put("member_no", "1");
        owner.put("is_owner", 1);
        owner.put("is_manager", 0);
        owner.put("is_banned", 0);
        owner.put("status", "success");
        owner.put("created_at", 1500000000L);
        members.put(owner.getString("id"), owner);

        JSONObject team = new JSONObject(true);
        team.put("id", teamId);
        team.put("team_name", title + "官方团");
        team.put("team_avatar", "");
        team.put("team_background", "");
        team.put("team_description", desc);
        team.put("team_announcement", "");
        team.put("owner_b_id", "B" + id);
        team.put("supplier_id", id);
        team.put("type", "official");
        team.put("status", "normal");
        team.put("apply_type", "free");
        team.put("chat_allowed", 1);
        team.put("chat_opened", 1);
        team.put("invitecode_allowed", 1);
        team.put("created_at", 1500000000L);
        teams.put(teamId, team);
    }

    private void product(String id, String supplierId, String title, String desc, String[] options, String[] prices) {
        JSONArray skus = new JSONArray();
        for (int i = 0; i < options.length; i++) {
            JSONObject sku = new JSONObject(true);
            sku.put("sku_id", id + "0" + (i + 1));
            sku.put("product_id", id);
            sku.put("option1", options[i]);
            sku.put("price", prices[i]);
            sku.put("retail_price", prices[i]);
            sku.put("ori_price", prices[i]);
            sku.put("quantity", 100);
            sku.put("grams", 500);
            sku.put("img_url", "");
            skus.add(sku);
        }
        JSONObject p = new JSONObject(true);
        p.put("product_id", id);
        p.put("supplier_id", supplierId);
        p.put("title", title);
        p.put("img", "");
        p.put("yl_desc", desc);
        p.put("published", "1");
        p.put("quantity", "100");
        p.put("retail_price", prices[0]);
        p.put("ori_price", prices[0]);
        p.put("min_retail_price", prices[0]);
        p.put("max_retail_price", prices[prices.length - 1]);
        p.put("sell_count", 0);
        p.put("created_at", 1500000000L + Long.parseLong(id));
        p.put("category_id", supplierId + "1");
        p.put("photo_arr", new JSONArray());
        p.put("sku_arr", skus);
        products.put(id, p);
    }

    private void post(String id, String teamId, String title, String content) {
        JSONObject p = new JSONObject(true);
        p.put("id", id);
        p.put("team_id", teamId);
        p.put("b_id", teams.get(teamId).getString("owner_b_id"));
        p.put("title", title);
        p.put("content", content);
        p.put("type", 1);
        p.put("created_at", 1500000000L + Long.parseLong(id));
        p.put("liked_num", 0);
        p.put("comment_num", 0);
        p.put("views", 0);
        p.put("is_top", 0);
        p.put("is_essence", 0);
        p.put("is_visible", 1);
        p.put("is_feed", 0);
        p.put("images", new JSONArray());
        p.put("short_url", "https://m.shopnet.example/forum/topic/id/" + id);
        p.put("orign_url", "https://m.shopnet.example/forum/topic/id/" + id);
        posts.put(id, p);
    }

    private void officialAccount(String id, String name) {
        JSONObject a = new JSONObject(true);
        a.put("userId", id);
        a.put("account_name", name);
        a.put("account_avatar", "");
        a.put("follow_status", "followed");
        a.put("disable", 0);
        a.put("updated_at", 1500000000L);
        officialAccounts.put(id, a);
    }

    /** The member of team teamId for shop bId, or null. */
    public JSONObject member(String teamId, String bId) {
        for (JSONObject m : members.values()) {
            if (m.getString("team_id").equals(teamId) && m.getString("b_id").equals(bId)) {
                return m;
            }
        }
        return null;
    }

    public List<JSONObject> teamMembers(String teamId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : members.values()) {
            if (m.getString("team_id").equals(teamId)) {
                list.add(m);
            }
        }
        return list;
    }

    public Set<String> selection(String teamId) {
        Set<String> set = selections.get(teamId);
        if (set == null) {
            set = new LinkedHashSet<>();
            selections.put(teamId, set);
        }
        return set;
    }

    public Map<String, JSONObject> follows(String shopId) {
        Map<String, JSONObject> map = follows.get(shopId);
        if (map == null) {
            map = new LinkedHashMap<>();
            follows.put(shopId, map);
        }
        return map;
    }

    /** The sku of a product in the catalogue, or null. */
    public JSONObject sku(String skuId) {
        for (JSONObject p : products.values()) {
            for (Object sku : p.getJSONArray("sku_arr")) {
                if (((JSONObject) sku).getString("sku_id").equals(skuId)) {
                    return (JSONObject) sku;
                }
            }
        }
        return null;
    }
}
