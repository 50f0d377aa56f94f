/*
 * Signs a user in to the key cloud and out again. login checks the user id and ticket, saves them
 * with the app token to AccountCache, imports any sign key into the TA, then calls the cloud. On
 * success it stamps the login time; on failure it wipes the saved account. logout clears the local
 * account through clear() in both outcomes. Results reach the optional callback.
 */
package com.quariria.nokeeu.key.xplan.user;

import android.content.Context;
import android.text.TextUtils;

import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.key.xplan.bean.XUserBean;
import com.quariria.nokeeu.key.cache.AccountCache;
import com.quariria.nokeeu.key.callback.QuaririaCallback;
import com.quariria.nokeeu.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.nokeeu.key.components.implementation.http.Cloud;
import com.quariria.nokeeu.key.components.implementation.http.response.XBaseResponse;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.global.SDKContext;
import com.quariria.nokeeu.key.security.DKTAHelper;

import java.nio.charset.StandardCharsets;
import com.quariria.nokeeu.key.exception.QuaririaException;

/**
 * The user signed in to the key cloud: their ids and ticket in AccountCache, their signing key in
 * the TA.
 */
public class XUser {
    private static final String TAG = "XUser";

    /**
     * Signed in with a ticket that has not run out (300 days).
     */
    public static boolean isLogin() {
        // Reads only the cached ticket; the server is not asked.
        return AccountCache.getInstance().isTicketValid();
    }

    /**
     * The callback may be null. Errors: 3000 for a missing user id or ticket, else the server's.
     */
    public static void login(Context context, XUserBean user, final QuaririaCallback callback) {
        // A bad argument is rejected before any state is touched, so the cached account stays as
        // it was.
        if (context == null || user == null || TextUtils.isEmpty(user.getUserId()) || TextUtils.isEmpty(user.getUserTicket())) {
            if (callback != null) {
                callback.onError(new QuaririaException(3000));
            }
            return;
        }
        // SDKContext must be set up first, because every onSave here and in the callbacks passes
        // SDKContext.get().
        SDKContext.init(context);
        final AccountCache account = AccountCache.getInstance();
        account.init(SDKContext.get());
        // The credentials are saved before the cloud call and stay in the cache until onFailure
        // resets them.
        account.setUserId(user.getUserId())
                .setUserTicket(user.getUserTicket())
                .setAppLoginToken(user.getAccessToken())
                .onSave(SDKContext.get());
        // An empty sign key leaves the key already in the TA as it was; a given key is passed as
        // its UTF-8 bytes.
        if (!TextUtils.isEmpty(user.getSignKey())) {
            DKTAHelper.getInstance().importHMACSignatureKey(user.getSignKey().getBytes(StandardCharsets.UTF_8));
        }
        Cloud.login(new DisposeDataListener<XBaseResponse>() {
            @Override
            public void onSuccess(XBaseResponse response) {
                // The login time is stamped only after the server accepts; a failed login sets it
                // to 0.
                account.setSdkLoginTokenTime(System.currentTimeMillis()).onSave(SDKContext.get());
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                LogUtils.e(TAG, "login failed " + e.getErrorCode());
                // Resets the account saved above, so a rejected login leaves no credentials
                // behind.
                account.reset().setSdkLoginTokenTime(0).onSave(SDKContext.get());
                if (callback != null) {
                    callback.onError(new QuaririaException(e.getErrorCode(), e.getErrorMessage()));
                }
            }
        });
    }

    /**
     * Signs out at the server, then clears the local ticket whatever the server said.
     */
    public static void logout(final QuaririaCallback callback) {
        Cloud.logout(new DisposeDataListener<XBaseResponse>() {
            @Override
            public void onSuccess(XBaseResponse response) {
                clear();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                clear();
                if (callback != null) {
                    callback.onError(new QuaririaException(e.getErrorCode(), e.getErrorMessage()));
                }
            }
        });
    }

    private static void clear() {
        // Also blanks the SDK login token, which a failed login leaves as it was.
        AccountCache.getInstance().reset().setSdkLoginTokenTime(0).setSdkLoginToken("").onSave(SDKContext.get());
    }
}
