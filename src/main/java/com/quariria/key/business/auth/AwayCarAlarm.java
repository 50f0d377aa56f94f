/*
 * Builds a list of warning codes for a vehicle from its cached status bytes and passes it to the
 * default vehicle listener, pushing it to analytics only when a set of decoded status fields
 * match. When the vehicle info regulation is missing or invalid, the codes come from a plugin
 * class loaded by reflection. Otherwise VehicleInfoConvertor computes them against that
 * regulation. Both paths read the same status bytes from VehicleCache, and an empty list ends the
 * report with no callback at all.
 */
package com.quariria.key.business.auth;

import com.quariria.key.components.dependence.analytics.AnalyticsManager;
import com.quariria.key.components.dependence.analytics.AnalyticsEvents;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.vehicleinfo.VehicleInfoRegulation;
import com.quariria.key.config.vehicleinfo.convert.VehicleInfoConvertor;
import com.quariria.key.global.ConnectVehicleDelegate;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

/**
 * @Description 报警
 */
public final class AwayCarAlarm {

    /**
     * Returns an empty list, never null, when the input is null or empty, when the plugin lookup
     * or call throws, or when the call returns something other than an ArrayList.
     */
    private static ArrayList<Integer> reflectWarnList(byte[] origin) {

        ArrayList<Integer> warnList = new ArrayList<>();

        if (origin == null || origin.length == 0) {
            LogUtils.e("AwayCarAlarm", "进行车身信息解析时，参数不全!!!");
            return warnList;
        }

        // Any reflection failure, such as a missing class or method or a failed invoke, lands in
        // the catch below and leaves warnList empty.
        try {
            // 通过反射调用车辆信息管理插件获取告警列表
            Class<?> manager = Class.forName("com.quariria.key.plugin.vehicle.VehicleManagerPlugin");

            Method methodGetWarnItemList = manager.getDeclaredMethod("getWarnItemList", byte[].class);
            Object response = methodGetWarnItemList.invoke(manager, origin);

            if (response instanceof ArrayList<?>) {
                warnList = (ArrayList<Integer>)response;
            }

        } catch (Exception e) {
            LogUtils.e("AwayCarAlarm", "反射获取车辆信息管理插件出错!!!" + e.toString());
        }

        return warnList;
    }

    /**
     * 发出告警
     */
    public void reportWarning(String vehicleId) {

        // The regulation decides which source builds the list, and the same regulation is used
        // further down to decode the status into named fields.
        boolean isValid = VehicleInfoRegulation.get().getRegulation() != null && VehicleInfoRegulation.get().getRegulation().isValid();
        ArrayList<Integer> disWarnList;
        if(!isValid){
            disWarnList = reflectWarnList(VehicleCache.getInstance().getStatus(vehicleId));
        }else {
            disWarnList = VehicleInfoConvertor.getWarnResult(VehicleCache.getInstance().getStatus(vehicleId), VehicleInfoRegulation.get().getRegulation());
        }
        // An empty list stops here, so neither analytics nor the listener hears about this call.
        if (disWarnList.isEmpty()) {
            return;
        }
        LogUtils.i("AwayCarAlarm", "dis warn list：" + disWarnList.toString());
        for (int i = 0; i < disWarnList.size(); i++) {
            if (disWarnList.get(i) > 0) {
                disWarnList.get(i);
            }
        }
        // Without a default listener nothing is reported, not even to analytics.
        if (ConnectVehicleDelegate.getInstance().getDefaultVehicleListener() != null) {
            byte[] status = VehicleCache.getInstance().getStatus(vehicleId);
            boolean isEarAvarage = false;
            // Null or empty status leaves isEarAvarage false, so the list still reaches the
            // listener but is not pushed to analytics.
            if (status != null && status.length != 0) {
                AbstractMap valueMap = VehicleInfoConvertor.convert(status, VehicleInfoRegulation.get().getRegulation());
                // Each named entry of the converted map is itself a map whose "value" is read as
                // an Integer. The flag is true only when DCTY, DRCTY, PCTY, PRCTY, DKEY_ENGST_STA
                // and ACC_IDT are all 0, at least one of IGR_IDT or IGP_IDT is 0, and at least one
                // of LSWD, LSWDR, LSWP or LSWPR is non-zero. For example, all zero except LSWP = 1
                // gives true, while all four LSW fields at 0 gives false.
                isEarAvarage = (((Integer) ((Map) valueMap.get("DCTY")).get("value")) == 0
                && ((Integer) ((Map) valueMap.get("DRCTY")).get("value")) == 0
                && ((Integer) ((Map) valueMap.get("PCTY")).get("value")) == 0
                && ((Integer) ((Map) valueMap.get("PRCTY")).get("value")) == 0)
                && (((Integer) ((Map) valueMap.get("DKEY_ENGST_STA")).get("value")) == 0
                    && ((Integer) ((Map) valueMap.get("ACC_IDT")).get("value")) == 0
                    && (((Integer) ((Map) valueMap.get("IGR_IDT")).get("value")) == 0 || ((Integer) ((Map) valueMap.get("IGP_IDT")).get("value")) == 0)
                    && ((Integer) ((Map) valueMap.get("PRCTY")).get("value")) == 0
                    && ((Integer) ((Map) valueMap.get("DRCTY")).get("value")) == 0
                    && ((Integer) ((Map) valueMap.get("PCTY")).get("value")) == 0
                    && ((Integer) ((Map) valueMap.get("DCTY")).get("value")) == 0
                    && (((Integer) ((Map) valueMap.get("LSWD")).get("value")) != 0 || ((Integer) ((Map) valueMap.get("LSWDR")).get("value")) != 0 || ((Integer) ((Map) valueMap.get("LSWP")).get("value")) != 0 || ((Integer) ((Map) valueMap.get("LSWPR")).get("value")) != 0));
            }
            if (isEarAvarage) {
                LogUtils.d("AwayCarAlarm", "满足告警条件，推送到云平台");
                AnalyticsManager.getInstance();
                AnalyticsEvents.reportWarningType(vehicleId, disWarnList);
            } else {
                LogUtils.d("AwayCarAlarm", "不满足告警条件，不推送到云平台");
            }
            // The listener gets the list whether or not the analytics push happened.
            ConnectVehicleDelegate.getInstance().getDefaultVehicleListener().onReceiveVehicleWarning(vehicleId, disWarnList);
        }
    }

}
