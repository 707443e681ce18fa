/*
 * Part of the backend stand-in (see StubServer): coupons, lucky draws, VIP members and groups, bargaining, invitation letters.
 * Tables: "coupons" with "couponRecords" (who received, state 0, and used, state 1, a coupon), "members" (the shop's
 * VIP members), "userGroups" (their groups; ContentRoutes reads them too), "luckDraws", "bargainings", "invitations".
 * A member's orders are the "saleOrders" rows (OrderRoutes) with the member's id as userId.
 * The lucky draw, bargaining and invitation pages are small HTML pages served here (the detail pages are public, as
 * they are shown to fans); the add and edit pages carry the merchant's login, and their forms post back here.
 */
package com.dradalia.stub;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.dradalia.stub.StubServer.fail;
import static com.dradalia.stub.StubServer.ok;
import static com.dradalia.stub.StubServer.page;
import static com.dradalia.stub.StubServer.route;
import static com.dradalia.stub.StubServer.routeAuth;

public class FansRoutes {
    static final List<String> INDUSTRIES = Arrays.asList("餐饮", "教育", "金融", "互联网", "制造业", "其他");
    static final List<String> OCCUPATIONS = Arrays.asList("教师", "医生", "工程师", "公务员", "个体户", "学生", "其他");
    static final List<String> CAPACITIES = Arrays.asList("低", "中", "高");
    /** Order states that count as bought (paid, shipped, done). */
    private static final Set<Integer> BOUGHT = new HashSet<>(Arrays.asList(1, 2, 4));

    /** The data a new server starts with: coupons, members and groups, draws, bargains and letters of the demo shop. */
    static void seed() {
        Map<String, Object> demo = Db.find("users", "account", AccountRoutes.DEMO_ACCOUNT);
        int m = ((Number) demo.get("merchantId")).intValue();
        String today = AccountRoutes.today();
        long day = OrderRoutes.DAY, now = System.currentTimeMillis();

        Map<String, Object> c1 = coupon(m, "满100减10", date(now - 10 * day), date(now + 20 * day), 10.0, 100, "MJ", 1001, 100.0);
        record(c1, 0, 2, date(now - 5 * day), "茶友小王");
        record(c1, 0, 1, date(now - 3 * day), "张三丰");
        record(c1, 1, 1, date(now - 2 * day), "茶友小王");
        coupon(m, "新客立减5元", date(now - 2 * day), date(now + 30 * day), 5.0, 50, "XK", 1, 0.0);
        Map<String, Object> old = coupon(m, "春茶节券", date(now - 60 * day), date(now - 30 * day), 20.0, 30, "CC", 2001, 200.0);
        record(old, 0, 1, date(now - 50 * day), "静静");
        Map<String, Object> voided = coupon(m, "错发的券", date(now - 5 * day), date(now + 5 * day), 50.0, 10, "CF", 3001, 0.0);
        voided.put("state", 3);

        Map<String, Object> oldFriends = Db.insert("userGroups", "merchantId", m, "name", "老顾客", "userCount", 0);
        Map<String, Object> nearby = Db.insert("userGroups", "merchantId", m, "name", "附近邻居", "userCount", 0);
        member(m, "茶友小王", "王芳", oldFriends, "女");
        member(m, "爱喝茶的赵", "赵敏", oldFriends, "女");
        member(m, "张三丰", "张伟", nearby, "男");
        member(m, "洋洋", "刘洋", null, "男");
        member(m, "静静", "陈静", nearby, "女");
        member(m, "茶友小李", "李四", oldFriends, "男");
        member(m, "丽丽", "孙丽", null, "女");
        member(m, "Amy", "艾米", null, "女");
        // The order developer's member orders carry the buyer's nickname; they are the members' orders.
        for (Map<String, Object> order : Db.ofMerchant("saleOrders", m)) {
            Map<String, Object> buyer = Db.where("members", v -> Db.same(v.get("merchantId"), m)
                    && Db.same(v.get("wxName"), order.get("userNickName"))).stream().findFirst().orElse(null);
            if (buyer != null && order.get("userId") == null) {
                order.put("userId", buyer.get("id"));
            }
        }
        countGroups(m);

        luckDraw(m, "店庆大转盘", "一等奖：明前龙井一盒", date(now - 3 * day), date(now + 10 * day));
        luckDraw(m, "新春抽红包", "最高 88 元红包", date(now - 40 * day), date(now - 20 * day));

        bargaining(m, "明前龙井 250g", "128.00", "68.00", 20, date(now - 2 * day), date(now + 5 * day));
        bargaining(m, "白瓷茶杯", "15.00", "5.00", 50, date(now + 3 * day), date(now + 10 * day));
        bargaining(m, "普洱茶饼 357g", "168.00", "99.00", 10, date(now - 20 * day), date(now - 10 * day));

        invitation(m, "春茶品鉴会", "本店二楼茶室", date(now + 7 * day) + " 14:00", "邀您品尝今年第一批明前龙井。",
                OrderRoutes.time(now - 2 * day), 12);
        invitation(m, "会员答谢茶话会", "本店一楼", date(now + 20 * day) + " 15:00", "感谢老顾客一年来的支持。",
                today + " 09:30:00", 3);
    }

