/*
 * Part of the backend stand-in (see StubServer): personal centre, today's tasks, visitors and orders, messages, statistics, pay password, home pictures.
 * Tables: "visitors" (a member's visit of the shop: merchantId, visitTime, wxName, remarkName, wxPic, newFan),
 * "messages" (the inbox: merchantUserId, title, mtype, sendtime, sendName, content, messageItemState 0 unread / 1 read),
 * "taskDone" (a task finished by a user on a day, see AccountRoutes.doneToday). Reads "tasks", "users" and "saleOrders".
 * The home pictures and the upload are AccountRoutes' paths.
 */
package com.dradalia.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.dradalia.stub.StubServer.fail;
import static com.dradalia.stub.StubServer.ok;
import static com.dradalia.stub.StubServer.page;
import static com.dradalia.stub.StubServer.routeAuth;

public class PersonalRoutes {
    private static final long MINUTE = 60000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    /** Member orders that count as sales: paid (waiting to ship), shipped, completed. */
    private static final int[] SOLD_STATES = {1, 2, 4};

    /** The data a new server starts with: today's visitors of the demo shop and its owner's messages. */
    static void seed() {
        Map<String, Object> demo = Db.find("users", "account", AccountRoutes.DEMO_ACCOUNT);
        Object m = demo.get("merchantId");
        long now = System.currentTimeMillis();
        long midnight = startOfDay(now);
        // Visits of today spread over the time since midnight; one of yesterday, which today's lists leave out.
        Db.insert("visitors", "merchantId", m, "visitTime", time(midnight + (now - midnight) / 4), "wxName", "茶友小王",
                "remarkName", "老顾客王芳", "wxPic", "", "newFan", false);
        Db.insert("visitors", "merchantId", m, "visitTime", time(midnight + (now - midnight) / 2), "wxName", "静静",
                "remarkName", "", "wxPic", "", "newFan", true);
        Db.insert("visitors", "merchantId", m, "visitTime", time(now - (now - midnight) / 4), "wxName", "路过的茶客",
                "remarkName", "", "wxPic", "", "newFan", true);
        Db.insert("visitors", "merchantId", m, "visitTime", time(midnight - 2 * HOUR), "wxName", "昨天的访客",
                "remarkName", "", "wxPic", "", "newFan", true);

        String[] kinds = {"系统通知", "订单提醒", "活动消息"};
        for (int i = 1; i <= 12; i++) {
            Db.insert("messages", "merchantUserId", demo.get("id"), "title", "消息" + i + "：" + kinds[i % 3],
                    "mtype", kinds[i % 3], "sendtime", time(now - (13 - i) * DAY), "sendName", i % 3 == 0 ? "运营中心" : "系统管理员",
                    "content", "<p>这是第" + i + "条" + kinds[i % 3] + "。</p>", "messageItemState", i <= 9 ? 1 : 0);
        }
    }

    static void register() {
        // ---- today's tasks ----
        routeAuth("/api/todayTask/list-todayTask", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> task : Db.table("tasks")) {
                Map<String, Object> row = new LinkedHashMap<>(task);
                row.put("isOpera", AccountRoutes.doneToday(req.user, task) ? 1 : 0);
                list.add(row);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("toDayTeaBeans", todayBeans(req.user));
            data.put("list", list);
            return ok(data);
        });
        routeAuth("/api/todayTask/newtodayTaskDetail", req -> {
            Map<String, Object> task = Db.find("tasks", "id", req.num("todayTaskId"));
            if (task == null) {
                return fail("任务不存在");
            }
            if (AccountRoutes.doneToday(req.user, task)) {
                // A task that may be done many times (a share) is accepted again, but gives its beans once a day.
                return Db.same(task.get("isManyTimes"), 1) ? ok(req.user.get("teaBeans")) : fail("今日已完成该任务");
            }
            int beans = (int) Db.num(task, "teaBeansCount");
            Db.insert("taskDone", "key", req.user.get("id") + "/" + task.get("id") + "/" + AccountRoutes.today(),
                    "userId", req.user.get("id"), "day", AccountRoutes.today(), "teaBeansCount", beans);
            req.user.put("teaBeans", (int) Db.num(req.user, "teaBeans") + beans);
            return ok(req.user.get("teaBeans"));
        });

