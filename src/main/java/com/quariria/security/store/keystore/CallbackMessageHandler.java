/*
 * Delivers the end of an install on the thread of the given Looper: a message with what 1 makes it
 * check the engine's readiness and call the engine's stored callback with onSuccess, or onError
 * carrying SpecificCodeException code 0. Any other what value is ignored.
 */
package com.quariria.security.store.keystore;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quariria.security.callback.OperationCallback;
import com.quariria.security.error.SpecificCodeException;

final class CallbackMessageHandler extends Handler {
    private ContextTaEngine engine;

    CallbackMessageHandler(ContextTaEngine contextTaEngine, Looper looper) {
        super(looper);
        this.engine = contextTaEngine;
    }

    @Override
    public final void handleMessage(Message message) {
        OperationCallback operateCallback;
        super.handleMessage(message);
        if (message.what == 1) {
            if (this.engine.isReady()) {
                operateCallback = ContextTaEngine.getCallback(this.engine);
                operateCallback.onSuccess();
            } else {
                operateCallback = ContextTaEngine.getCallback(this.engine);
                operateCallback.onError(new SpecificCodeException((byte) 0));
            }
        }
    }
}
