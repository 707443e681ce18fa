/*
 * Part of the backend stand-in (see StubServer): shop data, photos, licence, bulletins, bound phone, login password, account info.
 */
package com.dradalia.stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.dradalia.stub.StubServer.fail;
import static com.dradalia.stub.StubServer.ok;
import static com.dradalia.stub.StubServer.route;
import static com.dradalia.stub.StubServer.routeAuth;

public class ShopRoutes {
    /** The shop fields kept on the "merchants" row under the names that ShopInfo reads. */
    private static final String[] SHOP_FIELDS = {"province", "city", "area", "address", "manager", "phone", "oftenPhone"};
    static final int MAX_PICS = 5, MAX_LICENCES = 3, MAX_TITLE = 100, MAX_CONTENT = 255;

    /** The data a new server starts with: the demo shop's address, introduction and two bulletins. */
    static void seed() {
        Map<String, Object> demo = Db.find("users", "account", AccountRoutes.DEMO_ACCOUNT);
        Map<String, Object> shop = Db.find("merchants", "id", demo.get("merchantId"));
        shop.put("province", "北京市");
        shop.put("city", "北京市");
        shop.put("area", "朝阳区");
        shop.put("address", "建国路88号");
        shop.put("manager", "张掌柜");
        shop.put("phone", AccountRoutes.DEMO_PHONE);
        shop.put("oftenPhone", "010-88886666");
        shop.put("remark", "<p>示例小店，专营好茶。</p>");
        shop.put("pics", new ArrayList<String>());
        shop.put("openPics", new ArrayList<String>());
        int merchantId = ((Number) demo.get("merchantId")).intValue();
        Db.insert("notices", "merchantId", merchantId, "title", "开业酬宾", "content", "全场八折", "type", 2,
                "state", 0, "createtime", "2024-05-01 09:00:00");
        Db.insert("notices", "merchantId", merchantId, "title", "营业时间", "content", "每天9点到21点", "type", 1,
                "state", 0, "createtime", "2024-05-02 09:00:00");
    }

    static void register() {
        // ---- shop data ----
        routeAuth("/api/merchant/get-merchant-info", req -> ok(shopInfo(AccountRoutes.merchant(req))));
        routeAuth("/api/merchant/save-merchant-info", req -> {
            Map<String, Object> shop = AccountRoutes.merchant(req);
            if (req.str("name").isEmpty()) {
                return fail("店铺名不能为空");
            }
            shop.put("merchantName", req.str("name"));
            for (String field : SHOP_FIELDS) {
                shop.put(field, req.str(field));
            }
            // The app has no editor for the introduction and sends it empty: that keeps the stored one.
            if (!req.str("remark").isEmpty()) {
                shop.put("remark", req.params.get("remark"));
            }
            // logo is the saveName of an upload (served under /files/), or an address.
            String logo = req.str("logo");
            if (!logo.isEmpty()) {
                shop.put("merchantLogo", logo.startsWith("http") ? logo : StubServer.HOST + "/files/" + logo);
            }
            return ok(shopInfo(shop));
        });
        route("/api/merchant/qrcode", req -> qrCode(req.num("merchantId")));

        // ---- shop photos (flag 0, "pics") and licence photos (flag 1, "open_pics") ----
        routeAuth("/api/merchant/get-merchantPic", req -> ok(pics(AccountRoutes.merchant(req), "pics")));
        routeAuth("/api/merchant/get-merchantOpenPic", req -> ok(pics(AccountRoutes.merchant(req), "openPics")));
        // A referral's photos (RecommendNewBussinessActivity) come as Flag/Pics/Open_pics: they are kept
        // for the business being referred, apart from this shop's own.
        routeAuth("/api/merchant/set-merchantPics", req -> {
            boolean referral = req.params.containsKey("Flag");
            boolean licence = req.num(referral ? "Flag" : "flag") == 1;
            List<String> pics = new ArrayList<>();
            for (String pic : req.str(referral ? (licence ? "Open_pics" : "Pics") : (licence ? "open_pics" : "pics")).split(",")) {
                if (!pic.trim().isEmpty()) {
                    pics.add(pic.trim());
                }
            }
            if (pics.size() > (licence ? MAX_LICENCES : MAX_PICS)) {
                return fail(licence ? "营业执照最多" + MAX_LICENCES + "张" : "店铺照片最多" + MAX_PICS + "张");
            }
            AccountRoutes.merchant(req).put(referral ? (licence ? "referralOpenPics" : "referralPics") : (licence ? "openPics" : "pics"), pics);
            return StubServer.ok(pics);
        });

        // ---- bulletins ----
        routeAuth("/api/notice/list-notice", req -> {
            List<Map<String, Object>> rows = Db.ofMerchant("notices", req.merchantId());
            rows.sort(Comparator.comparing((Map<String, Object> n) -> Db.num(n, "type")).reversed()
                    .thenComparing(n -> String.valueOf(n.get("createtime")), Comparator.reverseOrder()));
            return ok(StubServer.page(rows, req, "startIndex"));
        });
        routeAuth("/api/notice/nom-notice", req -> {
            String title = req.str("title"), content = req.str("content");
            if (title.isEmpty() || content.isEmpty()) {
                return fail("公告标题和内容不能为空");
            }
            if (title.length() > MAX_TITLE) {
                return fail("标题字数不能超过" + MAX_TITLE);
            }
            if (content.length() > MAX_CONTENT) {
                return fail("内容字数不能超过" + MAX_CONTENT);
            }
            if (!req.str("type").matches("\\d+")) {
                return fail("权重须为数字");
            }
            Map<String, Object> notice;
            if (req.str("id").isEmpty()) {
                notice = Db.insert("notices", "merchantId", req.merchantId(), "state", 0, "createtime", now());
            } else {
                notice = ownNotice(req);
                if (notice == null) {
                    return fail("公告不存在");
                }
            }
            notice.put("title", title);
            notice.put("content", content);
            notice.put("type", req.num("type"));
            return ok(notice);
        });
        routeAuth("/api/notice/operation-notice", req -> {
            Map<String, Object> notice = ownNotice(req);
            if (notice == null) {
                return fail("公告不存在");
            }
            if (req.num("state") != 0 && req.num("state") != 1) {
                return fail("状态错误");
            }
            notice.put("state", req.num("state"));
            return ok(notice);
        });
        routeAuth("/api/notice/del-notice", req -> {
            Map<String, Object> notice = ownNotice(req);
            if (notice == null) {
                return fail("公告不存在");
            }
            Db.delete("notices", notice.get("id"));
            return ok(null);
        });

        // ---- the account: name and sex, bound phone, login password ----
        routeAuth("/api/merchantUser/save-merchantUser", req -> {
            if (req.str("name").isEmpty()) {
                return fail("用户名不能为空");
            }
            if (!req.str("sex").equals("男") && !req.str("sex").equals("女")) {
                return fail("性别错误");
            }
            req.user.put("name", req.str("name"));
            req.user.put("sex", req.str("sex"));
            return ok(null);
        });
        routeAuth("/api/index/mod-bind-phone", req -> {
            String phone = req.str("phone");
            String code = Db.codes.get(phone);
            if (code == null || !code.equals(req.str("code"))) {
                return fail("验证码错误");
            }
            if (!req.str("password").equals(req.user.get("password"))) {
                return fail("登录密码错误");
            }
            Map<String, Object> other = Db.find("users", "phone", phone);
            if (other != null && other != req.user) {
                return fail("该手机号已被绑定");
            }
            Db.codes.remove(phone);
            req.user.put("phone", phone);
            return ok(null);
        });
        routeAuth("/api/merchantUser/modify-merchantUser-password", req -> {
            if (!req.str("oldPassword").equals(req.user.get("password"))) {
                return fail("原密码错误");
            }
            if (req.str("password").length() < 6) {
                return fail("密码至少6位");
            }
            req.user.put("password", req.str("password"));
            return ok(null);
        });
    }