    static void register() {
        registerCoupons();
        registerMembers();
        registerLuckDraws();
        registerBargainings();
        registerInvitations();
    }

    // ---- Coupons

    private static void registerCoupons() {
        routeAuth("/api/coupon/list-state-coupon", req -> {
            List<Map<String, Object>> rows = Db.ofMerchant("coupons", req.merchantId());
            rows.forEach(FansRoutes::couponState);
            rows.removeIf(c -> !req.str("state").isEmpty() && !Db.same(c.get("state"), req.num("state")));
            return ok(page(newestFirst(rows), req, "startIndex"));
        });
        routeAuth("/api/coupon/new-coupon", req -> {
            String check = checkCoupon(req);
            if (check != null) {
                return fail(check);
            }
            Map<String, Object> c = coupon(req.merchantId(), req.str("name"), req.str("beginValid"), req.str("endValid"),
                    req.dbl("amount"), req.num("totalCirculation"), req.str("frontString"), req.num("beginNum"), req.dbl("useCondition"));
            c.put("endNum", req.num("endNum"));
            couponState(c);
            return reply(true, "优惠券创建成功", c);
        });
        routeAuth("/api/coupon/cancel-coupon", req -> {
            Map<String, Object> c = mine("coupons", req, "id");
            if (c == null) {
                return fail("优惠券不存在");
            }
            couponState(c);
            if (!Db.same(c.get("state"), 1)) {
                return fail("只有进行中的优惠券可以作废");
            }
            c.put("state", 3);
            c.put("updatetime", OrderRoutes.time(System.currentTimeMillis()));
            return reply(true, "优惠券已作废", null);
        });
        routeAuth("/api/coupon/list-couponRecord-coupon", req -> {
            Map<String, Object> c = mine("coupons", req, "couponId");
            if (c == null) {
                return fail("优惠券不存在");
            }
            List<Map<String, Object>> rows = Db.where("couponRecords", r -> Db.same(r.get("couponId"), c.get("id"))
                    && Db.same(r.get("state"), req.num("state")));
            rows.sort(Comparator.comparing(r -> String.valueOf(r.get("date")), Comparator.reverseOrder()));
            Map<String, Object> data = page(rows, req, "startIndex");
            Set<Object> people = new HashSet<>();
            int count = 0;
            for (Map<String, Object> r : rows) {
                people.add(r.get("userName"));
                count += (int) Db.num(r, "count");
            }
            data.put("total", people.size());
            data.put("outCount", count);
            return ok(data);
        });
    }

