/*
 * Lists the security mechanisms the SDK can be set to. DKRuntime reads the current choice from
 * SdkConfig.securityType, which holds one of these constants.
 */
package com.quariria.key.sdk;

public class SDKFeature {

    public enum FEATURE_SECURITY_TYPE {
        /**
         * 无业务机制
         */
        NONE,
        /**
         * QuariRia 测试业务机制
         */
        QuariRiaTA_AES,
        /**
         * QuariRia PKI 业务机制
         */
        QuariRiaTA_PKI,

        /**
         * InGeek可信密钥业务机制
         */
        QuariRiaTA_TRUST_KEY,

        /**
         * 泰勒斯业务机制
         */
        ThalesTA_AES,

        ThalesTA_PKI,
    }

}
