/*
 * Tests registration end to end with a Driver against StubServer. It opens the form through
 * "image_read" and rejects a short phone number. It then types the SMS code StubServer recorded
 * for a valid number, rejects a five-character password, and accepts a valid one, checking the
 * toast after each step. It finishes with a login as the new account through LoginTest.login,
 * which must land on MainActivity.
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

/** Register (its own JVM: no dashboard of another test runs beside it). */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Runs before every test. start is called each time, then reset, so a test never sees the
     * accounts or codes left by an earlier one.
     */
    @Before
    public void freshServer() throws Exception {
        StubServer.start();
        StubServer.reset();
    }

    @Test
    public void registerThenLogIn() throws Exception {
        Driver app = new Driver().launch().click("image_read")
                .type("user@1", "newshop").type("user_phone_eidt", "1380013").click("get_checkNum_btn");
        // Seven digits fail the phone check, and the toast appears when the code is requested,
        // before any code is sent.
        assertEquals("请输入正确的手机号", app.lastToast());
        // codeSentTo can only return a code after get_checkNum_btn was clicked for that same
        // number, so the click must come before the read.
        app.type("user_phone_eidt", "13900139000").click("get_checkNum_btn")
                .type("checkNum_eidt", StubServer.codeSentTo("13900139000"))
                .type("regist_pwd_edit", "12345").type("chek_pwd_edit", "12345").click("registBtn");
        // "12345" has five characters, one below the six-character minimum named in the toast.
        assertEquals("密码长度不能小于6位数", app.lastToast());
        app.type("regist_pwd_edit", "newpass1").type("chek_pwd_edit", "newpass1").click("registBtn");
        assertEquals("注册成功，请登录", app.lastToast());

        // The login runs against the server's stored accounts, so it passes only if registration
        // really saved the user.
        assertTrue(LoginTest.login("newshop", "newpass1").current() instanceof MainActivity);
    }

}
