/*
 * Delivers one JSON reply from the JavaScript side to the native handler stored under the reply's
 * id in the web view's handlerMap. The payload needs an integer id and a boolean complete. The
 * data field is optional and passed as null when absent.
 */
package com.quariria.jsbridge.web;

import com.quariria.jsbridge.bridge.OnReturnValue;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsCallbackTask implements Runnable {
    public final QuaririaWebView.InnerJavascriptInterface owner;
    public final Object payload;

    public JsCallbackTask(QuaririaWebView.InnerJavascriptInterface owner, Object payload) {
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        Object data;
        JSONObject jsonObject = (JSONObject) this.payload;
        try {
            int id = jsonObject.getInt("id");
            boolean complete = jsonObject.getBoolean("complete");
            // A lookup that finds nothing is handled below by skipping the delivery.
            OnReturnValue onReturnValue = this.owner.webView.handlerMap.get(id);
            if (jsonObject.has("data")) {
                data = jsonObject.get("data");
            } else {
                data = null;
            }
            // A reply whose id has no registered handler is dropped without notice.
            if (onReturnValue != null) {
                onReturnValue.onValue(data);
                // The handler is kept until the JS side marks the call as complete
                if (complete) {
                    this.owner.webView.handlerMap.remove(Integer.valueOf(id));
                }
            }
        } catch (JSONException e) {
            // A missing or mistyped id or complete field ends the task here, so no handler is
            // called or removed.
            e.printStackTrace();
        }
    }
}
