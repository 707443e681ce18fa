/*
 * Part of the backend stand-in (see StubServer): member sale orders, reviews, after-sales, purchase orders and paying them.
 * Tables: "saleOrders" (member orders; the dashboard lists today's), "comments" (buyers' reviews), "afterOrders" (after-sale
 * cases) with "afterOperates" (each case's history), "purchaseOrders" (stock orders; the store's stock-up creates them too).
 */
package com.dradalia.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.dradalia.stub.StubServer.fail;
import static com.dradalia.stub.StubServer.ok;
import static com.dradalia.stub.StubServer.page;
import static com.dradalia.stub.StubServer.route;
import static com.dradalia.stub.StubServer.routeAuth;

public class OrderRoutes {
    static final long MINUTE = 60000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    /** A purchase order can be paid within this time after it was placed. */
    static final long PAY_TIME = DAY;
    /** Days a buyer has to confirm receipt of a shipped member order. */
    static final int RECEIVE_DAYS = 10;

    /** The data a new server starts with: member orders, reviews, after-sale cases and purchase orders of the demo shop. */
    static void seed() {
        Map<String, Object> demo = Db.find("users", "account", AccountRoutes.DEMO_ACCOUNT);
        int m = ((Number) demo.get("merchantId")).intValue();
        long now = System.currentTimeMillis();
        saleOrder(m, 0, now - 2 * HOUR, "王芳", "茶友小王", 6.0, item("明前龙井 250g", 128.0, 1), item("白瓷茶杯", 15.0, 2));
        saleOrder(m, 0, now - DAY, "赵敏", "爱喝茶的赵", 0.0, item("安溪铁观音 500g", 99.0, 1));
        saleOrder(m, 1, now - HOUR, "张伟", "张三丰", 8.0, item("正山小种 200g", 88.0, 2));
        saleOrder(m, 1, now - 2 * DAY, "刘洋", "洋洋", 0.0, item("普洱茶饼 357g", 168.0, 1));
        Map<String, Object> shipped = saleOrder(m, 2, now - 3 * DAY, "陈静", "静静", 10.0, item("大红袍 250g", 158.0, 1));
        shipped.put("logisticsName", "顺丰速运");
        shipped.put("logisticsCode", "shunfeng");
        shipped.put("logisticsNo", "SF1234567890");
        shipped.put("receiveDeadline", time(now + 7 * DAY));
        saleOrder(m, 4, now - 5 * DAY, "李四", "茶友小李", 0.0, item("明前龙井 250g", 128.0, 2));
        saleOrder(m, 6, now - 6 * DAY, "孙丽", "丽丽", 0.0, item("白瓷茶杯", 15.0, 4));

        Db.insert("comments", "merchantId", m, "orderNumber", "XS20240101001", "createtime", time(now - DAY),
                "userNickName", "茶友小李", "pic", "", "content", "茶叶很香，包装也好", "picList", new ArrayList<String>(), "replyContent", "");
        Db.insert("comments", "merchantId", m, "orderNumber", "XS20240102002", "createtime", time(now - 2 * DAY),
                "userNickName", "静静", "pic", "", "content", "发货很快", "picList", new ArrayList<String>(), "replyContent", "谢谢惠顾");

        afterOrder(m, 2, 9, now - 5 * HOUR, "静静", "茶叶受潮", 158.0, item2("大红袍 250g", 158.0, 1));
        Map<String, Object> back = afterOrder(m, 2, 4, now - 3 * DAY, "洋洋", "买错了", 168.0, item2("普洱茶饼 357g", 168.0, 1));
        operate(back, m, 2, now - 2 * DAY, "receiveName", "示例小店", "mobile", AccountRoutes.DEMO_PHONE, "address", "浙江省杭州市西湖区文三路 1 号");
        operate(back, 0, 2, now - DAY, "logisticsName", "中通快递", "logisticsNo", "ZT998877");
        afterOrder(m, 1, 9, now - 4 * HOUR, "丽丽", "不想要了", 60.0, item2("白瓷茶杯", 15.0, 4));
        afterOrder(m, 3, 9, now - 6 * HOUR, "茶友小王", "杯子有裂纹", 0.0, item2("白瓷茶杯", 15.0, 2));
        Map<String, Object> exchange = afterOrder(m, 3, 4, now - 4 * DAY, "张三丰", "规格发错", 0.0, item2("正山小种 200g", 88.0, 1));
        operate(exchange, m, 2, now - 3 * DAY, "receiveName", "示例小店", "mobile", AccountRoutes.DEMO_PHONE, "address", "浙江省杭州市西湖区文三路 1 号");
        operate(exchange, 0, 2, now - 2 * DAY, "logisticsName", "圆通速递", "logisticsNo", "YT556677");

        purchaseOrder(m, 0, now - HOUR, 12.0, item("明前龙井 250g", 80.0, 2));
        purchaseOrder(m, 0, now - 2 * HOUR, 0.0, item("白瓷茶杯", 6.0, 10));
        purchaseOrder(m, 1, now - DAY, 10.0, item("安溪铁观音 500g", 60.0, 3));
        purchaseOrder(m, 2, now - 3 * DAY, 15.0, item("普洱茶饼 357g", 100.0, 2));
    }

