/*
 * Plain stand-in for the ShareSDK sharing service (see onekeyshare.OnekeyShare): the QQ share
 * target, by name.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }
}
