/*
 * Reads a pairing-status characteristic from a BLE device, with service and characteristic UUIDs
 * taken from SDK config. It reduces the reply to 0x81 when the first byte is 0x81, 1 for any other
 * first byte, and 0 on timeout or null or empty data. startCheck hands a read callback to the
 * dependence context, and every path goes through reportResult.
 */
package com.quariria.key.ble.bondstate;

import com.quariria.key.components.dependence.ble.gatt.DependenceContext;
import com.quariria.key.components.dependence.ble.gatt.device.BleDevice2;
import com.quariria.key.components.dependence.ble.gatt.callback.ReadCallback;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.SDKConfigManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 *
 *
 * 检查配对状态：已配对回调0x81，读取超时或数据无效回调0，其他数据回调1，只回调一次
 */

public final class BondStateChecker {

    private final BleDevice2 stateReader;

    private final String serviceUuid;

    private final String characteristicUuid;

    /**
     * Only getAndSet(true) ever touches this flag, so each checker instance reports at most once.
     */
    private final AtomicBoolean resultSent;

    private BondStateCallback resultCallback;


    public BondStateChecker(BleDevice2 request, BondStateCallback stateCallback) {

        this.stateReader = request;

        this.serviceUuid = SDKConfigManager.getBlePairStatusServiceUuid();
        this.characteristicUuid = SDKConfigManager.getBlePairStatusCharacteristicUuid();

        this.resultCallback = stateCallback;

        this.resultSent = new AtomicBoolean(false);
    }




    private void reportResult(int result) {
        // getAndSet checks and marks in one atomic step, so a timeout and a data reply arriving
        // together still yield a single callback.
        if (!resultSent.getAndSet(true)) {
            // A null callback is replaced with the no-op default, so the result is dropped instead
            // of throwing.
            if (resultCallback == null) {
                resultCallback = new BondStateCallback();
            }
            resultCallback.onResult(result);
        } else {
            LogUtils.i("BleBondStateChecker", "已经把结果回调到外面，不再重复回调");
        }
    }

    public final void startCheck() {
        LogUtils.d("BleBondStateChecker", "Read bond state checker: start read!");

        ReadCallback callback = new ReadCallback() {

            @Override
            public final void onTimeout() {
                reportResult(0);
            }

            @Override
            public final void onData(byte[] data) {
                if (data == null || data.length == 0) {
                    LogUtils.i("BleBondStateChecker", "receive pair uuid data  but invalid");
                    reportResult(0);
                } else {
                    LogUtils.i("BleBondStateChecker", "check pair status：" + data[0]);
                    // 0x81 表示已配对
                    if ((data[0] & 0xFF) != 0x81) {
                        LogUtils.i("BleBondStateChecker", "receive no 0x81 data:" + (data[0] & 0xFF));
                        reportResult(1);
                        return;
                    } else {
                        reportResult(0x81);
                    }
                }
            }
        };
        DependenceContext.getInstance().execute(stateReader, serviceUuid, characteristicUuid, callback);
    }
}
