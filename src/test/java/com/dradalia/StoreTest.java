/*
 * Drives the store area as the demo user through a Driver against StubServer. The areas covered
 * are recruitment posts, store study search, supplier goods with sorting, shelving, the stock-up
 * cart, a purchase order paid from the wallet, business referrals, salesmen and group messages.
 * store(row) opens the store menu and optionally one of its rows. region fills the three-level
 * area popup that several forms share. Assertions check both the screen texts and the server
 * tables read through StoreRoutes, ShopRoutes and WalletRoutes. The server is started and reset
 * before each test, so seeded rows like 茶艺师 or 赵芳 are present at the start of every test.
 */
package com.dradalia;

import android.content.Intent;

import com.dradalia.activity.PswPayActivity;
import com.dradalia.activity.ContentMarketing.article.MarketingManagerActivity;
import com.dradalia.activity.store.Recruitment.AddRecruitmentActivity;
import com.dradalia.activity.store.Recruitment.RecruitmentActivity;
import com.dradalia.activity.store.StoreActivity;
import com.dradalia.activity.store.StoreStudy.StoreStudyListActivity;
import com.dradalia.activity.store.StoreStudy.StoreStudyVideoWebActivity;
import com.dradalia.activity.store.purchase.StockUpActivity;
import com.dradalia.activity.store.purchase.StockUpListActivity;
import com.dradalia.activity.store.purchase.StockUpOrderInfoCheckActivity;
import com.dradalia.activity.store.recommend.RecommendBusinessActivity;
import com.dradalia.activity.store.recommend.RecommendDetailActivity;
import com.dradalia.activity.store.salemanager.MySalesListActivity;
import com.dradalia.activity.store.salemanager.SalerPerformanceDetailActivity;
import com.dradalia.activity.store.salemanager.SalesManagerListActivity;
import com.dradalia.activity.store.salemanager.SalesManangerActivity;
import com.dradalia.activity.store.salemanager.SalleMsgDetailActivity;
import com.dradalia.activity.myshopingmall.goods.GoodsDetailActivity;
import com.dradalia.stub.OrderRoutes;
import com.dradalia.stub.ShopRoutes;
import com.dradalia.stub.StoreRoutes;
import com.dradalia.stub.StubServer;
import com.dradalia.stub.WalletRoutes;
import com.dradalia.entity.UserInfo;
import com.dradalia.util.SessionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The store (recruitment, store study, stocking up, recommending businesses, salesmen). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")   // a tall screen, so that the lists show all their rows
public class StoreTest {
    /**
     * start then reset before each test, so the recruitment, salesman and goods counts below start
     * from the seeded data.
     */
    @Before
    public void freshServer() throws Exception {
        StubServer.start();
        StubServer.reset();
    }

    /** The dashboard's 门店 tile, then row n of the store menu. */
    static Driver store(int row) throws Exception {
        // Dashboard tile 2 must open StoreActivity. A negative row leaves the Driver on the menu;
        // otherwise it taps that listview_store row.
        Driver app = LoginTest.login("demo", "123456").item("gridview", 2);
        assertTrue(app.current() instanceof StoreActivity);
        return row < 0 ? app : app.item("listview_store", row);
    }

    @Test
    public void menuOpensEachScreen() throws Exception {
        Driver app = store(-1);
        // The array follows the menu rows 0 to 5. Each row is opened, checked by its exact class,
        // then left with back().
        Class<?>[] screens = {MarketingManagerActivity.class, RecommendBusinessActivity.class, StockUpActivity.class,
                MySalesListActivity.class, RecruitmentActivity.class, StoreStudyListActivity.class};
        for (int i = 0; i < screens.length; i++) {
            app.item("listview_store", i);
            assertEquals(screens[i], app.current().getClass());
            app.back();
        }
    }

