/*
 * A singleton copy of the collect strategy, kept in shared preferences through SPHelper. loadFrom,
 * init and reload read every field from preferences, and the numbers are stored as strings and
 * parsed back. updateFrom copies a valid server strategy into memory, and onSave writes memory
 * back to preferences. deliverStrategy gives the in-memory values to a callback as a new
 * StrategyBean. The server path calls updateFrom then onSave, and the startup path calls loadFrom
 * then deliverStrategy.
 */
package com.quariria.key.components.dependence.dharma.cache;

import android.content.Context;

import com.quariria.key.cache.BaseCache;
import com.quariria.key.components.dependence.dharma.config.CollectConfigDefaults;
import com.quariria.key.components.dependence.dharma.config.CollectConfigKeys;
import com.quariria.key.components.implementation.http.response.bean.StrategyBean;
import com.quariria.key.tools.SPHelper;

public final class StrategyCache extends BaseCache {

    private String baseCollectUrl = "";
    private String uploadStrategyUrl = "";
    /**
     * These field defaults last only until the first load. Missing preference keys fall back to
     * other constants, such as baseCollectSwitch and statusCollectSwitch.
     */
    private int baseCollectSwitch = CollectConfigDefaults.vehicleLogSwitch;
    private int extCollectSwitch = CollectConfigDefaults.vehicleLogSwitch;
    /**
     * Persisted under vehicleLogSwitchKey.
     */
    private int logCollectSwitch = CollectConfigDefaults.logSwitch;
    /**
     * Persisted under statusCollectStepKey.
     */
    private int extLogSwitch = CollectConfigDefaults.retryLimit;

    public interface StrategyCallback {
        void onStrategy(StrategyBean strategy);
    }

    public static StrategyCache getInstance() {
        return StrategyHolder.instance;
    }

    public StrategyCache loadFrom(Context context) {
        return loadFromPrefs(context);
    }

    @Override
    protected BaseCache reload(Context context) {
        return loadFromPrefs(context);
    }

    @Override
    public void onSave(Context context) {


        // Each value is written as a string, and loadFromPrefs later parses the switches back with
        // Integer.parseInt.
        SPHelper.getIns(context).setValue(CollectConfigKeys.baseCollectUrlKey, baseCollectUrl);
        SPHelper.getIns(context).setValue(CollectConfigKeys.configurationUrlKey, uploadStrategyUrl);

        SPHelper.getIns(context).setValue(CollectConfigKeys.baseCollectSwitchKey, String.valueOf(baseCollectSwitch));
        SPHelper.getIns(context).setValue(CollectConfigKeys.statusCollectSwitchKey, String.valueOf(extCollectSwitch));
        SPHelper.getIns(context).setValue(CollectConfigKeys.statusCollectStepKey, String.valueOf(extLogSwitch));
        SPHelper.getIns(context).setValue(CollectConfigKeys.vehicleLogSwitchKey, String.valueOf(logCollectSwitch));

    }

    @Override
    public BaseCache init(Context context) {
        return loadFromPrefs(context);
    }


    private StrategyCache loadFromPrefs(Context context) {

        this.baseCollectUrl = SPHelper.getIns(context).getValue(CollectConfigKeys.baseCollectUrlKey, "");
        this.uploadStrategyUrl = SPHelper.getIns(context).getValue(CollectConfigKeys.configurationUrlKey, "");

        // A missing key falls back to the default constant. A stored value that is not a decimal
        // integer throws NumberFormatException.
        this.baseCollectSwitch = Integer.parseInt(SPHelper.getIns(context).getValue(CollectConfigKeys.baseCollectSwitchKey, String.valueOf(CollectConfigDefaults.baseCollectSwitch)));
        this.extCollectSwitch = Integer.parseInt(SPHelper.getIns(context).getValue(CollectConfigKeys.statusCollectSwitchKey, String.valueOf(CollectConfigDefaults.statusCollectSwitch)));
        this.extLogSwitch = Integer.parseInt(SPHelper.getIns(context).getValue(CollectConfigKeys.statusCollectStepKey, String.valueOf(CollectConfigDefaults.retryLimit)));
        this.logCollectSwitch = Integer.parseInt(SPHelper.getIns(context).getValue(CollectConfigKeys.vehicleLogSwitchKey, String.valueOf(CollectConfigDefaults.logSwitch)));


        // Returns this so the caller can chain deliverStrategy.
        return this;
    }


    /**
     * Only the two URLs and the base and log switches are copied, and the other bean fields keep
     * the bean's own defaults. The callback runs synchronously on the calling thread.
     */
    public void deliverStrategy(StrategyCallback callback) {
        StrategyBean strategy = new StrategyBean();

        strategy.setBaseCollectUrl(baseCollectUrl);
        strategy.setUploadStrategyUrl(uploadStrategyUrl);
        strategy.setBaseCollectSwitch(baseCollectSwitch);
        strategy.setLogCollectSwitch(logCollectSwitch);


        callback.onStrategy(strategy);
    }

    public StrategyCache updateFrom(StrategyBean strategy) {
        // An invalid strategy leaves every field as it was, so a following onSave rewrites the
        // previous values.
        if (!strategy.isValid()) {
            return this;
        }
        // extCollectSwitch and extLogSwitch are not taken from the bean here and keep their loaded
        // values.
        this.baseCollectUrl = strategy.getBaseCollectUrl();
        this.uploadStrategyUrl = strategy.getUploadStrategyUrl();
        this.baseCollectSwitch = strategy.getBaseCollectSwitch();
        this.logCollectSwitch = strategy.getLogCollectSwitch();
        return this;
    }

    /**
     * Static Inner Class
     */
    final static class StrategyHolder {
        /**
         * Created once, when the holder class is first initialized by getInstance.
         */
        private static StrategyCache instance = new StrategyCache();

    }

}
