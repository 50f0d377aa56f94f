/*
 * Keeps one shared copy of the data-collection strategy: three URLs, two collection switches, a
 * collection step, and a log switch and level. Values come in from a StrategyBean through
 * saveStrategy, go to SPHelper storage through onSave, return through init and reload, and go out
 * again as a fresh StrategyBean handed to a callback by readCache. Integer fields are stored as
 * decimal strings and parsed back on reload. saveStrategy changes only memory, so onSave must run
 * afterwards for reload to see the new values.
 */
package com.quariria.key.components.dependence.dharma.cache;

import android.content.Context;

import com.quariria.key.cache.BaseCache;
import com.quariria.key.components.dependence.dharma.constant.DMConstant;
import com.quariria.key.components.dependence.dharma.constant.DMKeyValue;
import com.quariria.key.components.implementation.http.response.bean.StrategyBean;
import com.quariria.key.tools.SPHelper;

public class DMStrategyCache extends BaseCache<DMStrategyCache> {

    /**
     * 基值采集轨迹上报URL
     */
    private String baseCollectUrl = "";
    /**
     * 车辆状态采集轨迹URL
     */
    private String vehicleStatusCollectUrl = "";
    /**
     * 采集策略配置接口URL
     */
    private String configurationUrl = "";

    /**
     * 基值收集开关
     */
    private int baseCollectSwitch = DMConstant.SWITCH_OPEN;
    /**
     * 车辆状态采集开关
     */
    private int vehicleStatusCollectSwitch = DMConstant.SWITCH_OPEN;
    /**
     * 车辆状态采集步长
     */
    private int vehicleStatusCollectStep = DMConstant.DEFAULT_VEHICLE_STATUS_COLLECT_STEP;
    /**
     * 日志收集等级
     */
    private int vehicleLogLevel = DMConstant.DEFAULT_VEHICLE_LOG_LEVEL;
    /**
     * 日志收集开关
     */
    private int vehicleLogSwitch = DMConstant.DEFAULT_VEHICLE_LOG_SWITCH;

    /**
     * Holder is loaded on the first call, so the instance is built once; its fields keep their
     * declared defaults until init reads storage.
     */
    public static DMStrategyCache getInstance() {
        return Holder.holder;
    }

    @Override
    public void onSave(Context context) {
        // Each field goes under its own DMKeyValue key; int fields are written as strings, which
        // reload turns back with Integer.parseInt.
        SPHelper.getIns(context).setValue(DMKeyValue.KEY_BASE_COLLECT_URL, baseCollectUrl);
        SPHelper.getIns(context).setValue(DMKeyValue.KEY_VEHICLE_STATUS_COLLECT_URL, vehicleStatusCollectUrl);
        SPHelper.getIns(context).setValue(DMKeyValue.KEY_CONFIGURATION_URL, configurationUrl);
        SPHelper.getIns(context).setValue(DMKeyValue.KEY_BASE_COLLECT_SWITCH, String.valueOf(baseCollectSwitch));
        SPHelper.getIns(context).setValue(DMKeyValue.KEY_VEHICLE_STATUS_COLLECT_SWITCH, String.valueOf(vehicleStatusCollectSwitch));
        SPHelper.getIns(context).setValue(DMKeyValue.KEY_VEHICLE_STATUS_COLLECT_STEP, String.valueOf(vehicleStatusCollectStep));
        SPHelper.getIns(context).setValue(DMKeyValue.KEY_VEHICLE_LOG_SWITCH, String.valueOf(vehicleLogSwitch));
        SPHelper.getIns(context).setValue(DMKeyValue.KEY_VEHICLE_LOG_LEVEL, String.valueOf(vehicleLogLevel));
    }

    public void readCache(StrategyCacheCallback callback) {
        // A new bean is built on every call, so the callback gets the values as they are now. The
        // callback runs at once on the caller's thread.
        StrategyBean bean = new StrategyBean();
        bean.setBaseCollectUrl(baseCollectUrl);
        bean.setVehicleStatusCollectUrl(vehicleStatusCollectUrl);
        bean.setUploadStrategyUrl(configurationUrl);
        bean.setBaseCollectSwitch(baseCollectSwitch);
        bean.setVehicleStatusCollectSwitch(vehicleStatusCollectSwitch);
        bean.setVehicleStatusCollectStep(vehicleStatusCollectStep);
        bean.setVehicleLogSwitch(vehicleLogSwitch);
        bean.setVehicleLogLevel(vehicleLogLevel);
        callback.onCacheResult(bean);
    }