    static void register() {
        // Member orders
        routeAuth("/api/order/get-orderCount", req -> {
            List<Map<String, Object>> orders = Db.ofMerchant("saleOrders", req.merchantId());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("noPayCount", count(orders, 0));
            data.put("noSendCount", count(orders, 1));
            data.put("sendCount", count(orders, 2));
            data.put("completeCount", count(orders, 4));
            return ok(data);
        });
        routeAuth("/api/order/list-orderInfo", req -> {
            List<Map<String, Object>> rows = Db.where("saleOrders", o -> Db.same(o.get("merchantId"), req.merchantId())
                    && (req.str("state").isEmpty() || Db.same(o.get("state"), req.num("state"))));
            return ok(page(newestFirst(rows), req, "startIndex"));
        });
        routeAuth("/api/order/modify-order-price", req -> {
            Map<String, Object> order = mine("saleOrders", req, "orderId");
            if (order == null) {
                return fail("订单不存在");
            }
            if (!Db.same(order.get("state"), 0)) {
                return fail("只有待付款的订单可以改价");
            }
            if (req.str("freight").isEmpty() || req.dbl("freight") < 0) {
                return fail("运费不正确");
            }
            Map<Object, Double> prices = new LinkedHashMap<>();
            for (String pair : req.str("modifyPriceStr").split(",")) {
                String[] p = pair.split("-");
                if (p.length != 2 || Double.parseDouble(p[1]) <= 0) {
                    return fail("商品价格不正确");
                }
                prices.put(Integer.parseInt(p[0].trim()), Double.parseDouble(p[1]));
            }
            for (Map<String, Object> item : items(order, "oiList")) {
                for (Map.Entry<Object, Double> e : prices.entrySet()) {
                    if (Db.same(item.get("id"), e.getKey())) {
                        item.put("modifyPrice", e.getValue());
                    }
                }
            }
            order.put("freight", req.dbl("freight"));
            priceSaleOrder(order);
            return ok(order);
        });
        routeAuth("/api/order/send-order", req -> {
            Map<String, Object> order = Db.find("saleOrders", "orderNumber", req.str("orderNumber"));
            if (order == null || !Db.same(order.get("merchantId"), req.merchantId())) {
                return fail("订单不存在");
            }
            if (!Db.same(order.get("state"), 1)) {
                return fail("该订单不是待发货状态");
            }
            order.put("state", 2);
            order.put("stateStr", "已发货");
            order.put("sendType", req.str("sendType"));
            order.put("logisticsName", req.str("logisticsName"));
            order.put("logisticsCode", req.str("logisticsCode"));
            order.put("logisticsNo", req.str("logisticsNo"));
            order.put("sendtime", time(System.currentTimeMillis()));
            order.put("receiveDeadline", time(System.currentTimeMillis() + RECEIVE_DAYS * DAY));
            return ok(null);
        });
        routeAuth("/api/order/extend-day", req -> {
            Map<String, Object> order = mine("saleOrders", req, "orderId");
            if (order == null) {
                return fail("订单不存在");
            }
            if (!Db.same(order.get("state"), 2)) {
                return fail("只有已发货的订单可以延长收货时间");
            }
            if (order.get("extendDay") != null) {
                return fail("每个订单只能延长一次收货时间");
            }
            int days = req.num("extendDay");
            if (days != 3 && days != 5 && days != 7) {
                return fail("请选择延长的天数");
            }
            order.put("extendDay", days);
            order.put("receiveDeadline", time(parse((String) order.get("receiveDeadline")) + days * DAY));
            return ok(order.get("receiveDeadline"));
        });

        // Reviews
        routeAuth("/api/order/list-order-comments", req ->
                ok(page(newestFirst(Db.ofMerchant("comments", req.merchantId())), req, "startIndex")));
        routeAuth("/api/order/reply-comment", req -> {
            Map<String, Object> comment = mine("comments", req, "id");
            if (comment == null) {
                return fail("评价不存在");
            }
            if (req.str("replyContent").isEmpty()) {
                return fail("回复内容不能为空");
            }
            comment.put("replyContent", req.str("replyContent"));
            return ok(null);
        });

        // After-sales
        routeAuth("/api/orderAfter/get-orderAfterCount", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("goodsMoneyCount", toHandle(req.merchantId(), 2));
            data.put("moneyCount", toHandle(req.merchantId(), 1));
            data.put("exchangeGoodsCount", toHandle(req.merchantId(), 3));
            return ok(data);
        });
        routeAuth("/api/orderAfter/list-orderAfter", req -> {
            List<Map<String, Object>> rows = Db.where("afterOrders", a -> Db.same(a.get("merchantId"), req.merchantId())
                    && (req.str("afterType").isEmpty() || Db.same(a.get("afterType"), req.num("afterType"))));
            return ok(page(newestFirst(rows), req, "startIndex"));
        });
        routeAuth("/api/orderAfter/list-afterOperate", req -> {
            Map<String, Object> after = mine("afterOrders", req, "orderAfterId");
            if (after == null) {
                return fail("售后单不存在");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", Db.where("afterOperates", o -> Db.same(o.get("orderAfterId"), after.get("id"))));
            return ok(data);
        });
        routeAuth("/api/orderAfter/deal-orderAfter", req -> {
            Map<String, Object> after = mine("afterOrders", req, "orderAfterId");
            if (after == null) {
                return fail("售后单不存在");
            }
            if (!Db.same(after.get("state"), 9)) {
                return fail("该售后单已处理");
            }
            if (req.num("state") == 3) {
                if (req.str("reason").isEmpty()) {
                    return fail("请填写拒绝理由");
                }
                setAfterState(after, 3);
                operate(after, req.merchantId(), 3, System.currentTimeMillis(), "reasonably", req.str("reason"));
                return ok(null);
            }
            if (req.num("state") != 2 || Db.same(after.get("afterType"), 1)) {
                return fail("操作不正确");
            }
            if (req.str("province").isEmpty() || req.str("address").isEmpty() || req.str("phone").isEmpty()) {
                return fail("请填写退货地址");
            }
            setAfterState(after, 2);
            operate(after, req.merchantId(), 2, System.currentTimeMillis(), "receiveName", req.str("receiveName"),
                    "mobile", req.str("phone"), "remark", req.str("addressRemark"),
                    "address", req.str("province") + req.str("city") + req.str("area") + req.str("address"));
            return ok(null);
        });
        route("/pay/wxpay/refund-submit", req -> {
            Map<String, Object> after = Db.find("afterOrders", "id", req.num("id"));
            if (after == null) {
                return fail("售后单不存在");
            }
            boolean refundOnly = Db.same(after.get("afterType"), 1) && Db.same(after.get("state"), 9);
            boolean returned = Db.same(after.get("afterType"), 2) && Db.same(after.get("state"), 4);
            if (!refundOnly && !returned) {
                return fail("该售后单不能退款");
            }
            setAfterState(after, 5);
            operate(after, ((Number) after.get("merchantId")).intValue(), 5, System.currentTimeMillis(),
                    "price", after.get("returnMoney"));
            return ok(null);
        });
        routeAuth("/api/orderAfter/onfirmReceipt", req -> {
            Map<String, Object> after = mine("afterOrders", req, "orderAfterId");
            if (after == null) {
                return fail("售后单不存在");
            }
            if (!Db.same(after.get("afterType"), 3) || !Db.same(after.get("state"), req.num("state"))) {
                return fail("该售后单状态已变化");
            }
            if (req.num("state") == 4) {
                setAfterState(after, 6);
                return ok(null);
            }
            if (req.num("state") != 6) {
                return fail("操作不正确");
            }
            if (req.str("sellLogisticsName").isEmpty() || req.str("sellLogisticsNo").isEmpty()) {
                return fail("请填写物流信息");
            }
            setAfterState(after, 7);
            operate(after, req.merchantId(), 5, System.currentTimeMillis(), "logisticsName", req.str("sellLogisticsName"),
                    "logisticsNo", req.str("sellLogisticsNo"), "logisticsCode", req.str("sellLogisticsCode"));
            return ok(null);
        });

        // Purchase orders
        routeAuth("/api/purchase/get-orderCount", req -> {
            List<Map<String, Object>> orders = Db.ofMerchant("purchaseOrders", req.merchantId());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("allOrderCount", orders.size());
            data.put("noPayCount", count(orders, 0));
            data.put("noSendCount", count(orders, 1));
            data.put("sendCount", count(orders, 2));
            return ok(data);
        });
        routeAuth("/api/purchase/list-purchaseOrder", req -> {
            String search = req.str("searchNumber");
            List<Map<String, Object>> rows = Db.where("purchaseOrders", o -> Db.same(o.get("merchantId"), req.merchantId())
                    && (req.str("state").isEmpty() || Db.same(o.get("state"), req.num("state")))
                    && (search.isEmpty() || matches(o, search)));
            return ok(page(newestFirst(rows), req, "startIndex"));
        });
        routeAuth("/api/purchase/close-purchaseOrder", req -> {
            Map<String, Object> order = mine("purchaseOrders", req, "orderId");
            if (order == null) {
                return fail("订单不存在");
            }
            if (!Db.same(order.get("state"), 0)) {
                return fail("只有待付款的订单可以取消");
            }
            setPurchaseState(order, 4);
            return ok(null);
        });
        routeAuth("/api/purchase/confirm-receipt", req -> {
            Map<String, Object> order = mine("purchaseOrders", req, "orderId");
            if (order == null) {
                return fail("订单不存在");
            }
            if (!Db.same(order.get("state"), 2)) {
                return fail("该订单不是待收货状态");
            }
            setPurchaseState(order, 3);
            return ok(null);
        });
        route("/api/purchase/get-payTimeSecond", req -> {
            Map<String, Object> order = Db.find("purchaseOrders", "id", req.num("orderId"));
            String check = payable(order);
            if (check != null) {
                return fail(check);
            }
            long deadline = parse((String) order.get("createtime")) + PAY_TIME;
            Map<String, Object> reply = ok(null);
            reply.put("payTimeSecond", (deadline - System.currentTimeMillis()) / 1000);
            reply.put("payTimeStr", "请在" + time(deadline) + "前完成付款");
            return reply;
        });
        route("/pay/union/mobile/bulid-request", req -> {
            Map<String, Object> order = Db.find("purchaseOrders", "id", req.num("orderId"));
            String check = payable(order);
            if (check != null) {
                return fail(check);
            }
            String tn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + order.get("id");
            order.put("unionTn", tn);
            return ok(tn);
        });
        route("/pay/union/query-isPay", req -> {
            Map<String, Object> order = Db.find("purchaseOrders", "id", req.num("orderId"));
            if (order == null) {
                return fail("订单不存在");
            }
            Map<String, Object> reply = ok(null);
            reply.put("payResult", !Db.same(order.get("state"), 0) && !Db.same(order.get("state"), 4));
            return reply;
        });
        routeAuth("/api/merchant/validation-payPassword", req -> {
            if (req.user.get("payPassword") == null) {
                return fail("请先设置支付密码");
            }
            if (!req.str("payPassword").equals(req.user.get("payPassword"))) {
                return fail("支付密码错误");
            }
            return ok(null);
        });
        routeAuth("/api/purchase/wallet-pay", req -> {
            Map<String, Object> order = mine("purchaseOrders", req, "orderId");
            String check = payable(order);
            if (check != null) {
                return fail(check);
            }
            Map<String, Object> merchant = AccountRoutes.merchant(req);
            double balance = Db.num(merchant, "balance");
            double price = Db.num(order, "payPrice");
            if (balance < price) {
                return fail("账户余额不足");
            }
            merchant.put("balance", WalletRoutes.addLedger(req.merchantId(), WalletRoutes.PURCHASE, -price, balance,
                    System.currentTimeMillis(), "orderNumber", order.get("orderNumber")));
            setPurchaseState(order, 1);
            order.put("paytime", time(System.currentTimeMillis()));
            order.put("payWay", "账户余额");
            return ok(null);
        });
    }

