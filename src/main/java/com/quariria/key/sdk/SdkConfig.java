package com.quariria.key.sdk;

/**
 * Build-time features of this SDK: its security mechanism is the QuariRia AES TA (the AES
 * authentication path AesAuthHelper / DKTAHelper2).
 */
public final class SdkConfig {

    public static SDKFeature.FEATURE_SECURITY_TYPE securityType = SDKFeature.FEATURE_SECURITY_TYPE.QuariRiaTA_AES;

    private SdkConfig() {
    }
}
