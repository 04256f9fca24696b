/*
 * Plain stand-in for the Alibaba real-identity verification service (see
 * cloud.CloudRealIdentityTrigger): the outcome of a verification.
 */
package com.alibaba.security.realidentity;

public enum ALRealIdentityResult {
    /** The identity was verified. The stand-in never answers this. */
    AUDIT_PASS,
    /** The identity was not verified. */
    AUDIT_FAIL
}
