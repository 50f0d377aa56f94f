/*
 * Handles the vehicle's reply to the step-three request sent by StepTwoDataCallback, the last step
 * of full auth. A successful reply calls onSuccess on the helper's callback, and an unsuccessful
 * one reports AUTHENTICATION_FAILED. A BLE error reports TIMEOUT for code 100 and
 * AUTHENTICATION_FAILED otherwise. Both paths then send a FULL_SK_VERIFY analytics event.
 */
package com.quariria.key.business.auth2;

import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.UriCode;
import com.quariria.key.ble.bean.recv.FullAuthStepThreeResponse;
import com.quariria.key.ble.response.DataCallback;
import com.quariria.key.components.dependence.analytics.AnalyticsManager;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.tools.ByteTools;

final class StepThreeDataCallback implements DataCallback {

    /**
     * Shared helper whose callback field is read at report time and, if null, replaced with
     * DefaultAuthCallback.
     */
    private AesAuthHelper helper;

    private String vehicleId;

    StepThreeDataCallback(AesAuthHelper helper, String vehicleId) {

        this.helper = helper;
        this.vehicleId = vehicleId;
    }

    @Override
    public void onResponse(Object response, BleWholeProtocol wholeProtocol) {
        FullAuthStepThreeResponse result = (FullAuthStepThreeResponse) response;
        LogUtils.d("AESAuthHelper", "getTicket data:" + result);
        // The success flag alone decides the outcome; the reply content is only logged.
        if (result.isSuccess()) {
            if (helper.callback == null) {
                helper.callback = new DefaultAuthCallback();
            }
            helper.callback.onSuccess(vehicleId);
        } else {
            if (helper.callback == null) {
                helper.callback = new DefaultAuthCallback();
            }
            helper.callback.onFailure(QuaririaErrorCode.AUTHENTICATION_FAILED);
        }
        //record elapsed time
        AnalyticsManager.getInstance().reportElapsedEvent("001014021", vehicleId
                , ByteTools.shortToString(UriCode.FULL_SK_VERIFY)
                , result.isSuccess() ? "1" : "0"
                , String.valueOf(result.getErrorCode()));
    }

    @Override
    public void onError(BleException2 bleException) {
        LogUtils.d("AESAuthHelper", "getTicket onFail() bleException:" + bleException);
        // Code 100 becomes TIMEOUT, and every other error code collapses to AUTHENTICATION_FAILED.
        if (bleException.getCode() == 100) {
            if (helper.callback == null) {
                helper.callback = new DefaultAuthCallback();
            }
            helper.callback.onFailure(QuaririaErrorCode.TIMEOUT);
        } else {
            if (helper.callback == null) {
                helper.callback = new DefaultAuthCallback();
            }
            helper.callback.onFailure(QuaririaErrorCode.AUTHENTICATION_FAILED);
        }
        //record error time
        AnalyticsManager.getInstance().reportElapsedEvent("001014021", vehicleId
                , ByteTools.shortToString(UriCode.FULL_SK_VERIFY)
                , "0", String.valueOf(ByteTools.getShort((String) bleException.getData())));
    }
}
