/*
 * Plain stand-in for the Alibaba real-identity verification service (see
 * cloud.CloudRealIdentityTrigger): receives the outcome of a verification.
 */
package com.alibaba.security.realidentity;

public interface ALRealIdentityCallback {
    void onAuditResult(ALRealIdentityResult result, String reason);
}