    @Test
    public void recruitmentAddEditDelete() throws Exception {
        // Row 4 lists recruitment posts; the seeded 茶艺师 post is shown first. Publishing with an
        // empty form gives the job-name toast.
        Driver app = store(4);
        assertTrue(app.texts().contains("茶艺师"));
        app.click("rll_recruitment_push").click("rll_addrecruitment_push");
        assertEquals("请填写岗位名称", app.lastToast());
        app.type("edt_addrecruitment_name", "店长");
        region(app.click("edt_addrecruitment_workspace"));
        // Tapping the requirement field opens an input. Its text goes back to
        // edt_addrecruitment_requirejob when tv_addrecruitment_sure is clicked, which the edit
        // check below relies on.
        app.type("edt_addrecruitment_address", "建国路1号").click("edt_addrecruitment_requirejob")
                .type("edt_addrecruitment_require", "三年门店经验").click("tv_addrecruitment_sure")
                .type("edt_addrecruitment_contact", "刘经理").type("edt_addrecruitment_phone", "13800000009")
                .type("edt_addrecruitment_email", "hr@shop.cn").click("rll_addrecruitment_push");
        assertEquals("发布成功", app.lastToast());
        assertTrue(app.current() instanceof RecruitmentActivity);
        assertTrue(app.texts().contains("店长"));

        // Row 0, the new post, opens in the add screen with its saved fields.
        app.item("android:list", 0);
        assertTrue(app.current() instanceof AddRecruitmentActivity);
        assertEquals("三年门店经验", app.text("edt_addrecruitment_requirejob"));
        app.type("edt_addrecruitment_name", "副店长");
        region(app.click("edt_addrecruitment_workspace"));
        app.click("rll_addrecruitment_push");
        assertTrue(app.texts().contains("副店长"));
        // Still two stored posts after the save, so editing replaced the post rather than adding
        // one.
        assertEquals(2, StoreRoutes.stored("recruitments").size());

        // Hold the top row and confirm with check_btn to delete it. The second delete removes the
        // seeded post too.
        app.longPress("android:list", 0);
        app.click("check_btn");
        assertEquals("已删除", app.lastToast());
        assertFalse(app.texts().contains("副店长"));
        assertTrue(app.texts().contains("茶艺师"));
        app.longPress("android:list", 0).click("check_btn");
        assertFalse(app.texts().contains("茶艺师"));
    }

    @Test
    public void storeStudySearchFilterOpen() throws Exception {
        Driver app = store(5);
        // The search filters as text is typed, with no button. Clearing it shows all studies again
        // before filtering by the 销售技巧 type.
        assertTrue(app.texts().containsAll(List.of("龙井的冲泡", "红茶的品鉴", "如何接待进店顾客")));
        app.type("edit_search_storestudy", "红茶");
        assertTrue(app.texts().contains("红茶的品鉴"));
        assertFalse(app.texts().contains("龙井的冲泡"));
        app.type("edit_search_storestudy", "");
        app.click("img_storestudylist_type");
        app.clickText("销售技巧");
        assertTrue(app.texts().contains("如何接待进店顾客"));
        assertFalse(app.texts().contains("红茶的品鉴"));
        app.item("android:list", 0);
        assertTrue(app.current() instanceof StoreStudyVideoWebActivity);
        // The video screen uses the study's title as its headtitle.
        assertEquals("如何接待进店顾客", app.text("headtitle"));
    }

