/*
 * A plain stand-in for the WeChat app and its open SDK (payment and sign-in services): no payment
 * and no sign-in happen. See WXAPIFactory for how it answers.
 */
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
    int COMMAND_PAY_BY_WX = 5;
}
