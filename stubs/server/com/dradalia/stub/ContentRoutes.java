/*
 * Part of the backend stand-in (see StubServer): posters, marketing articles (their categories,
 * pages and shares, and the goods shared with an article), shop notes (group messages) and the
 * member groups that a note can be sent to.
 */
package com.dradalia.stub;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import static com.dradalia.stub.StubServer.fail;
import static com.dradalia.stub.StubServer.ok;
import static com.dradalia.stub.StubServer.page;
import static com.dradalia.stub.StubServer.route;
import static com.dradalia.stub.StubServer.routeAuth;

public class ContentRoutes {
    /** Who a note goes to, by its type (0 all members, 1 chosen groups, 2 salesmen). */
    private static final String[] SCOPES = {"全部会员", "", "导购"};

    /** The data a new server starts with: posters and articles for every shop, two notes of the demo shop. */
    static void seed() {
        poster("春节大促", "e0533c");
        poster("新品上市", "2f9e55");
        poster("会员日特惠", "f08519");
        poster("夏日清仓", "1e6edc");
        article("开店必看：如何留住老顾客", "用会员积分和回访把一次性顾客变成常客。", "营销技巧", "e0533c");
        article("朋友圈卖货的五个小技巧", "图片清楚、文案简短、每天固定时间发。", "营销技巧", "f08519");
        article("今年茶叶行情一览", "春茶上市，价格比去年略高。", "行业资讯", "2f9e55");
        article("中秋节活动怎么做", "礼盒加满减，提前两周预热。", "节日活动", "1e6edc");
        Map<String, Object> demo = Db.find("users", "account", AccountRoutes.DEMO_ACCOUNT);
        Object shop = demo.get("merchantId");
        Db.insert("merchantMessages", "merchantId", shop, "title", "本周新到春茶", "content", "本周新到明前龙井，欢迎到店品尝。",
                "type", 0, "groups", "", "sendName", SCOPES[0], "state", 1, "sendtime", AccountRoutes.today() + " 09:00:00");
        Db.insert("merchantMessages", "merchantId", shop, "title", "店庆活动预告", "content", "下月店庆，全场九折。",
                "type", 2, "groups", "", "sendName", SCOPES[2], "state", 0, "sendtime", AccountRoutes.today() + " 10:30:00");
    }

    private static void poster(String name, String color) {
        Db.insert("posters", "name", name, "picUrl", picture(color), "shareCount", 0);
    }

    private static void article(String title, String content, String type, String color) {
        Map<String, Object> row = Db.insert("articles", "title", title, "content", content, "type", type,
                "coverImg", picture(color), "typeImg", picture("888888"), "shareCount", 0);
        row.put("url", StubServer.HOST + "/content/article.html?id=" + row.get("id"));
    }

    /** The address of a plain one-colour picture. */
    private static String picture(String color) {
        return StubServer.HOST + "/content/picture.png?color=" + color;
    }

