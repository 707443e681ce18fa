/*
 * Part of the backend stand-in (see StubServer): recruitment, store study, stocking up, recommended businesses, salesmen.
 * Tables: "recruitments", "studyTypes", "studyVideos", "purchaseCart" (the merchant's stock-up list: productId,
 * number), "purchaseConfirms" (a confirmed cart waiting for its address), "referrals", "roles", "salesmen",
 * "salesmanOrders". The suppliers' goods are GoodsRoutes' catalogue ("goods" rows of merchantId 0, stock in
 * "quantity"); putting them on the merchant's own shelf is GoodsRoutes' operation-product ("merchantGoods").
 * A submitted stock-up order goes to the shared "purchaseOrders" (paid through OrderRoutes).
 */
package com.dradalia.stub;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import static com.dradalia.stub.StubServer.fail;
import static com.dradalia.stub.StubServer.ok;
import static com.dradalia.stub.StubServer.page;
import static com.dradalia.stub.StubServer.route;
import static com.dradalia.stub.StubServer.routeAuth;

public class StoreRoutes {
    /** The data a new server starts with. */
    static void seed() {
        int demo = ((Number) Db.find("users", "account", AccountRoutes.DEMO_ACCOUNT).get("merchantId")).intValue();
        Db.insert("recruitments", "merchantId", demo, "jobsName", "茶艺师", "salary", "3k-4k", "address", "文三路88号",
                "workingYear", "1年", "educationBackground", "高中及以上", "jobRequirements", "熟悉茶艺，普通话标准",
                "contact", "王店长", "phone", "13800138001", "email", "hr@demo.cn", "province", "浙江省", "city", "杭州市",
                "area", "西湖区");

        Map<String, Object> tea = Db.insert("studyTypes", "name", "茶叶知识", "parentId", 0);
        Map<String, Object> green = Db.insert("studyTypes", "name", "绿茶", "parentId", tea.get("id"));
        Map<String, Object> black = Db.insert("studyTypes", "name", "红茶", "parentId", tea.get("id"));
        Map<String, Object> shop = Db.insert("studyTypes", "name", "门店经营", "parentId", 0);
        Map<String, Object> sales = Db.insert("studyTypes", "name", "销售技巧", "parentId", shop.get("id"));
        video("龙井的冲泡", "玻璃杯下投法冲泡西湖龙井", tea, green);
        video("红茶的品鉴", "祁门红茶的香气与汤色", tea, black);
        video("如何接待进店顾客", "从问候到成交的五个步骤", shop, sales);

        Db.insert("roles", "name", "业务员", "type", 3);
        Db.insert("roles", "name", "茶艺师", "type", 3);
        Map<String, Object> li = Db.insert("salesmen", "merchantId", demo, "name", "李明", "account", "liming",
                "phone", "13900000001", "sex", "男", "roleId", Db.find("roles", "name", "业务员").get("id"),
                "percentage", 5.0, "state", 0, "createtime", "2024-01-10 10:00:00");
        Db.insert("salesmen", "merchantId", demo, "name", "赵芳", "account", "zhaofang", "phone", "13900000002",
                "sex", "女", "roleId", Db.find("roles", "name", "茶艺师").get("id"), "percentage", 8.0, "state", 1,
                "createtime", "2024-02-01 10:00:00");
        salesmanOrder(li, "2024-04-02 15:00:00", "张三", 268, 1);
        salesmanOrder(li, "2024-05-20 11:30:00", "钱五", 158, 0);

        Db.insert("referrals", "merchantId", demo, "name", "云栖茶舍", "createtime", "2024-04-01 10:00:00",
                "manager", "陈老板", "ofter", "陈老板", "oftenPhone", "13700000001", "province", "浙江省", "city", "杭州市",
                "area", "西湖区", "address", "梅灵路1号", "state", 1, "stateStr", stateStr(1),
                "picList", new ArrayList<String>(), "openPicList", new ArrayList<String>());
    }

