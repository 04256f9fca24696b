/*
 * Plain stand-in for the ShareSDK sharing service (see OnekeyShare): lets the app adjust the
 * parameters per chosen platform. No platform is ever chosen here, so it is never called.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
