/*
 * Part of the backend stand-in (see StubServer): balance, ledger, bank cards, withdrawals, e-pay.
 * Tables: "banks" (the bank catalogue), "bankCards" (bound cards), "ledger" (income and spending,
 * one row per change of the balance), "withdrawals", "epayOrders" (e-pay receipts). The balance is
 * the "balance" of the "merchants" row.
 */
package com.dradalia.stub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static com.dradalia.stub.StubServer.fail;
import static com.dradalia.stub.StubServer.ok;
import static com.dradalia.stub.StubServer.page;
import static com.dradalia.stub.StubServer.route;
import static com.dradalia.stub.StubServer.routeAuth;

/**
 * Serves the merchant wallet endpoints over the in-memory Db tables: bank cards, withdrawals, the
 * income and spending ledger, order detail and e-pay payment codes and receipts. seed() reads the
 * demo account's user and merchant rows, so those must exist before it runs; it works the starting
 * balance back from the merchant's current balance so that the running "banlance" of the last
 * seeded entry equals today's balance. Each balance change goes through addLedger, which writes
 * one ledger row and returns the new balance; withdraw then stores that balance on the merchant
 * row. Bank logos and payment-code pictures are built as small PNGs in memory.
 */
public class WalletRoutes {
    /** The ledger's types (IncomSpending.type) and their names. */
    static final int ORDER = 0, PURCHASE = 1, WITHDRAWAL = 2, REFERRAL = 3;
    static final String[] TYPE_NAMES = {"订单收入", "进货支出", "提现", "引荐收入"};
    /** Withdrawal states (WithDrawlCashInfo.state) and their names. */
    static final String[] WITHDRAWAL_STATES = {"处理中", "提现成功", "已拒绝"};
    /** The bank catalogue: name and the colour of its logo. */
    private static final String[][] BANKS = {{"中国工商银行", "c0392b"}, {"中国建设银行", "2e5fa8"},
            {"中国农业银行", "1e8f5a"}, {"中国银行", "a31d24"}, {"招商银行", "d35400"}};
    private static final long DAY = 24 * 3600 * 1000L;

    /** The data a new server starts with: the banks, a card, a few ledger entries and e-pay receipts. */
    static void seed() {
        for (String[] bank : BANKS) {
            Db.insert("banks", "name", bank[0], "logo", logoUrl(bank[0]));
        }
        Map<String, Object> demo = Db.find("users", "account", AccountRoutes.DEMO_ACCOUNT);
        int merchantId = ((Number) demo.get("merchantId")).intValue();
        Map<String, Object> card = Db.insert("bankCards", "merchantId", merchantId, "deposit", "中国工商银行",
                "bankName", "北京中关村支行", "number", "6222020200001234567", "bankAccount", "张三",
                "bankLogo", logoUrl("中国工商银行"), "province", "北京市", "city", "北京市", "area", "海淀区");
        Db.insert("bankCards", "merchantId", merchantId, "deposit", "招商银行", "bankName", "杭州西湖支行",
                "number", "6214830000008899", "bankAccount", "张三", "bankLogo", logoUrl("招商银行"),
                "province", "浙江省", "city", "杭州市", "area", "西湖区");

        // The entries, oldest first: eleven weekly withdrawals, then an order income, a purchase
        // and a referral income. The balance before them is worked back from today's balance.
        long now = System.currentTimeMillis();
        Map<String, Object> order = soldOrder(merchantId, now - 4 * DAY);
        double orderIncome = round(Db.num(order, "payPrice") - Db.num(order, "commissionAmount"));
        double balance = Db.num(Db.find("merchants", "id", merchantId), "balance") - orderIncome + 150.0 - 50.0;
        List<Map<String, Object>> withdrawals = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            long when = now - (80 - 7 * i) * DAY;
            double money = 200.0 + 10 * i;
            balance += money;
            withdrawals.add(Db.insert("withdrawals", "merchantId", merchantId, "presentMoney", money,
                    "state", 1, "bankId", card.get("id"), "bankPresent", card.get("deposit"), "bankNumber", card.get("number"),
                    "bankAccount", card.get("bankAccount"), "createtime", time(when),
                    "remark", "", "adminName", "平台财务", "dealtime", time(when + DAY)));
        }
        for (Map<String, Object> w : withdrawals) {
            balance = addLedger(merchantId, WITHDRAWAL, -Db.num(w, "presentMoney"), balance,
                    parse(String.valueOf(w.get("createtime"))), "withdrawalId", w.get("id"));
        }
        balance = addLedger(merchantId, ORDER, orderIncome, balance, now - 4 * DAY,
                "orderId", order.get("id"), "orderNumber", order.get("orderNumber"), "purchasePaymentStr", "微信支付");
        balance = addLedger(merchantId, PURCHASE, -150.0, balance, now - 3 * DAY,
                "orderNumber", "CG" + new SimpleDateFormat("yyyyMMdd").format(new Date(now - 3 * DAY)) + "0001",
                "purchasePaymentStr", "余额支付");
        addLedger(merchantId, REFERRAL, 50.0, balance, now - 2 * DAY);