    static void register() {
        // Recruitment
        routeAuth("/api/recruitment/list-recruitment", req -> {
            List<Map<String, Object>> rows = Db.ofMerchant("recruitments", req.merchantId());
            Collections.reverse(rows);
            return ok(page(rows, req, "startIndex"));
        });
        routeAuth("/api/recruitment/addOrUpdate-recruitment", req -> {
            if (req.str("jobsName").isEmpty()) {
                return fail("请填写岗位名称");
            }
            Map<String, Object> row;
            if (!req.str("id").isEmpty()) {
                row = mine("recruitments", req.num("id"), req);
                if (row == null) {
                    return fail("招聘信息不存在");
                }
            } else {
                row = Db.insert("recruitments", "merchantId", req.merchantId());
            }
            for (String key : new String[]{"jobsName", "salary", "address", "workingYear", "educationBackground",
                    "jobRequirements", "contact", "phone", "email", "province", "city", "area"}) {
                row.put(key, req.str(key));
            }
            return ok(null);
        });
        routeAuth("/api/recruitment/delete-recruitment", req -> {
            if (mine("recruitments", req.num("recruitmentId"), req) == null) {
                return fail("招聘信息不存在");
            }
            Db.delete("recruitments", req.num("recruitmentId"));
            return ok(null);
        });

        // Store study
        route("/api/videoInfo/types", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> top : Db.where("studyTypes", t -> Db.same(t.get("parentId"), 0))) {
                Map<String, Object> type = typeOf(top);
                List<Map<String, Object>> subs = new ArrayList<>();
                for (Map<String, Object> sub : Db.where("studyTypes", t -> Db.same(t.get("parentId"), top.get("id")))) {
                    subs.add(typeOf(sub));
                }
                type.put("subVideoType", subs);
                list.add(type);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", list);
            return ok(data);
        });
        routeAuth("/api/videoInfo/list", req -> {
            String key = req.str("key");
            return ok(page(Db.where("studyVideos", v -> (req.num("superTypeId") == 0 || Db.same(v.get("superTypeId"), req.num("superTypeId")))
                    && (req.num("typeId") == 0 || Db.same(v.get("typeId"), req.num("typeId")))
                    && (key.isEmpty() || v.get("name").toString().contains(key) || v.get("desc").toString().contains(key))), req, "startIndex"));
        });
        route("/api/videoInfo/play.html", req -> {
            Map<String, Object> video = Db.find("studyVideos", "id", req.num("id"));
            if (video == null) {
                return "<html><body>视频不存在</body></html>".getBytes(StandardCharsets.UTF_8);
            }
            return ("<html><head><meta charset=\"utf-8\"><title>" + video.get("name") + "</title></head><body><h3>"
                    + video.get("name") + "</h3><p>" + video.get("desc") + "</p><video controls width=\"100%\" poster=\""
                    + video.get("coverImg") + "\"></video></body></html>").getBytes(StandardCharsets.UTF_8);
        });

