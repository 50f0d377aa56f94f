/*
 * Stores a vehicle model per VIN through SPHelper and, when the analytics layer is ready, also
 * sets it as the SDK-wide "model" parameter.
 */
package com.quariria.key.components.dependence.model;

import android.text.TextUtils;

import com.quariria.key.cache.ContextCache;
import com.quariria.key.components.dependence.dharma.Dharma;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.SPHelper;

public class VehicleModelStore {
    public static void saveVehicleModel(String vin, String model) {
        if(TextUtils.isEmpty(vin) || TextUtils.isEmpty(model)) {
            return;
        }
        // The key is "Model_" plus the vin, so vin "ABC" maps to "Model_ABC"; empty inputs
        // returned above before any write.
        SPHelper.getIns(ContextCache.getInstance().getAppContext()).setValue("Model_" + vin, model);
        LogUtils.d(VehicleModelStore.class,"获取到的车辆型号是："+model);
        if(!TextUtils.isEmpty(model) && Dharma.getInstance().getAresInit() != null && Dharma.getInstance().getAresInit().analyticsOps != null) {
            Dharma.getInstance().getAresInit().analyticsOps.addSdkExtParam("model", model);
        }
    }

}
