/*
 * A plain stand-in for the WeChat app and its open SDK (payment and sign-in services): no payment
 * and no sign-in happen. See WXAPIFactory for how it answers.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();

    /** Whether the request carries what WeChat needs; sendReq refuses it otherwise. */
    public abstract boolean checkArgs();
}