        // ---- today's visitors and orders ----
        routeAuth("/api/merchant/toDayAccess", req -> {
            List<Map<String, Object>> visits = today("visitors", "visitTime", req.merchantId());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("readCount", visits.size());
            data.put("toDayNewUserCount", visits.stream().filter(v -> Boolean.TRUE.equals(v.get("newFan"))).count());
            data.put("list", visits);
            return ok(data);
        });
        routeAuth("/api/order/list-toDayOrder", req ->
                ok(page(today("saleOrders", "createtime", req.merchantId()), req, "startIndex")));

        // ---- messages ----
        routeAuth("/api/merchant/list-message", req -> {
            List<Map<String, Object>> rows = Db.where("messages", r -> Db.same(r.get("merchantUserId"), req.user.get("id")));
            return ok(page(newestFirst(rows, "sendtime"), req, "startIndex"));
        });
        routeAuth("/api/merchantMessageItem/update-state", req -> {
            Map<String, Object> message = Db.find("messages", "id", req.num("messageId"));
            if (message == null || !Db.same(message.get("merchantUserId"), req.user.get("id"))) {
                return fail("消息不存在");
            }
            message.put("messageItemState", 1);
            return ok(null);
        });

        // ---- statistics: income is what the buyers paid less the salesmen's commission ----
        routeAuth("/api/statistics/data-analysis", req -> {
            long now = System.currentTimeMillis();
            long today = startOfDay(now);
            Calendar week = Calendar.getInstance();
            week.setTimeInMillis(today);
            week.setFirstDayOfWeek(Calendar.MONDAY);
            week.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            Calendar month = Calendar.getInstance();
            month.setTimeInMillis(today);
            month.set(Calendar.DAY_OF_MONTH, 1);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("today", income(sold(req.merchantId(), today, today + DAY)));
            data.put("yesterday", income(sold(req.merchantId(), today - DAY, today)));
            data.put("week", income(sold(req.merchantId(), week.getTimeInMillis(), today + DAY)));
            data.put("month", income(sold(req.merchantId(), month.getTimeInMillis(), today + DAY)));
            return ok(data);
        });
        routeAuth("/api/statistics/get-salesStatistics", req -> {
            long from = req.str("beginTime").isEmpty() ? 0 : day(req.str("beginTime"));
            long to = req.str("endTime").isEmpty() ? Long.MAX_VALUE - DAY : day(req.str("endTime"));
            if (from < 0 || to < 0) {
                return fail("日期格式不正确");
            }
            if (from > to) {
                return fail("开始日期不能晚于结束日期");
            }
            List<Map<String, Object>> orders = newestFirst(sold(req.merchantId(), from, to + DAY), "createtime");
            List<Map<String, Object>> rows = new ArrayList<>();
            double sales = 0, commission = 0;
            for (Map<String, Object> order : orders) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("orderNumber", order.get("orderNumber"));
                row.put("payPrice", order.get("payPrice"));
                row.put("employeFee", order.get("commissionAmount"));
                row.put("state", order.get("state"));
                row.put("stateStr", order.get("stateStr"));
                rows.add(row);
                sales += Db.num(order, "payPrice");
                commission += Db.num(order, "commissionAmount");
            }
            Map<String, Object> data = page(rows, req, "pageNo");
            data.put("totalSales", round(sales));
            data.put("totalIncome", round(sales - commission));
            data.put("totalCommission", round(commission));
            return ok(data);
        });

        // ---- pay password: set (first time, or forgotten) with the bound phone's SMS code; modify with the old one ----
        routeAuth("/api/merchant/set-payPassword", req -> {
            String phone = req.str("phone");
            if (!phone.equals(req.user.get("phone"))) {
                return fail("请输入账号绑定的手机号");
            }
            String code = Db.codes.get(phone);
            if (code == null || !code.equals(req.str("code"))) {
                return fail("验证码错误");
            }
            String check = checkPayPassword(req);
            if (check != null) {
                return fail(check);
            }
            Db.codes.remove(phone);
            req.user.put("payPassword", req.str("payPassword"));
            return ok(null);
        });
        routeAuth("/api/merchant/mod-payPassword", req -> {
            if (req.user.get("payPassword") == null) {
                return fail("请先设置支付密码");
            }
            if (!req.str("oldPayPassword").equals(req.user.get("payPassword"))) {
                return fail("原支付密码错误");
            }
            String check = checkPayPassword(req);
            if (check != null) {
                return fail(check);
            }
            req.user.put("payPassword", req.str("payPassword"));
            return ok(null);
        });
    }

    /** The stored pay password of that account, for tests. */
    public static String payPassword(String account) {
        return (String) Db.find("users", "account", account).get("payPassword");
    }

    /** The home pictures stored for that account, for tests. */
    @SuppressWarnings("unchecked")
    public static List<String> homePics(String account) {
        return (List<String>) Db.find("users", "account", account).get("homePics");
    }

    /** Whether that message of the demo user's inbox is stored as read, by its title, for tests. */
    public static boolean messageRead(String title) {
        return Db.same(Db.find("messages", "title", title).get("messageItemState"), 1);
    }

    private static String checkPayPassword(StubServer.Req req) {
        if (!req.str("payPassword").matches("\\d{6}")) {
            return "支付密码为6位数字";
        }
        if (!req.str("payPassword").equals(req.str("confirmPayPassword"))) {
            return "两次输入的支付密码不一致";
        }
        return null;
    }

    /** Beans the user got today from the tasks finished today. */
    private static int todayBeans(Map<String, Object> user) {
        int beans = 0;
        for (Map<String, Object> done : Db.where("taskDone", d -> Db.same(d.get("userId"), user.get("id"))
                && AccountRoutes.today().equals(d.get("day")))) {
            beans += (int) Db.num(done, "teaBeansCount");
        }
        return beans;
    }

    /** The merchant's rows of that table whose time field falls today, newest first. */
    private static List<Map<String, Object>> today(String table, String timeKey, int merchantId) {
        String today = AccountRoutes.today();
        return newestFirst(Db.where(table, r -> Db.same(r.get("merchantId"), merchantId)
                && String.valueOf(r.get(timeKey)).startsWith(today)), timeKey);
    }

    /** The merchant's sold member orders placed in [from, to). */
    private static List<Map<String, Object>> sold(int merchantId, long from, long to) {
        return Db.where("saleOrders", o -> {
            if (!Db.same(o.get("merchantId"), merchantId)) {
                return false;
            }
            boolean sold = false;
            for (int state : SOLD_STATES) {
                sold |= Db.same(o.get("state"), state);
            }
            long when;
            try {
                when = OrderRoutes.parse(String.valueOf(o.get("createtime")));
            } catch (java.text.ParseException e) {
                return false;
            }
            return sold && when >= from && when < to;
        });
    }

    private static double income(List<Map<String, Object>> orders) {
        double income = 0;
        for (Map<String, Object> order : orders) {
            income += Db.num(order, "payPrice") - Db.num(order, "commissionAmount");
        }
        return round(income);
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, String timeKey) {
        List<Map<String, Object>> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> String.valueOf(b.get(timeKey)).compareTo(String.valueOf(a.get(timeKey))));
        return sorted;
    }

    private static long startOfDay(long when) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(when);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Midnight of a "yyyy-MM-dd" date, or -1 if it is not one. */
    private static long day(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            format.setLenient(false);
            return format.parse(date).getTime();
        } catch (java.text.ParseException e) {
            return -1;
        }
    }

    private static String time(long when) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(when));
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
