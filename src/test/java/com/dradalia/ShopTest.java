/*
 * Walks the shop manager screens as the demo user, using a Driver against StubServer. The tests
 * cover the menu rows, saving shop data, adding and deleting shop and licence photos, paging and
 * editing bulletins, and account changes. Each test also checks what ShopRoutes.stored reads back
 * from the server's tables, not just the screen. The helpers shop, gridCount and addPhoto share
 * the photo test's steps. Because the server is reset before each test, a test may rename or
 * delete seeded data without affecting the others.
 */
package com.dradalia;

import android.webkit.WebView;
import android.widget.AbsListView;

import com.dradalia.activity.LoginActivity;
import com.dradalia.activity.MainActivity;
import com.dradalia.activity.PhotoViewActivity;
import com.dradalia.activity.myshopingmall.shopmanager.BulletinActivity;
import com.dradalia.activity.myshopingmall.shopmanager.EditBulletinActivity;
import com.dradalia.activity.myshopingmall.shopmanager.IdentityMsgActivity;
import com.dradalia.activity.myshopingmall.shopmanager.ShopManagerActivity;
import com.dradalia.activity.myshopingmall.shopmanager.ShopPhotoOrLicenseActivity;
import com.dradalia.activity.myshopingmall.shopmanager.ShopRemarkActivity;
import com.dradalia.activity.myshopingmall.shopmanager.ShopmsgActivity;
import com.dradalia.activity.personal.SetPayPwdActivity;
import com.dradalia.stub.ShopRoutes;
import com.dradalia.stub.StubServer;
import com.dradalia.util.SessionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop menu, shop data, shop and licence photos, bulletins, the account. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * start then reset before each test. This lets tests rely on the seeded shop name, bulletin
     * and demo password even though other tests change them.
     */
    @Before
    public void freshServer() throws Exception {
        StubServer.start();
        StubServer.reset();
    }

    private static Driver shopMenu() throws Exception {
        // Logs in as demo, taps dashboard tile 3, then the shop manager line. Rows 0 to 3 of
        // listview_shop_manager are shop data, shop photos, licences and bulletins, as the next
        // test checks.
        return LoginTest.login("demo", "123456").item("gridview", 3).click("line_shop_manager");
    }

    @Test
    public void shopMenuRowsOpenTheirScreens() throws Exception {
        Driver app = shopMenu();
        assertTrue(app.current() instanceof ShopManagerActivity);
        assertTrue(app.item("listview_shop_manager", 0).current() instanceof ShopmsgActivity);
        // back() returns the Driver to the menu before the next row is tapped. Rows 1 and 2 open
        // screens told apart only by their headtitle.
        assertEquals("店铺照片", app.back().item("listview_shop_manager", 1).text("headtitle"));
        assertEquals("营业执照", app.back().item("listview_shop_manager", 2).text("headtitle"));
        assertTrue(app.back().item("listview_shop_manager", 3).current() instanceof BulletinActivity);
    }

    @Test
    public void shopDataIsSavedAndComesBack() throws Exception {
        Driver app = shopMenu().item("listview_shop_manager", 0);
        assertEquals("示例小店", app.text("shopname"));
        assertEquals("13800138000", app.text("saletel"));
        // A name of a single space must still give the empty-name toast.
        app.type("shopname", " ").click("tv_save_action");
        assertEquals("店铺名不能为空", app.lastToast());

        app.click("relay_shop_remark");
        WebView intro = (WebView) app.current().findViewById(R.id.webView_shop_remark);
        assertTrue(app.current() instanceof ShopRemarkActivity);
        // shadowOf exposes the last loadDataWithBaseURL call on the WebView, so the introduction
        // text must be in the HTML that was loaded.
        assertTrue(shadowOf(intro).getLastLoadDataWithBaseURL().data.contains("专营好茶"));
        // Tapping the logo image is expected to leave the Driver on the same screen.
        app.back().click("shoplogo_image");
        assertTrue(app.current() instanceof ShopmsgActivity);

        // The long click opens a dialog. idle lets it appear before android:button1, its positive
        // button, is clicked, and then the gallery row and pickPhoto supply a picture.
        app.view("shoplogo_btn").performLongClick();
        app.idle().click("android:button1").clickText("从相册选择").pickPhoto();
        // The area popup is three chained lists: province row 2, then city row 0, then area row 1.
        // Their names appear joined in tv_area below.
        app.type("shopname", "新茶铺").click("relay_choose_area")
                .item("list_province", 2).item("list_city", 0).item("list_area", 1)
                .type("shop_address", "淮海路1号").type("salename", "王店长")
                .type("saletel", "13911112222").type("shoptel", "021-66668888").click("tv_save_action");
        assertEquals("操作成功", app.lastToast());
        // A successful save closes the form and returns to the shop manager menu.
        assertTrue(app.current() instanceof ShopManagerActivity);

        app.item("listview_shop_manager", 0);
        assertEquals("新茶铺", app.text("shopname"));
        assertEquals("上海市上海市徐汇区", app.text("tv_area"));
        assertEquals("淮海路1号", app.text("shop_address"));
        assertEquals("王店长", app.text("salename"));
        assertEquals("13911112222", app.text("saletel"));
        assertEquals("021-66668888", app.text("shoptel"));
        // stored finds the merchants row by its new name. The uploaded logo must be saved as a URL
        // under StubServer.HOST + "/files/".
        Map<String, Object> shop = ShopRoutes.stored("merchants", "merchantName", "新茶铺");
        assertTrue(String.valueOf(shop.get("merchantLogo")).startsWith(StubServer.HOST + "/files/"));
    }

    @Test
    public void shopPhotosAndLicencesAddViewDelete() throws Exception {
        Driver app = shopMenu().item("listview_shop_manager", 1);
        addPhoto(app);
        addPhoto(app);
        // The grid holds the two photos plus the trailing add tile, so 3 tiles, while the server
        // lists 2 pics.
        assertEquals(3, gridCount(app));
        assertEquals(2, ((List<?>) shop().get("pics")).size());
        assertTrue(app.item("gridview_image", 0).current() instanceof PhotoViewActivity);
        app.back();
        // Holding a tile and confirming with android:button1 deletes it: 2 tiles (1 photo plus
        // add) and 1 stored pic.
        app.longPress("gridview_image", 0);
        app.click("android:button1");
        assertEquals(2, gridCount(app));
        assertEquals(1, ((List<?>) shop().get("pics")).size());
        // The same hold-and-confirm removes the last photo, leaving pics empty on the server.
        app.longPress("gridview_image", 0).click("android:button1");
        assertEquals(0, ((List<?>) shop().get("pics")).size());

        app.back().item("listview_shop_manager", 2);
        addPhoto(app);
        addPhoto(app);
        addPhoto(app);
        // Licences stop at three.
        assertEquals(3, gridCount(app)); // three licences: no "add" tile any more
        assertEquals(3, ((List<?>) shop().get("openPics")).size());
    }

    @Test
    public void bulletinsPageAddEditEnableDisableDelete() throws Exception {
        Driver app = shopMenu().item("listview_shop_manager", 3);
        assertEquals("[开业酬宾]", app.text("bulletin_title"));
        // Builds the form prefix from the session's logged-in user id and sysToken, so Driver.post
        // can add notices directly on the server, bypassing the UI.
        String user = "merchantUserId=" + SessionUtils.getInstance(RuntimeEnvironment.getApplication()).getLoginUserInfo().getId()
                + "&sysToken=" + SessionUtils.getInstance(RuntimeEnvironment.getApplication()).getLoginUserInfo().getSysToken();
        // Ten notices are posted straight to the server, so there are enough for a second page.
        for (int i = 0; i < 10; i++) {
            Driver.post("/api/notice/nom-notice", user + "&title=t" + i + "&content=c&type=0");
        }
        // The bulletin screen is reopened so the list reloads with the posted notices.
        app.back().item("listview_shop_manager", 3);
        assertEquals(10, app.rows("android:list"));
        // pull(..., true) asks for the next page, the same as a "pullup:" step in StartApp,
        // raising the row count from 10 to 12.
        app.pull("bulletin_list", true);
        assertEquals(12, app.rows("android:list"));

        // The title is filled but the content is empty, so the content check must fire.
        app.click("add_action").type("title_add", "新品上市").type("content_add", "").click("submit_btn");
        assertEquals("公告内容不能为空", app.lastToast());
        // new String(new char[101]).replace('\0', '长') gives 101 copies of one character, one over
        // the 100 limit. The content and weight are valid, so only the title fails.
        app.type("title_add", new String(new char[101]).replace('\0', '长')).type("content_add", "明前龙井到店")
                .type("weight_add", "9").click("submit_btn");
        assertEquals("标题字数不能超过100", app.lastToast());
        // Only the title is retyped; the content and weight typed before are kept.
        app.type("title_add", "新品上市").click("submit_btn");
        assertEquals("公告增加完成", app.lastToast());
        assertEquals("[新品上市]", app.text("bulletin_title"));
        // After the add screen returns, the list shows its first page again. Another pull-up is
        // needed to reach 13 rows: the previous 12 plus the new bulletin.
        assertEquals(13, app.pull("bulletin_list", true).rows("android:list"));   // page 2 again after the return

        // Row 0 is the newest bulletin, and it opens in the edit screen with its saved content
        // filled in.
        app.item("android:list", 0);
        assertTrue(app.current() instanceof EditBulletinActivity);
        assertEquals("明前龙井到店", app.text("content_add"));
        // 300 characters exceed the 255 content limit.
        app.type("content_add", new String(new char[300]).replace('\0', '茶')).click("submit_btn");
        assertEquals("内容字数不能超过255", app.lastToast());
        app.type("title_add", "新品到店").type("content_add", "明前龙井").click("submit_btn");
        assertEquals("编辑完成", app.lastToast());
        assertEquals("[新品到店]", app.text("bulletin_title"));

        // The long-press menu rows used are 1 to disable, 0 to enable and 2 to delete. The server
        // state becomes 1 when disabled and 0 when enabled.
        app.longPress("android:list", 0);
        app.item("dialog_select_listview", 1);
        assertEquals("停用成功", app.lastToast());
        assertEquals(1, ((Number) ShopRoutes.stored("notices", "title", "新品到店").get("state")).intValue());
        // A disabled bulletin stays in the list, so the count after paging is still 13.
        assertEquals(13, app.pull("bulletin_list", true).rows("android:list"));
        app.longPress("android:list", 0);
        app.item("dialog_select_listview", 0);
        assertEquals("启用成功", app.lastToast());
        assertEquals(0, ((Number) ShopRoutes.stored("notices", "title", "新品到店").get("state")).intValue());
        app.longPress("android:list", 0);
        app.item("dialog_select_listview", 2);
        assertEquals("删除成功", app.lastToast());
        // After the delete, the seeded bulletin is at the top again, and the server holds no
        // notice with that title.
        assertEquals("[开业酬宾]", app.text("bulletin_title"));
        assertEquals(null, ShopRoutes.stored("notices", "title", "新品到店"));
    }

    @Test
    public void accountNameSexPhonePasswordsAndLogout() throws Exception {
        // Dashboard tile 5 opens the personal list, whose row 1 is the account screen. The phone
        // shows only its first three and last four digits.
        Driver app = LoginTest.login("demo", "123456").item("gridview", 5).item("listview_personal", 1);
        assertTrue(app.current() instanceof IdentityMsgActivity);
        assertEquals("138****8000", app.text("login_phone"));
        app.type("login_name", "").click("save_login_edit");
        assertEquals("用户名不能为空", app.lastToast());
        // Row 1 of the sex dialog is the one shown as 女, and the server must store that value
        // after saving.
        app.type("login_name", "李老板").click("relay_sex").item("dialog_select_listview", 1);
        assertEquals("女", app.text("login_sex"));
        app.click("save_login_edit");
        assertEquals("账号信息保存成功", app.lastToast());
        assertEquals("女", ShopRoutes.stored("users", "name", "李老板").get("sex"));

        // Row 1 of the personal list is opened again, then the bind-phone form. The code is read
        // from StubServer after getphonechkNo was clicked for the same number.
        app.item("listview_personal", 1).click("relay_edit_bind_phone")
                .type("new_phoneNum", "13900001111").click("getphonechkNo");
        assertEquals("短信验证码发送成功！", app.lastToast());
        // The code is correct, but the wrong login password must block the change.
        app.type("checknum", StubServer.codeSentTo("13900001111")).type("enterpwd", "000000").click("save_phone_edit");
        assertEquals("登录密码错误", app.lastToast());
        app.type("enterpwd", "123456").click("save_phone_edit");
        assertEquals("修改成功了！", app.lastToast());
        // The users row for account demo now holds the new phone.
        assertEquals("13900001111", ShopRoutes.stored("users", "account", "demo").get("phone"));

        // The wrong old password is rejected first. Then 123456 is changed to 654321, which the
        // login at the end of the test relies on.
        app.click("relay_edit_pwd").type("enteroldpwd", "111111").type("enternewpwd", "654321")
                .type("checknewpwd", "654321").click("save_login_edit");
        assertEquals("原密码错误", app.lastToast());
        app.type("enteroldpwd", "123456").click("save_login_edit");
        assertEquals("密码修改成功", app.lastToast());

        // The pay-password line opens a dialog, and its positive button leads to
        // SetPayPwdActivity.
        app.click("line_pay_pwd").click("android:button1");
        assertTrue(app.current() instanceof SetPayPwdActivity);
        // relay_exit_choose asks for confirmation, and check_btn logs out to LoginActivity.
        // Logging in with 654321 proves the new password was stored.
        app.back().click("relay_exit_choose").click("check_btn");
        assertTrue(app.current() instanceof LoginActivity);
        assertTrue(LoginTest.login("demo", "654321").current() instanceof MainActivity);
    }

    // ---- helpers ----

    private static Map<String, Object> shop() {
        // Looks up the shop by its seeded name. This works only in tests that do not rename the
        // shop, such as the photo test.
        return ShopRoutes.stored("merchants", "merchantName", "示例小店");
    }

    private static int gridCount(Driver app) {
        // The adapter count includes the add tile while the grid shows one.
        return ((AbsListView) app.view("gridview_image")).getAdapter().getCount();
    }

    /** Taps the last grid tile ("add"), chooses the gallery and picks a photo. */
    private static void addPhoto(Driver app) throws Exception {
        // The add tile is the last one, at index gridCount - 1. After it, the gallery row is
        // chosen and pickPhoto returns a picture.
        app.item("gridview_image", gridCount(app) - 1).clickText("从相册选择").pickPhoto();
    }
}
