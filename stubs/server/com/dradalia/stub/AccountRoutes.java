/*
 * Part of the backend stand-in (see StubServer): accounts (login, register, SMS codes, forgotten
 * password), the dashboard's counts, the balance, the home pictures and the app's version file.
 */
package com.dradalia.stub;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static com.dradalia.stub.StubServer.fail;
import static com.dradalia.stub.StubServer.ok;
import static com.dradalia.stub.StubServer.route;
import static com.dradalia.stub.StubServer.routeAuth;

public class AccountRoutes {
    /** The demo merchant's login, named in the README. */
    public static final String DEMO_ACCOUNT = "demo", DEMO_PASSWORD = "123456", DEMO_PHONE = "13800138000";
    /** The newest version that the version file offers ("name.code", as the app's own). */
    public static String latestVersion = "1.4.6";
    private static final Random random = new Random();

    /** The data a new server starts with: the demo merchant and the daily tasks. */
    static void seed() {
        Map<String, Object> demo = newMerchantUser(DEMO_ACCOUNT, DEMO_PASSWORD, DEMO_PHONE);
        demo.put("teaBeans", 120);
        Map<String, Object> shop = Db.find("merchants", "id", demo.get("merchantId"));
        shop.put("merchantName", "示例小店");
        shop.put("balance", 1000.0);
        Db.insert("tasks", "name", "每日签到", "teaBeansCount", 5, "isManyTimes", 0);
        Db.insert("tasks", "name", "分享好文", "teaBeansCount", 10, "isManyTimes", 1);
        Db.insert("tasks", "name", "分享好图", "teaBeansCount", 10, "isManyTimes", 1);
    }

