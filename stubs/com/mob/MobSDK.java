/*
 * Plain stand-in for MobSDK, the base of the ShareSDK sharing service (which cannot be had here):
 * it holds the application context that the app reads back through getContext(). The app's
 * Application hands it in with init(Context) at start, as the SDK takes it at start.
 */
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