    private static String checkCoupon(StubServer.Req req) {
        if (req.str("name").isEmpty()) {
            return "优惠券标题不能为空";
        }
        Date begin = parseDate(req.str("beginValid")), end = parseDate(req.str("endValid"));
        if (begin == null || end == null) {
            return "有效期格式不正确";
        }
        if (end.before(begin)) {
            return "结束时间不能早于起始时间";
        }
        if (req.dbl("amount") <= 0) {
            return "优惠金额须大于0";
        }
        if (req.num("totalCirculation") <= 0 || !req.str("totalCirculation").matches("\\d+")) {
            return "发行数量须为正整数";
        }
        if (!req.str("beginNum").matches("\\d+") || !req.str("endNum").matches("\\d+") || req.num("endNum") < req.num("beginNum")) {
            return "优惠券号码不正确";
        }
        if (req.dbl("useCondition") < 0 || (req.dbl("useCondition") > 0 && req.dbl("useCondition") <= req.dbl("amount"))) {
            return "满额限制须大于优惠金额";
        }
        return null;
    }

    private static Map<String, Object> coupon(int merchantId, String name, String begin, String end, double amount,
                                              int total, String front, int beginNum, double useCondition) {
        String now = OrderRoutes.time(System.currentTimeMillis());
        Map<String, Object> c = Db.insert("coupons", "merchantId", merchantId, "name", name, "beginValid", begin,
                "endValid", end, "amount", amount, "totalCirculation", total, "frontString", front, "beginNum", beginNum,
                "endNum", beginNum + total, "useCondition", useCondition, "type", 0, "state", 1, "outCount", 0, "usedNum", 0,
                "createtime", now, "updatetime", now);
        couponState(c);
        return c;
    }

    private static void record(Map<String, Object> coupon, int state, int count, String date, String userName) {
        Db.insert("couponRecords", "couponId", coupon.get("id"), "state", state, "count", count, "date", date, "userName", userName);
        couponState(coupon);
    }

    /** A coupon's state (1 ongoing, 2 ended after its last valid day, 3 voided) and its received and used counts. */
    private static void couponState(Map<String, Object> c) {
        if (!Db.same(c.get("state"), 3)) {
            c.put("state", String.valueOf(c.get("endValid")).compareTo(AccountRoutes.today()) < 0 ? 2 : 1);
        }
        int out = 0, used = 0;
        for (Map<String, Object> r : Db.where("couponRecords", r -> Db.same(r.get("couponId"), c.get("id")))) {
            if (Db.same(r.get("state"), 0)) {
                out += (int) Db.num(r, "count");
            } else {
                used += (int) Db.num(r, "count");
            }
        }
        c.put("outCount", out);
        c.put("usedNum", used);
    }

    // ---- VIP members and their groups

