/*
 * A plain stand-in for the Alipay payment service (billing): no payment happens here. Every pay
 * request answers as Alipay does when the user cancels (resultStatus 6001), so an order paid this
 * way stays unpaid. The served SDK is not used: its pay() posts to Alipay's gateways, which are
 * outside addresses that no run may reach.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers in the SDK's result form, {@code resultStatus={..};memo={..};result={..}}. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
