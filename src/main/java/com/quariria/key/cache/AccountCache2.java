/*
 * Holds the signed-in account's tokens, company id, phone number, host URL, app id, app session
 * and device id in one shared instance, mirrored from SPHelper preferences under fixed "account_"
 * keys. init and loadIfKeyChanged reread every field only when the key id from SPHelper differs
 * from the cached one, while reload always rereads. Setters and markTokenValid change memory only,
 * and values reach preferences when onSave writes them back. The key id is read through
 * SPHelper.getKeyId and is never written by onSave.
 */
package com.quariria.key.cache;

import android.content.Context;

import com.quariria.key.tools.DKString;
import com.quariria.key.tools.SPHelper;

/**
 * 用户相关信息缓存
 */
public final class AccountCache2 extends BaseCache {
    /**
     * Key id the fields were last loaded for. It is null until the first load, so the first init
     * or loadIfKeyChanged reloads, because equals(null) returns false.
     */
    private String keyId;
    private String sdkLoginToken;

    public final int getSdkTokenTime() {
        return sdkTokenTime;
    }

    /**
     * Kept as an int in memory but read back as a string and converted with DKString.toInt, while
     * onSave hands the int to setValue.
     */
    private int sdkTokenTime;

    private String companyId;
    private String appLoginToken;
    private String phoneNumber;
    private String hostUrl;
    private String appId;
    private String appSession;
    private String deviceId;
    /**
     * Eagerly created and shared, so a reload triggered by one caller replaces the values every
     * other caller sees.
     */
    private static AccountCache2 instance = new AccountCache2();

    private AccountCache2() {
    }

    /**
     * Reads every field from preferences and records the current key id, so later comparisons can
     * skip the reload. Returns this for chaining.
     */
    private AccountCache2 loadAccount(Context context) {
        keyId = SPHelper.getIns(context).getKeyId();
        sdkLoginToken = SPHelper.getIns(context).getValue("account_sdk_login_token");
        sdkTokenTime = DKString.toInt(SPHelper.getIns(context).getValue("account_sdk_token_time"));
        companyId = SPHelper.getIns(context).getValue("account_company_id");
        appLoginToken = SPHelper.getIns(context).getValue("account_app_login_token");
        phoneNumber = SPHelper.getIns(context).getValue("account_phone_number");
        hostUrl = SPHelper.getIns(context).getValue("account_host_url");
        appId = SPHelper.getIns(context).getValue("account_app_id");
        appSession = SPHelper.getIns(context).getValue("account_app_session");
        deviceId = SPHelper.getIns(context).getValue("account_device_id");
        return this;
    }

    public static AccountCache2 getInstance() {
        return instance;
    }

    public final String getAppId() {
        return appId;
    }
    /**
     * Sets the token time to 1 in memory only. It is persisted on the next onSave.
     */
    public final AccountCache2 markTokenValid() {
        sdkTokenTime = 1;
        return this;
    }

    /**
     * Same check as init, but returns the concrete type so account getters can be chained
     * directly.
     */
    public final AccountCache2 loadIfKeyChanged(Context context) {
        String newKeyId = SPHelper.getIns(context).getKeyId();
        if (newKeyId.equals(keyId)) {
            return this;
        }
        return loadAccount(context);
    }

    @Override
    public final BaseCache init(Context context) {
        String newKeyId = SPHelper.getIns(context).getKeyId();
        if (newKeyId.equals(keyId)) {
            return this;
        }
        return loadAccount(context);
    }

    @Override
    public final void onSave(Context context) {
        // Writes nine fields. keyId is left out, because loading takes it from SPHelper.getKeyId
        // instead.
        SPHelper.getIns(context).setValue("account_sdk_login_token", sdkLoginToken);
        SPHelper.getIns(context).setValue("account_sdk_token_time", sdkTokenTime);
        SPHelper.getIns(context).setValue("account_company_id", companyId);
        SPHelper.getIns(context).setValue("account_app_login_token", appLoginToken);
        SPHelper.getIns(context).setValue("account_phone_number", phoneNumber);
        SPHelper.getIns(context).setValue("account_host_url", hostUrl);
        SPHelper.getIns(context).setValue("account_app_id", appId);
        SPHelper.getIns(context).setValue("account_app_session", appSession);
        SPHelper.getIns(context).setValue("account_device_id", deviceId);
    }

    @Override
    protected final BaseCache reload(Context context) {
        return loadAccount(context);
    }

    public final AccountCache2 setSdkLoginToken(String sdkLoginToken) {
        this.sdkLoginToken = sdkLoginToken;
        return this;
    }

    public final AccountCache2 setAppId(String appId) {
        this.appId = appId;
        return this;
    }
    public final String getKeyId2() { return keyId;}


}