    /** Sets the pay password of that account, as the personal centre does (for tests that pay). */
    public static void setPayPassword(String account, String payPassword) {
        Db.find("users", "account", account).put("payPassword", payPassword);
    }

    /** The stored state of the member order of that number, for tests. */
    public static int saleOrderState(String orderNumber) {
        return ((Number) Db.find("saleOrders", "orderNumber", orderNumber).get("state")).intValue();
    }

    /** A stored field of the row of that table whose key has that value, for tests. */
    public static Object field(String table, String key, Object value, String field) {
        Map<String, Object> row = Db.find(table, key, value);
        return row == null ? null : row.get(field);
    }

    private static String payable(Map<String, Object> order) throws java.text.ParseException {
        if (order == null) {
            return "订单不存在";
        }
        if (!Db.same(order.get("state"), 0)) {
            return "该订单不是待付款状态";
        }
        if (parse((String) order.get("createtime")) + PAY_TIME < System.currentTimeMillis()) {
            return "订单已超过付款时间";
        }
        return null;
    }

    private static boolean matches(Map<String, Object> order, String search) {
        if (String.valueOf(order.get("orderNumber")).contains(search)) {
            return true;
        }
        for (Map<String, Object> item : items(order, "itemList")) {
            if (String.valueOf(item.get("productName")).contains(search)) {
                return true;
            }
        }
        return false;
    }

