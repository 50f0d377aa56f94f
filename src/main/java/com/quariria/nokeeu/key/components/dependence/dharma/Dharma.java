/*
 * Keeps one process-wide set of Ares collection switches and the entry points for loading a
 * collection strategy. The switches start with collection and vehicle-status collection open and
 * vehicle logging closed. The public is-methods compare them with DMConstant.SWITCH_OPEN. A
 * strategy comes either from DMStrategyCache, whose result goes to processCacheResult, or from the
 * server through DMStrategyGetter, whose result is saved to the cache before
 * processNetStrategyResult receives it.
 */
package com.quariria.nokeeu.key.components.dependence.dharma;

import android.content.Context;

import com.quariria.nokeeu.key.business.init.QuaririaInitConfiguration;
import com.quariria.key.components.dependence.dharma.cache.DMStrategyCache;
import com.quariria.nokeeu.key.components.dependence.dharma.constant.DMConstant;
import com.quariria.nokeeu.key.components.dependence.dharma.net.DMStrategyGetter;
import com.quariria.key.components.implementation.http.response.bean.StrategyBean;

/**
 * 初始化Ares相关的对象
 */

public class Dharma {
    private AresInit aresInit;
    private int collectSwitch = DMConstant.SWITCH_OPEN;
    /**
     * Field initializers run in declaration order, so this copies collectSwitch's value at
     * construction time only. Later changes to collectSwitch are not mirrored here.
     */
    private int vehicleStatusCollectSwitch = collectSwitch;
    private int vehicleLogSwitch = DMConstant.SWITCH_CLOSE;
    private int vehicleLogLevel = 0;
    private int vehicleStatusStep = 1;
    /**
     * Initialization-on-demand holder: the JVM builds the single instance the first time
     * getInstance touches Holder. Class loading makes that construction happen once and
     * thread-safely.
     */
    private static class Holder {
        private static Dharma holder = new Dharma();
    }
    public boolean isCollectSwitchOpen() {
        return collectSwitch == DMConstant.SWITCH_OPEN;
    }

    public int getVehicleLogLevel() {
        return vehicleLogLevel;
    }

    public int getVehicleStatusStep(){
        return vehicleStatusStep;
    }

    public boolean isVehicleLogSwitchOpen() {
        return vehicleLogSwitch == DMConstant.SWITCH_OPEN;
    }

    public boolean isVehicleStatusCollectSwitchOpen() {
        return vehicleStatusCollectSwitch == DMConstant.SWITCH_OPEN;
    }

    public static Dharma getInstance() {
        return Holder.holder;
    }

    public void init(Context context, QuaririaInitConfiguration configuration) {
    }


    private void getStrategyFromCache(final Context context) {

        // init(context) runs before readCache on the same chained cache object. The captured
        // context is forwarded to processCacheResult when the callback fires.
        DMStrategyCache.getInstance().init(context).readCache(new DMStrategyCache.StrategyCacheCallback() {
            @Override
            public void onCacheResult(StrategyBean strategy) {
                processCacheResult(context, strategy);
            }
        });

    }

    private void setDharmaConfig(StrategyBean strategy){

    }

    private void processCacheResult(Context context, StrategyBean strategyBean) {
    }

    public void getStrategyFromSever(final Context context, String url, final String deviceId) {
        DMStrategyGetter dharmaStrategyGetter = new DMStrategyGetter();
        // A new getter is created for each call, and the context and deviceId are captured so the
        // asynchronous callback can use them.
        dharmaStrategyGetter.loadStrategy(url,
                new DMStrategyGetter.StrategyCallBack() {
                    @Override
                    public void onStrategyResult(StrategyBean strategyBean) {
                        // The received strategy is handed to the cache first and processed
                        // afterwards, with deviceId passed through for that processing.
                        DMStrategyCache.getInstance().saveStrategy(strategyBean).onSave(context);
                        processNetStrategyResult(context, strategyBean, deviceId);
                    }
                });
    }

    private void processNetStrategyResult(Context context, StrategyBean strategyBean, String deviceId) {
    }

}
