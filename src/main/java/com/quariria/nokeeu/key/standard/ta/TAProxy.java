package com.quariria.nokeeu.key.standard.ta;

import com.quariria.key.sdk.SDKFeature;
import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.nokeeu.key.standard.ta.gemalto.GemaltoBaseTa;
import com.quariria.nokeeu.key.standard.ta.quariria.QuariRiaBaseTa;
import com.quariria.nokeeu.key.standard.ta.quariria.QuariRiaPKITa;
import com.quariria.nokeeu.key.standard.ta.quariria.QuariRiaTrustKeyTa;

/**
 * The TA the SDK works with, chosen by the configured security type: trust key (default), PKI,
 * the Thales TA, or the plain engine TA.
 */
public class TAProxy {
    private static final TAProxy instance = new TAProxy();
    private BaseStandardTAImpl ta;
    private SDKFeature.FEATURE_SECURITY_TYPE taType;

    private TAProxy() {
    }

    public static TAProxy getInstance() {
        return instance;
    }

    public synchronized BaseStandardTAImpl getTA() {
        SDKFeature.FEATURE_SECURITY_TYPE type = SDKConfigManager.getSecurityType();
        if (ta == null || taType != type) {
            ta = create(type);
            taType = type;
        }
        return ta;
    }

    private static BaseStandardTAImpl create(SDKFeature.FEATURE_SECURITY_TYPE type) {
        switch (type) {
            case QuariRiaTA_PKI:
                return new QuariRiaPKITa();
            case ThalesTA_AES:
            case ThalesTA_PKI:
                return new GemaltoBaseTa();
            case QuariRiaTA_AES:
                return new QuariRiaBaseTa();
            case QuariRiaTA_TRUST_KEY:
            default:
                return new QuariRiaTrustKeyTa();
        }
    }
}
