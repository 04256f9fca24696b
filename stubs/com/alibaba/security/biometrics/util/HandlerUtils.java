/*
 * Plain stand-in for the Alibaba real-identity verification service (see
 * cloud.CloudRealIdentityTrigger): its helper that runs a task on the main thread.
 */
package com.alibaba.security.biometrics.util;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {

    /** Runs the task at once on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
