package com.dradalia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the stand-in server and the launcher activity, then the steps given
 * in -Dsteps (separated by ";;"): "type:ID=TEXT", "click:ID" (ID@N for the Nth match,
 * "android:button1" for a dialog's button), "tap:TEXT" (the view showing that text, e.g. a popup
 * menu's row), "item:LISTID@N" (tap row N), "back". Prints the
 * final screen's texts and the toasts shown, and writes its PNG to -Dpng (target/screen.png).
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
            } else if (step.startsWith("item:")) {
                String[] listRow = step.substring(5).split("@");
                app.item(listRow[0], listRow.length > 1 ? Integer.parseInt(listRow[1]) : 0);
            } else {
                throw new IllegalArgumentException("unknown step: " + step);
            }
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
