package com.dradalia;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: the shop menu, shop data, shop and licence photos, bulletins, the account. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    @Before
    public void freshServer() throws Exception {
        StubServer.start();
        StubServer.reset();
    }

    private static Driver shopMenu() throws Exception {
        return LoginTest.login("demo", "123456").item("gridview", 3).click("line_shop_manager");
    }

    @Test
    public void shopMenuRowsOpenTheirScreens() throws Exception {
        Driver app = shopMenu();
        assertTrue(app.current() instanceof ShopManagerActivity);
        assertTrue(app.item("listview_shop_manager", 0).current() instanceof ShopmsgActivity);
        assertEquals("店铺照片", app.back().item("listview_shop_manager", 1).text("headtitle"));
        assertEquals("营业执照", app.back().item("listview_shop_manager", 2).text("headtitle"));
        assertTrue(app.back().item("listview_shop_manager", 3).current() instanceof BulletinActivity);
    }

    @Test
    public void shopDataIsSavedAndComesBack() throws Exception {
        Driver app = shopMenu().item("listview_shop_manager", 0);
        assertEquals("示例小店", app.text("shopname"));
        assertEquals("13800138000", app.text("saletel"));
        app.type("shopname", " ").click("tv_save_action");
        assertEquals("店铺名不能为空", app.lastToast());

        app.click("relay_shop_remark");
        WebView intro = (WebView) app.current().findViewById(R.id.webView_shop_remark);
        assertTrue(app.current() instanceof ShopRemarkActivity);
        assertTrue(shadowOf(intro).getLastLoadData().data.contains("专营好茶"));
        app.back().click("shoplogo_image");
        assertTrue(app.current() instanceof ShopmsgActivity);

        app.view("shoplogo_btn").performLongClick();
        app.idle().click("android:button1");
        clickText(app, "从相册选择");
        pickPhoto(app);
        app.type("shopname", "新茶铺").click("relay_choose_area")
                .item("list_province", 2).item("list_city", 0).item("list_area", 1)
                .type("shop_address", "淮海路1号").type("salename", "王店长")
                .type("saletel", "13911112222").type("shoptel", "021-66668888").click("tv_save_action");
        assertEquals("操作成功", app.lastToast());
        assertTrue(app.current() instanceof ShopManagerActivity);

        app.item("listview_shop_manager", 0);
        assertEquals("新茶铺", app.text("shopname"));
        assertEquals("上海市上海市徐汇区", app.text("tv_area"));
        assertEquals("淮海路1号", app.text("shop_address"));
        assertEquals("王店长", app.text("salename"));
        assertEquals("13911112222", app.text("saletel"));
        assertEquals("021-66668888", app.text("shoptel"));
        Map<String, Object> shop = ShopRoutes.stored("merchants", "merchantName", "新茶铺");
        assertTrue(String.valueOf(shop.get("merchantLogo")).startsWith(StubServer.HOST + "/files/"));
    }

    @Test
    public void shopPhotosAndLicencesAddViewDelete() throws Exception {
        Driver app = shopMenu().item("listview_shop_manager", 1);
        addPhoto(app);
        addPhoto(app);
        assertEquals(3, gridCount(app));
        assertEquals(2, ((List<?>) shop().get("pics")).size());
        assertTrue(app.item("gridview_image", 0).current() instanceof PhotoViewActivity);
        app.back();
        longPress(app, "gridview_image", 0);
        app.click("android:button1");
        assertEquals(2, gridCount(app));
        assertEquals(1, ((List<?>) shop().get("pics")).size());

        app.back().item("listview_shop_manager", 2);
        addPhoto(app);
        addPhoto(app);
        addPhoto(app);
        assertEquals(3, gridCount(app)); // three licences: no "add" tile any more
        assertEquals(3, ((List<?>) shop().get("openPics")).size());
    }

    @Test
    public void bulletinsPageAddEditEnableDisableDelete() throws Exception {
        Driver app = shopMenu().item("listview_shop_manager", 3);
        assertEquals("[开业酬宾]", app.text("bulletin_title"));
        String user = "merchantUserId=" + SessionUtils.getInstance(RuntimeEnvironment.getApplication()).getLoginUserInfo().getId()
                + "&sysToken=" + SessionUtils.getInstance(RuntimeEnvironment.getApplication()).getLoginUserInfo().getSysToken();
        for (int i = 0; i < 10; i++) {
            Driver.post("/api/notice/nom-notice", user + "&title=t" + i + "&content=c&type=0");
        }
        app.back().item("listview_shop_manager", 3);
        assertEquals(10, rows(app));
        pullUp(app);
        assertEquals(12, rows(app));

        app.click("add_action").type("title_add", "新品上市").type("content_add", "").click("submit_btn");
        assertEquals("公告内容不能为空", app.lastToast());
        app.type("title_add", new String(new char[101]).replace('\0', '长')).type("content_add", "明前龙井到店")
                .type("weight_add", "9").click("submit_btn");
        assertEquals("标题字数不能超过100", app.lastToast());
        app.type("title_add", "新品上市").click("submit_btn");
        assertEquals("公告增加完成", app.lastToast());
        assertEquals("[新品上市]", app.text("bulletin_title"));

        app.item("android:list", 0);
        assertTrue(app.current() instanceof EditBulletinActivity);
        assertEquals("明前龙井到店", app.text("content_add"));
        app.type("content_add", new String(new char[300]).replace('\0', '茶')).click("submit_btn");
        assertEquals("内容字数不能超过255", app.lastToast());
        app.type("title_add", "新品到店").type("content_add", "明前龙井").click("submit_btn");
        assertEquals("编辑完成", app.lastToast());
        assertEquals("[新品到店]", app.text("bulletin_title"));

        longPress(app, "android:list", 0);
        app.item("dialog_select_listview", 1);
        assertEquals("停用成功", app.lastToast());
        assertEquals(1, ((Number) ShopRoutes.stored("notices", "title", "新品到店").get("state")).intValue());
        longPress(app, "android:list", 0);
        app.item("dialog_select_listview", 0);
        assertEquals("启用成功", app.lastToast());
        assertEquals(0, ((Number) ShopRoutes.stored("notices", "title", "新品到店").get("state")).intValue());
        longPress(app, "android:list", 0);
        app.item("dialog_select_listview", 2);
        assertEquals("删除成功", app.lastToast());
        assertEquals("[开业酬宾]", app.text("bulletin_title"));
        assertEquals(null, ShopRoutes.stored("notices", "title", "新品到店"));
    }

    @Test
    public void accountNameSexPhonePasswordsAndLogout() throws Exception {
        Driver app = LoginTest.login("demo", "123456").item("gridview", 5).item("listview_personal", 1);
        assertTrue(app.current() instanceof IdentityMsgActivity);
        assertEquals("138****8000", app.text("login_phone"));
        app.type("login_name", "").click("save_login_edit");
        assertEquals("用户名不能为空", app.lastToast());
        app.type("login_name", "李老板").click("relay_sex").item("dialog_select_listview", 1);
        assertEquals("女", app.text("login_sex"));
        app.click("save_login_edit");
        assertEquals("账号信息保存成功", app.lastToast());
        assertEquals("女", ShopRoutes.stored("users", "name", "李老板").get("sex"));

        app.item("listview_personal", 1).click("relay_edit_bind_phone")
                .type("new_phoneNum", "13900001111").click("getphonechkNo");
        assertEquals("短信验证码发送成功！", app.lastToast());
        app.type("checknum", StubServer.codeSentTo("13900001111")).type("enterpwd", "000000").click("save_phone_edit");
        assertEquals("登录密码错误", app.lastToast());
        app.type("enterpwd", "123456").click("save_phone_edit");
        assertEquals("修改成功了！", app.lastToast());
        assertEquals("13900001111", ShopRoutes.stored("users", "account", "demo").get("phone"));

        app.click("relay_edit_pwd").type("enteroldpwd", "111111").type("enternewpwd", "654321")
                .type("checknewpwd", "654321").click("save_login_edit");
        assertEquals("原密码错误", app.lastToast());
        app.type("enteroldpwd", "123456").click("save_login_edit");
        assertEquals("密码修改成功", app.lastToast());

        app.click("line_pay_pwd").click("android:button1");
        assertTrue(app.current() instanceof SetPayPwdActivity);
        app.back().click("relay_exit_choose").click("check_btn");
        assertTrue(app.current() instanceof LoginActivity);
        assertTrue(LoginTest.login("demo", "654321").current() instanceof MainActivity);
    }

    // ---- helpers ----

    private static Map<String, Object> shop() {
        return ShopRoutes.stored("merchants", "merchantName", "示例小店");
    }

    private static int gridCount(Driver app) {
        return ((AbsListView) app.view("gridview_image")).getAdapter().getCount();
    }

    private static int rows(Driver app) {
        ListView list = (ListView) app.view("android:list");
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps the last grid tile ("add"), chooses the gallery and picks a photo. */
    private static void addPhoto(Driver app) throws Exception {
        app.item("gridview_image", gridCount(app) - 1);
        clickText(app, "从相册选择");
        pickPhoto(app);
    }

    /** Plays the phone's gallery and crop screens: a picked photo, then its crop, both confirmed. */
    private static void pickPhoto(Driver app) throws Exception {
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        Gallery.photo = photo;
        Robolectric.setupContentProvider(Gallery.class, "media");
        answer(app, "image/*",
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        answer(app, "com.android.camera.action.CROP", new Intent());
    }

    /** Answers, with a confirmed result, the screen's last request to another app (by action, or by type). */
    private static void answer(Driver app, String actionOrType, Intent data) {
        Activity screen = app.current();
        ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(screen).getNextStartedActivityForResult();
        } while (!actionOrType.equals(request.intent.getAction()) && !actionOrType.equals(request.intent.getType()));
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, data);
        app.idle();
    }

    /** The phone's media store: any picture asked for is the photo file. */
    public static class Gallery extends ContentProvider {
        static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{1, photo.getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Taps the shown text in the popup, the dialog or the screen. */
    private static void clickText(Driver app, String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View[] roots = {popup != null && popup.isShowing() ? popup.getContentView() : null,
                dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null,
                app.current().getWindow().getDecorView()};
        for (View root : roots) {
            View found = root == null ? null : find(root, text);
            if (found != null) {
                found.performClick();
                app.idle();
                return;
            }
        }
        throw new IllegalArgumentException("no text " + text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A long press on row n of the list of that id. */
    private static void longPress(Driver app, String idName, int n) {
        AbsListView list = (AbsListView) app.view(idName);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        int position = n + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
        app.idle();
    }

    /** Drags the bulletin list up from its end, as a finger does to load the next page. */
    private static void pullUp(Driver app) {
        PullToRefreshListView ptr = (PullToRefreshListView) app.current().findViewById(R.id.bulletin_list);
        for (int pass = 0; pass < 2; pass++) { // the second pass sizes the list to the first one's height
            ptr.forceLayout();
            ptr.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            ptr.layout(0, 0, 480, 4000);
        }
        long t = android.os.SystemClock.uptimeMillis();
        int[] ys = {3000, 2980, 2975, 2000, 2000};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 200, ys[i], 0));
        }
        app.later(1);
    }
}
