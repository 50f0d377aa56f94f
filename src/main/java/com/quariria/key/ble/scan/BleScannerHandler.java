/*
 * A Handler bound to the given Looper, used by BleScannerBusiness for its delayed timeout. Any
 * Message it receives is only logged.
 */
package com.quariria.key.ble.scan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quariria.key.components.implementation.log.LogUtils;

final class BleScannerHandler extends Handler {

    BleScannerHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        LogUtils.d("BleScannerBusiness", "receive handler message");
    }
}
