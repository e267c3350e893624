// Part of the server stand-in (see Backend): the HTTP-DNS lookup (host 119.29.29.29, answered with this
// machine, which the wfx.backend redirect then sends here too), the app version check (always "no
// update"; with the domains of the web pages), the zone table, click logs, the shop's location and
// the store's pictures (placeholders).
package wfx.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;

import javax.imageio.ImageIO;

import wfx.backend.Backend.Reply;
import wfx.backend.Backend.Req;

final class PlatformApi {
    private PlatformApi() {
    }

    static void register(Backend b) {
        b.route("GET", "/d", req -> Reply.text(200, "127.0.0.1"));
        b.route("GET", "/api/app/app/{cli_type}/version", PlatformApi::version);
        b.route("GET", "/api/zone/zone/list-down", PlatformApi::zones);
        b.route("GET", "/api/platform/timestamp", req -> Reply.ok(String.valueOf(System.currentTimeMillis() / 1000)));
        b.route("POST", "/webapi/collect/click_log", req -> {
            req.store.insert("click_logs", "id", new JSONObject(new LinkedHashMap<String, Object>(req.params)));
            return Reply.ok(new JSONObject());
        });
        b.route("POST", "/api/fresh/api/lbs/add_location", req -> {
            req.store.insert("locations", "passport_id", req.store.row("passport_id", req.me().passportId,
                    "lat", req.param("lat"), "lng", req.param("lng"), "updated_at", Store.now()));
            return Reply.ok(new JSONObject());
        });
    }

    /** The host of the pictures the store hands out (products, suppliers, banners, ads...). */
    static final String PICTURE_HOST = "pic.cdn.example";

    /** Any picture of that host: a plain square placeholder PNG, its colour taken from the path. */
    static Reply picture(Req req) throws IOException {
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x808080 | req.path.hashCode() & 0x7F7F7F));
        g.fillRect(0, 0, 200, 200);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Reply.bytes("image/png", out.toByteArray());
    }

    /**
     * The installed version is the newest one, so nothing is to be updated. The enterprise client
     * (wfx_ent) learns its supplier from init_info.
     */
    private static Reply version(Req req) {
        JSONObject o = new JSONObject(true);
        o.put("version_info", req.store.row("version", req.param("version", ""), "update_url", "", "update_info", "", "update_force", 0));
        o.put("exist_new", 0);
        o.put("is_released", 1);
        o.put("timestamp", Store.now());
        o.put("urls", req.store.table("settings").get("urls").getJSONObject("value"));
        if ("wfx_ent".equals(req.param("cli_type"))) {
            JSONObject supplier = req.store.rows("suppliers").stream().findFirst().orElse(null);
            o.put("init_info", req.store.row("start_img", "", "supplier_id", supplier == null ? "" : supplier.getString("supplier_id")));
        }
        return Reply.ok(o);
    }

    /** {"updated_at", "zone_hash": {"provinces": [...], "<zip_code>": [children]}}. */
    private static Reply zones(Req req) {
        JSONObject hash = new JSONObject(true);
        for (JSONObject zone : req.store.rows("zones")) {
            JSONArray list = hash.getJSONArray(zone.getString("parent"));
            if (list == null) {
                list = new JSONArray();
                hash.put(zone.getString("parent"), list);
            }
            list.add(req.store.row("zip_code", zone.getString("zip_code"), "name", zone.getString("name")));
        }
        JSONObject o = new JSONObject(true);
        o.put("updated_at", String.valueOf(req.store.table("settings").get("zone_updated_at").getLongValue("value")));
        o.put("zone_hash", hash);
        return Reply.ok(o);
    }
}
