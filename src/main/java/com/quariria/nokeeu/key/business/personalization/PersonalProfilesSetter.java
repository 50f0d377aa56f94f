/*
 * Sends a vehicle's personal profile to the server and reports the profile the server returns
 * through a Callback. onSet stores the callback in a field and starts the request with the shared
 * listener. The listener turns transport errors and responses without data into failure reports,
 * and passes the response's clear JSON to onProcessData. onProcessData pulls out the "parameter"
 * string. Results go to whichever callback the most recent onSet stored.
 */
package com.quariria.nokeeu.key.business.personalization;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.nokeeu.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.nokeeu.key.components.implementation.http.RequestCenter;
import com.quariria.nokeeu.key.components.implementation.http.request.PersonalProfileSetRequest;
import com.quariria.nokeeu.key.components.implementation.http.response.SimpleResponse;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.exception.QuaririaException;

/**
 * 设置个性化设置
 */
public class PersonalProfilesSetter {


    private Callback callback;


    private DisposeDataListener<SimpleResponse> listener = new DisposeDataListener<SimpleResponse>() {
        @Override
        public void onFailure(OkHttpException e) {
            // Failure reports carry an empty profile string and copy the HTTP layer's error code
            // and message into the exception.
            callback.onUpdatePersonalizationResult(false, "", new QuaririaException(e.getErrorCode(), e.getErrorMessage()));
        }

        @Override
        public void onSuccess(SimpleResponse response) {
            // A response without a data body counts as failure even though the request itself
            // completed.
            if (null == response.getData()) {
                callback.onUpdatePersonalizationResult(false, "", new QuaririaException(3003));
                return;
            }

            // Only the clear JSON is parsed; the data object is checked for null but not read.
            onProcessData(response.getClearJson());
        }
    };


    void onSet(String vin, String profile,
               Callback callback) {
        this.callback = callback;
        RequestCenter.setUpPersonalProfile(new PersonalProfileSetRequest(vin, profile), listener);

    }

    /**
     * 结果预计：
     * <p>
     * {"parameter":"11111111"}
     *
     * @param clearJson param
     */
    private void onProcessData(String clearJson) {
        // Empty input, a missing "parameter" key, non-object JSON and parse errors all leave data
        // empty, and the fallback below then fills it.
        String data;
        if (TextUtils.isEmpty(clearJson)) {
            data = "";
        } else {
            try {
                JsonParser parser = new JsonParser();
                JsonObject json = parser.parse(clearJson).getAsJsonObject();
                if (json.has("parameter")) {
                    JsonElement element = json.get("parameter");
                    data = element.getAsString();
                } else {
                    data = "";
                }
            } catch (Exception e) {
                LogUtils.e(PersonalProfilesSetter.class, new StringBuilder("格式化错误").append(e.getMessage()).toString());
                data = "";
            }
        }

        // Success never carries an empty profile: {"parameter":""} or unparseable text both become
        // "11111111", the same value as PersonalProfileCache.DEFAULT_PROFILE.
        if (TextUtils.isEmpty(data)) {
            data = "11111111";
        }
        // Success still passes a non-null exception with code 0.
        callback.onUpdatePersonalizationResult(true,data,new QuaririaException(0));

    }


    public static class Callback {
        /**
         * 设置个性化结果回调
         *
         * @param success
         * @param exception
         * */
        public void onUpdatePersonalizationResult(boolean success,String personalData, QuaririaException exception){

        }
    }

}
