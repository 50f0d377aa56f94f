/*
 * Singleton front end that passes OTA calls to the business layer: the listener and the upgrade
 * start go to OtaBusiness, and the version query goes to OtaRequestBusiness. Only one forwarding
 * call runs at a time, but the work each one starts finishes later in callbacks.
 */
package com.quariria.ota;

import com.quariria.ota.business.OtaBusiness;
import com.quariria.ota.business.OtaRequestBusiness;
import com.quariria.ota.business.listener.QuaririaOtaListener;

public class QuaririaOtaManager
{
    public static QuaririaOtaManager quaririaOtaManager;
    private QuaririaOtaManager() {
    }

    /**
     * The whole check runs under the class lock, so two threads cannot each create an instance.
     */
    public static QuaririaOtaManager getInstance () {
        synchronized (QuaririaOtaManager.class) {
            if (null == quaririaOtaManager) {
                synchronized (QuaririaOtaManager.class) {
                    if (null == quaririaOtaManager) {
                        quaririaOtaManager = new QuaririaOtaManager();
                    }
                }
            }
            return quaririaOtaManager;
        }
    }

    public synchronized void setListener(QuaririaOtaListener listener) {
        OtaBusiness.getInstance().setListener(listener);
    }

    /**
     * The version query is sent only after any stored pending results have been synced. With none
     * stored, it is sent straight away.
     */
    public synchronized void getOtaUpgradeVersion(String vehicleId) {
        OtaRequestBusiness.uploadPendingResults(vehicleId);
    }

    public synchronized void startOtaUpgrade(String vehicleId) {
        OtaBusiness.getInstance().startUpgrade(vehicleId);
    }
}
