/*
 * A plain stand-in for the WeChat app and its open SDK (payment and sign-in services): no payment
 * and no sign-in happen. See WXAPIFactory for how it answers.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;

    public abstract int getType();
}
