/*
 * A singleton that owns the AresConfig and the three collect switches, and feeds collect
 * strategies into them. Callers first supply an AresConfig, either through init or setAresInit or
 * lazily from the cached account app id. A strategy then arrives from preferences or from the
 * server. A valid strategy supplies the URLs, initAres builds the analytics client, the switches
 * are copied, and DharmaLogSink is installed in LogUtils. The switch getters compare against
 * CollectConfigDefaults.vehicleLogSwitch and are read on every log call.
 */
package com.quariria.key.components.dependence.dharma;

import android.content.Context;

import com.quariria.key.cache.AccountCache2;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.components.dependence.analytics.AnalyticsEvents;
import com.quariria.key.components.dependence.analytics.AnalyticsManager;
import com.quariria.key.components.dependence.dharma.cache.DMStrategyCache;
import com.quariria.key.components.dependence.dharma.cache.StrategyCache;
import com.quariria.key.components.dependence.dharma.config.CollectConfigDefaults;
import com.quariria.key.components.dependence.dharma.strategy.StrategyGetter;
import com.quariria.key.components.implementation.http.response.bean.StrategyBean;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.util.QuaririaDeviceUtils;
import com.quariria.key.util.TextUtils;

public class Dharma {


    private AresConfig aresInit;

    /**
     * Starts equal to the open value, so isCollectSwitchOpen is true until a strategy overwrites
     * it.
     */
    private int collectSwitch = CollectConfigDefaults.vehicleLogSwitch;

    private int extCollectSwitch = CollectConfigDefaults.vehicleLogSwitch;

    /**
     * Before any strategy, the log switch counts as open only if statusCollectStep equals
     * vehicleLogSwitch.
     */
    private int logCollectSwitch = CollectConfigDefaults.statusCollectStep;

    public static Dharma getInstance() {
        return DharmaHolder.instance;
    }

    /**
     * deliverStrategy runs the callback at once on this thread. aresInit must already be set, or
     * the callback throws a NullPointerException.
     */
    private void getStrategyFromCache(final Context context) {
        StrategyCache.getInstance().loadFrom(context).deliverStrategy(new StrategyCache.StrategyCallback() {
            @Override
            public void onStrategy(StrategyBean strategy) {
                // An invalid strategy skips the URL update, but the client is still built from
                // whatever URLs aresInit already holds.
                if (strategy.isValid()) {
                    aresInit.setUploadUrl(strategy.getBaseCollectUrl());
                    aresInit.setConfigUrl(strategy.getUploadStrategyUrl());
                    aresInit.setVehicleStatusUrl(strategy.getExtCollectUrl());
                }
                aresInit.initAres(context);
                setDharmaConfig(strategy);
                LogUtils.setDharmaLog(new DharmaLogSink());
            }
        });
    }

    /**
     * Creates the config once, from the app id of the account cache. It returns null while that id
     * is empty, and it tries again on the next call.
     */
    public AresConfig getAresInit() {
        if (aresInit == null) {
            AccountCache2 accountCache = AccountCache2.getInstance().loadIfKeyChanged(ContextCache.getInstance().getAppContext());
            String appId = accountCache.getAppId();

            if (TextUtils.isNotEmpty(appId)) {
                aresInit = new AresConfig(appId);
            }
        }
        return aresInit;
    }

    /**
     * The result is saved to preferences before it is processed, so a later start can restore it
     * through the cache. A null result only logs an error and leaves the analytics client unbuilt.
     */
    public void getStrategyFromSever(final Context context, final String appId) {
        StrategyGetter strategyGetter = new StrategyGetter();
        strategyGetter.getStrategy(appId, strategyBean -> {
            if (strategyBean != null) {
                // Write the obtained strategy in the cache
                StrategyCache.getInstance().updateFrom(strategyBean).onSave(context);
                processNetStrategyResult(context, strategyBean);
            } else {
                LogUtils.e(Dharma.class, "get strategy fail");
            }
        });

    }


    /**
     * The switches are copied before the URLs are set and before initAres runs. The phone info
     * report is sent only after the log sink is installed.
     */
    private void processNetStrategyResult(final Context context, StrategyBean strategyBean) {

        if (strategyBean.isValid()) {
            setDharmaConfig(strategyBean);
            aresInit.setUploadUrl(strategyBean.getBaseCollectUrl());

            aresInit.setConfigUrl(strategyBean.getUploadStrategyUrl());
            aresInit.setVehicleStatusUrl(strategyBean.getExtCollectUrl());

        }
        QuaririaDeviceUtils.getDeviceId();
        aresInit.initAres(context);

        LogUtils.setDharmaLog(new DharmaLogSink());

        AnalyticsManager.getInstance();
        AnalyticsEvents.reportPhoneInfo();

    }

    private void processCacheResult(Context context, StrategyBean strategy) {
        if (strategy.isValid()) {
            aresInit.setUploadUrl(strategy.getBaseCollectUrl());
            aresInit.setConfigUrl(strategy.getUploadStrategyUrl());
            aresInit.setVehicleStatusUrl(strategy.getExtCollectUrl());
        }
        aresInit.initAres(context);
        setDharmaConfig(strategy);
        LogUtils.setDharmaLog(new DharmaLogSink());

    }

    /**
     * All three switches are overwritten, even with whatever values an invalid bean carries.
     */
    private void setDharmaConfig(StrategyBean strategyBean) {
        collectSwitch = strategyBean.getBaseCollectSwitch();
        logCollectSwitch = strategyBean.getLogCollectSwitch();
        extCollectSwitch = strategyBean.getExtCollectSwitch();
    }

    /**
     * Replaces any existing config with a fresh one. No strategy is applied yet and no analytics
     * client is built.
     */
    public void init(Context context, String appId) {
        setAresInit(new AresConfig(appId));
    }

    /**
     * Open only when the switch equals vehicleLogSwitch. Any other value, including
     * statusCollectStep when the two differ, counts as closed.
     */
    public boolean isCollectLogSwitchOpen() {
        return logCollectSwitch == CollectConfigDefaults.vehicleLogSwitch;
    }

    public boolean isCollectSwitchOpen() {
        return collectSwitch == CollectConfigDefaults.vehicleLogSwitch;
    }

    /**
     * The vehicle-status (ext) collect switch, open on the same value as the others.
     */
    public boolean isVehicleStatusCollectSwitchOpen() {
        return extCollectSwitch == CollectConfigDefaults.vehicleLogSwitch;
    }

    /**
     * Every how many vehicle statuses one is uploaded, from the stored strategy.
     */
    public int getVehicleStatusStep() {
        // Read from DMStrategyCache, not from the switches held here.
        return DMStrategyCache.getInstance().getVehicleStatusCollectStep();
    }

    public void setAresInit(AresConfig aresInit) {
        this.aresInit = aresInit;
    }


    /**
     * The instance is created when the holder class is first initialized, which happens on the
     * first getInstance call. The JVM runs that initialization only once.
     */
    final static class DharmaHolder {
        private static Dharma instance = new Dharma();

    }


}
