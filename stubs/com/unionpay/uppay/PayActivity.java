/*
 * A plain stand-in for UnionPay's payment screen (billing): it never pays. It finishes at once with
 * RESULT_CANCELED and the extra "pay_result" = "cancel", the answer of a user who cancelled.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", "cancel");
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