    /** Cases of that type waiting for the merchant: a new request, goods come back, an exchange to ship. */
    private static int toHandle(int merchantId, int afterType) {
        return Db.where("afterOrders", a -> Db.same(a.get("merchantId"), merchantId) && Db.same(a.get("afterType"), afterType)
                && (Db.same(a.get("state"), 9) || Db.same(a.get("state"), 4) || Db.same(a.get("state"), 6))).size();
    }

    private static Map<String, Object> mine(String table, StubServer.Req req, String idKey) {
        Map<String, Object> row = Db.find(table, "id", req.num(idKey));
        return row == null || !Db.same(row.get("merchantId"), req.merchantId()) ? null : row;
    }

    private static long count(List<Map<String, Object>> rows, int state) {
        return rows.stream().filter(r -> Db.same(r.get("state"), state)).count();
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> String.valueOf(b.get("createtime")).compareTo(String.valueOf(a.get("createtime"))));
        return sorted;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> items(Map<String, Object> order, String key) {
        Object list = order.get(key);
        return list == null ? Collections.emptyList() : (List<Map<String, Object>>) list;
    }

    /** Goods total, pay price (goods + freight - discount) and goods count of a member order. */
    private static void priceSaleOrder(Map<String, Object> order) {
        double total = 0;
        int count = 0;
        for (Map<String, Object> item : items(order, "oiList")) {
            total += Db.num(item, "modifyPrice") * Db.num(item, "quantity");
            count += (int) Db.num(item, "quantity");
        }
        order.put("totalPrice", round(total));
        order.put("payPrice", round(total + Db.num(order, "freight") - Db.num(order, "preferential")));
        order.put("oiListCount", count);
    }

