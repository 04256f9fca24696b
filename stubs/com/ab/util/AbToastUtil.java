/*
 * Small working replacement of the AbHttpUtil library's AbToastUtil (the library is not served):
 * shows a short Toast. Only the member the app calls.
 */
package com.ab.util;

import android.content.Context;
import android.widget.Toast;

public class AbToastUtil {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
