/*
 * Builds one firmware-upgrade message per call and sends it to the vehicle through a new
 * XTransmissionExecutor. send maps the step to a URI and a payload. Control steps go to URI 0x00
 * 0x23 with a one-byte command: 0x01 request, 0x02 header followed by the header bytes, 0x03
 * verify, 0x04 cancel. FIRMWARE_DATA goes to URI 0x00 0x24 as message type 1, with the data
 * unchanged. The class keeps no state between calls, so the order of steps is left to the caller.
 */
package com.quariria.nokeeu.key.xplan.ota;

import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.tools.ByteTools;
import com.quariria.key.xplan.bean.XFirmwareUpgradeTransmission;
import com.quariria.key.xplan.bean.XVehicleTransmission;
import com.quariria.nokeeu.key.xplan.listener.XFirmwareUpgradeTransmissionListener;
import com.quariria.nokeeu.key.xplan.listener.XVehicleTransmissionListener;
import com.quariria.key.xplan.tool.DByteTool;
import com.quariria.nokeeu.key.xplan.transmission.XTransmissionExecutor;

public class FirmwareUpgrader {
        private static final byte[] FIRMWARE_CONTROL_URI = new byte[]{0x00, 0x23};
    private static final byte[] FIRMWARE_DATA_URI = new byte[]{0x00, 0x24};

    /**
     * 检查接收到的数据.
     *
     * @param buff     车端返回的数据
     * @param listener 监听器
     */
    private static void inspectReceivedData(byte[] buff, XFirmwareUpgradeTransmissionListener listener) {
        // These defaults make a null reply, or one of 2 bytes or fewer, fail: code stays null and
        // moduleId stays 0.
        byte moduleId = 0;
        byte[] code = null;
        // Reply layout: byte 0 is the module id and bytes 1–2 are the result code, so at least 3
        // bytes are needed.
        if (buff != null && buff.length > 2) {
            moduleId = buff[0];
            code = new byte[2];
            System.arraycopy(buff, 1, code, 0, 2);
        }
        // The reply fails if the code is not a success code per DByteTool or the module id is
        // zero; for example, {0x00, c1, c2} fails even with a success code. The message adds the
        // code in hex when one was read, otherwise the parentheses stay empty.
        if (!DByteTool.isSuccessData(code) || moduleId == (byte) 0x00) {
            listener.onFailure(QuaririaException.get(2100, "固件升级失败(" + (DByteTool.isNotEmpty(code) ? ByteTools.hexBytes2String(code) : "") + ")"));
        } else {
            listener.onSuccess();
        }
    }

    public static void send(final XFirmwareUpgradeTransmission transmission, final XFirmwareUpgradeTransmissionListener listener) {
        XVehicleTransmission vehicleTransmission = new XVehicleTransmission();
        vehicleTransmission.setSn(transmission.getSn());
        switch (transmission.getStep()) {
            case UPGRADE_REQUEST:
                vehicleTransmission.setUri(FIRMWARE_CONTROL_URI);
                byte[] dataForCommand01 = new byte[1];
                dataForCommand01[0] = 0x01;
                vehicleTransmission.setData(dataForCommand01);
                break;
            case FIRMWARE_HEADER:
                vehicleTransmission.setUri(FIRMWARE_CONTROL_URI);
                // The header payload is command byte 0x02 followed by the first getDataLength
                // bytes of the data; a 16-byte header becomes a 17-byte array.
                byte[] dataForCommand02 = new byte[transmission.getDataLength() + 1];
                dataForCommand02[0] = 0x2;
                System.arraycopy(transmission.getData(), 0, dataForCommand02, 1, transmission.getDataLength());
                vehicleTransmission.setData(dataForCommand02);
                break;
            case VERIFY_UPGRADE_RESULT:
                vehicleTransmission.setUri(FIRMWARE_CONTROL_URI);
                byte[] dataForCommand03 = new byte[1];
                dataForCommand03[0] = 0x3;
                vehicleTransmission.setData(dataForCommand03);
                break;
            case CANCEL_UPGRADE:
                vehicleTransmission.setUri(FIRMWARE_CONTROL_URI);
                byte[] dataForCommand04 = new byte[1];
                dataForCommand04[0] = 0x4;
                vehicleTransmission.setData(dataForCommand04);
                break;
            case FIRMWARE_DATA:
                vehicleTransmission.setUri(FIRMWARE_DATA_URI);
                // Message type 1 makes XTransmissionExecutor send a BleXEventRequest instead of
                // the command request used for type 0.
                vehicleTransmission.setMessageType(1);
                vehicleTransmission.setData(transmission.getData());
                break;
            default:
                break;
        }
        XVehicleTransmissionListener innerListener = new XVehicleTransmissionListener() {
            @Override
            public void onSendFailure(QuaririaException exception) {
                super.onSendFailure(exception);
                listener.onFailure(exception);
            }

            @Override
            public void onReceivedError(QuaririaException exception) {
                super.onReceivedError(exception);
                listener.onFailure(exception);
            }

            @Override
            public void onReceived(byte[] content) {
                // Every reply, including replies to control steps, is judged by
                // inspectReceivedData, which calls exactly one of onSuccess or onFailure.
                super.onReceived(content);
                inspectReceivedData(content, listener);
            }

            @Override
            public void onSendSuccess() {
                super.onSendSuccess();
                // Only a data chunk counts as done when the write succeeds. A control command
                // waits for the vehicle's reply in onReceived, so reporting here as well would
                // signal success before the result is known.
                if (transmission.getStep() == XFirmwareUpgradeTransmission.Step.FIRMWARE_DATA) {
                    listener.onSuccess();
                }
            }
        };
        XTransmissionExecutor transmissionExecutor = new XTransmissionExecutor(vehicleTransmission, innerListener);
        transmissionExecutor.start();
    }
}
