/*
 * Walks the order-management screens from the dashboard and checks each action twice: on screen
 * through toasts and texts, and on the server through OrderRoutes.field and WalletRoutes. orders
 * and memberOrders are navigation helpers that every test starts from. answerLate replaces a route
 * in StubServer's private map before a test drives the app, so that one test sees replies arrive
 * out of order.
 */
package com.dradalia;

import com.dradalia.activity.myshopingmall.ordermanager.AfterOrderActivity;
import com.dradalia.activity.myshopingmall.ordermanager.ChangePriceActivity;
import com.dradalia.activity.myshopingmall.ordermanager.OrderSaleMemberActivity;
import com.dradalia.activity.myshopingmall.ordermanager.PurchaseOrderActivity;
import com.dradalia.activity.myshopingmall.ordermanager.SendGoodsActivity;
import com.dradalia.activity.logistics.CheckLogisticsActivity;
import com.dradalia.activity.PswPayActivity;
import com.dradalia.activity.myshopingmall.ordermanager.After_sale_order_solution_detailActivity;
import com.dradalia.activity.myshopingmall.ordermanager.OrderDetailStockUpPendingPaySendActivity;
import com.dradalia.stub.WalletRoutes;
import android.webkit.WebView;
import com.dradalia.stub.OrderRoutes;
import com.dradalia.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Member orders, reviews, after-sales, purchase orders and paying them. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * Start, then reset, so that orders shipped, cancelled or paid in one test are back in their
     * seeded state for the next.
     */
    @Before
    public void freshServer() throws Exception {
        StubServer.start();
        StubServer.reset();
    }

    /** The dashboard's 我的商城 tile, then 订单管理. */
    static Driver orders() throws Exception {
        // Tile 3 is MyShoppingMallActivity, following the tile order in LoginTest.
        return LoginTest.login("demo", "123456").item("gridview", 3).click("line_order_manager");
    }

    /**
     * The first item 0 opens the sales-order menu, and the second opens its member-order list,
     * OrderSaleMemberActivity.
     */
    static Driver memberOrders() throws Exception {
        return orders().item("order_listview", 0).item("order_listview", 0);
    }

    @Test
    public void orderMenusOpenEachList() throws Exception {
        Driver app = orders();
        assertTrue(app.texts().contains("销售订单"));
        // In the top menu, row 1 opens purchase orders; in the sales submenu, row 1 opens
        // after-sales and row 0 opens member orders.
        app.item("order_listview", 1);
        assertTrue(app.current() instanceof PurchaseOrderActivity);
        app.back().item("order_listview", 0);
        assertTrue(app.texts().contains("会员订单"));
        app.item("order_listview", 1);
        assertTrue(app.current() instanceof AfterOrderActivity);
        app.back().item("order_listview", 0);
        assertTrue(app.current() instanceof OrderSaleMemberActivity);
    }

    @Test
    public void ongoingTabsShowCounts() throws Exception {
        Driver app = memberOrders();
        // These are the seeded counts for the four tabs; each tab then shows a row that belongs to
        // it.
        assertEquals("2", app.text("tab_title_num1"));
        assertEquals("2", app.text("tab_title_num2"));
        assertEquals("1", app.text("tab_title_num3"));
        assertEquals("1", app.text("tab_title_num4"));
        assertTrue(app.texts().contains("收货人:王芳"));
        app.click("tab_title2");
        assertTrue(app.texts().contains("收货人:张伟"));
        app.click("tab_title3");
        assertTrue(app.texts().contains("收货人:陈静"));
        app.click("tab_title4");
        assertTrue(app.texts().contains("交易完成"));
    }

    @Test
    public void changePriceShowsNewTotal() throws Exception {
        Driver app = memberOrders().click("change_price_text");
        assertTrue(app.current() instanceof ChangePriceActivity);
        // The freight field is emptied on purpose, so the freight check rejects the submission
        // even though a price has been typed.
        app.type("change_price_count_edit", "100").type("freight_edit", "").click("change_price_achieve_btn");
        assertEquals("运费不能为空", app.lastToast());
        app.type("freight_edit", "5");
        // The total is read before the button is pressed, so it has to be recomputed from the
        // edits themselves.
        assertEquals("135.0", app.text("actual_totalPay_receive_count"));
        app.click("change_price_achieve_btn");
        assertEquals("改价成功", app.lastToast());
        assertTrue(app.current() instanceof OrderSaleMemberActivity);
        assertTrue(app.texts().contains("135.0"));
    }

    @Test
    public void shipWithLogisticsMovesToReceive() throws Exception {
        // The number is taken from SendGoodsActivity before shipping, so the same order can be
        // found later on tab 3.
        Driver app = memberOrders().click("tab_title2").item("android:list", 0);
        assertTrue(app.current() instanceof SendGoodsActivity);
        String number = app.text("send_order_code_text");
        app.click("send_btn").click("platform_send_image").type("logistics_company_edit", "顺丰速运")
                .type("logistics_code_edit", "shunfeng").click("btn_check");
        assertEquals("请输入物流单号", app.lastToast());
        app.type("logistics_no_edit", "SF555").click("btn_check");
        assertEquals("发货成功", app.lastToast());
        // Shipping moves one order between tabs: tab 2 goes from 2 to 1, tab 3 from 1 to 2, and
        // the server records state 2 for it.
        assertEquals(2, OrderRoutes.saleOrderState(number));
        assertEquals("1", app.text("tab_title_num2"));
        assertEquals("2", app.text("tab_title_num3"));
        app.click("tab_title3");
        assertTrue(app.texts().contains("订单号：" + number));
    }

    @Test
    public void extendReceiptAndCheckLogistics() throws Exception {
        // Confirming before choosing a period must be refused.
        Driver app = memberOrders().click("tab_title3").click("delay_receive_time_text").click("delay_receive_check_btn");
        assertEquals("请选择至少一个选项false", app.lastToast());
        // The deadline is read before the extension so the two values can be compared.
        String before = (String) OrderRoutes.field("saleOrders", "logisticsNo", "SF1234567890", "receiveDeadline");
        app.item("delay_receive_time_listview", 1).click("delay_receive_check_btn");
        assertEquals("延迟收货成功", app.lastToast());
        // Row 1 of the period list gives 5 days. The deadlines are compared as strings, so the
        // later one must sort after the earlier one.
        assertEquals(5, OrderRoutes.field("saleOrders", "logisticsNo", "SF1234567890", "extendDay"));
        assertTrue(before.compareTo((String) OrderRoutes.field("saleOrders", "logisticsNo", "SF1234567890", "receiveDeadline")) < 0);
        app.click("check_logistics_text");
        assertTrue(app.current() instanceof CheckLogisticsActivity);
        WebView web = (WebView) app.view("webView");
        // The web view's last URL must carry the company code and the order's logistics number.
        assertEquals("http://www.kuaidi100.com/chaxun?com=shunfeng&nu=SF1234567890", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void completedAndClosedLists() throws Exception {
        Driver app = memberOrders().click("tab_title4");
        assertTrue(app.texts().contains("交易完成"));
        assertTrue(app.texts().contains("×2"));
        // hotGoods switches from the completed list to the closed list; the quantities ×2 and ×4
        // tell the rows of the two lists apart.
        app.click("hotGoods");
        assertTrue(app.texts().contains("已关闭"));
        assertTrue(app.texts().contains("×4"));
    }

    @Test
    public void replyToReviewIsKept() throws Exception {
        Driver app = memberOrders().click("recommendGoods");
        assertTrue(app.texts().contains("掌柜回复：谢谢惠顾"));
        // An empty reply has to be refused before anything is sent.
        app.click("reply_comment_btn").click("commit_reply_btn");
        assertEquals("评论内容不能为空", app.lastToast());
        app.type("reply_comment_edit", "欢迎再来").click("commit_reply_btn");
        assertEquals("回复成功", app.lastToast());
        // Reopening the reviews shows the new reply in place of the seeded one.
        app.click("recommendGoods");
        assertTrue(app.texts().contains("掌柜回复：欢迎再来"));
    }

    @Test
    public void afterSalesRefuseRefundAndConfirmReturn() throws Exception {
        Driver app = orders().item("order_listview", 0).item("order_listview", 1);
        // Seeded counts: 2 refunds, 1 money return, 2 goods returns.
        assertEquals("2", app.text("tv_refunds_num"));
        assertEquals("1", app.text("tv_return_money_num"));
        assertEquals("2", app.text("tv_return_goods_num"));
        // @0 and @1 pick two different rows, so refusing one and refunding the other change two
        // different after-sales records, which are told apart by buyer nickname.
        app.click("process_mode_text_btn@0").click("disagree").click("check_refunds_submit_btn");
        assertEquals("请填写拒绝理由", app.lastToast());
        app.type("refused_reason_edit", "商品已拆封").click("check_refunds_submit_btn");
        assertEquals("数据提交成功", app.lastToast());
        assertEquals("已拒绝", OrderRoutes.field("afterOrders", "userNickName", "静静", "stateStr"));
        app.back().click("process_mode_text_btn@1").click("check_btn");
        assertEquals("退款已提交", app.lastToast());
        assertEquals("退款成功", OrderRoutes.field("afterOrders", "userNickName", "洋洋", "stateStr"));
        // With one refund refused and one paid, the refund count drops from 2 to 0.
        assertEquals("0", app.text("tv_refunds_num"));
        app.click("line_return_money").click("process_mode_text_btn").click("agreement").click("check_refunds_submit_btn");
        assertEquals("退款已提交", app.lastToast());
        assertEquals("退款成功", OrderRoutes.field("afterOrders", "userNickName", "丽丽", "stateStr"));
    }

    @Test
    public void exchangeAgreeReceiveShipAndHistory() throws Exception {
        Driver app = orders().item("order_listview", 0).item("order_listview", 1).click("line_return_goods");
        // Name, address and message are filled in but no region is chosen, so the region check
        // must refuse.
        app.click("process_mode_text_btn@0").click("agreement").type("receiver_name_edit", "示例小店")
                .type("receiver_address_edit", "文三路 1 号").type("receiver_msg_edit", "请寄顺丰").click("check_refunds_submit_btn");
        assertEquals("请选择省市区", app.lastToast());
        // The first province, city and area are picked, then the phone number; the earlier fields
        // keep their values.
        app.click("tv_province").item("list_province", 0).item("list_city", 0).item("list_area", 0)
                .type("receiver_phoneNum_text", "13800138000").click("check_refunds_submit_btn");
        assertEquals("数据提交成功", app.lastToast());
        assertEquals("已同意，待买家退货", OrderRoutes.field("afterOrders", "userNickName", "茶友小王", "stateStr"));
        app.back().click("process_mode_text_btn@1").click("check_btn");
        // The second row is only confirmed as received, which moves it to the state of waiting for
        // the exchange to be sent.
        assertEquals("已收到退货，待发出换货", OrderRoutes.field("afterOrders", "userNickName", "张三丰", "stateStr"));
        app.click("line_return_goods").click("process_mode_text_btn").type("logistics_company_edit", "顺丰速运")
                .type("logistics_code_edit", "shunfeng").type("logistics_no_edit", "SF777").click("btn_check");
        assertEquals("发货成功", app.lastToast());
        assertEquals("换货已发出", OrderRoutes.field("afterOrders", "userNickName", "张三丰", "stateStr"));
        // btn_cancel closes the shipping screen, and row 1's detail must show the request and the
        // receiver entered above.
        app.click("btn_cancel").click("line_order_detail@1");
        assertTrue(app.current() instanceof After_sale_order_solution_detailActivity);
        assertTrue(app.texts().contains("买家已申请换货"));
        assertTrue(app.texts().contains("收货人：示例小店"));
    }

    /** The stand-in answers PATH half a second late, as a slow network would: requests sent beside it are answered first. */
    @SuppressWarnings("unchecked")
    static void answerLate(String path) throws Exception {
        // routes is a private static map, so it is read by reflection; get(null) works because the
        // field is static.
        Field field = StubServer.class.getDeclaredField("routes");
        field.setAccessible(true);
        Map<String, StubServer.Handler> routes = (Map<String, StubServer.Handler>) field.get(null);
        // The handler is read before put, so the wrapper calls the original. An unknown path gives
        // null and fails only when a request arrives.
        StubServer.Handler handler = routes.get(path);
        // The wrapper stays in the map for the rest of the test, and every request on PATH waits
        // 500 ms first.
        routes.put(path, req -> {
            Thread.sleep(500);
            return handler.handle(req);
        });
    }

    @Test
    public void purchaseOrdersCountSearchCancelReceiveDetail() throws Exception {
        // Cancel and confirm-receipt answer late, so the list requests sent beside them are
        // answered first.
        answerLate("/api/purchase/close-purchaseOrder");
        answerLate("/api/purchase/confirm-receipt");
        Driver app = orders().item("order_listview", 1);
        assertEquals("4", app.text("tv_all_num"));
        assertEquals("2", app.text("tv_pending_pay_num"));
        app.click("search_image_btn");
        assertEquals("请输入商品名称或者订单号", app.lastToast());
        // An empty search must be refused; a matching name keeps the matching item and drops the
        // one that doesn't match.
        app.type("search_edit", "铁观音").click("search_image_btn");
        assertTrue(app.texts().contains("安溪铁观音 500g"));
        assertTrue(!app.texts().contains("白瓷茶杯"));
        // Row 0's cancel opens a reason list; reason 0 is chosen before confirming, and the
        // pending-pay count drops from 2 to 1.
        app.click("line_pending_pay").click("cancel_btn@0").item("delay_receive_time_listview", 0).click("delay_receive_check_btn");
        assertEquals("取消成功", app.lastToast());
        assertEquals("1", app.text("tv_pending_pay_num"));
        app.click("line_pending_receive").click("btn_check_receive");
        // toasts().contains, not lastToast, because the late reply need not produce the newest
        // toast.
        assertTrue(app.toasts().contains("确认收货成功"));
        assertEquals("0", app.text("tv_pending_receive_num"));
        assertTrue(!app.texts().contains("普洱茶饼 357g"));
        // The detail for the pending-send order must show its state and a price of 190.0.
        app.click("line_pending_send").click("line_order_detail");
        assertTrue(app.current() instanceof OrderDetailStockUpPendingPaySendActivity);
        assertTrue(app.texts().contains("待发货"));
        assertTrue(app.texts().contains("￥190.0"));
    }

    @Test
    public void payPurchaseOrderFromWalletOrUnionPay() throws Exception {
        // Sets the pay password on the server so the test doesn't depend on the seeded one.
        OrderRoutes.setPayPassword("demo", "654321");
        double balance = WalletRoutes.balance("demo");
        Driver app = orders().item("order_listview", 1).click("line_pending_pay").click("pay_delete_btn@0");
        // The order is found by its price, 172.0, and its number is used for the state checks
        // below.
        String number = (String) OrderRoutes.field("purchaseOrders", "payPrice", 172.0, "orderNumber");
        assertTrue(app.current() instanceof OrderDetailStockUpPendingPaySendActivity);
        app.click("pay_btn").click("confirm_payment_btn");
        assertEquals("请选择支付方式", app.lastToast());
        // Payment way 0 only prepares the payment: the order stays in state 0 but gets a unionTn.
        app.item("payment_way_list", 0).click("confirm_payment_btn");
        assertEquals(0, OrderRoutes.field("purchaseOrders", "orderNumber", number, "state"));
        assertTrue(OrderRoutes.field("purchaseOrders", "orderNumber", number, "unionTn") != null);
        app.click("pay_btn").item("payment_way_list", 1).click("confirm_payment_btn");
        assertTrue(app.current() instanceof PswPayActivity);
        // A wrong password must leave the order unpaid; 654321 is the password set at the start.
        app.type("gv", "111111").click("btn_check_pay");
        assertEquals("支付密码错误", app.lastToast());
        app.type("gv", "654321").click("btn_check_pay");
        assertEquals("付款成功", app.lastToast());
        assertEquals(1, OrderRoutes.field("purchaseOrders", "orderNumber", number, "state"));
        // Paying from the wallet takes 172.0 off the balance read before the test; the 0.001
        // tolerance absorbs double rounding.
        assertEquals(balance - 172.0, WalletRoutes.balance("demo"), 0.001);
    }
}
