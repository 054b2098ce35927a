// Stand-in for the UnionPay payment screen (billing, not rebuilt): no payment can be made here, so it answers unpaid.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    /** The pay_result handed back: "cancel" unless a test sets another. */
    public static String payResult = "cancel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", payResult);
        setResult("success".equals(payResult) ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }
}
