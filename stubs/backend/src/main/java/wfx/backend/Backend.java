// Stand-in for the app's server, which can't be had: a small HTTP server on the JDK's
// com.sun.net.httpserver with in-memory state, answering the endpoints the app's jobs call.
// The app's NetWorkManager sends every request here when the setting wfx.backend points at it,
// with the original host in the header X-Original-Host.
package wfx.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {

    /** One endpoint: answers a request. */
    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    /** Thrown by a handler to answer at once with the given reply, e.g. a caller without a valid token. */
    public static final class Refusal extends RuntimeException {
        final Reply reply;

        public Refusal(Reply reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    public final Store store = new Store();
    /** How many requests reached this server. */
    public final java.util.concurrent.atomic.AtomicInteger requests = new java.util.concurrent.atomic.AtomicInteger();

    public Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        Api.registerAll(this);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Backend backend = new Backend(port).start();
        System.out.println("backend listening on " + backend.origin());
    }

    public Backend start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String origin() {
        return "http://127.0.0.1:" + port();
    }

    /** Registers a handler for a method ("GET", "POST", or "*") and a path; "{name}" matches one segment. */
    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    /** What a user of this stand-in reads, e.g. the SMS codes it "sends". */
    public static void log(String line) {
        System.out.println("[backend] " + line);
    }

    private void serve(HttpExchange ex) throws IOException {
        requests.incrementAndGet();
        Reply reply;
        try {
            Req req = new Req(ex, store);
            reply = null;
            for (Route r : routes) {
                Map<String, String> vars = r.match(req.method, req.path);
                if (vars != null) {
                    req.pathVars.putAll(vars);
                    reply = r.handler.handle(req);
                    break;
                }
            }
            if (reply == null && "GET".equals(req.method) && PlatformApi.PICTURE_HOST.equals(req.host)) {
                reply = PlatformApi.picture(req);
            }
            if (reply == null) {
                log("no route: " + req.method + " " + req.host + req.path);
                reply = Reply.text(404, "not found");
            }
        } catch (Refusal r) {
            reply = r.reply;
        } catch (Exception e) {
            log("error: " + e);
            reply = Reply.text(500, String.valueOf(e));
        }
        byte[] body = reply.bytes != null ? reply.bytes : reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.parts = path.split("/");
            this.handler = handler;
        }

        Map<String, String> match(String m, String path) {
            if (!"*".equals(method) && !method.equalsIgnoreCase(m)) return null;
            String[] p = path.split("/");
            if (p.length != parts.length) return null;
            Map<String, String> vars = new LinkedHashMap<>();
            for (int i = 0; i < p.length; i++) {
                if (parts[i].startsWith("{") && parts[i].endsWith("}")) {
                    vars.put(parts[i].substring(1, parts[i].length() - 1), p[i]);
                } else if (!parts[i].equals(p[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    /** A request: method, original host, path, query and form parameters, headers, body. */
    public static final class Req {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> pathVars = new LinkedHashMap<>();
        public final String body;
        public final String authorization;
        public final Store store;

        Req(HttpExchange ex, Store store) throws IOException {
            this.store = store;
            method = ex.getRequestMethod();
            String original = ex.getRequestHeaders().getFirst("X-Original-Host");
            host = original != null ? original : ex.getRequestHeaders().getFirst("Host");
            String p = ex.getRequestURI().getRawPath();
            path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
            parse(ex.getRequestURI().getRawQuery(), params);
            body = read(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(body, params);
            } else if (type != null && type.startsWith("application/json") && body.startsWith("{")) {
                for (Map.Entry<String, Object> e : JSON.parseObject(body).entrySet()) {
                    params.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
                }
            }
            authorization = ex.getRequestHeaders().getFirst("Authorization");
        }

        public String param(String name) {
            String v = params.get(name);
            return v != null ? v : pathVars.get(name);
        }

        public String param(String name, String fallback) {
            String v = param(name);
            return v == null || v.isEmpty() ? fallback : v;
        }

        /** The account whose access token came in the Authorization header, or null. */
        public Store.Account account() {
            return store.accountByToken(authorization);
        }

        /** The caller's account; a caller without a valid token is refused. */
        public Store.Account me() {
            Store.Account a = account();
            if (a == null) {
                throw new Refusal(Reply.fail("0040100", "登录已失效，请重新登录"));
            }
            return a;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name, String.valueOf(fallback)));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        private static void parse(String query, Map<String, String> into) throws IOException {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            }
        }

        private static String read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** A reply in one of the two shapes the app parses (own API status/code/msg/data; Prism result/error) or raw. */
    public static final class Reply {
        final int status;
        final String contentType;
        final String body;
        final byte[] bytes;

        private Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.bytes = null;
        }

        private Reply(String contentType, byte[] bytes) {
            this.status = 200;
            this.contentType = contentType;
            this.body = null;
            this.bytes = bytes;
        }

        /** A binary body, e.g. a stored picture. */
        public static Reply bytes(String contentType, byte[] bytes) {
            return new Reply(contentType, bytes);
        }

        /** Own API success: {"status":"success","code":"0","msg":"","data":data}. */
        public static Reply ok(Object data) {
            JSONObject o = new JSONObject(true);
            o.put("status", "success");
            o.put("code", "0");
            o.put("msg", "");
            o.put("data", data);
            return json(o);
        }

        /** Own API failure: {"status":"fail","code":code,"msg":msg}. */
        public static Reply fail(String code, String msg) {
            JSONObject o = new JSONObject(true);
            o.put("status", "fail");
            o.put("code", code);
            o.put("msg", msg);
            return json(o);
        }

        /** Prism success: {"error":null,"result":result}. */
        public static Reply prism(Object result) {
            JSONObject o = new JSONObject(true);
            o.put("error", null);
            o.put("result", result);
            return new Reply(200, "application/json", JSON.toJSONString(o, com.alibaba.fastjson.serializer.SerializerFeature.WriteMapNullValue));
        }

        /** Prism failure: {"result":null,"error":{"code":code,"message":message}}. */
        public static Reply prismError(String code, String message) {
            JSONObject error = new JSONObject(true);
            error.put("code", code);
            error.put("message", message);
            JSONObject o = new JSONObject(true);
            o.put("result", null);
            o.put("error", error);
            return new Reply(200, "application/json", JSON.toJSONString(o, com.alibaba.fastjson.serializer.SerializerFeature.WriteMapNullValue));
        }

        /** A body with neither status nor result, e.g. the OAuth token or a WeChat reply. */
        public static Reply json(Object o) {
            return new Reply(200, "application/json", JSON.toJSONString(o));
        }

        /** The same reply with another HTTP status. */
        public Reply withStatus(int status) {
            return new Reply(status, contentType, body);
        }

        public static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text);
        }
    }
}