    static void register() {
        routeAuth("/api/posters/list-posters", req -> {
            String name = req.str("name");
            return ok(page(Db.where("posters", p -> String.valueOf(p.get("name")).contains(name)), req, "startIndex"));
        });
        // The picture to share: the poster with the shop's mark.
        routeAuth("/api/posters/detail-posters", req -> {
            Map<String, Object> poster = Db.find("posters", "id", req.num("id"));
            if (poster == null) {
                return fail("海报不存在");
            }
            // The picture route below draws only the colour and ignores the shop parameter, so the
            // picture sent back carries no shop mark.
            return ok(poster.get("picUrl") + "&shop=" + req.merchantId());
        });
        route("/api/article/list", req -> {
            String search = req.str("search");
            String type = req.str("type");
            return ok(page(Db.where("articles", a -> (String.valueOf(a.get("title")).contains(search)
                    || String.valueOf(a.get("content")).contains(search))
                    && (type.isEmpty() || type.equals(a.get("type")))), req, "pageNo"));
        });
        route("/api/article/category", req -> {
            Set<Object> types = new LinkedHashSet<>();
            for (Map<String, Object> a : Db.table("articles")) {
                types.add(a.get("type"));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", new ArrayList<>(types));
            return ok(data);
        });
        // A share of an article or of a poster (the app sends either id here): counts it.
        route("/api/article/share", req -> {
            Map<String, Object> shared = Db.find("articles", "id", req.num("id"));
            if (shared == null) {
                shared = Db.find("posters", "id", req.num("id"));
            }
            if (shared == null) {
                return fail("文章不存在");
            }
            shared.put("shareCount", (int) Db.num(shared, "shareCount") + 1);
            return ok(shared.get("shareCount"));
        });
        // The goods (at most two that the shop has on sale, see GoodsRoutes) shown with an article that the shop shares.
        routeAuth("/api/articleRecommended/update-articleRecommended", req -> {
            if (Db.find("articles", "id", req.num("articleId")) == null) {
                return fail("文章不存在");
            }
            List<Integer> ids = new ArrayList<>();
            for (String id : req.str("productIds").split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add((int) Double.parseDouble(id.trim()));
                }
            }
            if (ids.isEmpty()) {
                return fail("请先选择目标商品");
            }
            if (ids.size() > 2) {
                return fail("分享仅限2个商品");
            }
            for (Integer id : ids) {
                if (Db.where("merchantGoods", g -> Db.same(g.get("merchantId"), req.merchantId())
                        && Db.same(g.get("productId"), id) && Db.same(g.get("onsale"), 1)).isEmpty()) {
                    return fail("商品未上架");
                }
            }
            Map<String, Object> link = Db.where("articleGoods", l -> Db.same(l.get("merchantId"), req.merchantId())
                    && Db.same(l.get("articleId"), req.num("articleId"))).stream().findFirst().orElse(null);
            if (link == null) {
                link = Db.insert("articleGoods", "merchantId", req.merchantId(), "articleId", req.num("articleId"));
            }
            link.put("productIds", ids);
            return ok(null);
        });
        route("/content/article.html", req -> {
            Map<String, Object> a = Db.find("articles", "id", req.num("id"));
            if (a == null) {
                return null;
            }
            return ("<html><head><meta charset=\"utf-8\"><title>" + a.get("title") + "</title></head><body><h2>"
                    + a.get("title") + "</h2><p>" + a.get("content") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        });
        route("/content/picture.png", req -> png(req.str("color").isEmpty() ? "cccccc" : req.str("color")));

        // Shop notes: the shop's own, newest first.
        routeAuth("/api/merchantMessage/list-merchantMessage", req -> {
            List<Map<String, Object>> notes = Db.ofMerchant("merchantMessages", req.merchantId());
            notes.sort((a, b) -> Integer.compare(((Number) b.get("id")).intValue(), ((Number) a.get("id")).intValue()));
            return ok(page(notes, req, "startIndex"));
        });
        // Adds a note, or changes one given its id; storage 0 keeps it as a draft, 1 sends it.
        routeAuth("/api/merchantMessage/nom-merchant-message", req -> {
            if (req.str("title").isEmpty()) {
                return fail("标题不能为空");
            }
            if (req.str("content").isEmpty()) {
                return fail("内容不能为空");
            }
            int type = req.num("type");
            if (type < 0 || type > 2) {
                return fail("推送范围不正确");
            }
            String groups = type == 1 ? req.str("groups") : "";
            if (type == 1) {
                if (groups.isEmpty()) {
                    return fail("请选择分组");
                }
                List<Object> known = new ArrayList<>();
                for (Map<String, Object> g : groupsOf(req.merchantId())) {
                    known.add(g.get("name"));
                }
                for (String g : groups.split(",")) {
                    if (!known.contains(g)) {
                        return fail("分组不存在：" + g);
                    }
                }
            }
            Map<String, Object> note;
            if (!req.str("id").isEmpty()) {
                note = Db.find("merchantMessages", "id", req.num("id"));
                if (note == null || !Db.same(note.get("merchantId"), req.merchantId())) {
                    return fail("笔记不存在");
                }
            } else {
                note = Db.insert("merchantMessages", "merchantId", req.merchantId());
            }
            note.put("title", req.str("title"));
            note.put("content", req.str("content"));
            note.put("type", type);
            note.put("groups", groups);
            note.put("sendName", type == 1 ? groups : SCOPES[type]);
            note.put("state", req.num("storage") == 1 ? 1 : 0);
            note.put("sendtime", req.str("sendtime"));
            return ok(note.get("id"));
        });
        routeAuth("/api/merchantMessage/del-merchantMessage", req -> {
            int deleted = 0;
            for (String id : req.str("ids").split(",")) {
                Map<String, Object> note = id.trim().isEmpty() ? null : Db.find("merchantMessages", "id", id.trim());
                if (note != null && Db.same(note.get("merchantId"), req.merchantId())) {
                    Db.delete("merchantMessages", note.get("id"));
                    deleted++;
                }
            }
            return deleted == 0 ? fail("笔记不存在") : ok(deleted);
        });
        // The shop's member groups, which a note can be sent to.
        routeAuth("/api/merchantMessage/list-user-group", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", groupsOf(req.merchantId()));
            return ok(data);
        });
    }

    /** A copy of a table's rows, for tests that check what was stored. */
    public static List<Map<String, Object>> rows(String table) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : Db.where(table, r -> true)) {
            rows.add(new LinkedHashMap<>(row));
        }
        return rows;
    }

    /** The shop's member groups (the fans area keeps them). */
    private static List<Map<String, Object>> groupsOf(int merchantId) {
        return Db.ofMerchant("userGroups", merchantId);
    }

    /** A 120x160 PNG of one colour (rrggbb). */
    static byte[] png(String color) throws Exception {
        String hex = color.replaceAll("[^0-9a-fA-F]", "");
        int rgb = Integer.parseInt(hex.isEmpty() || hex.length() > 6 ? "cccccc" : hex, 16);
        int w = 120, h = 160;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] header = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