        // Stocking up: the suppliers' goods, own shelf, the stock-up list and its order
        routeAuth("/api/product/list-factory-product", req -> {
            String name = req.str("name");
            List<Map<String, Object>> rows = Db.where("goods", g -> Db.same(g.get("merchantId"), 0)
                    && (name.isEmpty() || g.get("name").toString().contains(name)));
            String sortKey = req.num("sortNumber") == 1 ? "sales" : req.num("sortNumber") == 2 ? "salePrice" : "id";
            Comparator<Map<String, Object>> order = Comparator.comparingDouble(g -> Db.num(g, sortKey));
            // sortType 0: highest / newest first, 1: lowest / oldest first
            rows.sort(req.num("sortType") == 1 ? order : order.reversed());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> g : rows) {
                Map<String, Object> item = supplierGoods(g);
                item.put("onsale", Db.where("merchantGoods", s -> Db.same(s.get("merchantId"), req.merchantId())
                        && Db.same(s.get("productId"), g.get("id")) && Db.same(s.get("onsale"), 1)).isEmpty() ? 0 : 1);
                list.add(item);
            }
            return ok(page(list, req, "startIndex"));
        });
        routeAuth("/api/product/product-purchase", req -> {
            Map<String, Object> g = supplier(req.num("productId"));
            if (g == null) {
                return fail("商品不存在");
            }
            Map<String, Object> line = cartLine(req.merchantId(), g.get("id"));
            int number = req.num("number") + (line == null ? 0 : ((Number) line.get("number")).intValue());
            if (req.num("number") <= 0) {
                return fail("请选择进货数量");
            }
            if (number > Db.num(g, "quantity")) {
                return fail("商品库存不足");
            }
            if (line == null) {
                line = Db.insert("purchaseCart", "merchantId", req.merchantId(), "productId", g.get("id"), "number", number);
            } else {
                line.put("number", number);
            }
            return ok(line.get("id"));
        });
        routeAuth("/api/product/list-purchase", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> line : Db.ofMerchant("purchaseCart", req.merchantId())) {
                Map<String, Object> g = supplier(line.get("productId"));
                Map<String, Object> item = supplierGoods(g);
                item.put("purchaseId", line.get("id"));
                item.put("purchaseNumber", line.get("number"));
                item.put("commissionAmount", Db.num(g, "salePrice") - Db.num(g, "price"));
                item.put("isDel", 0);
                list.add(item);
            }
            return ok(page(list, req, "startIndex"));
        });
        routeAuth("/api/product/del-purchase", req -> {
            List<Map<String, Object>> lines = cartLines(req);
            if (lines == null) {
                return fail("请先选择商品");
            }
            for (Map<String, Object> line : lines) {
                Db.delete("purchaseCart", line.get("id"));
            }
            return ok(null);
        });
        routeAuth("/api/purchase/confirm-order", req -> {
            List<Map<String, Object>> lines = cartLines(req);
            String[] numbers = req.str("numbers").split(",");
            if (lines == null || numbers.length != lines.size()) {
                return fail("请先选择商品");
            }
            List<Map<String, Object>> items = new ArrayList<>();
            double total = 0;
            for (int i = 0; i < lines.size(); i++) {
                Map<String, Object> g = supplier(lines.get(i).get("productId"));
                int number = (int) Double.parseDouble(numbers[i].trim());
                if (number <= 0) {
                    return fail(g.get("name") + "的进货数量不能为0");
                }
                if (number > Db.num(g, "quantity")) {
                    return fail(g.get("name") + "库存不足");
                }
                lines.get(i).put("number", number);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("productId", g.get("id"));
                item.put("productName", g.get("name"));
                item.put("productPic", Objects.toString(g.get("thumbnailStr"), ""));
                item.put("originalPrice", g.get("price"));
                item.put("quantity", number);
                items.add(item);
                total += Db.num(g, "price") * number;
            }
            Map<String, Object> order = Db.insert("purchaseConfirms", "merchantId", req.merchantId(),
                    "orderKey", UUID.randomUUID().toString(), "purchaseIds", req.str("purchaseIds"), "itemList", items,
                    "totalPrice", total);
            // the receiver of the merchant's last stock-up order, if any, to start from
            List<Map<String, Object>> past = Db.ofMerchant("purchaseOrders", req.merchantId());
            Map<String, Object> last = past.isEmpty() ? new LinkedHashMap<>() : past.get(past.size() - 1);
            order.put("name", last.getOrDefault("receiveName", ""));
            order.put("phone", last.getOrDefault("mobile", ""));
            for (String key : new String[]{"province", "city", "area", "address"}) {
                order.put(key, last.getOrDefault(key, ""));
            }
            // the freight to the address filled in, as get-freight gives it
            order.put("freight", last.isEmpty() ? 0.0 : freight(items));
            Map<String, Object> data = new LinkedHashMap<>(order);
            data.remove("id");
            data.remove("merchantId");
            data.remove("purchaseIds");
            return ok(data);
        });
        route("/api/util/get-freight", req -> {
            if (req.str("province").isEmpty()) {
                return fail("请选择收货地址");
            }
            return ok(freight(req.str("freightStr")));
        });
        routeAuth("/api/purchase/submit-order", req -> {
            Map<String, Object> confirm = Db.find("purchaseConfirms", "orderKey", req.str("orderKey"));
            if (confirm == null || !Db.same(confirm.get("merchantId"), req.merchantId())) {
                return fail("订单已失效，请重新下单");
            }
            if (req.str("name").isEmpty() || req.str("phone").isEmpty() || req.str("province").isEmpty()
                    || req.str("address").isEmpty()) {
                return fail("请填写收货地址");
            }
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> items = (List<Map<String, Object>>) confirm.get("itemList");
            List<Map<String, Object>> goods = new ArrayList<>();
            for (Map<String, Object> item : items) {
                Map<String, Object> line = new LinkedHashMap<>();
                line.put("productId", item.get("productId"));
                line.put("productName", item.get("productName"));
                line.put("productThumbnail", item.get("productPic"));
                line.put("modifyPrice", item.get("originalPrice"));
                line.put("quantity", item.get("quantity"));
                goods.add(line);
            }
            double total = Db.num(confirm, "totalPrice");
            double freight = freight(items);
            String now = now();
            Map<String, Object> order = Db.insert("purchaseOrders", "merchantId", req.merchantId(), "state", 0,
                    "stateStr", "待付款", "createtime", now, "receiveName", req.str("name"), "mobile", req.str("phone"),
                    "province", req.str("province"), "city", req.str("city"), "area", req.str("area"),
                    "address", req.str("address"), "remark", req.str("message"), "freight", freight,
                    "totalPrice", total, "payPrice", total + freight, "preferential", 0.0, "score", 0,
                    "invoice", req.str("InvoiceHeader"), "invoiceType", req.str("InvoiceHeader").isEmpty() ? "不开发票" : "普通发票",
                    "itemList", goods, "oiList", goods);
            order.put("orderNumber", "CG" + now.replaceAll("\\D", "") + order.get("id"));
            for (String id : confirm.get("purchaseIds").toString().split(",")) {
                Db.delete("purchaseCart", Integer.parseInt(id.trim()));
            }
            Db.delete("purchaseConfirms", confirm.get("id"));
            Map<String, Object> reply = ok(null);
            reply.put("orderId", order.get("id"));
            return reply;
        });

        // Recommended businesses
        routeAuth("/api/merchant/list-recommend-merchant", req -> {
            List<Map<String, Object>> rows = Db.where("referrals", r -> Db.same(r.get("merchantId"), req.merchantId())
                    && Db.same(r.get("state"), req.num("state")));
            Collections.reverse(rows);
            return ok(page(rows, req, "pageNo", "startIndex"));
        });
        routeAuth("/api/merchant/recommend-merchant", req -> {
            if (req.str("name").isEmpty()) {
                return fail("请填写店铺名称");
            }
            if (req.str("province").isEmpty()) {
                return fail("请选择所在地区");
            }
            Db.insert("referrals", "merchantId", req.merchantId(), "name", req.str("name"), "createtime", now(),
                    "manager", req.str("ofter"), "ofter", req.str("ofter"), "oftenPhone", req.str("oftenPhone"),
                    "province", req.str("province"), "city", req.str("city"), "area", req.str("area"),
                    "address", req.str("address"), "state", 0, "stateStr", stateStr(0),
                    "picList", urls(req.str("pic")), "openPicList", urls(req.str("openPic")));
            return ok(null);
        });

        // Salesmen
        routeAuth("/api/util/list-role", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", Db.where("roles", r -> req.str("type").isEmpty() || Db.same(r.get("type"), req.num("type"))));
            return ok(data);
        });
        routeAuth("/api/salesman/list-salesman", req -> {
            String name = req.str("name");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> s : Db.ofMerchant("salesmen", req.merchantId())) {
                if (name.isEmpty() || s.get("name").toString().contains(name)) {
                    Map<String, Object> item = new LinkedHashMap<>(s);
                    Map<String, Object> role = Db.find("roles", "id", s.get("roleId"));
                    item.put("roleName", role == null ? "" : role.get("name"));
                    double sum = 0;
                    for (Map<String, Object> o : Db.where("salesmanOrders", o -> Db.same(o.get("salesmanId"), s.get("id")))) {
                        sum += Db.num(o, "payPrice");
                    }
                    item.put("performanceSum", sum);
                    list.add(item);
                }
            }
            return ok(page(list, req, "pageNo", "startIndex"));
        });
        routeAuth("/api/salesman/nom-salesman", req -> {
            double percentage;
            try {
                percentage = Double.parseDouble(req.str("percentage"));
            } catch (NumberFormatException e) {
                return fail("提成比例应为数字");
            }
            if (percentage < 0 || percentage > 100) {
                return fail("提成比例应在0到100之间");
            }
            if (Db.find("roles", "id", req.num("roleId")) == null) {
                return fail("请选择角色");
            }
            Map<String, Object> same = Db.find("salesmen", "account", req.str("account"));
            if (same != null && !Db.same(same.get("id"), req.num("id"))) {
                return fail("该账号已存在");
            }
            Map<String, Object> row;
            if (!req.str("id").isEmpty()) {
                row = mine("salesmen", req.num("id"), req);
                if (row == null) {
                    return fail("业务员不存在");
                }
                if (!req.str("state").isEmpty()) {
                    row.put("state", req.num("state"));
                }
            } else {
                row = Db.insert("salesmen", "merchantId", req.merchantId(), "state", 0, "createtime", now());
            }
            row.put("name", req.str("name"));
            row.put("account", req.str("account"));
            row.put("phone", req.str("phone"));
            row.put("sex", req.str("sex"));
            row.put("roleId", req.num("roleId"));
            row.put("percentage", percentage);
            return ok(null);
        });
        routeAuth("/api/salesman/list-salesman-order", req -> {
            Map<String, Object> salesman = mine("salesmen", req.num("salesmanId"), req);
            if (salesman == null) {
                return fail("业务员不存在");
            }
            String begin = req.str("beginTime"), end = req.str("endTime");
            List<Map<String, Object>> rows = Db.where("salesmanOrders", o -> {
                String day = o.get("endtime").toString().substring(0, 10);
                return Db.same(o.get("salesmanId"), salesman.get("id"))
                        && (begin.isEmpty() || day.compareTo(begin) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0);
            });
            return ok(page(rows, req, "startIndex"));
        });
    }

    /** For tests: copies of the stored rows of that table. */
    public static List<Map<String, Object>> stored(String table) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : Db.table(table)) {
            rows.add(new LinkedHashMap<>(row));
        }
        return rows;
    }

    private static Map<String, Object> cartLine(int merchantId, Object productId) {
        for (Map<String, Object> line : Db.ofMerchant("purchaseCart", merchantId)) {
            if (Db.same(line.get("productId"), productId)) {
                return line;
            }
        }
        return null;
    }

    /** The merchant's stock-up list lines named by purchaseIds, in that order; null when one is missing. */
    private static List<Map<String, Object>> cartLines(StubServer.Req req) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (String id : req.str("purchaseIds").split(",")) {
            Map<String, Object> line = id.trim().isEmpty() ? null : mine("purchaseCart", Double.parseDouble(id.trim()), req);
            if (line == null) {
                return null;
            }
            lines.add(line);
        }
        return lines;
    }

    /** The freight of the order's lines (productId, quantity). */
    private static double freight(List<Map<String, Object>> items) {
        StringBuilder freightStr = new StringBuilder();
        for (Map<String, Object> item : items) {
            freightStr.append(item.get("productId")).append('-').append(item.get("quantity")).append(',');
        }
        return freight(freightStr.toString());
    }

    /** Freight of "productId-quantity,...": 10 for up to 10 pieces, 1 for each further piece. */
    private static double freight(String freightStr) {
        int pieces = 0;
        for (String part : freightStr.split(",")) {
            String[] pq = part.trim().split("-");
            if (pq.length == 2 && supplier(pq[0]) != null) {
                pieces += Integer.parseInt(pq[1]);
            }
        }
        return pieces == 0 ? 0 : 10 + Math.max(0, pieces - 10);
    }

    /** A supplier's goods: a catalogue row of GoodsRoutes. */
    private static Map<String, Object> supplier(Object id) {
        Map<String, Object> g = Db.find("goods", "id", id);
        return g != null && Db.same(g.get("merchantId"), 0) ? g : null;
    }

    /** A supplier's goods as the stock-up screens read it (ProductsInfo). */
    private static Map<String, Object> supplierGoods(Map<String, Object> g) {
        Map<String, Object> item = new LinkedHashMap<>(g);
        item.put("factoryQuantity", g.get("quantity"));
        item.put("merchantSaleCount", g.get("sales"));
        return item;
    }

    private static Map<String, Object> mine(String table, Object id, StubServer.Req req) {
        Map<String, Object> row = Db.find(table, "id", id);
        return row != null && Db.same(row.get("merchantId"), req.merchantId()) ? row : null;
    }

    private static Map<String, Object> typeOf(Map<String, Object> row) {
        Map<String, Object> type = new LinkedHashMap<>();
        type.put("id", row.get("id"));
        type.put("name", row.get("name"));
        return type;
    }

    private static void video(String name, String desc, Map<String, Object> type, Map<String, Object> sub) {
        Map<String, Object> v = Db.insert("studyVideos", "name", name, "desc", desc, "superTypeId", type.get("id"),
                "typeId", sub.get("id"));
        v.put("coverImg", StubServer.HOST + "/content/picture.png?color=2e7d32");
        v.put("videoUrl", StubServer.HOST + "/api/videoInfo/play.html?id=" + v.get("id"));
    }

    private static void salesmanOrder(Map<String, Object> salesman, String endtime, String member, double payPrice,
                                      int isStatement) {
        Map<String, Object> o = Db.insert("salesmanOrders", "salesmanId", salesman.get("id"), "merchantId",
                salesman.get("merchantId"), "endtime", endtime, "userNickName", member, "payPrice", payPrice,
                "isStatement", isStatement, "percentageMoney", payPrice * Db.num(salesman, "percentage") / 100);
        o.put("orderNumber", "XS" + endtime.replaceAll("\\D", "") + o.get("id"));
    }

    private static List<String> urls(String joined) {
        List<String> urls = new ArrayList<>();
        for (String url : joined.split(",")) {
            if (!url.trim().isEmpty()) {
                urls.add(url.trim());
            }
        }
        return urls;
    }

    private static String stateStr(int state) {
        return Arrays.asList("审核中", "通过", "不通过").get(state);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
