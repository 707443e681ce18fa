// Stand-in for the UnionPay mobile payment SDK (com.unionpay), written for this app from its
// callers. It is not the SDK's code.
package com.unionpay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

/**
 * Starts a UnionPay payment. There is no payment control here, so nothing is ever paid: the
 * activity gets the result "fail" back through its onActivityResult, in the extra "pay_result",
 * as the payment control reports a payment that did not go through.
 */
public class UPPayAssistEx {

    /** Request code under which the payment result reaches onActivityResult. */
    private static final int PAY_REQUEST = 10;

    /**
     * @param orderInfo the order's transaction number from the merchant server
     * @param mode      "00" for real payments, "01" for the test environment
     */
    public static void startPay(final Activity activity, String spId, String sysProvider,
                                String orderInfo, String mode) {
        final Intent result = new Intent();
        result.putExtra("pay_result", "fail");
        PendingIntent pending = activity.createPendingResult(PAY_REQUEST, result,
                PendingIntent.FLAG_ONE_SHOT);
        if (pending != null) {
            try {
                pending.send(Activity.RESULT_OK);
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
            return;
        }
        // A host without an activity manager (Robolectric) gives no pending result: the result is
        // handed to the activity directly, after this call returns, as the payment control would.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onResult.setAccessible(true);
                    onResult.invoke(activity, PAY_REQUEST, Activity.RESULT_OK, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
