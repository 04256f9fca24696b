/*
 * Plain stand-in for GlobalConfig of WindVane, the web container that comes with Alibaba's
 * real-identity SDK (a verification service that cannot be had here): it holds the application
 * context that the SDK keeps once the app has started.
 */
package android.taobao.windvane.config;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

public class GlobalConfig {
    public static Context context = Utils.getApp();
}
