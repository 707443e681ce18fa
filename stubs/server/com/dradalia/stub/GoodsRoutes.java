/*
 * Part of the backend stand-in (see StubServer): goods, categories, comments of goods.
 *
 * Tables: "goods" (one row per product, the fields of GoodsDetailInfo/ProductsInfo: id, name,
 * factoryName, price (factory price), salePrice, commissionAmount, quantity (factory stock), sales,
 * thumbnail, thumbnailStr, pic, picList, content, spec, ..., merchantId = the merchant that added
 * it, 0 for a supplier's catalogue product), "merchantGoods" (a merchant's shelf: merchantId,
 * productId, onsale 1/0, isRecommend, isHot, recommendWeight, hotWeight, merchantQuantity,
 * merchantSaleCount, merchantAddTime), "goodsTypes" (id, name, pic, parentId, level 1-3) and
 * "goodsComments" (productId and the fields of CommentInfo).
 */
package com.dradalia.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.dradalia.stub.StubServer.fail;
import static com.dradalia.stub.StubServer.ok;
import static com.dradalia.stub.StubServer.route;
import static com.dradalia.stub.StubServer.routeAuth;

public class GoodsRoutes {
    /** How many goods a merchant may have on sale at once. */
    static final int SHELF_LIMIT = 50;
    private static final String[] MORE_FIELDS = {"artNum", "batchNum", "pcNum", "psNum", "wt", "ingredients",
            "packagingType", "brand", "fabricationProcess", "producingArea", "packagingSize", "level", "textures",
            "shape", "saveMethod", "sendProvince", "sendCity", "sendArea"};

    /** The data a new server starts with: a category tree, supplier goods, the demo shop's shelf. */
    static void seed() {
        Map<String, Object> food = type("食品", 0, 1);
        Map<String, Object> drink = type("饮品", food.get("id"), 2);
        type("茶饮", drink.get("id"), 3);
        type("果汁", drink.get("id"), 3);
        Map<String, Object> snack = type("零食", food.get("id"), 2);
        type("坚果", snack.get("id"), 3);
        Map<String, Object> daily = type("日用品", 0, 1);
        Map<String, Object> clean = type("清洁", daily.get("id"), 2);
        type("洗衣液", clean.get("id"), 3);

        int demo = ((Number) Db.find("users", "account", AccountRoutes.DEMO_ACCOUNT).get("merchantId")).intValue();
        Map<String, Object> tea = product("乌龙茶", "闽南茶厂", 20, 35, 500, 120, drink, "<p>高山乌龙，清香回甘</p>");
        Map<String, Object> juice = product("橙汁", "南方果业", 5, 8, 800, 300, drink, "<p>鲜榨橙汁</p>");
        Map<String, Object> nuts = product("每日坚果", "山野食品", 30, 49, 300, 80, snack, "<p>六种坚果</p>");
        product("薰衣草洗衣液", "洁净日化", 15, 25, 400, 50, clean, "<p>温和不伤手</p>");
        shelf(demo, tea, 1, "2024-05-01 09:00:00", 12);
        shelf(demo, juice, 1, "2024-05-03 09:00:00", 30);
        shelf(demo, nuts, 0, "2024-05-02 09:00:00", 4);
        Db.insert("goodsComments", "productId", tea.get("id"), "orderNumber", "SO202405010001",
                "createtime", "2024-05-04 10:00:00", "userNickName", "小王", "pic", null,
                "content", "茶香很浓", "picList", new ArrayList<String>(), "replyContent", "谢谢惠顾");
    }