    private static void registerMembers() {
        routeAuth("/api/user/list-user", req -> {
            String name = req.str("name");
            List<Map<String, Object>> rows = Db.where("members", v -> Db.same(v.get("merchantId"), req.merchantId())
                    && (req.str("groupid").isEmpty() || Db.same(v.get("userGroupId"), req.num("groupid")))
                    && (String.valueOf(v.get("wxName")).contains(name) || String.valueOf(v.get("remarkName")).contains(name)));
            rows.forEach(FansRoutes::memberStats);
            Map<String, Object> data = page(rows, req, "startIndex");
            // "total" counts the whole membership, whatever the filter: the app shows it as 所有会员
            data.put("total", Db.ofMerchant("members", req.merchantId()).size());
            return ok(data);
        });
        routeAuth("/api/user/get-userBasicInfo", req -> {
            countGroups(req.merchantId());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userGroup", Db.ofMerchant("userGroups", req.merchantId()));
            data.put("industry", INDUSTRIES);
            data.put("occupation", OCCUPATIONS);
            data.put("capacity", CAPACITIES);
            return ok(data);
        });
        routeAuth("/api/user/new-user-group", req -> {
            String name = req.str("name");
            if (name.isEmpty()) {
                return fail("请输入新建分组名称");
            }
            if (!Db.where("userGroups", g -> Db.same(g.get("merchantId"), req.merchantId()) && name.equals(g.get("name"))).isEmpty()) {
                return fail("该分组已存在");
            }
            return ok(Db.insert("userGroups", "merchantId", req.merchantId(), "name", name, "userCount", 0));
        });
        routeAuth("/api/user/delete-user-group", req -> {
            int deleted = 0;
            for (String id : req.str("ids").split(",")) {
                Map<String, Object> group = id.trim().isEmpty() ? null : Db.find("userGroups", "id", id.trim());
                if (group != null && Db.same(group.get("merchantId"), req.merchantId())) {
                    Db.delete("userGroups", group.get("id"));
                    for (Map<String, Object> v : Db.where("members", v -> Db.same(v.get("userGroupId"), group.get("id")))) {
                        v.put("userGroupId", 0);
                        v.put("userGroupName", "");
                    }
                    deleted++;
                }
            }
            return deleted == 0 ? fail("分组不存在") : ok(deleted);
        });
        routeAuth("/api/user/modify-user", req -> {
            Map<String, Object> v = mine("members", req, "userId");
            if (v == null) {
                return fail("会员不存在");
            }
            if (req.str("sex").isEmpty()) {
                return fail("性别不能为空");
            }
            Map<String, Object> group = req.num("userGroupId") == 0 ? null : mine("userGroups", req, "userGroupId");
            if (req.num("userGroupId") != 0 && group == null) {
                return fail("分组不存在");
            }
            if (!req.str("email").isEmpty() && !req.str("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return fail("邮箱格式不正确");
            }
            for (String key : new String[]{"sex", "wxName", "remarkName", "birthTime", "address", "industries", "position",
                    "consumeAbility", "wxNumber", "qqNumber", "email", "remark"}) {
                v.put(key, req.str(key));
            }
            v.put("userGroupId", group == null ? 0 : group.get("id"));
            v.put("userGroupName", group == null ? "" : group.get("name"));
            countGroups(req.merchantId());
            return ok(v);
        });
        routeAuth("/api/user/get-userOrderInfo", req -> {
            Map<String, Object> v = mine("members", req, "userId");
            if (v == null) {
                return fail("会员不存在");
            }
            return ok(page(newestFirst(ordersOf(v)), req, "startIndex"));
        });
    }

    private static Map<String, Object> member(int merchantId, String wxName, String remarkName, Map<String, Object> group, String sex) {
        return Db.insert("members", "merchantId", merchantId, "wxName", wxName, "remarkName", remarkName, "wxPic", "",
                "phone", "137" + String.format("%08d", Db.nextId()), "address", "浙江省杭州市西湖区", "birthTime", "1990-01-01",
                "userGroupId", group == null ? 0 : group.get("id"), "userGroupName", group == null ? "" : group.get("name"),
                "industries", "", "sex", sex, "position", "", "consumeAbility", "", "wxNumber", "", "qqNumber", "",
                "email", "", "remark", "");
    }

    private static List<Map<String, Object>> ordersOf(Map<String, Object> member) {
        return Db.where("saleOrders", o -> Db.same(o.get("merchantId"), member.get("merchantId"))
                && Db.same(o.get("userId"), member.get("id")));
    }

    /** The member's buying, from its orders that were paid. */
    private static void memberStats(Map<String, Object> v) {
        double total = 0, max = 0;
        int count = 0;
        String last = "";
        for (Map<String, Object> o : ordersOf(v)) {
            if (BOUGHT.contains((int) Db.num(o, "state"))) {
                double pay = Db.num(o, "payPrice");
                total += pay;
                max = Math.max(max, pay);
                count++;
                last = String.valueOf(o.get("createtime")).compareTo(last) > 0 ? String.valueOf(o.get("createtime")) : last;
            }
        }
        v.put("buyFrequency", count);
        v.put("totalPayPrice", round(total));
        v.put("maxPayPrice", round(max));
        v.put("avgPayPrice", count == 0 ? 0.0 : round(total / count));
        v.put("latelyByTime", last);
    }

    /** Each group's member count. */
    private static void countGroups(int merchantId) {
        for (Map<String, Object> g : Db.ofMerchant("userGroups", merchantId)) {
            g.put("userCount", Db.where("members", v -> Db.same(v.get("userGroupId"), g.get("id"))).size());
        }
    }

    // ---- Lucky draws

    private static void registerLuckDraws() {
        routeAuth("/api/activity/list-activity", req -> {
            String name = req.str("name");
            List<Map<String, Object>> rows = Db.where("luckDraws", d -> Db.same(d.get("merchantId"), req.merchantId())
                    && String.valueOf(d.get("name")).contains(name));
            Map<String, Object> data = page(newestFirst(rows), req, "startIndex");
            data.put("addUrl", StubServer.HOST + "/fans/luckdraw/add.html?" + login(req));
            return ok(data);
        });
        routeAuth("/fans/luckdraw/add.html", req -> html("添加抽奖", form("/fans/luckdraw/save.html", req,
                "name", "活动名称", "prize", "奖品", "beginTime", "开始日期 (yyyy-MM-dd)", "endTime", "结束日期 (yyyy-MM-dd)")));
        routeAuth("/fans/luckdraw/save.html", req -> {
            String check = req.str("name").isEmpty() ? "请输入活动名称" : req.str("prize").isEmpty() ? "请输入奖品" : checkDates(req, "beginTime", "endTime");
            if (check != null) {
                return html("添加抽奖", "<p class=\"error\">" + esc(check) + "</p>");
            }
            Map<String, Object> d = luckDraw(req.merchantId(), req.str("name"), req.str("prize"), req.str("beginTime"), req.str("endTime"));
            return html("添加抽奖", "<p>抽奖活动「" + esc(d.get("name")) + "」已添加</p>");
        });
        route("/fans/luckdraw/detail.html", req -> {
            Map<String, Object> d = Db.find("luckDraws", "id", req.num("id"));
            return d == null ? html("抽奖详情", "<p class=\"error\">抽奖不存在</p>") : html(String.valueOf(d.get("name")),
                    "<p>奖品：" + esc(d.get("prize")) + "</p><p>时间：" + esc(d.get("beginTime")) + " 至 " + esc(d.get("endTime")) + "</p>");
        });
    }

    private static Map<String, Object> luckDraw(int merchantId, String name, String prize, String begin, String end) {
        Map<String, Object> d = Db.insert("luckDraws", "merchantId", merchantId, "name", name, "picUrl", "", "prize", prize,
                "beginTime", begin, "endTime", end, "createtime", OrderRoutes.time(System.currentTimeMillis()));
        d.put("detailsUrl", StubServer.HOST + "/fans/luckdraw/detail.html?id=" + d.get("id"));
        return d;
    }

    // ---- Bargaining activities

    private static void registerBargainings() {
        routeAuth("/api/bargainingActivity/list-bargainingActivity", req -> {
            List<Map<String, Object>> rows = Db.ofMerchant("bargainings", req.merchantId());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> b : newestFirst(rows)) {
                if (req.str("state").isEmpty() || bargainState(b) == req.num("state")) {
                    Map<String, Object> row = new LinkedHashMap<>(b);
                    row.put("activeDataUrl", StubServer.HOST + "/fans/bargaining/edit.html?id=" + b.get("id") + "&" + login(req));
                    list.add(row);
                }
            }
            return ok(page(list, req, "startIndex"));
        });
        routeAuth("/api/bargainingActivity/go/add-bargainingActivity", req -> bargainingForm(req, null));
        routeAuth("/fans/bargaining/edit.html", req -> {
            Map<String, Object> b = mine("bargainings", req, "id");
            return b == null ? html("编辑砍价活动", "<p class=\"error\">活动不存在</p>") : bargainingForm(req, b);
        });
        routeAuth("/fans/bargaining/save.html", req -> {
            Map<String, Object> b = req.str("id").isEmpty() ? null : mine("bargainings", req, "id");
            String title = req.str("id").isEmpty() ? "添加砍价活动" : "编辑砍价活动";
            if (!req.str("id").isEmpty() && b == null) {
                return html(title, "<p class=\"error\">活动不存在</p>");
            }
            String check = req.str("productName").isEmpty() ? "请输入商品名称"
                    : req.dbl("price") <= 0 ? "零售价须大于0"
                    : req.dbl("saleProce") <= 0 || req.dbl("saleProce") >= req.dbl("price") ? "最低价须大于0且低于零售价"
                    : req.num("bargainCount") <= 0 ? "可砍数量须大于0" : checkDates(req, "startDate", "endDate");
            if (check != null) {
                return html(title, "<p class=\"error\">" + esc(check) + "</p>");
            }
            if (b == null) {
                b = bargaining(req.merchantId(), req.str("productName"), money(req.dbl("price")), money(req.dbl("saleProce")),
                        req.num("bargainCount"), req.str("startDate"), req.str("endDate"));
            } else {
                b.put("productName", req.str("productName"));
                b.put("price", money(req.dbl("price")));
                b.put("saleProce", money(req.dbl("saleProce")));
                b.put("bargainCount", req.num("bargainCount"));
                b.put("startDate", req.str("startDate"));
                b.put("endDate", req.str("endDate"));
            }
            return html(title, "<p>砍价活动「" + esc(b.get("productName")) + "」已保存</p>");
        });
        route("/fans/bargaining/detail.html", req -> {
            Map<String, Object> b = Db.find("bargainings", "id", req.num("id"));
            return b == null ? html("砍价活动详情", "<p class=\"error\">活动不存在</p>") : html(String.valueOf(b.get("productName")),
                    "<p>零售价：￥" + esc(b.get("price")) + "</p><p>最低价：￥" + esc(b.get("saleProce")) + "</p><p>可砍数量："
                            + esc(b.get("bargainCount")) + "</p><p>时间：" + esc(b.get("startDate")) + " 至 " + esc(b.get("endDate"))
                            + "</p><p>状态：" + new String[]{"未开始", "进行中", "已结束"}[bargainState(b)] + "</p>");
        });
    }

