package com.valsazo.qibangyilian.tool;

import android.app.Activity;
import android.app.Application;

import com.blankj.utilcode.util.Utils;

import java.util.LinkedList;
import java.util.List;

/**
 * The application (the manifest's android:name). It sets up what the screens use from the start
 * and keeps the screens that are handed to addActivity2.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private List<Activity> activityList2 = new LinkedList<Activity>();

    public static MyApplication getinstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // utilcode's own init provider is not merged into the manifest, so it is set up here for
        // LogUtils, ToastUtils and the other util classes the screens call.
        Utils.init(this);
    }

    public void addActivity2(Activity activity) {
        activityList2.add(activity);
    }
}
