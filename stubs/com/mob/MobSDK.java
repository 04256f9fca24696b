/*
 * Plain stand-in for MobSDK, the base of the ShareSDK sharing service (which cannot be had here):
 * it gives the application context that the app reads back through getContext(). The SDK takes
 * that context at start by itself; here it comes from utilcode's Utils, which the Application
 * initialises.
 */
package com.mob;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

public class MobSDK {

    public static Context getContext() {
        return Utils.getApp();
    }
}
