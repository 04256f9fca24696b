/*
 * Plain stand-in for the ShareSDK sharing service (see onekeyshare.OnekeyShare): the WechatMoments share
 * target, by name.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }
}
