/*
 * Binds a vehicle to the logged-in user on the cloud, by PIN or by serial number, and reports the
 * role id the server returns. Both methods follow the same pattern. They refuse at once when the
 * user is logged out, wrap the single input in a request bean, send it through Cloud, and turn the
 * asynchronous result into a call on the caller's callback.
 */
package com.quariria.key.xplan.internal;

import com.quariria.key.callback.QuaririaRegisterVehicleCallback;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.key.components.implementation.http.Cloud;
import com.quariria.key.components.implementation.http.request.XBindSNRequest;
import com.quariria.key.components.implementation.http.request.XRegisterVehicleRequest;
import com.quariria.key.components.implementation.http.response.XBindSNResponse;
import com.quariria.key.components.implementation.http.response.XRegisterVehicleResponse;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.xplan.user.XUser;

public class XInternalApi {

	/**
	 * 使用PIN注册车辆
	 */
	public void bindVehicleByPin(final String pin, final QuaririaRegisterVehicleCallback callback) {

		// This check runs before any request is built, so a logged-out caller gets NOT_INIT
		// synchronously and no network call is made.
		if (XUser.isLogout()) {
			callback.onError(QuaririaException.get(QuaririaErrorCode.NOT_INIT));
			return;
		}

		XRegisterVehicleRequest bean = new XRegisterVehicleRequest();
		bean.pin = pin;
		Cloud.bindVehicleByPin(bean, new DisposeDataListener<XRegisterVehicleResponse>() {

			@Override
			public void onFailure(OkHttpException e) {
				// Every transport failure maps to FAILED and keeps only the HTTP layer's message.
				callback.onError(QuaririaException.get(QuaririaErrorCode.FAILED,  e.getErrorMessage()));
			}

			@Override
			public void onSuccess(XRegisterVehicleResponse response) {
				// Only the role id from the response data reaches the caller.
				callback.onSuccess(response.data.roleId);
			}
		});

	}

	/**
	 * 使用SN注册车辆
	 */
	public void bindVehicleBySN(final String sn, final QuaririaRegisterVehicleCallback callback) {

		if (XUser.isLogout()) {
			callback.onError(QuaririaException.get(QuaririaErrorCode.NOT_INIT));
			return;
		}

		XBindSNRequest bean = new XBindSNRequest();
		bean.sn = sn;
		Cloud.bindVehicleBySn(bean, new DisposeDataListener<XBindSNResponse>() {

			@Override
			public void onFailure(OkHttpException e) {
				callback.onError(QuaririaException.get(QuaririaErrorCode.FAILED,  e.getErrorMessage()));
			}

			@Override
			public void onSuccess(XBindSNResponse response) {
				callback.onSuccess(response.data.roleId);
			}
		});

	}

}