    private static final String[] SALE_STATES = {"待付款", "待发货", "已发货", "", "交易完成", "", "已关闭"};
    private static final String[] PURCHASE_STATES = {"待付款", "待发货", "待收货", "交易完成", "已关闭"};

    private static Map<String, Object> saleOrder(int merchantId, int state, long when, String receiver, String nick,
                                                 double freight, Map<String, Object>... goods) {
        List<Map<String, Object>> items = new ArrayList<>();
        Collections.addAll(items, goods);
        Map<String, Object> order = Db.insert("saleOrders", "merchantId", merchantId, "state", state,
                "stateStr", SALE_STATES[state], "createtime", time(when), "paytime", state == 0 || state == 6 ? "" : time(when + 10 * MINUTE),
                "receiveName", receiver, "mobile", "139" + String.format("%08d", Db.nextId()), "province", "浙江省", "city", "杭州市",
                "area", "西湖区", "address", "文三路 " + (when / DAY % 100) + " 号", "remark", "请尽快发货", "freight", freight,
                "preferential", 0.0, "commissionAmount", 5.0, "userNickName", nick, "logisticsCode", "", "logisticsNo", "",
                "oiList", items);
        order.put("orderNumber", "XS" + new SimpleDateFormat("yyyyMMdd").format(new Date(when)) + order.get("id"));
        priceSaleOrder(order);
        return order;
    }