        // Today's e-pay receipts (one at the start of each of the last hours) and one of yesterday.
        String merNo = merNo(merchantId);
        long hour = 3600 * 1000L;
        addReceipt(merNo, 20, Math.max(startOfToday(), now - 2 * hour));
        addReceipt(merNo, 35, Math.max(startOfToday(), now - hour));
        addReceipt(merNo, 99, startOfToday() - 6 * hour);
    }

    static void register() {
        route("/api/merchant-bank/available-bank", req -> ok(list(Db.table("banks"))));
        routeAuth("/api/merchant-bank/list-bank", req -> ok(list(Db.ofMerchant("bankCards", req.merchantId()))));
        routeAuth("/api/merchant-bank/bind-bank", req -> {
            String[][] required = {{"deposit", "请选择开户银行"}, {"bankName", "银行支行名不能为空"},
                    {"number", "银行卡号不能为空"}, {"bankAccount", "持卡人不能为空"}, {"province", "请选择省份"},
                    {"city", "请选择城市"}, {"area", "请选择地区"}};
            for (String[] field : required) {
                if (req.str(field[0]).isEmpty()) {
                    return fail(field[1]);
                }
            }
            if (!req.str("number").matches("\\d{12,19}")) {
                return fail("银行卡号格式不正确");
            }
            Map<String, Object> bank = Db.find("banks", "name", req.str("deposit"));
            if (bank == null) {
                return fail("暂不支持该银行");
            }
            for (Map<String, Object> card : Db.ofMerchant("bankCards", req.merchantId())) {
                if (req.str("number").equals(card.get("number"))) {
                    return fail("该银行卡已绑定");
                }
            }
            return ok(Db.insert("bankCards", "merchantId", req.merchantId(), "deposit", req.str("deposit"),
                    "bankName", req.str("bankName"), "number", req.str("number"), "bankAccount", req.str("bankAccount"),
                    "bankLogo", bank.get("logo"), "province", req.str("province"), "city", req.str("city"),
                    "area", req.str("area")));
        });
        routeAuth("/api/merchant-bank/del-merchantBank", req -> {
            Map<String, Object> card = Db.find("bankCards", "id", req.num("id"));
            if (card == null || !Db.same(card.get("merchantId"), req.merchantId())) {
                return fail("银行卡不存在");
            }
            Db.delete("bankCards", card.get("id"));
            return ok(null);
        });
        routeAuth("/api/merchant-bank/withdrawals", WalletRoutes::withdraw);
        routeAuth("/api/merchant-bank/list-withdrawal", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> w : newestFirst(Db.ofMerchant("withdrawals", req.merchantId()))) {
                rows.add(withdrawalData(w));
            }
            return ok(page(rows, req, "startIndex"));
        });
        routeAuth("/api/merchant-bank/list-income-spending", req -> {
            double income = 0, withdrawals = 0, purchases = 0;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> entry : newestFirst(Db.ofMerchant("ledger", req.merchantId()))) {
                int type = (int) Db.num(entry, "type");
                income += Db.num(entry, "income");
                withdrawals += type == WITHDRAWAL ? Db.num(entry, "spending") : 0;
                purchases += type == PURCHASE ? Db.num(entry, "spending") : 0;
                if (req.str("type").isEmpty() || req.num("type") == type) {
                    rows.add(ledgerData(entry));
                }
            }
            Map<String, Object> data = page(rows, req, "startIndex");
            data.put("merchantBalance", Db.num(AccountRoutes.merchant(req), "balance"));
            data.put("totalIncome", round(income));
            data.put("totalWithdrawals", round(withdrawals));
            data.put("totalPurchase", round(purchases));
            return ok(data);
        });
        routeAuth("/api/order/get-orderDetail", req -> {
            Map<String, Object> order = Db.find("saleOrders", "id", req.num("orderId"));
            if (order == null || !Db.same(order.get("merchantId"), req.merchantId())) {
                return fail("订单不存在");
            }
            return ok(order);
        });

        routeAuth("/api/unionepay/getQrcode", req -> {
            Map<String, Object> merchant = AccountRoutes.merchant(req);
            String merNo = merNo(req.merchantId());
            int money = Math.max(0, req.num("money"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("qrcode", StubServer.HOST + "/api/unionepay/qrcode.png?text="
                    + URLEncoder.encode(payLink(merNo, money), "UTF-8"));
            data.put("merName", merchant.get("merchantName"));
            data.put("merNo", merNo);
            data.put("money", money);
            return ok(data);
        });
        route("/api/unionepay/qrcode.png", req -> codePicture(req.str("text")));
        // Not called by the app: what a customer's payment through the payment code does.
        route("/api/unionepay/pay", req -> {
            Map<String, Object> merchant = Db.find("merchants", "id", req.num("merNo"));
            if (merchant == null || req.num("money") <= 0) {
                return fail("收款码无效或金额不正确");
            }
            return ok(addReceipt(req.str("merNo"), req.num("money"), System.currentTimeMillis()));
        });
        routeAuth("/api/unionepay/list", req -> {
            String merNo = merNo(req.merchantId());
            String from = req.str("startDate"), to = req.str("endDate");
            int totalMoney = 0;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> receipt : newestFirst(Db.where("epayOrders", r -> merNo.equals(r.get("merNo"))))) {
                String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date((long) Db.num(receipt, "updateTime")));
                if ((from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) {
                    rows.add(receipt);
                    totalMoney += (int) Db.num(receipt, "txtAmt");
                }
            }
            Map<String, Object> data = page(rows, req, "startIndex");
            data.put("totalMoney", totalMoney);
            return ok(data);
        });
        route("/api/merchant-bank/logo.png", req -> solidPicture(req.str("name")));
    }

    /** A withdrawal to one of the merchant's cards: it may not pass the balance, which it lowers at once. */
    private static synchronized Object withdraw(StubServer.Req req) {
        Map<String, Object> card = Db.find("bankCards", "id", req.num("bankId"));
        if (card == null || !Db.same(card.get("merchantId"), req.merchantId())) {
            return fail("请先选择提现银行卡");
        }
        double money = round(req.dbl("presentMoney"));
        Map<String, Object> merchant = AccountRoutes.merchant(req);
        double balance = Db.num(merchant, "balance");
        if (money <= 0) {
            return fail("请输入正确的提现金额");
        }
        if (money > balance) {
            return fail("提现金额不能高过可提现金额");
        }
        long now = System.currentTimeMillis();
        Map<String, Object> withdrawal = Db.insert("withdrawals", "merchantId", req.merchantId(), "presentMoney", money,
                "state", 0, "bankId", card.get("id"), "bankPresent", card.get("deposit"), "bankNumber", card.get("number"),
                "bankAccount", card.get("bankAccount"), "createtime", time(now), "remark", "", "adminName", "",
                "dealtime", "");
        merchant.put("balance", addLedger(req.merchantId(), WITHDRAWAL, -money, balance, now,
                "withdrawalId", withdrawal.get("id")));
        return ok(withdrawalData(withdrawal));
    }

    /** The merchant's balance, for tests: the balance of the merchant of that account. */
    public static double balance(String account) {
        Map<String, Object> user = Db.find("users", "account", account);
        return Db.num(Db.find("merchants", "id", user.get("merchantId")), "balance");
    }

    /** Adds a ledger entry changing the balance by amount; returns the balance after it. */
    static double addLedger(int merchantId, int type, double amount, double balance, long when, Object... more) {
        double after = round(balance + amount);
        Map<String, Object> entry = Db.insert("ledger", "merchantId", merchantId, "type", type,
                "typestr", TYPE_NAMES[type], "createtime", time(when),
                "income", amount > 0 ? round(amount) : 0.0, "spending", amount < 0 ? round(-amount) : 0.0,
                "moneyStr", String.format("%+.2f", amount), "banlance", after);
        for (int i = 0; i < more.length; i += 2) {
            entry.put((String) more[i], more[i + 1]);
        }
        return after;
    }

    /** A ledger entry as the app reads it; a withdrawal's entry carries the withdrawal as it is now. */
    private static Map<String, Object> ledgerData(Map<String, Object> entry) {
        Map<String, Object> data = new LinkedHashMap<>(entry);
        Map<String, Object> w = entry.get("withdrawalId") == null ? null : Db.find("withdrawals", "id", entry.get("withdrawalId"));
        if (w != null) {
            Map<String, Object> shown = withdrawalData(w);
            for (String key : new String[]{"merchantName", "bankPresent", "bankNumber", "bankAccount", "adminName", "dealtime"}) {
                data.put(key, shown.get(key));
            }
            data.put("withdrawalCreateTime", shown.get("createtimeStr"));
            data.put("withdrawalStateStr", shown.get("stateStr"));
            data.put("withdrawalRemark", shown.get("remark"));
        }
        return data;
    }

    /** A withdrawal as the app reads it (WithDrawlCashInfo). */
    private static Map<String, Object> withdrawalData(Map<String, Object> w) {
        Map<String, Object> data = new LinkedHashMap<>(w);
        data.put("stateStr", WITHDRAWAL_STATES[(int) Db.num(w, "state")]);
        data.put("merchantName", Db.find("merchants", "id", w.get("merchantId")).get("merchantName"));
        data.put("createtimeStr", w.get("createtime"));
        data.put("createtime", String.valueOf(w.get("createtime")).substring(0, 16));
        return data;
    }

    /** A finished member order of the merchant (OrderRoutes' table), for the seeded order income. */
    private static Map<String, Object> soldOrder(int merchantId, long when) {
        for (Map<String, Object> order : Db.ofMerchant("saleOrders", merchantId)) {
            if (Db.same(order.get("state"), 4)) {
                return order;
            }
        }
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", Db.nextId());
        item.put("productName", "明前龙井 250g");
        item.put("modifyPrice", 128.0);
        item.put("quantity", 2);
        items.add(item);
        return Db.insert("saleOrders", "merchantId", merchantId, "orderNumber", "XS" + new SimpleDateFormat("yyyyMMddHHmm").format(new Date(when)),
                "state", 4, "stateStr", "交易完成", "createtime", time(when - DAY), "paytime", time(when - DAY + 600000),
                "receiveName", "李四", "mobile", "13900001111", "province", "浙江省", "city", "杭州市", "area", "西湖区",
                "address", "文三路 100 号", "remark", "", "freight", 0.0, "preferential", 10.0, "totalPrice", 256.0,
                "payPrice", 246.0, "commissionAmount", 12.3, "userNickName", "茶友小李", "oiList", items, "oiListCount", 2);
    }

    private static Map<String, Object> addReceipt(String merNo, int money, long when) {
        return Db.insert("epayOrders", "merNo", merNo, "orderId", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(when))
                + Db.nextId(), "txtAmt", money, "updateTime", when);
    }

    /** The e-pay number of the merchant of that account, for tests (a customer pays to it). */
    public static String merNo(String account) {
        return merNo(((Number) Db.find("users", "account", account).get("merchantId")).intValue());
    }

    /** The merchant's e-pay number: its merchant id. */
    static String merNo(int merchantId) {
        return String.valueOf(merchantId);
    }

    /** What the payment code stands for: the stand-in's pay path for this merchant (and amount). */
    private static String payLink(String merNo, int money) {
        return StubServer.HOST + "/api/unionepay/pay?merNo=" + merNo + (money > 0 ? "&money=" + money : "");
    }

    private static Map<String, Object> list(List<Map<String, Object>> rows) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", rows);
        data.put("total", rows.size());
        return data;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> copy = new ArrayList<>(rows);
        Collections.reverse(copy);
        return copy;
    }

    static String time(long when) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(when));
    }

    static long parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long startOfToday() {
        return parse(AccountRoutes.today() + " 00:00:00");
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String logoUrl(String bank) {
        try {
            return StubServer.HOST + "/api/merchant-bank/logo.png?name=" + URLEncoder.encode(bank, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A bank's logo: a plain placeholder, one colour a bank. */
    private static byte[] solidPicture(String bank) throws IOException {
        int rgb = 0x888888;
        for (String[] b : BANKS) {
            if (b[0].equals(bank)) {
                rgb = Integer.parseInt(b[1], 16);
            }
        }
        int[] pixels = new int[48 * 48];
        java.util.Arrays.fill(pixels, rgb);
        return png(48, 48, pixels);
    }

    /**
     * The picture of a payment code: a placeholder that looks like a QR code (three corner squares
     * and a pattern worked from the text), not a scannable code.
     */
    private static byte[] codePicture(String text) throws IOException {
        int cells = 25, scale = 8, size = cells * scale;
        long seed = text.hashCode();
        int[] pixels = new int[size * size];
        for (int cy = 0; cy < cells; cy++) {
            for (int cx = 0; cx < cells; cx++) {
                seed = seed * 6364136223846793005L + 1442695040888963407L;
                boolean dark = (seed >>> 33 & 1) == 1;
                for (int[] corner : new int[][]{{0, 0}, {cells - 7, 0}, {0, cells - 7}}) {
                    int x = cx - corner[0], y = cy - corner[1];
                    if (x >= -1 && x <= 7 && y >= -1 && y <= 7) {
                        int ring = Math.max(Math.abs(x - 3), Math.abs(y - 3));
                        dark = ring == 3 || ring <= 1;
                    }
                }
                for (int y = 0; y < scale; y++) {
                    for (int x = 0; x < scale; x++) {
                        pixels[(cy * scale + y) * size + cx * scale + x] = dark ? 0x000000 : 0xffffff;
                    }
                }
            }
        }
        return png(size, size, pixels);
    }

    /** An RGB PNG of those pixels (0xRRGGBB). */
    private static byte[] png(int width, int height, int[] pixels) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < height; y++) {
                z.write(0);
                for (int x = 0; x < width; x++) {
                    int p = pixels[y * width + x];
                    z.write(p >> 16 & 0xff);
                    z.write(p >> 8 & 0xff);
                    z.write(p & 0xff);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(data, "IHDR", header.toByteArray());
        chunk(data, "IDAT", raw.toByteArray());
        chunk(data, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] name = type.getBytes("US-ASCII");
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        out.writeInt(body.length);
        out.write(name);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }
}
