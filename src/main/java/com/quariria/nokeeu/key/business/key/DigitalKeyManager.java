/*
 * Static helpers over DKTAHelper, which holds the stored keys. Two methods test whether the key
 * for a VIN is marked master. The download builds a request from the VIN, the given code and three
 * TA/TEE identifiers. It then parses the response's clear JSON into a DigitalKeyBean, hex-decodes
 * three of its fields and stores them with the key id. Each outcome, success or failure, goes to
 * the callback's onDownloadActivateKeyResult.
 */
package com.quariria.nokeeu.key.business.key;

import com.google.gson.Gson;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.nokeeu.key.business.bean.QuaririaVehicleProperty;
import com.quariria.nokeeu.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.nokeeu.key.components.implementation.http.RequestCenter;
import com.quariria.nokeeu.key.components.implementation.http.request.KeyLoadRequest;
import com.quariria.nokeeu.key.components.implementation.http.response.SimpleResponse;
import com.quariria.nokeeu.key.components.implementation.http.response.bean.DigitalKeyBean;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.util.encoders.Hex;
import com.quariria.nokeeu.key.exception.QuaririaException;

/**
 * Owner-key checks and the download of the activation key.
 */
public class DigitalKeyManager {
    private static final String TAG = "DigitalKeyManager";

    /**
     * True only when a key is stored for vin and that key is marked master. isVehicleMaster below
     * checks only the master flag.
     */
    public static boolean hasMasterKey(String vin) {
        return DKTAHelper.getInstance().isStoredDigitalKey(vin) && DKTAHelper.getInstance().isMaster(vin);
    }

    /**
     * A null property gives false without calling DKTAHelper.
     */
    public static boolean isVehicleMaster(QuaririaVehicleProperty property) {
        return property != null && DKTAHelper.getInstance().isMaster(property.getSn());
    }

    /**
     * Loads the vehicle's activation key (ven is the activation code) and stores it; the result
     * goes to onDownloadActivateKeyResult.
     */
    public static void downloadActivateKey(final String vin, String ven, final KeyManageCallback callback) {
        KeyLoadRequest request = new KeyLoadRequest(vin, ven,
                DKTAHelper.getInstance().getTaDeviceId(),
                DKTAHelper.getInstance().getTaUUID(),
                DKTAHelper.getInstance().getTeeUUID());
        RequestCenter.requestKeyLoad(request, new DisposeDataListener<SimpleResponse>() {
            @Override
            public void onSuccess(SimpleResponse response) {
                // A parse error is logged and leaves bean null, so both an unreadable body and one
                // that Gson maps to null end as 3003.
                DigitalKeyBean bean = null;
                try {
                    bean = new Gson().fromJson(response.getClearJson(), DigitalKeyBean.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, "activation key unreadable: " + e.getMessage());
                }
                if (bean == null) {
                    callback.onDownloadActivateKeyResult(false, new QuaririaException(3003));
                    return;
                }
                // storeDigitalKey's success decides the result, and a false result is reported
                // with 9800.
                boolean stored = DKTAHelper.getInstance().storeDigitalKey(vin, Hex.decode(bean.getVckInfo()),
                        Hex.decode(bean.getEncKey()), Hex.decode(bean.getDf()), bean.getKeyId()).isSuccess();
                callback.onDownloadActivateKeyResult(stored, stored ? null : new QuaririaException(9800));
            }

            @Override
            public void onFailure(OkHttpException e) {
                // HTTP failures pass on the transport's own code and message unchanged.
                callback.onDownloadActivateKeyResult(false, new QuaririaException(e.getErrorCode(), e.getErrorMessage()));
            }
        });
    }
}
