package com.quariria.nokeeu.key.pki.cert;

import com.quariria.nokeeu.key.standard.ta.TAProxy;
import com.quariria.nokeeu.key.standard.ta.TAResponse;
import com.quariria.nokeeu.security.Constants;

/**
 * Which certificates of a vehicle are installed in the TA.
 */
public class CertManager {
    /**
     * The device certificate (type 6) is installed.
     */
    public static boolean hasBaseCert(String vin) {
        return has(vin, Constants.QuaririaCertificateType.DEVICE.getType());
    }

    /**
     * The SE root certificate (type 5) is installed.
     */
    public static boolean hasSERootCert(String vin) {
        return has(vin, Constants.QuaririaCertificateType.SE_ROOT.getType());
    }

    private static boolean has(String vin, int type) {
        TAResponse response = TAProxy.getInstance().getTA().getCertificate(vin == null ? new byte[0] : vin.getBytes(), type);
        return response.isSuccess() && response.getResData() instanceof byte[] && ((byte[]) response.getResData()).length > 0;
    }
}
