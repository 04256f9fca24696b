/*
 * Plain stand-in for the Alibaba real-identity verification service (which cannot be had here).
 * A verification never passes: start() tells the user so, as the service's own screen would, and
 * answers the callback with AUDIT_FAIL and the reason.
 */
package com.alibaba.security.cloud;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.security.realidentity.ALRealIdentityCallback;
import com.alibaba.security.realidentity.ALRealIdentityResult;

public class CloudRealIdentityTrigger {

    public static void start(Context context, String verifyToken, ALRealIdentityCallback callback) {
        String reason = "实名认证未通过：没有可用的认证服务";
        Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
        if (callback != null) {
            callback.onAuditResult(ALRealIdentityResult.AUDIT_FAIL, reason);
        }
    }
}
