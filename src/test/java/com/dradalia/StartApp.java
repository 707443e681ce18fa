package com.dradalia;

import android.view.MotionEvent;

import com.dradalia.entity.UserInfo;
import com.dradalia.stub.StubServer;
import com.dradalia.util.SessionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the stand-in server and the launcher activity, then the steps given
 * in -Dsteps (separated by ";;"), each as a phone user would do it:
 * "type:ID=TEXT" (also the pay password box), "sms:ID=PHONE" (types the last code sent to PHONE),
 * "click:ID" (ID@N for the Nth match, "android:button1" for a dialog's button), "long:ID" (a
 * finger held on it), "tap:TEXT" (the view showing that text, e.g. a popup menu's row),
 * "item:LISTID@N" / "longitem:LISTID@N" (tap / hold row N), "pull:LISTID" / "pullup:LISTID"
 * (refresh / next page), "select:ID@N" (spinner row N), "enter:ID" (the keyboard's search key),
 * "side:ID=LETTER" (a touch on the side bar's letter), "photo" (the gallery and crop screens
 * answered with a photo), "wait:SECONDS", "elsewhere:ACCOUNT=PASSWORD" (the same account logs in
 * on another device), "back". After each step a second passes and the screen is drawn (pictures
 * arrive, drawers slide). Prints the final screen's texts and the toasts shown, and writes its
 * PNG to -Dpng (target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void run() throws Exception {
        Driver app = new Driver().launch();
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";;")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            if (step.equals("back")) {
                app.back();
            } else if (step.startsWith("type:")) {
                String[] idText = step.substring(5).split("=", 2);
                app.type(idText[0], idText.length > 1 ? idText[1] : "");
            } else if (step.startsWith("click:")) {
                app.click(step.substring(6));
            } else if (step.startsWith("tap:")) {
                app.clickText(step.substring(4));
            } else if (step.startsWith("item:") || step.startsWith("longitem:") || step.startsWith("select:")) {
                String[] listRow = step.substring(step.indexOf(':') + 1).split("@");
                int row = listRow.length > 1 ? Integer.parseInt(listRow[1]) : 0;
                if (step.startsWith("item:")) {
                    app.item(listRow[0], row);
                } else if (step.startsWith("longitem:")) {
                    app.longPress(listRow[0], row);
                } else {
                    app.select(listRow[0], row);
                }
            } else if (step.startsWith("sms:")) {
                String[] idPhone = step.substring(4).split("=", 2);
                app.type(idPhone[0], StubServer.codeSentTo(idPhone[1]));
            } else if (step.startsWith("long:")) {
                app.longClick(step.substring(5));
            } else if (step.startsWith("pull:") || step.startsWith("pullup:")) {
                app.pull(step.substring(step.indexOf(':') + 1), step.startsWith("pullup:"));
            } else if (step.startsWith("enter:")) {
                app.enter(step.substring(6));
            } else if (step.startsWith("side:")) {
                String[] idLetter = step.substring(5).split("=", 2);
                app.touchLetter(idLetter[0], idLetter[1], MotionEvent.ACTION_DOWN);
                app.touchLetter(idLetter[0], idLetter[1], MotionEvent.ACTION_UP);
            } else if (step.equals("photo")) {
                app.pickPhoto();
            } else if (step.startsWith("wait:")) {
                app.later(Integer.parseInt(step.substring(5)));
            } else if (step.startsWith("elsewhere:")) {
                String[] accountPassword = step.substring(10).split("=", 2);
                UserInfo user = SessionUtils.getInstance(app.current()).getLoginUserInfo();
                Driver.post("/api/index/login", "account=" + accountPassword[0] + "&password=" + accountPassword[1]
                        + "&userType=" + (user == null ? 0 : user.getIsService()));
            } else {
                throw new IllegalArgumentException("unknown step: " + step);
            }
            app.settle();
        }
        System.out.println("== screen: " + app.current().getClass().getSimpleName());
        for (String text : app.texts()) {
            System.out.println("  " + text);
        }
        System.out.println("== toasts: " + app.toasts());
        String png = System.getProperty("png", "target/screen.png");
        app.screenshot(png);
        System.out.println("== picture: " + png);
    }
}
