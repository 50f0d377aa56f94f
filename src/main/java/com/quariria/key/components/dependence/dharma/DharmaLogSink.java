/*
 * A LogUtils sink that treats all four KeyStore2 operations the same way. If the log collect
 * switch is open at that moment, it posts a LogPostTask with the tag and message to the
 * DKWorkHandler. Otherwise the entry is dropped.
 */
package com.quariria.key.components.dependence.dharma;

import com.quariria.key.components.implementation.util.KeyStore2;
import com.quariria.key.tools.DKWorkHandler;

public final class DharmaLogSink implements KeyStore2 {

    @Override
    public void put(String tag, String message) {

        // The switch is read on each call, so a new strategy affects the very next log entry.
        if (Dharma.getInstance().isCollectLogSwitchOpen()) {
            DKWorkHandler.getInstance().post(new LogPostTask(tag, message));
        }

    }

    @Override
    public void replace(String tag, String message) {
        if (Dharma.getInstance().isCollectLogSwitchOpen()) {
            DKWorkHandler.getInstance().post(new LogPostTask(tag, message));
        }

    }

    @Override
    public void remove(String tag, String message) {
        if (Dharma.getInstance().isCollectLogSwitchOpen()) {
            DKWorkHandler.getInstance().post(new LogPostTask(tag, message));
        }
    }

    @Override
    public void save(String tag, String message) {
        if (Dharma.getInstance().isCollectLogSwitchOpen()) {
            DKWorkHandler.getInstance().post(new LogPostTask(tag, message));
        }

    }


}