    @Test
    public void supplierGoodsSearchSortPutOnShelf() throws Exception {
        // Row 2 is the supplier goods screen. An empty search is rejected with a toast.
        Driver app = store(2);
        app.click("search_button");
        assertEquals("请输入商品名称", app.lastToast());
        app.type("searchcontent", "橙").click("search_button");
        assertTrue(app.texts().contains("橙汁"));
        assertFalse(app.texts().contains("乌龙茶"));
        // Clearing the search and searching restores all goods, then retailprice sorts them.
        app.type("searchcontent", "").click("search_button").click("retailprice");
        List<String> texts = app.texts();

        assertTrue(texts.indexOf("橙汁") < texts.indexOf("乌龙茶"));   // lowest retail price first
        assertTrue(texts.indexOf("薰衣草洗衣液") < texts.indexOf("每日坚果"));

        // The assertions fix only two pairs of the order, so the row of 每日坚果 is worked out. For
        // example, with 橙汁, 乌龙茶, 薰衣草洗衣液, 每日坚果 it comes after 乌龙茶, so it is row 3; otherwise it is
        // row 2.
        int nuts = texts.indexOf("每日坚果") > texts.indexOf("乌龙茶") ? 3 : 2;
        app.click("putonsale_line@" + nuts).click("check_btn");
        assertEquals("商品上架成功", app.lastToast());
        app.click("checkimage@0").click("checkimage@1").click("onekey_on");   // 薰衣草洗衣液, after a good already on sale
        assertEquals("商品上架成功", app.lastToast());
        // Counts merchantGoods rows whose onsale equals the Integer 1 after both shelvings.
        assertEquals(4, StoreRoutes.stored("merchantGoods").stream().filter(s -> Integer.valueOf(1).equals(s.get("onsale"))).count());
        app.click("putonsale_line@0");
        // Row 0 is already on sale, so shelving it again gives a toast instead.
        assertEquals("该商品已上架", app.lastToast());
    }

    /**
     * This method-level Config replaces the class's h2000dp. On the shorter screen the list
     * recycles row views, and two sort clicks plus a pull-up bring other goods into those rows.
     */
    @Test
    @Config(qualifiers = "h470dp")   // a phone's height: rows scrolled out come back for the rows scrolled in
    public void supplierGoodsScrolledInShowTheirOwnShelfState() throws Exception {
        Driver app = store(2).click("totalsale").click("totalsale").pull("goodslist", true);   // best sellers first, at the end
        assertFalse(app.texts().contains("已上架"));   // 每日坚果, 薰衣草洗衣液 in the rows that showed 橙汁, 乌龙茶
    }

