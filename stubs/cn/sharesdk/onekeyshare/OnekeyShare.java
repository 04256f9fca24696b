/*
 * Plain stand-in for the ShareSDK one-key share sheet (a sharing service that cannot be had here).
 * There is no sharing service and no platform to choose, so the content setters keep nothing, and
 * show() shares nothing and answers the callback with onError, as the SDK does when a share
 * cannot be made. Only the members the app calls are here.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    private PlatformActionListener callback;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /** Its onShare is never called: no platform is ever chosen. */
    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
    }

    /** No platform was chosen, so the error names none and no action was taken (0). */
    public void show(Context context) {
        if (callback != null) {
            callback.onError(null, 0, new IllegalStateException("没有可用的分享服务"));
        }
    }
}
