/*
 * Routes a decoded BLE reply to the send model waiting for it. The model's callback receives the
 * protocol first, then the model's status is set from the reply's result code using separate code
 * tables for vehicle-control replies and other BleBaseResponse replies. dispatch is synchronized
 * on the singleton and catches every Exception. recordLastResult copies the latest result byte
 * into a static field on BleBaseResponse.
 */
package com.quariria.key.ble.response;

import com.google.gson.Gson;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.IBaseProtocol;
import com.quariria.key.ble.bean.recv.BleBaseResponse;
import com.quariria.key.ble.bean.recv.BleVehicleControlResponse;
import com.quariria.key.components.dependence.ble.exception.BleErrorMessages;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.implementation.log.LogUtils;

/**
 *
 * 将收到的协议数据交给对应的sendModel回调，并根据结果设置其状态
 */
public class ResponseHandler {

    private static ResponseHandler INSTANCE = new ResponseHandler();

    public static ResponseHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ResponseHandler();
        }

        return INSTANCE;
    }

    /**
     * Only BleBaseResponse replies update the static lastRes. A null proto is logged and other
     * types are ignored.
     */
    static void recordLastResult(BleWholeProtocol wholeProtocol) {
        final IBaseProtocol response = wholeProtocol.getProto();
        if (null == response) {
            LogUtils.e(ResponseHandler.class, "handlerBaseReceiveException IBaseProtocol is null");
            return;
        }
        if (!BleBaseResponse.class.isAssignableFrom(response.getClass())) {
            return;
        }

        byte res = ((BleBaseResponse) response).getRes();
        byte lastRes = BleBaseResponse.lastRes;
        BleBaseResponse.lastRes = res;

    }

    final synchronized void dispatch(BleWholeProtocol wholeProtocol, BleSendModel sendModel) {
        try {

            final IBaseProtocol response = wholeProtocol.getProto();

            // A null proto with a waiting callback ends in RESPONSE_ERROR. Without a callback, the
            // null falls through, and every instanceof check below is false.
            if (null == response) {
                if (null != sendModel && null != sendModel.callback) {
                    LogUtils.e(ResponseHandler.class, "PROTO IS NULL : " + wholeProtocol);
                    sendModel.callback.onError(new BleException2(BleErrorMessages.RESPONSE_ERROR));
                    return;
                }
            }

            if (null != sendModel && null != sendModel.callback) {
                try {
                    // Callback exceptions are caught here, so a failing listener still lets the
                    // status update run.
                    sendModel.callback.onResponse(response, wholeProtocol);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (response instanceof BleVehicleControlResponse) {
                // 车控
                final BleVehicleControlResponse controlResponse = (BleVehicleControlResponse) response;

                if (null != sendModel && null != controlResponse) {

                    // Control results 6 and 4 give status 30. Results 0–3 and 5, and any other
                    // value, give 40; for example, result 7 reaches the final else.
                    if (controlResponse.getResult() == 0L
                            || controlResponse.getResult() == 1L
                            || controlResponse.getResult() == 2L
                            || controlResponse.getResult() == 3L
                            || controlResponse.getResult() == 5L) {

                        sendModel.setStatus(40);

                    } else if (controlResponse.getResult() == 6L
                            || controlResponse.getResult() == 4L) {
                        sendModel.setStatus(30);
                    } else {
                        sendModel.setStatus(40);
                    }
                } else {
                    LogUtils.d(this, "找不到车控返回结果对应的sendModel");
                }
                // Returning here keeps control replies out of the general table below, which would
                // also map 90 to status 30.
                return;
            }
            if (null != sendModel) {
                if (response instanceof BleBaseResponse) {
                    final long res = ((BleBaseResponse) response).getResult();
                    // For other replies, results 6, 4 and 90 give status 30 and anything else
                    // gives 40. A reply that is not a BleBaseResponse leaves the status unchanged.
                    if (res == 6L
                            || res == 4L
                            || res == 90L) {
                        sendModel.setStatus(30);
                        return;
                    }
                    sendModel.setStatus(40);

                } else {
                    LogUtils.d(this, "receive exception data: " + new Gson().toJson(response));
                }

            } else {
                LogUtils.d(this, "找不到非车控和车辆信息的返回结果对应的sendModel");
            }
        } catch (Exception e) {
            // Any other exception stops here. The caller never sees
            // it, and the status may be left unset.
            e.printStackTrace();
        }

    }

}