    private static byte[] bargainingForm(StubServer.Req req, Map<String, Object> b) {
        String title = b == null ? "添加砍价活动" : "编辑砍价活动";
        String[] fields = {"productName", "商品名称", "price", "零售价", "saleProce", "最低价", "bargainCount", "可砍数量",
                "startDate", "开始日期 (yyyy-MM-dd)", "endDate", "结束日期 (yyyy-MM-dd)"};
        StringBuilder form = new StringBuilder(form("/fans/bargaining/save.html", req));
        form.setLength(form.lastIndexOf("<button"));
        if (b != null) {
            form.append(hidden("id", b.get("id")));
        }
        for (int i = 0; i < fields.length; i += 2) {
            form.append("<p><label>").append(fields[i + 1]).append(" <input name=\"").append(fields[i]).append("\" value=\"")
                    .append(b == null ? "" : esc(b.get(fields[i]))).append("\"></label></p>");
        }
        form.append("<button type=\"submit\">保存</button></form>");
        return html(title, form.toString());
    }

    /** 0 not started, 1 ongoing, 2 ended, by the activity's dates and today. */
    private static int bargainState(Map<String, Object> b) {
        String today = AccountRoutes.today();
        return String.valueOf(b.get("startDate")).compareTo(today) > 0 ? 0
                : String.valueOf(b.get("endDate")).compareTo(today) < 0 ? 2 : 1;
    }

