/*
 * A plain stand-in for the WeChat app and its open SDK (payment and sign-in services): no payment
 * and no sign-in happen. See WXAPIFactory for how it answers.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
