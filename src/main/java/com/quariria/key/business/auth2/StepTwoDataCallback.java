/*
 * Receives the vehicle's step-two reply in full auth. When the reply carries data, it sends that
 * data as the step-three request through the vehicle's BleDataSender, with StepThreeWriteCallback
 * and StepThreeDataCallback tied to the same helper. An empty reply or a BLE error ends the flow
 * with AUTHENTICATION_FAILED, and only the error path records an analytics event here.
 */
package com.quariria.key.business.auth2;

import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.UriCode;
import com.quariria.key.ble.bean.recv.FullAuthStepTwoResponse;
import com.quariria.key.ble.bean.send.FullAuthStepThreeRequest;
import com.quariria.key.ble.response.BleDataSender;
import com.quariria.key.ble.response.DataCallback;
import com.quariria.key.components.dependence.analytics.AnalyticsManager;
import com.quariria.key.components.dependence.ble.gatt.device.BleDevice2;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.factory.BleServiceFactory;
import com.quariria.key.tools.ByteTools;

final class StepTwoDataCallback implements DataCallback {

    private AesAuthHelper helper;

    private String vehicleId;

    /**
     * Device the step-three request is written to, passed in from startFullAuth.
     */
    private BleDevice2 bleDevice;

    StepTwoDataCallback(AesAuthHelper helper, BleDevice2 bleDevice, String vehicleId) {

        this.helper = helper;
        this.bleDevice = bleDevice;
        this.vehicleId = vehicleId;
    }

    @Override
    public void onResponse(Object response, BleWholeProtocol wholeProtocol) {
        FullAuthStepTwoResponse result = (FullAuthStepTwoResponse) response;
        byte[] sessionBytes = result.getData();
        // Null and zero-length data both count as a failed session setup, so no step-three request
        // is sent.
        if (sessionBytes == null || sessionBytes.length == 0) {
            LogUtils.e("AESAuthHelper", "会话建立失败，认证数据为空！");
            if (helper.callback == null) {
                helper.callback = new DefaultAuthCallback();
            }
            helper.callback.onFailure(QuaririaErrorCode.AUTHENTICATION_FAILED);
        } else {
            //send SK verify
            FullAuthStepThreeRequest request = new FullAuthStepThreeRequest();
            request.setVehicleId(vehicleId);
            request.setData(sessionBytes);

            BleDataSender sender = (BleDataSender) BleServiceFactory.getInstance().getOrCreate(vehicleId);

            // Both step-three handlers share this helper, so the final result reaches whatever
            // callback the helper holds at that moment.
            sender.send(bleDevice, request, new StepThreeWriteCallback(helper, vehicleId),
                    new StepThreeDataCallback(helper, vehicleId));
        }
    }

    @Override
    public void onError(BleException2 bleException) {
        // A BLE error on step two is not mapped by code; it always reports AUTHENTICATION_FAILED.
        LogUtils.d("AESAuthHelper", "writeSession onFail() bleException:" + bleException);
        if (helper.callback == null) {
            helper.callback = new DefaultAuthCallback();
        }
        helper.callback.onFailure(QuaririaErrorCode.AUTHENTICATION_FAILED);
        //record error time
        AnalyticsManager.getInstance().reportElapsedEvent("001014021", vehicleId
                , ByteTools.shortToString(UriCode.FULL_SK_VERIFY)
                , "0"
                , String.valueOf(ByteTools.getShort((String) bleException.getData())));
    }
}