    private static Map<String, Object> bargaining(int merchantId, String product, String price, String lowest, int count,
                                                  String start, String end) {
        Map<String, Object> b = Db.insert("bargainings", "merchantId", merchantId, "productName", product, "productThumbnail", "",
                "price", price, "saleProce", lowest, "bargainCount", count, "startDate", start, "endDate", end,
                "createtime", OrderRoutes.time(System.currentTimeMillis()));
        b.put("detailedUrl", StubServer.HOST + "/fans/bargaining/detail.html?id=" + b.get("id"));
        return b;
    }

    // ---- Invitation letters

    private static void registerInvitations() {
        routeAuth("/api/invitation/list-invitation", req -> {
            Map<String, Object> data = page(newestFirst(Db.ofMerchant("invitations", req.merchantId())), req, "startIndex");
            data.put("addUrl", StubServer.HOST + "/fans/invitation/add.html?" + login(req));
            return ok(data);
        });
        routeAuth("/fans/invitation/add.html", req -> html("添加邀请函", form("/fans/invitation/save.html", req,
                "name", "标题", "place", "地点", "time", "时间", "content", "内容")));
        routeAuth("/fans/invitation/save.html", req -> {
            for (String[] f : new String[][]{{"name", "请输入标题"}, {"place", "请输入地点"}, {"time", "请输入时间"}}) {
                if (req.str(f[0]).isEmpty()) {
                    return html("添加邀请函", "<p class=\"error\">" + f[1] + "</p>");
                }
            }
            Map<String, Object> letter = invitation(req.merchantId(), req.str("name"), req.str("place"), req.str("time"),
                    req.str("content"), OrderRoutes.time(System.currentTimeMillis()), 0);
            return html("添加邀请函", "<p>邀请函「" + esc(letter.get("name")) + "」已添加</p>");
        });
        route("/fans/invitation/detail.html", req -> {
            Map<String, Object> l = Db.find("invitations", "id", req.num("id"));
            return l == null ? html("邀请函详情", "<p class=\"error\">邀请函不存在</p>") : html(String.valueOf(l.get("name")),
                    "<p>时间：" + esc(l.get("time")) + "</p><p>地点：" + esc(l.get("place")) + "</p><p>" + esc(l.get("content"))
                            + "</p><p>报名人数：" + esc(l.get("registrationNumber")) + " 人</p>");
        });
    }