    static void register() {
        route("/api/product/getProductType", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("firstType", Db.where("goodsTypes", t -> Db.same(t.get("level"), 1)));
            data.put("secondType", Db.where("goodsTypes", t -> Db.same(t.get("level"), 2)));
            data.put("thridType", Db.where("goodsTypes", t -> Db.same(t.get("level"), 3)));
            return ok(data);
        });
        routeAuth("/api/product/list-merchant-product", req -> {
            int listType = req.num("listType");
            String name = req.str("name");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> shelf : Db.ofMerchant("merchantGoods", req.merchantId())) {
                boolean onsale = Db.same(shelf.get("onsale"), 1);
                boolean listed = listType == 0 ? onsale
                        : listType == 1 ? onsale && Db.same(shelf.get("isRecommend"), 1)
                        : listType == 2 ? onsale && Db.same(shelf.get("isHot"), 1)
                        : !onsale;
                Map<String, Object> goods = Db.find("goods", "id", shelf.get("productId"));
                if (listed && goods != null && String.valueOf(goods.get("name")).contains(name)) {
                    rows.add(listRow(goods, shelf, listType));
                }
            }
            String key = new String[]{"merchantAddTime", "sales", "salePrice"}[Math.min(2, Math.max(0, req.num("sortNumber")))];
            Comparator<Map<String, Object>> order = Comparator.comparing(r -> String.valueOf(r.get("merchantAddTime")));
            if (!key.equals("merchantAddTime")) {
                order = Comparator.comparingDouble(r -> Db.num(r, key));
            }
            if (req.num("sortType") == 0) {
                order = order.reversed();
            }
            if (listType == 1 || listType == 2) {
                order = Comparator.<Map<String, Object>>comparingDouble(r -> -Db.num(r, "weight")).thenComparing(order);
            }
            rows.sort(order);
            return ok(StubServer.page(rows, req, "startIndex"));
        });
        routeAuth("/api/product/recommend-product", req -> {
            List<Map<String, Object>> shelves = shelves(req);
            if (shelves.isEmpty()) {
                return fail("请选择商品");
            }
            for (Map<String, Object> shelf : shelves) {
                shelf.put(req.num("type") == 1 ? "isHot" : "isRecommend", req.num("isRecommend") == 1 ? 1 : 0);
            }
            return ok(null);
        });
        routeAuth("/api/product/operation-product", req -> {
            List<String> ids = ids(req);
            if (ids.isEmpty()) {
                return fail("请选择商品");
            }
            int state = req.num("state") == 1 ? 1 : 0;
            for (String id : ids) {
                if (Db.find("goods", "id", id) == null) {
                    return fail("商品不存在");
                }
            }
            int onsale = Db.where("merchantGoods", s -> Db.same(s.get("merchantId"), req.merchantId())
                    && Db.same(s.get("onsale"), 1)).size();
            for (String id : ids) {
                Map<String, Object> shelf = shelf(req.merchantId(), id);
                if (state == 1 && (shelf == null || Db.same(shelf.get("onsale"), 0)) && ++onsale > SHELF_LIMIT) {
                    return fail("上架商品数量已达上限");
                }
            }
            for (String id : ids) {
                Map<String, Object> shelf = shelf(req.merchantId(), id);
                if (shelf == null) {
                    shelf = shelf(req.merchantId(), Db.find("goods", "id", id), state, now(), 0);
                }
                shelf.put("onsale", state);
            }
            return ok(null);
        });
        routeAuth("/api/product/del-product", req -> {
            List<Map<String, Object>> shelves = shelves(req);
            if (shelves.isEmpty()) {
                return fail("请选择商品");
            }
            for (Map<String, Object> shelf : shelves) {
                Db.delete("merchantGoods", shelf.get("id"));
                Map<String, Object> goods = Db.find("goods", "id", shelf.get("productId"));
                if (goods != null && Db.same(goods.get("merchantId"), req.merchantId())) {
                    Db.delete("goods", goods.get("id"));
                }
            }
            return ok(null);
        });
        routeAuth("/api/product/mod-product-weight", req -> {
            Map<String, Object> shelf = shelf(req.merchantId(), req.str("productId"));
            if (shelf == null) {
                return fail("商品不存在");
            }
            if (!req.str("weight").matches("\\d{1,6}")) {
                return fail("权值必须是整数");
            }
            shelf.put(req.num("listType") == 2 ? "hotWeight" : "recommendWeight", req.num("weight"));
            return ok(null);
        });
        routeAuth("/api/product/product-detail", req -> {
            Map<String, Object> goods = Db.find("goods", "id", req.str("productId"));
            return goods == null ? fail("商品不存在") : ok(goods);
        });
        routeAuth("/api/product/list-product-comments", req -> {
            List<Map<String, Object>> rows = Db.where("goodsComments", c -> Db.same(c.get("productId"), req.num("productId")));
            rows.sort(Comparator.comparing((Map<String, Object> c) -> String.valueOf(c.get("createtime"))).reversed());
            return ok(StubServer.page(rows, req, "startIndex"));
        });
        routeAuth("/api/product/isExceedProductCount", req -> onSaleCount(req.merchantId()) >= SHELF_LIMIT
                ? fail("上架商品数量已达上限") : ok(null));
        routeAuth("/api/product/new-product", req -> {
            String check = checkNewProduct(req);
            if (check != null) {
                return fail(check);
            }
            if (onSaleCount(req.merchantId()) >= SHELF_LIMIT) {
                return fail("上架商品数量已达上限");
            }
            Map<String, Object> first = Db.find("goodsTypes", "id", req.num("firstTypeId"));
            Map<String, Object> second = Db.find("goodsTypes", "id", req.num("secondTypeId"));
            Map<String, Object> third = Db.find("goodsTypes", "id", req.num("thirdTypeId"));
            Map<String, Object> merchant = AccountRoutes.merchant(req);
            List<String> pics = new ArrayList<>(Arrays.asList(req.str("pic").split(",")));
            Map<String, Object> goods = Db.insert("goods", "merchantId", req.merchantId(),
                    "name", req.str("name"), "factoryName", merchant.get("merchantName"),
                    "price", req.dbl("price"), "salePrice", req.dbl("salePrice"),
                    "commissionAmount", req.dbl("salePrice") - req.dbl("price"),
                    "quantity", req.num("quantity"), "sales", 0,
                    "firstTypeId", first.get("id"), "secondTypeId", second == null ? null : second.get("id"),
                    "thirdTypeId", third == null ? null : third.get("id"),
                    "thumbnail", req.str("thumbnail"), "thumbnailStr", fileUrl(req.str("thumbnail")),
                    "pic", req.str("pic"), "picList", pics, "content", req.str("content"), "spec", req.str("spec"),
                    "productionTime", req.str("productionTimeStr"), "expiryTime", req.str("expiryTime"),
                    "factoryPhone", req.user.get("phone"), "factoryAddress", null,
                    "limitCount", req.num("limitCount"), "createtime", now());
            for (String field : MORE_FIELDS) {
                goods.put(field, req.str(field));
            }
            goods.put("factoryAddress", req.str("sendProvince") + req.str("sendCity") + req.str("sendArea"));
            shelf(req.merchantId(), goods, 1, now(), 0).put("merchantQuantity", req.num("quantity"));
            return ok(goods.get("id"));
        });
    }

    private static String checkNewProduct(StubServer.Req req) {
        if (req.str("name").isEmpty()) {
            return "请填写商品名称";
        }
        Map<String, Object> first = Db.find("goodsTypes", "id", req.num("firstTypeId"));
        if (first == null || !Db.same(first.get("level"), 1)) {
            return "请选择商品类别";
        }
        if (req.str("thumbnail").isEmpty() || req.str("pic").isEmpty()) {
            return "请上传商品图片";
        }
        if (req.dbl("price") <= 0 || req.dbl("salePrice") <= req.dbl("price")) {
            return "商品零售价必须大于商品出厂价";
        }
        if (!req.str("quantity").matches("\\d+")) {
            return "商品库存必须是整数";
        }
        return null;
    }

    /** A listed row: the product's fields with the merchant's shelf fields. */
    private static Map<String, Object> listRow(Map<String, Object> goods, Map<String, Object> shelf, int listType) {
        Map<String, Object> row = new LinkedHashMap<>(goods);
        for (String key : new String[]{"isRecommend", "isHot", "merchantQuantity", "merchantSaleCount", "merchantAddTime"}) {
            row.put(key, shelf.get(key));
        }
        row.put("factoryQuantity", goods.get("quantity"));
        row.put("state", shelf.get("onsale"));
        row.put("weight", shelf.get(listType == 2 ? "hotWeight" : "recommendWeight"));
        return row;
    }

    private static List<String> ids(StubServer.Req req) {
        List<String> ids = new ArrayList<>();
        for (String id : req.str("productIds").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /** The merchant's shelf rows of the productIds sent. */
    private static List<Map<String, Object>> shelves(StubServer.Req req) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : ids(req)) {
            Map<String, Object> shelf = shelf(req.merchantId(), id);
            if (shelf != null) {
                rows.add(shelf);
            }
        }
        return rows;
    }

    private static Map<String, Object> shelf(int merchantId, Object productId) {
        List<Map<String, Object>> rows = Db.where("merchantGoods", s -> Db.same(s.get("merchantId"), merchantId)
                && Db.same(s.get("productId"), productId));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static Map<String, Object> shelf(int merchantId, Map<String, Object> goods, int onsale, String addTime, int sold) {
        return Db.insert("merchantGoods", "merchantId", merchantId, "productId", goods.get("id"), "onsale", onsale,
                "isRecommend", 0, "isHot", 0, "recommendWeight", 0, "hotWeight", 0,
                "merchantQuantity", 20, "merchantSaleCount", sold, "merchantAddTime", addTime);
    }

    private static int onSaleCount(int merchantId) {
        return Db.where("merchantGoods", s -> Db.same(s.get("merchantId"), merchantId) && Db.same(s.get("onsale"), 1)).size();
    }

    private static Map<String, Object> type(String name, Object parentId, int level) {
        return Db.insert("goodsTypes", "name", name, "pic", null, "parentId", parentId, "level", level);
    }

    /** A supplier's catalogue product (merchantId 0). */
    private static Map<String, Object> product(String name, String factory, double price, double salePrice,
                                               int quantity, int sales, Map<String, Object> type, String content) {
        Map<String, Object> goods = Db.insert("goods", "merchantId", 0, "name", name, "factoryName", factory,
                "price", price, "salePrice", salePrice, "commissionAmount", salePrice - price,
                "quantity", quantity, "sales", sales, "firstTypeId", type.get("parentId"), "secondTypeId", type.get("id"),
                "thumbnail", null, "thumbnailStr", null, "pic", null, "picList", new ArrayList<String>(),
                "content", content, "spec", "1件", "productionTime", "2024-04-01", "expiryTime", "12个月",
                "factoryPhone", "0592-1234567", "factoryAddress", "福建厦门", "limitCount", 0, "createtime", "2024-04-01 08:00:00");
        for (String field : MORE_FIELDS) {
            goods.put(field, "");
        }
        goods.put("brand", factory);
        return goods;
    }

    /** The stored product of that name (for the tests), or null. */
    public static Map<String, Object> goods(String name) {
        return Db.find("goods", "name", name);
    }

    /** An uploaded file's address from its saved name (a full address is kept as it is). */
    private static String fileUrl(String saveName) {
        return saveName.isEmpty() || saveName.startsWith("http") ? saveName : StubServer.HOST + "/files/" + saveName;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
