// Part of the server stand-in (see Backend): its in-memory state. Accounts are typed; everything
// else the app posts or reads (shops, products, trades, addresses, teams...) is kept as JSON rows in
// named tables, in the field names the app's beans read. Seed() gives a fresh server one account.
package wfx.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

public class Store {

    /** A user: passport, login, shop and profile. */
    public static final class Account {
        public String passportId;
        public String authId;
        public String phone;
        public String password;
        public String openid;
        public String unionid;
        public String shopId;
        public String nickname = "";
        public String avatar = "";
        public String signature = "";
        public int gender;
        /** Growth value; the member level follows from it (table "levels"). */
        public int honor;
        /** Pre-paid balance that pays trades (table "capital" keeps its records). */
        public double deposit;
    }

    private final AtomicLong ids = new AtomicLong(10000);
    public final Map<String, Account> accountsByPhone = new ConcurrentHashMap<>();
    public final Map<String, Account> accountsByToken = new ConcurrentHashMap<>();
    public final Map<String, Account> accountsByPassport = new ConcurrentHashMap<>();
    private final Map<String, Map<String, JSONObject>> tables = new ConcurrentHashMap<>();

    public Store() {
        seed();
    }

    /** A new id, unique in this server's life. */
    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public Account accountByToken(String token) {
        return token == null ? null : accountsByToken.get(token);
    }

    public Account accountWhere(java.util.function.Predicate<Account> test) {
        return accountsByPassport.values().stream().filter(test).findFirst().orElse(null);
    }