    private static Map<String, Object> item(String name, double price, int quantity) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", Db.nextId());
        item.put("productName", name);
        item.put("productThumbnail", "");
        item.put("modifyPrice", price);
        item.put("quantity", quantity);
        return item;
    }

    private static Map<String, Object> item2(String name, double price, int quantity) {
        Map<String, Object> item = item(name, price, quantity);
        item.put("price", item.remove("modifyPrice"));
        return item;
    }

    private static Map<String, Object> afterOrder(int merchantId, int afterType, int state, long when, String nick,
                                                  String reason, double money, Map<String, Object> goods) {
        List<Map<String, Object>> items = new ArrayList<>();
        items.add(goods);
        Map<String, Object> after = Db.insert("afterOrders", "merchantId", merchantId, "afterType", afterType,
                "createtime", time(when), "userNickName", nick, "reason", reason, "returnMoney", money, "itemList", items);
        after.put("afterNumber", "SH" + new SimpleDateFormat("yyyyMMdd").format(new Date(when)) + after.get("id"));
        setAfterState(after, state);
        operate(after, 0, 0, when, "price", money, "reason", reason, "remark", reason);
        return after;
    }

    private static void setAfterState(Map<String, Object> after, int state) {
        after.put("state", state);
        String stateStr;
        switch (state) {
            case 9: stateStr = "待处理"; break;
            case 2: stateStr = "已同意，待买家退货"; break;
            case 3: stateStr = "已拒绝"; break;
            case 4: stateStr = "买家已退货，待确认收货"; break;
            case 5: stateStr = "退款成功"; break;
            case 6: stateStr = "已收到退货，待发出换货"; break;
            default: stateStr = "换货已发出"; break;
        }
        after.put("stateStr", stateStr);
    }

    /** One step of an after-sale case's history; merchantId 0 is the buyer. */
    private static void operate(Map<String, Object> after, int merchantId, int type, long when, Object... more) {
        Map<String, Object> step = Db.insert("afterOperates", "orderAfterId", after.get("id"), "orderAfterType", after.get("afterType"),
                "type", type, "merchantId", merchantId, "createtime", time(when), "afterNumber", after.get("afterNumber"),
                "afterPicList", new ArrayList<String>());
        if (merchantId > 0) {
            step.put("merchantLogo", Db.find("merchants", "id", merchantId).get("merchantLogo"));
        }
        for (int i = 0; i < more.length; i += 2) {
            step.put((String) more[i], more[i + 1]);
        }
    }

    private static void purchaseOrder(int merchantId, int state, long when, double freight, Map<String, Object> goods) {
        List<Map<String, Object>> items = new ArrayList<>();
        items.add(goods);
        double total = Db.num(goods, "modifyPrice") * Db.num(goods, "quantity");
        Map<String, Object> order = Db.insert("purchaseOrders", "merchantId", merchantId, "state", state,
                "stateStr", PURCHASE_STATES[state], "createtime", time(when), "receiveName", "示例小店", "mobile", AccountRoutes.DEMO_PHONE,
                "province", "浙江省", "city", "杭州市", "area", "西湖区", "address", "文三路 1 号", "remark", "",
                "freight", freight, "totalPrice", total, "payPrice", total + freight, "preferential", 0.0, "score", 0,
                "invoice", "", "invoiceType", "不开发票", "itemList", items, "oiList", items);
        order.put("orderNumber", "CG" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(when)) + order.get("id"));
    }

    private static void setPurchaseState(Map<String, Object> order, int state) {
        order.put("state", state);
        order.put("stateStr", PURCHASE_STATES[state]);
    }

    static String time(long when) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(when));
    }

    static long parse(String time) throws java.text.ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
