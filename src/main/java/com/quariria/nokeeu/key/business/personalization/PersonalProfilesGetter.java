/*
 * Fetches a vehicle's personalization bit string from the cloud, extracts its "parameter" field,
 * caches it in PersonalProfileCache and hands it to a Callback. onGet stores the callback in a
 * field that the shared listener reads when the response arrives. Because of that, each request
 * needs its own PersonalProfilesGetter, and every caller in PersonalBusiness creates a fresh one.
 */
package com.quariria.nokeeu.key.business.personalization;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quariria.nokeeu.key.business.InitBusiness;
import com.quariria.nokeeu.key.cache.PersonalProfileCache;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.nokeeu.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.nokeeu.key.components.implementation.http.RequestCenter;
import com.quariria.nokeeu.key.components.implementation.http.request.PersonalProfileGetRequest;
import com.quariria.nokeeu.key.components.implementation.http.response.SimpleResponse;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.global.SDKContext;
import com.quariria.nokeeu.key.tools.StringUtils;

public class PersonalProfilesGetter {

    private Callback callback;

    private DisposeDataListener<SimpleResponse> listener = new DisposeDataListener<SimpleResponse>() {
        @Override
        public void onSuccess(SimpleResponse resp) {
            onProcessData(resp.getClearJson());
        }

        @Override
        public void onFailure(OkHttpException e) {
            // A network failure passes its code and message on as a QuaririaException, and nothing
            // is cached.
            callback.onFail(new QuaririaException(e.getErrorCode(), e.getErrorMessage()));
        }
    };

    /**
     * Before any request, a null callback is rejected silently, an empty vin fails with 3000, and
     * an SDK whose init has not succeeded fails with 1010.
     */
    void onGet(String vin, Callback callback) {
        if (callback == null) {
            return;
        }
        if (StringUtils.isEmpty(vin)) {
            callback.onFail(new QuaririaException(3000,
                                                "invalid input " + "\"" + "vin" + "\""));
            return;
        }
        if (!InitBusiness.isInitSuccess()) {
            callback.onFail(new QuaririaException(1010));
            return;
        }
        // The callback is stored before the request is sent so that the listener can reach it when
        // the response arrives.
        this.callback = callback;
        RequestCenter.getPersonalProfile(new PersonalProfileGetRequest(vin), listener);
    }

    private void onProcessData(String responseString) {
        LogUtils.i(this, "云端获取到的个性化设置数据为：" + responseString);
        String parameterString = "";
        // Malformed JSON or a field that cannot be read as a string is logged and leaves the empty
        // value in place.
        if (!TextUtils.isEmpty(responseString)) {
            try {
                JsonParser parser = new JsonParser();
                JsonObject jsonObject = parser.parse(responseString).getAsJsonObject();
                if (jsonObject.has("parameter")) {
                    parameterString = jsonObject.get("parameter").getAsString();
                }
            } catch (Exception e) {
                LogUtils.e(PersonalProfilesGetter.class, "格式化错误" + e.getMessage());
            }
        }

        // A missing value still counts as success: eight '1' characters become the default string
        // and are cached just like a real value.
        if (TextUtils.isEmpty(parameterString)) {
            parameterString = "11111111";
        }
        PersonalProfileCache cache = PersonalProfileCache.getIns().init(SDKContext.get());
        cache.setProfileBitString(parameterString).onSave(SDKContext.get());
        callback.onSuccess(parameterString);
    }

    /**
     * Both methods have empty bodies, so callers override only the outcomes they handle.
     */
    public static class Callback {
        public void onSuccess(String result) {}

        public void onFail(QuaririaException e) {}
    }
}
