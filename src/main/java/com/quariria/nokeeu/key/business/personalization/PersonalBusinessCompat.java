/*
 * Offers a second personalization API that exchanges lists of VckSetupBean records with the cloud
 * and reports through Vck callbacks. Both reading and setting parse the response JSON into such a
 * list with Gson. Records of type 1 and type 2 are folded into the passive entry and warn remind
 * positions of the cached bit string, and then the list or result is reported. After a successful
 * set, a connected vehicle receives the updated cached string through
 * PersonalBusiness.sendPersonalized2Ble, so saving to the cache must happen before that send.
 */
package com.quariria.nokeeu.key.business.personalization;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quariria.nokeeu.key.business.connect.VehicleConnectManager;
import com.quariria.nokeeu.key.cache.PersonalProfileCache;
import com.quariria.nokeeu.key.callback.QuaririaCallback;
import com.quariria.key.compat.stone.business.bean.VckSetupBean;
import com.quariria.nokeeu.key.compat.stone.business.blebusiness.utils.BizBaseChecker;
import com.quariria.nokeeu.key.compat.stone.business.exception.VckException;
import com.quariria.nokeeu.key.compat.stone.callback.VckPersonalProfileCallback;
import com.quariria.nokeeu.key.compat.stone.callback.VckSetPersonalProfileCallback;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.nokeeu.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.nokeeu.key.components.implementation.http.RequestCenter;
import com.quariria.nokeeu.key.components.implementation.http.request.PersonalProfileGetRequestCompat;
import com.quariria.nokeeu.key.components.implementation.http.request.PersonalProfileSetRequestCompat;
import com.quariria.nokeeu.key.components.implementation.http.response.SimpleResponse;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.global.SDKContext;
import com.quariria.nokeeu.key.tools.BitTools;
import com.quariria.key.tools.DKString;

import java.lang.reflect.Type;
import java.util.List;

public class PersonalBusinessCompat {

    /**
     * Created eagerly when the class loads, like PersonalBusiness; the private constructor keeps
     * it the only instance.
     */
    private static PersonalBusinessCompat instance = new PersonalBusinessCompat();

    private PersonalBusinessCompat() {
    }

    /**
     * 获取PersonalBusinessCompat实例
     *
     * @return PersonalBusinessCompat实例
     */
    public static PersonalBusinessCompat getInstance() {
        return instance;
    }

    /**
     * 获取所有个性化配置信息
     * <br/>
     *
     * @param vin      vin
     * @param callback 回调
     */
    public void getAllPersonalProfile(final String vin, final VckPersonalProfileCallback callback) {
        // The vin is logged through DKString.captchaString rather than as it is.
        LogUtils.d(this, "getAllPersonalProfile" + DKString.captchaString(vin));
        // A null callback makes the call return silently, before any check or request.
        if (callback == null) {
            return;
        }
        // Reading checks only the vin and SDK initialization; unlike setPersonalProfile, it checks
        // neither the network nor BLE.
        QuaririaException exception = new BizBaseChecker().setVin(vin)
                .setCheckInit(true).onCheck(SDKContext.get());
        if (exception != null) {
            callback.onFailure(exception.toVckException());
            return;
        }

        RequestCenter.getPersonalProfile(new PersonalProfileGetRequestCompat(vin),
                new DisposeDataListener<SimpleResponse>() {
                    @Override
                    public void onSuccess(SimpleResponse resp) {
                        LogUtils.d(PersonalBusinessCompat.class, "getAllPersonalProfile = " + resp.getClearJson());
                        // The response JSON goes to onGetResult, which both updates the cache and
                        // reports to the caller.
                        onGetResult(resp.getClearJson(), callback);
                    }

                    @Override
                    public void onFailure(OkHttpException e) {
                        LogUtils.e(PersonalBusinessCompat.class, "getAllPersonalProfile---- errorCode=" + e.getErrorCode()
                                + " msg=" + e.getErrorMessage());
                        // The HTTP failure's code and message are rewrapped as a VckException, and
                        // the cache is left untouched.
                        callback.onFailure(new VckException(e.getErrorCode(), e.getErrorMessage()));
                    }
                });
    }

    private void onGetResult(String json, VckPersonalProfileCallback callback) {
        // Empty text, a JSON null or an empty list all fail with 3003, so onSuccess only ever
        // receives a non-empty list.
        if (TextUtils.isEmpty(json)) {
            callback.onFailure(new VckException(3003));
            return;
        }
        Type type = new TypeToken<List<VckSetupBean>>() {
        }.getType();
        List<VckSetupBean> list = new Gson().fromJson(json, type);
        if (list == null || list.isEmpty()) {
            callback.onFailure(new VckException(3003));
            return;
        }
        // The cache is saved before the callback, so a caller that reads the cache in onSuccess
        // sees the new values.
        saveProfileCompat(list);
        callback.onSuccess(list);
    }