    @Test
    public void stockUpListOrderWithAddress() throws Exception {
        // A product tap opens a dialog: tv_add raises the quantity and check_btn puts the product
        // in the stock-up cart.
        Driver app = store(2);   // newest supplier goods first: 薰衣草洗衣液 (factory price 15), 每日坚果 (30), ...
        app.click("stockup_product_line@0").click("tv_add").click("check_btn");
        assertEquals("已加入进货单", app.lastToast());

        app.click("stockup_product_line@1").click("check_btn");
        app.click("tv_add_recommend");
        assertTrue(app.current() instanceof StockUpListActivity);
        assertTrue(app.texts().containsAll(List.of("薰衣草洗衣液", "每日坚果")));
        // Submitting with nothing checked gives a toast. Checking row 1 and deleting it removes
        // 每日坚果.
        app.click("stockup_goods_submit_btn");
        assertEquals("请先选择商品", app.lastToast());
        app.click("checkimage@1").click("btn_delete_purchase");
        assertEquals("删除进货单商品成功", app.lastToast());
        assertFalse(app.texts().contains("每日坚果"));

        app.click("checkimage@0").click("tv_add@0").click("stockup_goods_submit_btn");
        assertTrue(app.current() instanceof StockUpOrderInfoCheckActivity);
        // 45.0 is three units at the factory price of 15, after the tv_add in the dialog and the
        // one in the cart.
        assertEquals("商品总额：￥45.0", app.text("goods_totalcost"));
        // The address form's area is filled through region. Saving returns to the order check
        // screen with the receiver shown.
        app.click("address_add_image").type("receiver_name_edit", "王店长").type("receiver_phone_edit", "13800138000");
        region(app.click("line_receiver_address"));
        app.type("edit_detail_address", "东大街1号").click("submit_stockup_address_btn");
        assertTrue(app.current() instanceof StockUpOrderInfoCheckActivity);
        assertEquals("王店长", app.text("receiver_name_text"));
        assertEquals("运费：￥10.0", app.text("freight"));
        app.type("et_mymessge", "周末送货").type("et_bill_messge", "示例小店").click("stockup_order_submit_btn");
        // 45.0 of goods plus 10.0 freight gives 55.0.
        assertEquals("￥55.0", app.text("total_pament_text"));   // the goods and their freight

        // The newest purchase order is the last stored one. It must carry the form's fields,
        // payPrice 55.0 as a Double, and state 0, and the cart must now be empty.
        List<Map<String, Object>> orders = StoreRoutes.stored("purchaseOrders");
        Map<String, Object> order = orders.get(orders.size() - 1);
        assertEquals("王店长", order.get("receiveName"));
        assertEquals("周末送货", order.get("remark"));
        assertEquals("示例小店", order.get("invoice"));
        assertEquals(55.0, order.get("payPrice"));
        assertEquals(0, order.get("state"));
        assertTrue(StoreRoutes.stored("purchaseCart").isEmpty());

        // pay it from the wallet (the order area's pay screen)
        OrderRoutes.setPayPassword("demo", "654321");
        // The balance is read before paying. Payment row 1 leads to PswPayActivity, where the
        // password set above goes into "gv". The balance must then drop by exactly 55.0, within
        // 0.001 for double rounding.
        double balance = WalletRoutes.balance("demo");
        app.item("payment_way_list", 1).click("confirm_payment_btn");
        assertTrue(app.current() instanceof PswPayActivity);
        app.type("gv", "654321").click("btn_check_pay");
        assertEquals("付款成功", app.lastToast());
        assertEquals(balance - 55.0, WalletRoutes.balance("demo"), 0.001);

        // the next stock-up starts from this address and its freight; the orders list shows both
        app = store(2).click("stockup_product_line@0").click("check_btn").click("tv_add_recommend");
        // The second stock-up reuses the saved receiver and the 10.0 freight.
        app.click("checkimage@0").click("stockup_goods_submit_btn");
        assertEquals("王店长", app.text("receiver_name_text"));
        assertEquals("运费：￥10.0", app.text("freight"));
        // OrderTest.orders opens the order list, and its row 1 must include the stock-up goods.
        app = OrderTest.orders().item("order_listview", 1);
        assertTrue(app.texts().contains("薰衣草洗衣液"));
    }

    @Test
    public void supplierGoodsDetailShowsItsComments() throws Exception {
        // The search narrows the list to 乌龙 goods; the first image opens its detail page, whose
        // comment line lists the seeded comment.
        Driver app = store(2).type("searchcontent", "乌龙").click("search_button").click("goodsImage@0");
        assertTrue(app.current() instanceof GoodsDetailActivity);
        app.click("line_goods_comment");
        assertTrue(app.texts().contains("茶香很浓"));
    }

    @Test
    public void recommendBusinessTabsReferAndDetail() throws Exception {
        // Row 1 is business referrals. The photo is posted directly with flag=0 and the session's
        // user id and sysToken, so the last assertion can check it survives the referral's own
        // upload.
        Driver app = store(1);
        UserInfo user = SessionUtils.getInstance(app.current()).getLoginUserInfo();   // the shop has a photo
        Driver.post("/api/merchant/set-merchantPics", "merchantUserId=" + user.getId() + "&sysToken=" + user.getSysToken() + "&flag=0&pics=shop.png");
        // The 通过 tab's first row opens a detail showing 陈老板.
        app.clickText("通过");
        app.item("android:list", 0);
        assertTrue(app.current() instanceof RecommendDetailActivity);
        assertTrue(app.texts().contains("陈老板"));

        app.back().click("tv_add_recommend").click("btn_submit");
        // With the form empty, the submit toast is the name field's text.
        assertEquals("姓名（必填）", app.lastToast());
        app.type("edit_name", "周经理").type("edit_mobile", "13600000001").type("edit_business_name", "竹里茶馆")
                .type("edit_business_address", "河坊街8号");
        region(app.click("line_choose_area"));
        // The first photo tile gets a gallery picture, so the referral stores one picture.
        app.item("gridview_shop_photos", 0);
        app.clickText("从相册选择").pickPhoto();
        app.click("btn_submit");
        assertEquals("商户引荐成功", app.lastToast());
        // Index 1, because this referral is stored after an existing one. Its state is 0.
        Map<String, Object> referral = StoreRoutes.stored("referrals").get(1);
        assertEquals("竹里茶馆", referral.get("name"));
        assertEquals(0, referral.get("state"));
        assertEquals(1, ((List<?>) referral.get("picList")).size());
        assertEquals(List.of("shop.png"), ShopRoutes.stored("merchants", "merchantName", "示例小店").get("pics"));   // the shop's own photos stay
    }

