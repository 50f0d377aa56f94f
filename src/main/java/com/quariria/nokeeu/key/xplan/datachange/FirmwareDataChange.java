/*
 * Sends one step of a firmware upgrade to a vehicle as a data transmission and reports the outcome
 * to an upgrade listener. send maps the step to a URI and payload, wraps the caller's listener in
 * a transmission listener, and starts a new XTransmissionExecutor for each call. Control steps
 * succeed only on a reply that inspectReceivedData accepts. Firmware data chunks succeed as soon
 * as sending completes.
 */
package com.quariria.nokeeu.key.xplan.datachange;

import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.tools.ByteTools;
import com.quariria.key.xplan.bean.XFirmwareUpgradeTransmission;
import com.quariria.key.xplan.bean.XVehicleTransmission;
import com.quariria.nokeeu.key.xplan.listener.XFirmwareUpgradeTransmissionListener;
import com.quariria.nokeeu.key.xplan.listener.XVehicleTransmissionListener;
import com.quariria.key.xplan.tool.DByteTool;
import com.quariria.nokeeu.key.xplan.transmission.XTransmissionExecutor;

public class FirmwareDataChange {
    private static final byte[] FIRMWARE_CONTROL_URI = {0x00, 0x51};
    private static final byte[] FIRMWARE_DATA_URI = {0x00, 0x50};

    /**
     * A reply is accepted only if it has more than two bytes, its first byte is non-zero and bytes
     * 1–2 pass DByteTool.isSuccessData; e.g. {0x01, s0, s1} tests {s0, s1}. A reply of two bytes
     * or fewer leaves byteFirst at 0 and so always fails with code 2100.
     */
    private static void inspectReceivedData(byte[] bytes, XFirmwareUpgradeTransmissionListener listener) {
        byte[] statusBytes = null;
        byte byteFirst = 0x00;

        if (bytes != null && bytes.length > 2) {
            byteFirst = bytes[0];
            statusBytes = new byte[2];
            System.arraycopy(bytes, 1, statusBytes, 0, statusBytes.length);
        }

        if (DByteTool.isSuccessData(statusBytes) && byteFirst != 0) {
            listener.onSuccess();
        } else {
            String error = DByteTool.isNotEmpty(statusBytes)
                    ? ByteTools.hexBytes2String(statusBytes)
                    : "";
            error = "数据透传失败(" + error + ")";
            listener.onFailure(QuaririaException.get(2100, error));
        }
    }

    public static void send(final XFirmwareUpgradeTransmission transmission, final XFirmwareUpgradeTransmissionListener listener) {
        XVehicleTransmission vehicle = new XVehicleTransmission();
        vehicle.setSn(transmission.getSn());
        // Control steps share URI 0x0051 and differ by a one-byte command: 1 request, 2 header, 3
        // verify, 4 cancel. Firmware data goes to URI 0x0050 with message type 1 and the raw
        // chunk.
        switch (transmission.getStep()) {
            case UPGRADE_REQUEST:
                vehicle.setUri(FIRMWARE_CONTROL_URI);
                vehicle.setData(new byte[]{0x01});
                break;
            case FIRMWARE_HEADER:
                vehicle.setUri(FIRMWARE_CONTROL_URI);
                // The header payload is command byte 0x02 followed by getDataLength bytes of
                // getData, so getData must hold at least that many bytes; e.g. a length of 4 gives
                // a 5-byte payload.
                byte[] checkData = new byte[transmission.getDataLength() + 1];
                checkData[0] = 0x02;
                System.arraycopy(transmission.getData(), 0, checkData, 1, transmission.getDataLength());
                vehicle.setData(checkData);
                break;
            case VERIFY_UPGRADE_RESULT:
                vehicle.setUri(FIRMWARE_CONTROL_URI);
                vehicle.setData(new byte[]{0x03});
                break;
            case FIRMWARE_DATA:
                vehicle.setUri(FIRMWARE_DATA_URI);
                vehicle.setMessageType(1);
                vehicle.setData(transmission.getData());
                break;
            case CANCEL_UPGRADE:
                vehicle.setUri(FIRMWARE_CONTROL_URI);
                vehicle.setData(new byte[]{0x04});
                break;
        }

        final XVehicleTransmissionListener plistener = new XVehicleTransmissionListener() {
            @Override
            public void onSendSuccess() {
                super.onSendSuccess();
                // Only the data step reports success on send; every other step waits for
                // onReceived to judge the reply.
                if (transmission.getStep() == XFirmwareUpgradeTransmission.Step.FIRMWARE_DATA) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onReceived(byte[] bytes) {
                super.onReceived(bytes);
                inspectReceivedData(bytes, listener);
            }

            @Override
            public void onReceivedError(QuaririaException e) {
                super.onReceivedError(e);
                listener.onFailure(e);
            }

            @Override
            public void onSendFailure(QuaririaException e) {
                super.onSendFailure(e);
                listener.onFailure(e);
            }
        };

        XTransmissionExecutor executor = new XTransmissionExecutor(vehicle, plistener);
        executor.start();
    }
}
