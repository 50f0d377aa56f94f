/*
 * Singleton in-memory copy of account credentials that are persisted through SPHelper under fixed
 * keys. The constructor loads every field when the SDK context is available. Each string getter
 * reloads all fields from storage whenever its own value is empty. Setters change memory only, and
 * onSave writes every field back, so changes are lost unless onSave runs before the next reload.
 */
package com.quariria.nokeeu.key.cache;

import android.content.Context;
import android.text.TextUtils;

import com.quariria.nokeeu.key.global.SDKContext;
import com.quariria.key.tools.DKString;
import com.quariria.nokeeu.key.tools.SPHelper;

public class AccountCache {
    private static AccountCache instance = new AccountCache();
    private static final String KEY_SDK_USER_TICKET = "account_sdk_user_ticket_valet";
    private static final String KEY_SDK_LOGIN_TOKEN = "account_sdk_login_token_valet";
    private static final String KEY_SDK_TOKEN_TIME = "account_sdk_token_time_valet";
    private static final String KEY_APP_LOGIN_TOKEN = "account_app_login_token_valet";
    private static final String KEY_COMPANY_ID = "account_company_id_valet";
    private static final String KEY_PHONE_NUMBER = "account_phone_number_valet";
    private static final String KEY_APP_SESSION = "account_app_session_valet";

    private String userId;
    private String userTicket;
    private String sdkLoginToken;
    private long sdkLoginTokenTime;
    private String appLoginToken;
    private String companyId;
    private String phoneNumber;
    private String appSession;

    public static AccountCache getInstance() {
        if (null == instance) {
            instance = new AccountCache();
        }
        return instance;
    }

    private AccountCache() {
        Context context = SDKContext.get();
        // With no SDK context, fields stay null until init runs, either directly or through a
        // getter.
        if (null == context) {
            return;
        }

        init(context);
    }

    /**
     * Any getter that triggers init overwrites every field, including unsaved values set on other
     * fields. For example, setPhoneNumber followed by this getter with an empty token brings back
     * the stored phone number.
     */
    public String getAppLoginToken() {
        if (TextUtils.isEmpty(appLoginToken)) {
            init(SDKContext.get());
        }
        return appLoginToken;
    }

    public String getAppSession() {
        if (TextUtils.isEmpty(appSession)) {
            init(SDKContext.get());
        }
        return appSession;
    }

    public String getCompanyId() {
        if (TextUtils.isEmpty(companyId)) {
            init(SDKContext.get());
        }
        return companyId;
    }

    public String getPhoneNumber() {
        if (TextUtils.isEmpty(phoneNumber)) {
            init(SDKContext.get());
        }
        return phoneNumber;
    }

    public String getSdkLoginToken() {
        if (TextUtils.isEmpty(sdkLoginToken)) {
            init(SDKContext.get());
        }
        return sdkLoginToken;
    }

    /**
     * Unlike the other getters it never reloads, so it reflects only the last init or setter.
     */
    public long getSdkLoginTokenTime() {
        return sdkLoginTokenTime;
    }

    public String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            init(SDKContext.get());
        }
        return userId;
    }

    public String getUserTicket() {
        if (TextUtils.isEmpty(userTicket)) {
            init(SDKContext.get());
        }
        return userTicket;
    }

    public void init(Context context) {
        SPHelper helper = SPHelper.getIns(context);
        this.userId = helper.getUserId();
        this.userTicket = helper.getValue(KEY_SDK_USER_TICKET);
        this.sdkLoginToken = helper.getValue(KEY_SDK_LOGIN_TOKEN);
        // The time is stored as text and converted back to a long here.
        this.sdkLoginTokenTime = DKString.toLong(helper.getValue(KEY_SDK_TOKEN_TIME));
        this.companyId = helper.getValue(KEY_COMPANY_ID);
        this.appLoginToken = helper.getValue(KEY_APP_LOGIN_TOKEN);
        this.phoneNumber = helper.getValue(KEY_PHONE_NUMBER);
        this.appSession = helper.getValue(KEY_APP_SESSION);
    }

    public boolean isTicketValid() {
        if (TextUtils.isEmpty(this.getUserTicket())) {
            return false;
        }
        // A ticket is valid only if it is non-empty and its token time is less than 300 days old.
        long tokenTime = this.getSdkLoginTokenTime();
        long nowTime = System.currentTimeMillis();
        //token 如果超过300天 就重新登录
        return nowTime - tokenTime < 300L * 24 * 60 * 60 * 1000;
    }

    public void onSave(Context context) {
        if (null == context) {
            return;
        }
        SPHelper helper = SPHelper.getIns(context);
        helper.setUserId(userId);
        helper.setValue(KEY_SDK_LOGIN_TOKEN, sdkLoginToken);
        helper.setValue(KEY_SDK_USER_TICKET, userTicket);
        // Written as decimal text so that init can parse it back into a long.
        helper.setValue(KEY_SDK_TOKEN_TIME, new StringBuilder()
                .append(sdkLoginTokenTime).append("")
                .toString());
        helper.setValue(KEY_COMPANY_ID, companyId);
        helper.setValue(KEY_APP_LOGIN_TOKEN, appLoginToken);
        helper.setValue(KEY_PHONE_NUMBER, phoneNumber);
        helper.setValue(KEY_APP_SESSION, appSession);
    }

    /**
     * Clears only the user id and ticket, and only in memory; call onSave to persist. Token,
     * session and the other fields stay as they are.
     */
    public AccountCache reset() {
        setUserId("");
        setUserTicket("");
        return this;
    }

    public AccountCache setAppLoginToken(String appLoginToken) {
        this.appLoginToken = appLoginToken;
        return this;
    }

    public AccountCache setAppSession(String appSession) {
        this.appSession = appSession;
        return this;
    }

    public AccountCache setCompanyId(String companyId) {
        this.companyId = companyId;
        return this;
    }

    public AccountCache setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public AccountCache setSdkLoginToken(String sdkLoginToken) {
        this.sdkLoginToken = sdkLoginToken;
        return this;
    }

    public AccountCache setSdkLoginTokenTime(long sdkLoginTokenTime) {
        this.sdkLoginTokenTime = sdkLoginTokenTime;
        return this;
    }

    public AccountCache setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public AccountCache setUserTicket(String userTicket) {
        this.userTicket = userTicket;
        return this;
    }
}