    /** For tests: a copy of the stored row of that table whose key has that value, or null. */
    public static Map<String, Object> stored(String table, String key, Object value) {
        Map<String, Object> row = Db.find(table, key, value);
        return row == null ? null : new LinkedHashMap<>(row);
    }

    /** The shop as ShopInfo reads it, from the merchant's row. */
    static Map<String, Object> shopInfo(Map<String, Object> shop) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("name", shop.get("merchantName"));
        data.put("logo", shop.get("merchantLogo"));
        data.put("qrCode", StubServer.HOST + "/api/merchant/qrcode?merchantId=" + shop.get("id"));
        for (String field : SHOP_FIELDS) {
            data.put(field, shop.get(field) == null ? "" : shop.get(field));
        }
        data.put("remark", shop.get("remark") == null ? "" : shop.get("remark"));
        return data;
    }

    @SuppressWarnings("unchecked")
    private static List<String> pics(Map<String, Object> shop, String key) {
        Object pics = shop.get(key);
        return pics == null ? new ArrayList<>() : (List<String>) pics;
    }

    /** The request's bulletin ("id"), if it is one of the logged-in user's merchant. */
    private static Map<String, Object> ownNotice(StubServer.Req req) {
        Map<String, Object> notice = Db.find("notices", "id", req.num("id"));
        return notice != null && Db.same(notice.get("merchantId"), req.merchantId()) ? notice : null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A plain placeholder for the shop's QR code: a 21x21 pattern of squares drawn from the merchant id. */
    private static byte[] qrCode(int merchantId) throws Exception {
        int cells = 21, size = 8;
        BufferedImage image = new BufferedImage(cells * size, cells * size, BufferedImage.TYPE_INT_RGB);
        long bits = merchantId * 2654435761L;
        for (int y = 0; y < cells; y++) {
            for (int x = 0; x < cells; x++) {
                boolean dark = ((bits >> ((x * 7 + y * 3) % 31)) & 1) == 1;
                for (int dy = 0; dy < size; dy++) {
                    for (int dx = 0; dx < size; dx++) {
                        image.setRGB(x * size + dx, y * size + dy, dark ? 0x000000 : 0xFFFFFF);
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
