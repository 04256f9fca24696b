/*
 * A plain stand-in for the UnionPay payment plug-in (billing): no payment happens here. Starting a
 * payment opens the stand-in PayActivity, which at once returns the cancelled answer.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    /** Request code of the payment screen's answer in the caller's onActivityResult. */
    public static final int REQUEST_CODE_PAY = 10;

    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId,
                                     String sysProvider, String orderInfo, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", orderInfo);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE_PAY);
    }
}
