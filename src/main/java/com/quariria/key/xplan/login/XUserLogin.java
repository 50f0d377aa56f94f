/*
 * Logs a user into the SDK. It saves the account, waits for SDK init if needed, imports an
 * optional HMAC sign key, then logs in online when the network is up or falls back to the cached
 * ticket offline. The callback field set by login is shared state that every later step reports
 * through. loginSuccess and loginFailed set XUser's login status, and a failure also clears the
 * saved account.
 */
package com.quariria.key.xplan.login;

import android.content.Context;

import com.quariria.key.business.InitBusiness;
import com.quariria.key.cache.AccountCache;
import com.quariria.key.callback.QuaririaCallback;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.key.components.implementation.http.Cloud;
import com.quariria.key.components.implementation.http.response.XBaseResponse;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.global.SDKContext;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.key.tools.NetTool;
import com.quariria.key.util.TextUtils;
import com.quariria.key.xplan.bean.XUserBean;
import com.quariria.key.xplan.user.XUser;

public class XUserLogin {

	private static final String TAG = "XUserLogin";
	private QuaririaCallback callback;

	public void login(final Context context, final XUserBean user, final QuaririaCallback callback) {
		this.callback = callback;

		// The account is saved before init or any check, so a later failure undoes it through
		// loginFailed's reset.
		AccountCache.getInstance()
				.setUserId(user.getUserId())
				.setUserTicket(user.getUserTicket())
				.onSave(context);

		if (InitBusiness.isInitSuccess()) {
			importSignKey(user);
		} else {
			InitBusiness.getInstance().init(context, new QuaririaCallback() {
				@Override
				public void onSuccess() {
					importSignKey(user);
				}

				@Override
				public void onError(QuaririaException e) {
					loginFailed(e);
				}
			});
		}
	}

	private void importSignKey(XUserBean user) {
		// An empty sign key skips the import and goes straight to login. A failed import ends with
		// error 9900 without contacting the server.
		if (TextUtils.isNotEmpty(user.getSignKey())) {
			LogUtils.d(TAG, "start importHMACSignatureKey");
			TAResult result = DKTAHelper.getInstance().importHMACSignatureKey(user.getSignKey());
			if (result.isSuccess()) {
				LogUtils.d(TAG, "importHMACSignatureKey success");
				startLogin();
			} else {
				loginFailed(QuaririaException.get(9900));
			}
		} else {
			startLogin();
		}
	}

	private void startLogin() {
		if (NetTool.isNetOK(SDKContext.get())) {
			onlineLogin();
		} else {
			offlineLogin();
		}
	}

	private void onlineLogin() {
		Cloud.login(new DisposeDataListener<XBaseResponse>() {
			@Override
			public void onFailure(OkHttpException e) {
				// Error code 4000 falls back to the offline ticket check instead of failing; every
				// other code is passed on with its message.
				if (4000 == e.getErrorCode()) {
					offlineLogin();
				} else {
					loginFailed(new QuaririaException(e.getErrorCode(), e.getErrorMessage()));
				}
			}

			@Override
			public void onSuccess(XBaseResponse response) {
				if (response.isSuccess()) {
					// The login time is recorded and saved before the status flag is set and the
					// callback fires.
					AccountCache.getInstance().setSdkLoginTokenTime(System.currentTimeMillis()).onSave(SDKContext.get());
					loginSuccess();
				}
			}
		});
	}

	private void offlineLogin() {
		// Offline success depends only on the cached ticket still being valid; otherwise the
		// result is NETWORK_ABNORMAL.
		if (AccountCache.getInstance().isTicketValid()) {
			loginSuccess();
		} else {
			loginFailed(QuaririaException.get(QuaririaErrorCode.NETWORK_ABNORMAL));
		}
	}

	private void loginSuccess() {
		XUser.setLoginStatus(true);

		if (callback != null) {
			callback.onSuccess();
		}
	}

	private void loginFailed(QuaririaException e) {
		XUser.setLoginStatus(false);

		AccountCache.getInstance().reset().onSave(SDKContext.get());

		if (callback != null) {
			callback.onError(e);
		}
	}

}