    public DMStrategyCache saveStrategy(StrategyBean bean) {
        // An invalid bean leaves every field unchanged; this is returned either way, so
        // saveStrategy(bean).onSave(context) works in both cases.
        if (!bean.isValid()) {
            return this;
        }
        baseCollectUrl = bean.getBaseCollectUrl();
        vehicleStatusCollectUrl = bean.getVehicleStatusCollectUrl();
        configurationUrl = bean.getUploadStrategyUrl();
        baseCollectSwitch = bean.getBaseCollectSwitch();
        vehicleStatusCollectSwitch = bean.getVehicleStatusCollectSwitch();
        vehicleStatusCollectStep = bean.getVehicleStatusCollectStep();
        vehicleLogSwitch = bean.getVehicleLogSwitch();
        vehicleLogLevel = bean.getVehicleLogLevel();
        return this;
    }

    @Override
    public DMStrategyCache init(Context context) {
        // init always rereads storage, so any in-memory values not yet saved are replaced.
        return reload(context);
    }

    @Override
    protected DMStrategyCache reload(Context context) {
        // Missing URL keys fall back to empty strings.
        baseCollectUrl = SPHelper.getIns(context).getValue(DMKeyValue.KEY_BASE_COLLECT_URL, "");
        vehicleStatusCollectUrl = SPHelper.getIns(context).getValue(DMKeyValue.KEY_VEHICLE_STATUS_COLLECT_URL, "");
        configurationUrl = SPHelper.getIns(context).getValue(DMKeyValue.KEY_CONFIGURATION_URL, "");
        // Missing int keys fall back to DMConstant defaults; for the two switches these are
        // DEFAULT_UPLOAD_SWITCH and DEFAULT_VEHICLE_STATUS_UPLOAD_SWITCH, not the SWITCH_OPEN used
        // by the field initialisers. A stored value that is not a decimal integer makes parseInt
        // throw NumberFormatException, leaving the fields read before it already updated.
        baseCollectSwitch = Integer.parseInt(SPHelper.getIns(context).getValue(DMKeyValue.KEY_BASE_COLLECT_SWITCH, String.valueOf(DMConstant.DEFAULT_UPLOAD_SWITCH)));
        vehicleStatusCollectSwitch = Integer.parseInt(SPHelper.getIns(context).getValue(DMKeyValue.KEY_VEHICLE_STATUS_COLLECT_SWITCH, String.valueOf(DMConstant.DEFAULT_VEHICLE_STATUS_UPLOAD_SWITCH)));
        vehicleStatusCollectStep = Integer.parseInt(SPHelper.getIns(context).getValue(DMKeyValue.KEY_VEHICLE_STATUS_COLLECT_STEP, String.valueOf(DMConstant.DEFAULT_VEHICLE_STATUS_COLLECT_STEP)));
        vehicleLogSwitch = Integer.parseInt(SPHelper.getIns(context).getValue(DMKeyValue.KEY_VEHICLE_LOG_SWITCH, String.valueOf(DMConstant.DEFAULT_VEHICLE_LOG_SWITCH)));
        vehicleLogLevel = Integer.parseInt(SPHelper.getIns(context).getValue(DMKeyValue.KEY_VEHICLE_LOG_LEVEL, String.valueOf(DMConstant.DEFAULT_VEHICLE_LOG_LEVEL)));
        return this;
    }

    private static class Holder {
        private static DMStrategyCache holder = new DMStrategyCache();
    }

    public int getVehicleStatusCollectStep() {
        return vehicleStatusCollectStep;
    }

    /**
     * Receives the bean that readCache builds from the current fields.
     */
    public interface StrategyCacheCallback {
        void onCacheResult(StrategyBean strategyBean);
    }
}
