/*
 * Stand-in for the shop's backend, which can't be had here: a small HTTP server on 127.0.0.1 that
 * answers the paths the app calls (UrlConstant), keeps its data in memory (Db) and computes each
 * answer from the requests. Not the real backend's code. Each area registers its paths in its own
 * *Routes class.
 */
package com.dradalia.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    /** The port of R.string.hostStr (src/main/res/values/strings.xml). */
    public static final int PORT = Integer.getInteger("stub.port", 18080);
    public static final String HOST = "http://127.0.0.1:" + PORT;
    /** GlobalUtil.EXIT_INFO: the answer to a token that a later login replaced. */
    public static final String EXIT_INFO = "您的帐号已经在其他设备上登录";
    static final Gson GSON = new Gson();

    /** One path's handler; returns the reply object (written as JSON) or a byte[] (written as is). */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private static HttpServer server;
    private static final Map<String, Handler> routes = new HashMap<>();

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        AccountRoutes.register();
        PersonalRoutes.register();
        GoodsRoutes.register();
        OrderRoutes.register();
        ShopRoutes.register();
        WalletRoutes.register();
        FansRoutes.register();
        ContentRoutes.register();
        StoreRoutes.register();
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", StubServer::serve);
        server.start();
    }

    /** Back to the data a new server starts with. */
    public static synchronized void reset() {
        Db.clear();
        AccountRoutes.seed();
        PersonalRoutes.seed();
        GoodsRoutes.seed();
        OrderRoutes.seed();
        ShopRoutes.seed();
        WalletRoutes.seed();
        FansRoutes.seed();
        ContentRoutes.seed();
        StoreRoutes.seed();
    }

    /** The stand-in's SMS outbox: the last code sent to the phone. */
    public static String codeSentTo(String phone) {
        return Db.codes.get(phone);
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in server on " + HOST);
    }

    /** A path that answers without a login. */
    static void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** A path that needs a logged-in user: merchantUserId and the sysToken of its last login. */
    static void routeAuth(String path, Handler handler) {
        routes.put(path, req -> {
            Map<String, Object> user = Db.find("users", "id", req.num("merchantUserId"));
            if (user == null || !req.str("sysToken").equals(user.get("sysToken"))) {
                return fail(EXIT_INFO);
            }
            req.user = user;
            return handler.handle(req);
        });
    }

    private static final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();

    /** Whether a request is being answered. */
    public static boolean busy() {
        return inFlight.get() > 0;
    }

    private static void serve(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(ex);
        } finally {
            inFlight.decrementAndGet();
        }
    }

    private static void answer(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            Req req = new Req(ex);
            String path = ex.getRequestURI().getPath();
            Handler handler = routes.get(path);
            if (handler == null && path.startsWith("/files/")) {
                handler = FileStore::serve;
            }
            Object reply = handler == null ? null : handler.handle(req);
            if (reply == null) {
                status = 404;
                out = GSON.toJson(fail("no such path: " + path)).getBytes(StandardCharsets.UTF_8);
            } else if (reply instanceof byte[]) {
                out = (byte[]) reply;
                type = path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
            } else {
                out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = GSON.toJson(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", true);
        m.put("info", "操作成功");
        m.put("data", data);
        return m;
    }

    static Map<String, Object> fail(String info) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", false);
        m.put("info", info);
        return m;
    }

    /** data = {list: one page of rows, total}; the page number comes from the first key given. */
    static Map<String, Object> page(List<?> rows, Req req, String... pageKeys) {
        int index = 1;
        for (String key : pageKeys) {
            if (!req.str(key).isEmpty()) {
                index = Math.max(1, req.num(key));
                break;
            }
        }
        int size = req.str("pageSize").isEmpty() ? 10 : req.num("pageSize");
        int from = Math.min(rows.size(), (index - 1) * size);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
        data.put("total", rows.size());
        return data;
    }

    /** A request's parameters (query and form or multipart body) and uploaded files. */
    public static class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final String path;
        Map<String, Object> user;

        Req(HttpExchange ex) throws IOException {
            path = ex.getRequestURI().getPath();
            parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), params, files);
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parseQuery(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        public String str(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        public int num(String key) {
            try {
                return (int) Double.parseDouble(str(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public double dbl(String key) {
            try {
                return Double.parseDouble(str(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public int merchantId() {
            return ((Number) user.get("merchantId")).intValue();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
