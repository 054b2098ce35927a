// Stand-in for the UnionPay payment plug-in (billing, not rebuilt): opens the stand-in payment screen, which answers unpaid.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    private static final int REQUEST_CODE = 10;

    /** Opens the payment screen; its pay_result reaches activity.onActivityResult. */
    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
                                     String tn, String mode) {
        Intent intent = new Intent(activity, payActivity);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
