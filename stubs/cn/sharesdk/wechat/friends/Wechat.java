/*
 * Plain stand-in for the ShareSDK sharing service (see onekeyshare.OnekeyShare): the Wechat share
 * target, by name.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
