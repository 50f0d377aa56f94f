/*
 * Reports a recognition outcome to the Flutter side as a JSON string sent through MethodSender as
 * returnRecognizeResult, after switching to the activity's UI thread.
 */
package com.kernal.sdk.plateid.result;

import android.app.Activity;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONException;
import org.json.JSONObject;

import plateid.flutter.plugin.channel.MethodSender;

public class ResultSender {

    /**
     * Flutter method-channel calls must be made on the platform main thread, hence runOnUiThread.
     */
    public static void sendResult(Activity activity, final boolean success, final String recogResult, final boolean isFromPlate) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("success", success);
                    // A null recogResult removes the key instead of storing JSON null, so failures
                    // carry only success and isFromPlate.
                    json.put("recogResult", recogResult);
                    json.put("isFromPlate", isFromPlate);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String data = json.toString();
                // The reply is ignored; all three callbacks are empty.
                MethodSender.send("returnRecognizeResult", data, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {

                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {

                    }

                    @Override
                    public void notImplemented() {

                    }
                });
            }
        });

    }
}
