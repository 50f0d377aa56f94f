/*
 * Stateless singleton that logs each script evaluation result under the webClient tag.
 */
package com.quariria.jsbridge.web;

import android.util.Log;
import android.webkit.ValueCallback;

public final class LogValueCallback implements ValueCallback {
    public static final LogValueCallback INSTANCE = new LogValueCallback();

    private LogValueCallback() {
    }

    @Override
    public final void onReceiveValue(Object value) {
        // evaluateJavascript reports its result as a string, hence the cast.
        String result = (String) value;
        Log.d("webClient", "value=" + result);
    }
}