    static void register() {

        route("/api/index/login", req -> {
            Map<String, Object> user = Db.find("users", "account", req.str("account"));
            if (user == null || !req.str("password").equals(user.get("password"))) {
                return fail("账号或密码错误");
            }
            if (req.num("userType") != ((Number) user.get("isService")).intValue()) {
                return fail("账号角色不符");
            }
            user.put("sysToken", UUID.randomUUID().toString());
            user.put("pushToken", req.str("pushToken"));
            return ok(userData(user));
        });
        route("/api/index/send-code", req -> {
            String phone = req.str("phone");
            if (!phone.matches("1\\d{10}")) {
                return fail("手机号码格式不正确");
            }
            if (req.str("mark").equals("1") && Db.find("users", "phone", phone) == null) {
                return fail("该手机号未注册");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            Db.codes.put(phone, code);
            // The code is only printed to standard output and kept in Db.codes; unlike a real SMS
            // service, nothing is texted to the phone, so the code has to be read from the
            // server's log.
            System.out.println("[stand-in SMS] " + phone + ": " + code);
            return ok(null);
        });
        route("/api/index/register", req -> {
            String check = checkCodeAndPassword(req);
            if (check != null) {
                return fail(check);
            }
            if (req.str("account").isEmpty()) {
                return fail("请输入账号");
            }
            if (Db.find("users", "account", req.str("account")) != null) {
                return fail("该账号已存在");
            }
            if (Db.find("users", "phone", req.str("phone")) != null) {
                return fail("该手机号已注册");
            }
            Db.codes.remove(req.str("phone"));
            newMerchantUser(req.str("account"), req.str("password"), req.str("phone"));
            return ok(null);
        });
        route("/api/index/forget-password", req -> {
            String check = checkCodeAndPassword(req);
            if (check != null) {
                return fail(check);
            }
            Map<String, Object> user = Db.find("users", "phone", req.str("phone"));
            if (user == null) {
                return fail("该手机号未注册");
            }
            Db.codes.remove(req.str("phone"));
            user.put("password", req.str("password"));
            return ok(null);
        });
        routeAuth("/api/index/getCount", req -> {
            String today = today();
            Map<String, Object> data = new LinkedHashMap<>();
            List<Map<String, Object>> orders = Db.where("saleOrders", o -> Db.same(o.get("merchantId"), req.merchantId())
                    && String.valueOf(o.get("createtime")).startsWith(today));
            data.put("orderAllCount", orders.size());
            data.put("orderSuccessCount", orders.stream().filter(o -> Db.same(o.get("state"), 4)).count());
            data.put("accCount", Db.where("visitors", v -> Db.same(v.get("merchantId"), req.merchantId())
                    && String.valueOf(v.get("visitTime")).startsWith(today)).size());
            data.put("todayTaskCount", Db.where("tasks", t -> !doneToday(req.user, t)).size());
            data.put("teaBeansCount", req.user.get("teaBeans"));
            data.put("messageCount", Db.where("messages", m -> Db.same(m.get("merchantUserId"), req.user.get("id"))
                    && Db.same(m.get("messageItemState"), 0)).size());
            return ok(data);
        });
        routeAuth("/api/merchant/merchant-balance", req -> ok(merchant(req).get("balance")));
        routeAuth("/api/merchantUser/get-merchantUserPic", req -> ok(req.user.get("homePics")));
        routeAuth("/api/merchantUser/set-merchantUserPics", req -> {
            List<String> pics = new ArrayList<>();
            for (String pic : req.str("pics").split(",")) {
                if (!pic.trim().isEmpty()) {
                    pics.add(pic.trim());
                }
            }
            if (pics.size() > 3) {
                return fail("首页图片最多三张");
            }
            req.user.put("homePics", pics);
            return ok(pics);
        });
        route("/ajaxfileupload", req -> {
            if (!req.files.containsKey("file")) {
                return fail("请选择文件");
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            String url = FileStore.save(req.str("file.filename"), req.files.get("file"));
            reply.put("url", url);
            reply.put("saveName", url.substring(url.lastIndexOf('/') + 1));
            return reply;
        });
        route("/file/update.json", req -> {
            Map<String, Object> android = new LinkedHashMap<>();
            android.put("lastversion", latestVersion);
            android.put("isforce", 0);
            android.put("url", StubServer.HOST + "/file/app.apk");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("android", android);
            return ok(data);
        });
        // The download is a short text, not an installable Android package, so an update offered
        // by the version file above cannot be installed from this server.
        route("/file/app.apk", req -> "stand-in package".getBytes(StandardCharsets.UTF_8));
    }

    /** A new merchant with its owner's login. */
    static Map<String, Object> newMerchantUser(String account, String password, String phone) {
        Map<String, Object> merchant = Db.insert("merchants", "merchantName", account + "的小店", "balance", 0.0);
        List<String> pics = new ArrayList<>();
        return Db.insert("users", "merchantId", merchant.get("id"), "account", account, "password", password,
                "phone", phone, "name", account, "sex", "男", "isService", 0, "teaBeans", 0, "homePics", pics);
    }

    static Map<String, Object> merchant(StubServer.Req req) {
        return Db.find("merchants", "id", req.merchantId());
    }

    /** The login reply's data: the user, its merchant's name and logo, never the passwords. */
    private static Map<String, Object> userData(Map<String, Object> user) {
        Map<String, Object> data = new LinkedHashMap<>(user);
        data.remove("password");
        data.put("payPassword", user.get("payPassword") == null ? null : "******");
        Map<String, Object> merchant = Db.find("merchants", "id", user.get("merchantId"));
        data.put("merchantName", merchant.get("merchantName"));
        data.put("merchantLogo", merchant.get("merchantLogo"));
        return data;
    }

    private static String checkCodeAndPassword(StubServer.Req req) {
        String code = Db.codes.get(req.str("phone"));
        if (code == null || !code.equals(req.str("code"))) {
            return "验证码错误";
        }
        if (req.str("password").length() < 6) {
            return "密码至少6位";
        }
        if (!req.str("password").equals(req.str("confirmPassword"))) {
            return "两次输入的密码不一致";
        }
        return null;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Whether the user finished the task today (tasks are daily; done marks are kept by date). */
    static boolean doneToday(Map<String, Object> user, Map<String, Object> task) {
        return Db.find("taskDone", "key", user.get("id") + "/" + task.get("id") + "/" + today()) != null;
    }
}
