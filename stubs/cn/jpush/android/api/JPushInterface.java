/*
 * Plain stand-in for the JPush push service (not served under cn.jpush). There is no push server
 * here: pushes reach the app only as the JPush broadcasts (cn.jpush.android.intent.* with the
 * cn.jpush.android.* extras) that jpush.MyReceiver is registered for, sent by whoever plays the
 * push server. Only the members the app calls are here.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

    /**
     * There is no server to register the alias and tags with, so each request is answered as
     * accepted (code 0), later on the main thread, as the service answers after its round trip.
     */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }

    /** No push connection runs here, so there is nothing to resume. */
    public static void resumePush(Context context) {
    }

    /** No push connection runs here, so there is nothing to stop. */
    public static void stopPush(Context context) {
    }
}
