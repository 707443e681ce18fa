/*
 * Drives the login screen through a Driver against StubServer, checking toasts, screen classes and
 * view texts: bad and missing credentials, the dashboard after logging in, fields prefilled on the
 * next launch, password reset by SMS code, the dashboard tiles, and a second login of the same
 * account. OrderTest and PersonalTest start from login.
 */
package com.dradalia;

import com.dradalia.activity.ContentMarketing.ContentMarketingActivity;
import com.dradalia.activity.LoginActivity;
import com.dradalia.activity.cashier.MyWalletActivity;
import com.dradalia.activity.fans.FansActivity;
import com.dradalia.activity.myshopingmall.MyShoppingMallActivity;
import com.dradalia.activity.personal.PersonalActivity;
import com.dradalia.activity.store.StoreActivity;
import com.dradalia.activity.MainActivity;
import com.dradalia.activity.myshopingmall.shopmanager.ForgetPwdActivity;
import com.dradalia.entity.UserInfo;
import com.dradalia.stub.StubServer;
import com.dradalia.util.SessionUtils;
import android.support.v4.view.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Log in, register, forget the password, the dashboard, a login elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Start, then reset, so each test sees the same server data even after another test changed
     * the password.
     */
    @Before
    public void freshServer() throws Exception {
        StubServer.start();
        StubServer.reset();
    }

    /**
     * Returns the Driver whatever the outcome, so callers check current() themselves; a rejected
     * login stays on LoginActivity.
     */
    static Driver login(String account, String password) throws Exception {
        return new Driver().launch().type("user", account).type("pwd", password).click("loginbtn");
    }

    @Test
    public void logInShowsDashboardAndPrefillsNextTime() throws Exception {
        // No username is typed, so the empty-username check is what the toast reports.
        Driver app = new Driver().launch().type("pwd", "").click("loginbtn");
        assertEquals("用户名不能为空", app.lastToast());
        app.type("user", "demo").type("pwd", "wrong").click("loginbtn");
        assertEquals("账号或密码错误", app.lastToast());

        // Only the password is retyped; the username from the line above stays in its field.
        app.type("pwd", "123456").click("loginbtn");
        assertTrue(app.current() instanceof MainActivity);
        assertEquals("示例小店", app.text("shopId"));
        assertEquals("120", app.text("tv_tea_bean_num"));
        assertEquals("3", app.text("tv_today_task_num"));
        assertEquals("今日访客：3", app.text("todayVisitor"));

        // A second, fresh launch must show what the successful login saved.
        Driver again = new Driver().launch();
        assertEquals("demo", again.text("user"));
        assertEquals("123456", again.text("pwd"));
    }

    @Test
    public void forgetPasswordResetsIt() throws Exception {
        Driver app = new Driver().launch().click("forgetPwd");
        assertTrue(app.current() instanceof ForgetPwdActivity);
        // codeSentTo runs after send_checkcode_text is clicked, because Java evaluates the chain
        // before the arguments of the next type call.
        app.type("phone_num_edit", "13800138000").click("send_checkcode_text")
                .type("check_code_edit", StubServer.codeSentTo("13800138000"))
                .type("new_pwd_edit", "654321").type("check_new_pwd_edit", "654321").click("submit_forget_pwd_btn");
        assertTrue(login("demo", "654321").current() instanceof MainActivity);
        assertTrue(login("demo", "123456").current() instanceof LoginActivity);
    }

    @Test
    public void dashboardTilesOpenTheirScreens() throws Exception {
        // Kept in tile order, so tile i must open screens[i]; OrderTest uses tile 3 and
        // PersonalTest uses tile 5.
        Class<?>[] screens = {ContentMarketingActivity.class, FansActivity.class, StoreActivity.class,
                MyShoppingMallActivity.class, MyWalletActivity.class, PersonalActivity.class};
        Driver app = login("demo", "123456");
        UserInfo user = SessionUtils.getInstance(app.current()).getLoginUserInfo();
        // Sets two pictures on the server with the session's id and token, without going through
        // the app; the pager must then hold 2 pages, one for each comma-separated URL.
        Driver.post("/api/merchantUser/set-merchantUserPics", "merchantUserId=" + user.getId() + "&sysToken="
                + user.getSysToken() + "&pics=" + StubServer.HOST + "/a.png," + StubServer.HOST + "/b.png");
        app.comeBack();
        assertEquals(2, ((ViewPager) app.view("shopPhoviewPager")).getAdapter().getCount());
        for (int tile = 0; tile < screens.length; tile++) {
            app.item("gridview", tile);
            assertEquals(screens[tile], app.current().getClass());
            app.back();
        }
    }

    @Test
    public void loginElsewhereSendsBackToLogin() throws Exception {
        Driver app = login("demo", "123456");
        // Logs the same account in again on the server while the app still holds its session.
        Driver.post("/api/index/login", "account=demo&password=123456&userType=0");
        app.comeBack();
        assertTrue(app.current() instanceof LoginActivity);
    }
}
