/*
 * Plain stand-in for the ShareSDK sharing service (see onekeyshare.OnekeyShare): the result of a
 * share. The stand-in shares nothing and always answers onError.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
