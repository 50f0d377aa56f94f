/*
 * Looks up a vehicle model by VIN, preferring a value cached in shared preferences and otherwise
 * asking the server when the network is up. A server answer is parsed with Gson and stored through
 * putVehicleModelCache, which writes the cache and then passes the model on, so both paths end in
 * addVehicleModelToAnalytics.
 */
package com.quariria.key.components.dependence.analytics.business;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.key.components.implementation.http.RequestCenter;
import com.quariria.key.components.implementation.http.request.GetVehicleModelRequest;
import com.quariria.key.components.implementation.http.response.SimpleResponse;
import com.quariria.key.components.implementation.http.response.bean.VehicleModelBean;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.global.SDKContext;
import com.quariria.key.tools.DKString;
import com.quariria.key.tools.NetTool;
import com.quariria.key.tools.SPHelper;

/**
 * 按VIN获取车辆型号，并缓存到SP中
 */

public class VehicleModelAnalytics {
    // 缓存中有该vin对应的车辆型号时直接使用，否则在联网时请求接口获取并写入缓存
    public static void getVehicleModel(String vin) {
        if (TextUtils.isEmpty(vin)) {
            return;
        }
        // The cache key is "Model_" plus the VIN, so VIN ABC is stored under Model_ABC; the empty
        // default means there is no entry yet.
        String vehicleModel = SPHelper.getIns(SDKContext.get()).getValue("Model_" + vin, "");
        if (TextUtils.isEmpty(vehicleModel)) {
            // When offline with no cache, the call returns without a result, and the lookup is
            // attempted again on the next call.
            if (!NetTool.isNetOK(SDKContext.get())){
                return;
            }
            RequestCenter.getVehicleModel(new GetVehicleModelRequest(vin), new DisposeDataListener<SimpleResponse>() {
                @Override
                public void onSuccess(SimpleResponse response) {
                    // An empty clear JSON body leaves the cache unchanged.
                    if (TextUtils.isEmpty(response.getClearJson())) {
                        return;
                    }
                    VehicleModelBean vehicleModelBean;
                    try {
                        Gson gson = new Gson();
                        vehicleModelBean = gson.fromJson(response.getClearJson(), VehicleModelBean.class);
                        LogUtils.i(VehicleModelAnalytics.class,"Vehicle Model Info : ", DKString.captchaString(vehicleModelBean.getVin()), vehicleModelBean.getVehicleModel());
                        // Stores the model under the VIN from the response, not the requested one;
                        // if they differ, the requested VIN stays uncached and the next lookup
                        // queries the server again.
                        VehicleModelAnalytics.putVehicleModelCache(vehicleModelBean.getVin(), vehicleModelBean.getVehicleModel());
                    } catch (Exception e) {
                        // Any parse error, including a null bean, is only logged, and nothing is
                        // cached.
                        LogUtils.e(VehicleModelAnalytics.class,"车型类型转换错误");
                    }
                }

                @Override
                public void onFailure(OkHttpException failureEvent) {
                    LogUtils.d(VehicleModelAnalytics.class,failureEvent.toString());
                }
            });
        } else {
            addVehicleModelToAnalytics(vehicleModel);
        }
    }

    /**
     * Skips writing when either value is empty, so an empty model is never cached.
     */
    public static void putVehicleModelCache(String vin, String vehicleModel){
        if (TextUtils.isEmpty(vin) || TextUtils.isEmpty(vehicleModel)){
            return;
        }
        SPHelper.getIns(SDKContext.get()).setValue("Model_" + vin, vehicleModel);
        addVehicleModelToAnalytics(vehicleModel);
    }

    private static void addVehicleModelToAnalytics(String vehicleModel){
        LogUtils.d(VehicleModelAnalytics.class,"获取到的车辆型号是：" + vehicleModel);
        if (TextUtils.isEmpty(vehicleModel)){
        }
    }
}
