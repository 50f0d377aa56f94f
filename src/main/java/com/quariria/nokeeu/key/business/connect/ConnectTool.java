package com.quariria.nokeeu.key.business.connect;

import com.quariria.key.sdk.SDKFeature;
import com.quariria.nokeeu.key.business.bean.QuaririaVehicleProperty;
import com.quariria.nokeeu.key.config.SDKConfigManager;

public class ConnectTool {
    /**
     * Vehicles are reached over PKI when the SDK runs the PKI security type.
     */
    public static boolean isPKI(QuaririaVehicleProperty property) {
        SDKFeature.FEATURE_SECURITY_TYPE type = SDKConfigManager.getSecurityType();
        return property != null && (type == SDKFeature.FEATURE_SECURITY_TYPE.QuariRiaTA_PKI
                || type == SDKFeature.FEATURE_SECURITY_TYPE.ThalesTA_PKI);
    }
}
