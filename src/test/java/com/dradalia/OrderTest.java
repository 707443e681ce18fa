package com.dradalia;

import com.dradalia.activity.myshopingmall.ordermanager.AfterOrderActivity;
import com.dradalia.activity.myshopingmall.ordermanager.ChangePriceActivity;
import com.dradalia.activity.myshopingmall.ordermanager.OrderSaleMemberActivity;
import com.dradalia.activity.myshopingmall.ordermanager.PurchaseOrderActivity;
import com.dradalia.stub.OrderRoutes;
import com.dradalia.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 5: member orders, reviews, after-sales, purchase orders and paying them. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    @Before
    public void freshServer() throws Exception {
        StubServer.start();
        StubServer.reset();
    }

    /** The dashboard's 我的商城 tile, then 订单管理. */
    static Driver orders() throws Exception {
        Driver d = LoginTest.login("demo", "123456");
        System.out.println("DBG login " + d.current() + " " + d.lastToast() + " " + d.texts());
        return d.item("gridview", 3).click("line_order_manager");
    }

    static Driver memberOrders() throws Exception {
        return orders().item("order_listview", 0).item("order_listview", 0);
    }

    @Test
    public void orderMenusOpenEachList() throws Exception {
        Driver app = orders();
        assertTrue(app.texts().contains("销售订单"));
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
        System.out.println("DBG " + app.texts());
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
}