    private static Map<String, Object> invitation(int merchantId, String name, String place, String time, String content,
                                                  String createtime, int registered) {
        Map<String, Object> l = Db.insert("invitations", "merchantId", merchantId, "name", name, "coverImgUrl", "",
                "place", place, "time", time, "content", content, "createtime", createtime, "registrationNumber", registered);
        l.put("detailsUrl", StubServer.HOST + "/fans/invitation/detail.html?id=" + l.get("id"));
        return l;
    }

    // ---- Helpers

    /** A copy of the stored row of that table whose key has that value, for tests that check what was stored. */
    public static Map<String, Object> stored(String table, String key, Object value) {
        Map<String, Object> row = Db.find(table, key, value);
        return row == null ? null : new LinkedHashMap<>(row);
    }

    /** The row of that table with the id in that parameter, if it is the caller's shop's. */
    private static Map<String, Object> mine(String table, StubServer.Req req, String idKey) {
        Map<String, Object> row = Db.find(table, "id", req.num(idKey));
        return row != null && Db.same(row.get("merchantId"), req.merchantId()) ? row : null;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        rows.sort(Comparator.comparing(r -> ((Number) r.get("id")).intValue(), Comparator.reverseOrder()));
        return rows;
    }

    private static Map<String, Object> reply(boolean success, String info, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", success);
        m.put("info", info);
        m.put("data", data);
        return m;
    }

    /** The caller's login, for the pages' addresses and forms. */
    private static String login(StubServer.Req req) {
        return "merchantUserId=" + req.user.get("id") + "&sysToken=" + req.user.get("sysToken");
    }

    private static String form(String action, StubServer.Req req, String... fields) {
        StringBuilder s = new StringBuilder("<form method=\"post\" action=\"" + action + "\">");
        s.append(hidden("merchantUserId", req.user.get("id"))).append(hidden("sysToken", req.user.get("sysToken")));
        for (int i = 0; i < fields.length; i += 2) {
            s.append("<p><label>").append(fields[i + 1]).append(" <input name=\"").append(fields[i]).append("\"></label></p>");
        }
        return s.append("<button type=\"submit\">保存</button></form>").toString();
    }

    private static String hidden(String name, Object value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + esc(value) + "\">";
    }

    private static byte[] html(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(Object value) {
        return String.valueOf(value == null ? "" : value).replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String checkDates(StubServer.Req req, String beginKey, String endKey) {
        Date begin = parseDate(req.str(beginKey)), end = parseDate(req.str(endKey));
        if (begin == null || end == null) {
            return "日期格式应为 yyyy-MM-dd";
        }
        return end.before(begin) ? "结束日期不能早于开始日期" : null;
    }

    private static Date parseDate(String s) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        try {
            return s.matches("\\d{4}-\\d{2}-\\d{2}") ? f.parse(s) : null;
        } catch (ParseException e) {
            return null;
        }
    }

    private static String date(long when) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(when));
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