    private void saveProfileCompat(List<VckSetupBean> list) {
        // Starts from the cached string so that positions other than the two touched here keep
        // their values.
        String profileStr = PersonalProfileCache.getIns().init(SDKContext.get()).getProfileBitString();
        for (VckSetupBean vb : list) {
            // Each type 1 record writes its open flag as "1" or "0" at the passive entry position,
            // and each type 2 record writes it at the warn remind position. Records of any other
            // type are skipped.
            if (vb.getType() == 1) {
                profileStr = BitTools.replaceAtAndFill(profileStr,
                                                       PersonProfileBitHelper.getPassiveEntryBit(),
                                                       vb.isOpen() ? "1" : "0");
            } else if (vb.getType() == 2) {
                profileStr = BitTools.replaceAtAndFill(profileStr,
                                                       PersonProfileBitHelper.getWarnRemindBit(),
                                                       vb.isOpen() ? "1" : "0");
            }
        }
        // The cache is saved once, after all records have been applied.
        PersonalProfileCache.getIns().init(SDKContext.get()).setProfileBitString(profileStr).onSave(SDKContext.get());
    }

    /**
     * 个性化设置
     * <br/>
     *
     * @param vckSetupBeam vckSetupBeam
     * @param callback     回调
     */
    public void setPersonalProfile(final VckSetupBean vckSetupBeam, final VckSetPersonalProfileCallback callback) {
        // Logs the bean, or "null" when none is given.
        LogUtils.d(this, "setPersonalProfile" + (vckSetupBeam != null ? vckSetupBeam.toString() : "null"));
        if (callback == null) {
            return;
        }
        // A null bean fails with 3000; this check comes after the callback check because reporting
        // the error needs a callback.
        if (vckSetupBeam == null) {
            callback.onFailure(new VckException(3000));
            return;
        }
        //数据校验
        BizBaseChecker checker = new BizBaseChecker().setVin(vckSetupBeam.getVin());
        // Setting requires the init, network and BLE checks, run for the vin taken from the bean.
        QuaririaException exception = checker.setCheckInit(true).setCheckNet(true)
                .setCheckBLE(true).onCheck(SDKContext.get());
        if (exception != null) {
            callback.onFailure(exception.toVckException());
            return;
        }

        RequestCenter.setUpPersonalProfile(new PersonalProfileSetRequestCompat(vckSetupBeam),
                new DisposeDataListener<SimpleResponse>() {
                    @Override
                    public void onSuccess(SimpleResponse resp) {
                        LogUtils.d(PersonalBusinessCompat.class, resp.getClearJson());
                        // onSetResult runs before the analytics log, and both run on every HTTP
                        // success, even when the response fails the empty checks.
                        onSetResult(resp.getClearJson(), callback);
                        executeAnalyticsOps(vckSetupBeam);
                    }

                    @Override
                    public void onFailure(OkHttpException e) {
                        LogUtils.e(PersonalBusinessCompat.class, "setPersonalProfile---- errorCode=" + e.getErrorCode()
                                + " msg=" + e.getErrorMessage());
                        callback.onFailure(new VckException(e.getErrorCode(), e.getErrorMessage()));
                    }
                });
    }

    /**
     * Uses the same parsing and empty checks as onGetResult. After caching, the target vehicle is
     * chosen by the vin of the first returned record.
     */
    private void onSetResult(String json, VckSetPersonalProfileCallback callback) {
        if (TextUtils.isEmpty(json)) {
            callback.onFailure(new VckException(3003));
            return;
        }
        Type type = new TypeToken<List<VckSetupBean>>() {
        }.getType();
        List<VckSetupBean> list = new Gson().fromJson(json, type);
        if (list == null || list.isEmpty()) {
            callback.onFailure(new VckException(3003));
            return;
        }
        saveProfileCompat(list);
        String vin = list.get(0).getVin();
        // Success is reported at once when the vehicle is not connected; otherwise it is reported
        // only after the vehicle write finishes.
        if (VehicleConnectManager.getInstance().get(vin).isConnected()) {
            sendPersonalized2BleCompat(vin, callback);
        } else {
            callback.onSuccess();
        }
    }

    /**
     * Reads the cache written just before by saveProfileCompat, so it must run after that call. It
     * adapts QuaririaCallback results to the Vck callback.
     */
    private void sendPersonalized2BleCompat(String vin, final VckSetPersonalProfileCallback callback) {
        String profileString = PersonalProfileCache.getIns().init(SDKContext.get()).getProfileBitString();
        QuaririaCallback quaririaCallback = new QuaririaCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(QuaririaException e) {
                callback.onFailure(e.toVckException());
            }
        };
        PersonalBusiness.getInstance().sendPersonalized2Ble(vin, profileString, quaririaCallback);
    }

    /**
     * Only logs the type and open flag, with an error log for any type other than 1 or 2.
     */
    private void executeAnalyticsOps(VckSetupBean vckSetupBean) {
        int type = vckSetupBean.getType();
        boolean open = vckSetupBean.isOpen();
        String vin = vckSetupBean.getVin();
        LogUtils.d(this, "executeAnalyticsOps() type:" + type + ",isOpen:" + open);
        if (1 != type && 2 != type) {
            LogUtils.e(this, "executeAnalyticsOps() not matched,do nothing...");
        }
    }
}