    @Test
    public void salesmenAddEditAndPerformance() throws Exception {
        // Row 3 lists salesmen; the search filters while typing, and clearing it restores both
        // names.
        Driver app = store(3);
        assertTrue(app.texts().containsAll(List.of("姓名：李明", "姓名：赵芳")));
        app.type("searchcontent", "李");
        assertFalse(app.texts().contains("姓名：赵芳"));
        app.type("searchcontent", "");

        // An empty form gives the name toast; a complete one adds 孙丽 to the list.
        app.click("add_action").click("achieve_btn");
        assertEquals("姓名不能为空", app.lastToast());
        app.type("sale_name_edit", "孙丽").type("sale_Id_edit", "sunli").type("sale_tel_edit", "13900000003")
                .type("sale_margin_edit", "6").click("achieve_btn");

        assertEquals("保存成功", app.lastToast());
        assertTrue(app.texts().contains("姓名：孙丽"));

        // Holding row 1 opens 赵芳 for editing. Only the margin changes, which is stored as
        // percentage 9.0, while her state 1 and sex 女 are kept.
        app.longPress("android:list", 1);   // 赵芳, frozen
        app.type("sale_margin_edit", "9").click("achieve_btn");
        Map<String, Object> zhao = StoreRoutes.stored("salesmen").stream().filter(s -> "赵芳".equals(s.get("name"))).findFirst().get();
        assertEquals(9.0, zhao.get("percentage"));
        assertEquals(1, zhao.get("state"));
        assertEquals("女", zhao.get("sex"));

        // Row 0 opens the performance screen. Limiting the dates to April must keep the 268.0
        // order and drop the 158.0 one.
        app.item("android:list", 0);
        assertTrue(app.current() instanceof SalerPerformanceDetailActivity);
        app.type("selectDate1", "2024-04-01").type("selectDate2", "2024-04-30").click("image_search");
        assertTrue(app.texts().contains("订单金额：268.0"));
        assertFalse(app.texts().contains("订单金额：158.0"));
    }

    @Test
    public void groupMessagesOpenAndDelete() throws Exception {
        // SalesManagerListActivity is started by Intent after login rather than from the store
        // menu. Its row 2 opens the group messages.
        Driver app = LoginTest.login("demo", "123456")
                .start(new Intent(RuntimeEnvironment.getApplication(), SalesManagerListActivity.class));
        app.item("manager_List", 2);
        assertTrue(app.current() instanceof SalesManangerActivity);
        assertTrue(app.texts().contains("标题：店庆活动预告"));
        app.item("android:list", 0);
        assertTrue(app.current() instanceof SalleMsgDetailActivity);
        app.back();
        // Hold the first message, pick menu row 1, then confirm with android:button1 to delete it.
        app.longPress("android:list", 0);
        app.item("dialog_select_listview", 1).click("android:button1");
        assertFalse(app.texts().contains("标题：店庆活动预告"));
    }

    // ---- helpers ----

    /** Picks the first region in the address popup. */
    private static void region(Driver app) {
        // Takes the Driver right after the click that opened the area popup, and picks row 0 of
        // each list in turn: province, then city, then area.
        app.item("list_province", 0).item("list_city", 0).item("list_area", 0);
    }
}
