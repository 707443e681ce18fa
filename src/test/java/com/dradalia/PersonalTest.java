/*
 * Covers the screens reached from the dashboard and the personal centre: daily tasks and the bean
 * balance, today's visitors and orders, paged messages, statistics built from the seeded orders,
 * setting, changing and resetting the pay password, settings, and home pictures. Each test logs in
 * through LoginTest.login and checks the screen as well as server state read from PersonalRoutes.
 * Tests that change static state or time-dependent data restore it or compute their expectation
 * from the current hour.
 */
package com.dradalia;

import com.dradalia.activity.ContentMarketing.article.MarketingAriticleActivity;
import com.dradalia.activity.PhotoViewActivity;
import com.dradalia.activity.TaskVisitorOrderActivity;
import com.dradalia.activity.messagemanager.MessageActivity;
import com.dradalia.activity.myshopingmall.shopmanager.IdentityMsgActivity;
import com.dradalia.activity.personal.EditPayPwdActivity;
import com.dradalia.activity.personal.SetPayPwdActivity;
import com.dradalia.activity.personal.setting.HomeBgActivity;
import com.dradalia.activity.personal.setting.SettingActivity;
import com.dradalia.activity.statistic.StatisticsHomeActivity;
import com.dradalia.activity.messagemanager.MessageDetailActivity;
import com.dradalia.stub.AccountRoutes;
import com.dradalia.stub.PersonalRoutes;
import com.dradalia.stub.StubServer;
import com.dradalia.util.SessionUtils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Today's tasks, visitors and orders, messages, personal centre, statistics, pay password, settings, home background. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
    /**
     * Start, then reset, so beans earned, messages read and pictures uploaded in one test are gone
     * in the next.
     */
    @Before
    public void freshServer() throws Exception {
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void signInAndShareAddBeans() throws Exception {
        Driver app = LoginTest.login("demo", "123456").click("relay_today_task");
        assertTrue(app.current() instanceof TaskVisitorOrderActivity);
        // The status text sits two entries after the task title in the screen's texts, so indexOf
        // + 2 reads it.
        assertEquals("未签到", app.texts().get(app.texts().indexOf("每日签到") + 2));
        app.item("list_task", 0);
        assertTrue(app.texts().contains("已签到"));
        // Signing in adds 5 to the dashboard's 120 beans, giving 125 on the balance and 5 for
        // today.
        assertEquals("125", app.text("tv_my_tea_bean"));
        assertEquals("5", app.text("tv_today_beans"));

        app.item("list_task", 1);
        assertTrue(app.current() instanceof MarketingAriticleActivity);
        app.click("btn_share").click("android:button1");
        assertTrue(app.current() instanceof TaskVisitorOrderActivity);
        // Sharing adds 10 more, so 125 becomes 135 and today's total becomes 15. With two tasks
        // done, the dashboard's task count falls from 3 to 1.
        assertEquals("135", app.text("tv_my_tea_bean"));
        assertEquals("15", app.text("tv_today_beans"));
        assertEquals("1", app.back().text("tv_today_task_num"));
        assertEquals("135", app.text("tv_tea_bean_num"));
    }

    @Test
    public void todaysVisitorsAndOrders() throws Exception {
        // The order developer's demo orders of today were placed one and two hours ago.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // At 01:30, for example, hour is 1, so only the order from an hour ago is still today and
        // orders is 1.
        int orders = hour >= 2 ? 2 : hour >= 1 ? 1 : 0;
        Driver app = LoginTest.login("demo", "123456");
        app.click("todayVisitor");
        assertEquals("3", app.text("tv_outside_vistor"));
        assertEquals("2", app.text("tv_fans"));
        List<String> texts = app.texts();
        // The three visitors of today must be listed and yesterday's visitor must not.
        assertTrue(texts.contains("老顾客王芳") && texts.contains("静静") && texts.contains("路过的茶客"));
        assertFalse(texts.contains("昨天的访客"));

        app.click("hotGoods");
        // Only rows whose order number starts with XS are counted, so other texts can't inflate
        // the count.
        assertEquals(orders, app.texts().stream().filter(t -> t.startsWith("订单号：XS")).count());
        if (orders > 0) {
            assertTrue(app.texts().contains("收货人:张三丰"));
            assertEquals("2", app.text("tv_total_orders"));   // his two goods (the newest order), beside the total
        }
    }

    @Test
    public void messagesPageRefreshAndOpen() throws Exception {
        Driver app = LoginTest.login("demo", "123456");
        // Three unread messages are shown on the dashboard.
        assertEquals("3", app.text("tv_msg_num"));
        app.click("relay_image");
        assertTrue(app.current() instanceof MessageActivity);
        // The first page holds 10 rows; pulling up loads the remaining 2, a further pull reports
        // the last page, and pulling down reloads the first page of 10.
        assertEquals(10, app.rows("android:list"));
        assertTrue(app.texts().contains("消息12：系统通知"));
        app.pull("message_list", true);
        assertEquals(12, app.rows("android:list"));
        app.pull("message_list", true);
        assertEquals("已经是最后一页了", app.lastToast());
        app.pull("message_list", false);
        assertEquals(10, app.rows("android:list"));

        app.item("android:list", 0);
        assertTrue(app.current() instanceof MessageDetailActivity);
        assertEquals("标题——消息12：系统通知", app.text("msgtitle"));
        assertEquals("发送者——运营中心", app.text("msgreceiver"));
        // Opening the detail marks the message read on the server, so the count shown two screens
        // back falls from 3 to 2.
        assertTrue(PersonalRoutes.messageRead("消息12：系统通知"));
        assertEquals("2", app.back().back().text("tv_msg_num"));
    }

    static Driver personal() throws Exception {
        // Tile 5 is PersonalActivity, following the tile order in LoginTest.
        return LoginTest.login("demo", "123456").item("gridview", 5);
    }

    @Test
    public void personalMenuRowsOpenTheirScreens() throws Exception {
        Driver app = personal();
        assertEquals("示例小店", app.text("tv_shop_name"));
        Class<?>[] screens = {StatisticsHomeActivity.class, IdentityMsgActivity.class, HomeBgActivity.class, SettingActivity.class};
        // Each row is opened, its screen class is checked, and back returns to the menu for the
        // next row.
        for (int row = 0; row < screens.length; row++) {
            app.item("listview_personal", row);
            assertEquals(screens[row], app.current().getClass());
            app.back();
        }
    }

    @Test
    public void statisticsFromTheStoredOrders() throws Exception {
        // The order developer's sold demo orders: 184.0 an hour ago, 168.0 two and three days ago, 256.0 five days ago, 5.0 commission each.
        boolean soldToday = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 1;
        Driver app = personal().item("listview_personal", 0).click("statistic_analysis");
        // Today's money is 184.0 minus 5.0 commission, which gives 179.0.
        assertEquals(soldToday ? "179.0" : "0.0", app.text("todayMoney"));

        app.back().click("statistic_sale");
        // 184 + 168 + 168 + 256 = 776.0 in sales; four commissions of 5.0 make 20.0, and 776 - 20
        // gives 756.0.
        assertEquals("776.0", app.text("salesTotal"));
        assertEquals("756.0", app.text("allTotal"));
        assertEquals("20.0", app.text("totalEmployeFee"));
        // Accepting both date dialogs as they open narrows the query so that only the order from
        // an hour ago can match.
        app.click("startDate").click("android:button1").click("endDate").click("android:button1").click("btnQuery");
        assertEquals(soldToday ? "184.0" : "0.0", app.text("salesTotal"));
        assertEquals(soldToday ? 1 : 0, app.texts().stream().filter("待发货"::equals).count());
        assertFalse(app.texts().contains("交易完成"));
    }

    @Test
    public void setThenChangePayPassword() throws Exception {
        // Accepting the dialog leads to SetPayPwdActivity; the second password differs by one
        // digit, so the mismatch check has to fire first.
        Driver app = personal().item("listview_personal", 1).click("line_pay_pwd").click("android:button1");
        assertTrue(app.current() instanceof SetPayPwdActivity);
        app.type("edit_enter_phone", "13800138000").click("tv_identify_code_btn")
                .type("edit_identify_code", StubServer.codeSentTo("13800138000"))
                .type("edit_set_pay_pwd", "123456").type("edit_check_pay_pwd", "123457").click("btn_check");
        assertEquals("两次输入支付密码必须一致", app.lastToast());
        // Only the confirmation field is retyped; phone, code and first password keep their
        // values.
        app.type("edit_check_pay_pwd", "123456").click("btn_check");
        assertEquals("支付密码设置成功！", app.lastToast());
        assertEquals("123456", PersonalRoutes.payPassword("demo"));
        assertNotEquals("123456", SessionUtils.getInstance(app.current()).getLoginUserInfo().getPayPassword());   // not kept on the phone

        app.back().click("line_pay_pwd");
        assertTrue(app.current() instanceof EditPayPwdActivity);
        app.type("edit_original_pwd", "111111").type("edit_new_pwd", "654321").type("edit_check_new_pay_pwd", "654321").click("btn_check");
        assertEquals("原支付密码错误", app.lastToast());
        // Only the original password is corrected; the new password fields keep 654321, and
        // success returns to IdentityMsgActivity.
        app.type("edit_original_pwd", "123456").click("btn_check");
        assertEquals("支付密码修改成功", app.lastToast());
        assertTrue(app.current() instanceof IdentityMsgActivity);
        assertEquals("654321", PersonalRoutes.payPassword("demo"));
    }

    @Test
    public void forgottenPayPasswordIsResetWithSmsCode() throws Exception {
        // A pay password is set first, so that line_pay_pwd then opens the change screen, whose
        // recommendGoods link leads to the SMS reset.
        Driver app = personal().item("listview_personal", 1).click("line_pay_pwd").click("android:button1");
        app.type("edit_enter_phone", "13800138000").click("tv_identify_code_btn")
                .type("edit_identify_code", StubServer.codeSentTo("13800138000"))
                .type("edit_set_pay_pwd", "123456").type("edit_check_pay_pwd", "123456").click("btn_check");
        app.back().click("line_pay_pwd").click("recommendGoods");
        // A wrong code, 000000, must be refused before the real code is tried.
        app.type("edit_enter_phone", "13800138000").click("tv_identify_code_btn")
                .type("edit_identify_code", "000000").type("edit_new_pwd", "888888").type("edit_check_new_pay_pwd", "888888")
                .click("btn_check");
        assertEquals("验证码错误", app.lastToast());
        // The real code is read only now, after tv_identify_code_btn has been clicked on this
        // screen.
        app.type("edit_identify_code", StubServer.codeSentTo("13800138000")).click("btn_check");
        assertEquals("支付密码设置成功！", app.lastToast());
        assertTrue(app.current() instanceof IdentityMsgActivity);
        assertEquals("888888", PersonalRoutes.payPassword("demo"));
        assertNotEquals("888888", SessionUtils.getInstance(app.current()).getLoginUserInfo().getPayPassword());
        app.later(60);   // the code's countdown of the closed screen ends quietly
    }

    static int imageRes(Driver app, String idName) {
        // Returns the resource id the ImageView's drawable was created from, so the push switch
        // can be compared with R.mipmap icons.
        return shadowOf(((ImageView) app.view(idName)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void settingsPushAboutVersionAndCache() throws Exception {
        // A 20 KB file is written into the cache dir before the settings screen opens, so it
        // counts toward the cache size shown.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images/cached.bin");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[20 * 1024]);
        Driver app = personal().item("listview_personal", 3);
        // Push starts on; row 0 turns it off, and after reopening the icon must be the off icon.
        assertEquals(R.mipmap.btn_cuton, imageRes(app, "order_detail_image"));
        app.item("listview_setting", 0);
        assertEquals("关闭推送", app.lastToast());
        app.back().item("listview_personal", 3);
        assertEquals(R.mipmap.btn_cutoff, imageRes(app, "order_detail_image"));

        app.item("listview_setting", 1);
        assertEquals("店铺管家 v1.4.6", app.text("textView15"));
        app.back().item("listview_setting", 2);
        assertTrue(app.texts().contains("您APP的版本已是最新"));
        app.click("android:button1");
        // latestVersion is static, so the finally block restores 1.4.6 even when an assertion
        // fails and keeps it from reaching later tests.
        AccountRoutes.latestVersion = "1.5.7";
        try {
            app.item("listview_setting", 2);
            assertTrue(app.texts().contains("您APP的版本有新更新"));
            app.click("android:button2");
        } finally {
            AccountRoutes.latestVersion = "1.4.6";
        }

        // The 20 KB put there and what the app itself cached.
        String size = app.text("tv_versionnum@1");
        // The pattern accepts 20.00 to 29.99 KB, which allows for the 20 KB file plus up to about
        // 10 KB more; the size itself is printed if the check fails.
        assertTrue(size, size.matches("2\\d\\.\\d\\dKB"));
        app.item("listview_setting", 3);
        // Clearing must report the same size, delete the file and show 0.
        assertEquals("清除  " + size, app.lastToast());
        assertFalse(cached.exists());
        assertEquals("0", app.text("tv_versionnum@1"));
    }

    @Test
    public void homePicturesUploadViewAndDelete() throws Exception {
        // The phone's media store knows none of the pictures: the app uploads them from their file paths.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new RoboCursor());
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tea.png");
        // A 40×20 PNG is written to the files dir to serve as the picture that is picked.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Driver app = personal().item("listview_personal", 2);
        GridView grid = (GridView) app.view("gv_homebg_image");
        assertEquals(1, grid.getCount());
        for (int n = 1; n <= 3; n++) {
            // Cell n-1 is tapped each round; after round n the server holds n pictures, while the
            // grid grows from 1 cell to 3.
            app.item("gv_homebg_image", n - 1);
            app.clickText("从相册选择").pickPhoto(picture);
            assertEquals(n, PersonalRoutes.homePics("demo").size());
        }
        assertEquals(3, grid.getCount());

        // The first picture is remembered so the deletion below can be checked against it.
        String first = PersonalRoutes.homePics("demo").get(0);
        // Cell 2 holds an uploaded picture, so tapping it opens the viewer instead of the picker.
        app.item("gv_homebg_image", 2);
        assertTrue(app.current() instanceof PhotoViewActivity);
        ImageView photo = (ImageView) app.view("photoViewShow");
        Drawable shown = photo.getDrawable();
        app.current().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertNotSame(shown, photo.getDrawable());   // the volume key zooms the picture in
        app.click("photoViewShow");
        assertTrue(app.current() instanceof HomeBgActivity);

        // The long-click listener is called directly on cell 0; idle lets the dialog appear before
        // it is confirmed.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        app.idle().click("android:button1");
        // The server drops to 2 pictures without the first one, yet the grid still shows 3 cells.
        assertEquals(2, PersonalRoutes.homePics("demo").size());
        assertFalse(PersonalRoutes.homePics("demo").contains(first));
        assertEquals(3, grid.getCount());
    }
}
