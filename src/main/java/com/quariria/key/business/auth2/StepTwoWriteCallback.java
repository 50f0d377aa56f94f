/*
 * Write listener for the step-two request sent from startFullAuth's step-one response handler.
 * Successful packet writes are only logged with their index and the packet total. A write failure
 * reports AUTHENTICATION_FAILED to the helper's callback, falling back to DefaultAuthCallback when
 * that is null, and records a FULL_SK_VERIFY analytics event with the write exception's error
 * code.
 */
package com.quariria.key.business.auth2;

import com.quariria.key.ble.bean.UriCode;
import com.quariria.key.components.dependence.analytics.AnalyticsManager;
import com.quariria.key.components.dependence.ble.gatt.callback.BleWriteCallback;
import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.tools.ByteTools;

import java.util.Locale;

final class StepTwoWriteCallback extends BleWriteCallback {

    private AesAuthHelper helper;

    private String vehicleId;

    /**
     * Holds the helper rather than its callback, so a callback replaced after the request was sent
     * is the one notified.
     */
    StepTwoWriteCallback(AesAuthHelper helper, String vehicleId) {

        this.helper = helper;
        this.vehicleId = vehicleId;
    }

    @Override
    public void onWriteSuccess(int current, int total, byte[] justWrite) {
        LogUtils.d("AESAuthHelper"
                , String.format(Locale.getDefault(),
                        "writerSession 共计%d包，第%d包写成功，数据为%s", total, current,
                        ByteTools.hexBytes2String(justWrite)));
    }

    @Override
    public void onWriteFailure(BleWriteException exception) {
        LogUtils.d("AESAuthHelper", "writeSession onWriteFailure(), bleException:" + exception);
        if (helper.callback == null) {
            helper.callback = new DefaultAuthCallback();
        }
        helper.callback.onFailure(QuaririaErrorCode.AUTHENTICATION_FAILED);
        //record error time
        AnalyticsManager.getInstance().reportElapsedEvent("001014021", vehicleId
                , ByteTools.shortToString(UriCode.FULL_SK_VERIFY)
                , "0"
                , String.valueOf(exception.getErrorCode()));
    }
}
