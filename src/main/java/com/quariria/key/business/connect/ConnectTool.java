package com.quariria.key.business.connect;

import com.quariria.key.business.bean.QuaririaVehicleProperty;
import com.quariria.key.sdk.SDKFeature;
import com.quariria.key.sdk.SdkConfig;

public class ConnectTool {
    /**
     * Vehicles are reached over PKI when the SDK runs a PKI security type.
     */
    public static boolean isPKI(QuaririaVehicleProperty property) {
        SDKFeature.FEATURE_SECURITY_TYPE type = SdkConfig.securityType;
        return property != null && (type == SDKFeature.FEATURE_SECURITY_TYPE.QuariRiaTA_PKI
                || type == SDKFeature.FEATURE_SECURITY_TYPE.ThalesTA_PKI);
    }
}