    /** A table of rows by id, made on first use. */
    public Map<String, JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ConcurrentHashMap<>());
    }

    /** Stores a row under its idKey, giving it a new id when it has none; "_seq" keeps the order of storing. */
    public JSONObject insert(String table, String idKey, JSONObject row) {
        if (row.getString(idKey) == null || row.getString(idKey).isEmpty()) {
            row.put(idKey, newId());
        }
        if (!row.containsKey("_seq")) {
            row.put("_seq", ids.incrementAndGet());
        }
        table(table).put(row.getString(idKey), row);
        return row;
    }

    /** Rows whose fields equal the given pairs (name, value, ...), oldest first. */
    public List<JSONObject> rows(String table, Object... pairs) {
        return table(table).values().stream().filter(row -> {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                if (!Objects.equals(row.getString((String) pairs[i]), pairs[i + 1] == null ? null : String.valueOf(pairs[i + 1]))) {
                    return false;
                }
            }
            return true;
        }).sorted((a, b) -> Long.compare(a.getLongValue("_seq"), b.getLongValue("_seq"))).collect(Collectors.toList());
    }

    /** A new account with a passport, auth id and a shop of its own. */
    public Account newAccount(String phone, String password, String nickname, String avatar) {
        Account a = new Account();
        a.passportId = newId();
        a.authId = newId();
        a.phone = phone;
        a.password = password;
        a.nickname = nickname == null ? "" : nickname;
        a.avatar = avatar == null ? "" : avatar;
        accountsByPassport.put(a.passportId, a);
        if (phone != null) {
            accountsByPhone.put(phone, a);
        }
        return a;
    }

    /** Opens the account's own shop. */
    public JSONObject newShop(Account a, String title) {
        JSONObject shop = row("passport_id", a.passportId, "shop_title", title == null || title.isEmpty() ? a.nickname + "的小店" : title,
                "desc", "", "shop_logo", a.avatar, "shop_banner", "", "authenticated", 0, "tag_arr", JSON.parseArray("[\"t_unprotected\"]"),
                "info", row("cover", "", "show_cover", 1, "product_list_style", "2col", "shop_banner_style", "logo_left", "qq", "", "wexin_qrcode", ""));
        insert("shops", "shop_id", shop);
        shop.put("shop_url_rule", "https://shop.shopnet.example/shop/" + shop.getString("shop_id"));
        shop.put("product_url_rule", "https://shop.shopnet.example/shop/" + shop.getString("shop_id") + "/product/{GOODS_ID}");
        a.shopId = shop.getString("shop_id");
        return shop;
    }

    public String issueToken(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        accountsByToken.put(token, a);
        return token;
    }

    /**
     * What the WeChat app would hand to the app after the user agrees: a one-time code for that
     * WeChat user (made on first use of the nickname).
     */
    public String issueWeChatCode(String nickname, String headimgurl) {
        JSONObject user = rows("wechat_users", "nickname", nickname).stream().findFirst().orElse(null);
        if (user == null) {
            user = insert("wechat_users", "openid", row("openid", "o" + newId(), "unionid", "u" + newId(), "nickname", nickname,
                    "headimgurl", headimgurl, "sex", 0));
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        insert("wechat_codes", "code", row("code", code, "openid", user.getString("openid")));
        return code;
    }

    /** A JSON object from name, value pairs, in that order. */
    public JSONObject row(Object... pairs) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1]);
        }
        return o;
    }

    /** A copy of a row without the store's own keys, ready to answer with. */
    public static JSONObject out(JSONObject row) {
        JSONObject o = new JSONObject(true);
        for (Map.Entry<String, Object> e : row.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                o.put(e.getKey(), e.getValue());
            }
        }
        return o;
    }

    public static JSONArray out(Collection<JSONObject> rows) {
        JSONArray a = new JSONArray();
        for (JSONObject r : rows) {
            a.add(out(r));
        }
        return a;
    }

    /** The rows of one page (0-based) of the given size. */
    public static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, page) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private void seed() {
        JSONObject supplier = insert("suppliers", "supplier_id", row("supplier_title", "示例供货商", "supplier_avatar",
                "https://pic.cdn.example/supplier/logo.png", "offline_open", 1, "level_name", "金牌供货商",
                "info", row("qq", "800000001", "kefu", "400-800-0001"),
                "auth_info", row("name", "企业认证", "color", "#FF6600", "icon", "https://pic.cdn.example/auth/company.png"),
                "homepage", row("banners", JSON.parseArray("[{\"label\":\"新品上架\",\"img\":\"https://pic.cdn.example/banner/1.png\","
                                + "\"actions\":{\"action_type\":\"native\",\"action_param\":\"ylwfx:myshopindex\"}}]"),
                        "features", JSON.parseArray("[{\"label\":\"我的店铺\",\"img\":\"https://pic.cdn.example/feature/shop.png\","
                                + "\"actions\":{\"action_type\":\"native\",\"action_param\":\"ylwfx:myshopindex\"}},"
                                + "{\"label\":\"消息\",\"img\":\"https://pic.cdn.example/feature/msg.png\","
                                + "\"actions\":{\"action_type\":\"native\",\"action_param\":\"ylwfx:msglist\"}}]"),
                        "hori_features", JSON.parseArray("[[{\"name\":\"trade_num\",\"label\":\"今日订单\"},"
                                + "{\"name\":\"trade_amount\",\"label\":\"今日成交\"},{\"name\":\"customer_num\",\"label\":\"客户数\"}]]"))));
        String supplierId = supplier.getString("supplier_id");
        insert("official_accounts", "userId", row("userId", "SA_" + supplierId, "supplier_id", supplierId,
                "account_name", supplier.getString("supplier_title"), "account_avatar", supplier.getString("supplier_avatar"),
                "follow_status", "followed", "disable", 0, "updated_at", now()));

        String[][] products = {
                {"有机大米 5kg", "69.00", "2500", "5000", "粮油"},
                {"高山绿茶 250g", "128.00", "300", "250", "茶饮"},
                {"手工红糖 500g", "39.90", "800", "500", "粮油"}};
        for (String[] p : products) {
            JSONObject tag = rows("product_tags", "supplier_id", supplierId, "name", p[4]).stream().findFirst()
                    .orElseGet(() -> insert("product_tags", "tag_id", row("supplier_id", supplierId, "name", p[4])));
            JSONObject product = insert("products", "product_id", row("supplier_id", supplierId, "supplier_title",
                    supplier.getString("supplier_title"), "title", p[0], "brand", "示例", "img", "https://pic.cdn.example/product/"
                            + Math.abs(p[0].hashCode()) + ".png", "price", p[1], "retail_price", p[1], "ori_price", p[1],
                    "vip_price", vipPrice(p[1]), "min_retail_price", p[1], "max_retail_price", p[1],
                    "product_type", "normal", "sell_count", 0, "like_total", 0, "published", 1, "quantity", Integer.parseInt(p[2]),
                    "quantity_setting", 1, "has_delivery_time", 1, "yl_desc", p[0] + "，产地直供。", "created_at", now(), "updated_at", now(),
                    "tag_id", tag.getString("tag_id"), "tag_name", p[4]));
            String productId = product.getString("product_id");
            product.put("url", "https://shop.shopnet.example/product/" + productId);
            product.put("photo_arr", JSON.parseArray("[{\"url\":\"" + product.getString("img") + "\"}]"));
            product.put("sku_arr", new JSONArray());
            product.getJSONArray("sku_arr").add(row("sku_id", newId(), "product_id", productId, "img_url", product.getString("img"),
                    "price", p[1], "retail_price", p[1], "ori_price", p[1], "vip_price", vipPrice(p[1]), "option1", "默认", "quantity", Integer.parseInt(p[2]), "quantity_setting", 1, "grams", Long.parseLong(p[3])));
        }
        for (String word : new String[]{"大米", "绿茶", "红糖"}) {
            insert("hot_keys", "name", row("name", word));
        }
        insert("shipping_ways", "value", row("value", "express", "name", "快递", "first_price", 10.0, "next_price", 5.0, "is_default", 1));
        insert("shipping_ways", "value", row("value", "ems", "name", "EMS", "first_price", 20.0, "next_price", 8.0, "is_default", 0));
        for (String cover : new String[]{"https://pic.cdn.example/cover/1.png", "https://pic.cdn.example/cover/2.png"}) {
            insert("default_covers", "url", row("url", cover));
        }
        int[] levelValues = {0, 100, 500, 2000, 10000};
        for (int i = 0; i < levelValues.length; i++) {
            insert("levels", "level", row("level", i, "min_value", String.valueOf(levelValues[i])));
        }
        String[][] shopLevels = {{"小白", "0"}, {"铜牌店主", "1000"}, {"银牌店主", "5000"}, {"金牌店主", "20000"}};
        for (String[] l : shopLevels) {
            insert("shop_levels", "level_id", row("level_name", l[0], "min_amount", Double.parseDouble(l[1]),
                    "level_img", "https://pic.cdn.example/shop_level/img/" + Math.abs(l[0].hashCode()) + ".png"));
        }
        seedZones();
        insert("settings", "key", row("key", "urls", "value", row("yl_domain", "m.shopnet.example",
                "maifou_domain", "maifou.shopnet.example", "find_url", "https://m.shopnet.example/find")));
        insert("ads", "ad_id", row("src_url", "https://pic.cdn.example/ad/start.png", "w", 600, "h", 800,
                "click", row("action_type", "native", "action_param", "ylwfx:allgoods?supplier_id=" + supplierId)));

        Account a = newAccount("13800000000", "123456", "示例店主", "https://pic.cdn.example/avatar/default.png");
        newShop(a, "示例小店");
        insert("vshops", "v_shop_id", row("supplier_id", supplierId, "b_id", a.shopId, "passport_id", a.passportId,
                "title", "示例小店", "desc", "", "pic_path", a.avatar, "shop_banner", "",
                "shop_url_rule", "https://shop.shopnet.example/vshop/{V_SHOP_ID}",
                "product_url_rule", "https://shop.shopnet.example/vshop/product/{GOODS_ID}",
                "shop_info", row("cover", "", "show_cover", 1, "product_list_style", "2col", "shop_banner_style", "logo_left", "qq", "", "wexin_qrcode", "")));
    }

    /** The price a shop pays the supplier: 80% of the retail price. */
    private static String vipPrice(String retail) {
        return String.format("%.2f", Double.parseDouble(retail) * 0.8);
    }

    /** Provinces under "provinces", each zone's children under its zip code. */
    private void seedZones() {
        String[][] zones = {
                {"provinces", "110000", "北京市"}, {"110000", "110100", "北京市"}, {"110100", "110101", "东城区"}, {"110100", "110105", "朝阳区"},
                {"provinces", "310000", "上海市"}, {"310000", "310100", "上海市"}, {"310100", "310104", "徐汇区"}, {"310100", "310115", "浦东新区"},
                {"provinces", "440000", "广东省"}, {"440000", "440100", "广州市"}, {"440100", "440106", "天河区"},
                {"440000", "440300", "深圳市"}, {"440300", "440305", "南山区"}};
        for (String[] z : zones) {
            insert("zones", "zip_code", row("parent", z[0], "zip_code", z[1], "name", z[2]));
        }
        insert("settings", "key", row("key", "zone_updated_at", "value", now()));
    }
}
