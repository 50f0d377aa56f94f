/*
 * Turns one firmware upgrade step into a vehicle transmission and maps its transport callbacks
 * onto an upgrade listener. Control steps go to one URI with a one-byte command, and the header
 * step prefixes its data with a command byte. Firmware data goes to a second URI as message type
 * 1. An XTransmissionExecutor then sends it, and replies are judged by a status byte and a
 * two-byte response code.
 */
package com.quariria.key.xplan.ota;

import com.quariria.key.exception.QuaririaException;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.xplan.bean.XFirmwareUpgradeTransmission;
import com.quariria.key.xplan.bean.XVehicleTransmission;
import com.quariria.key.xplan.listener.XFirmwareUpgradeTransmissionListener;
import com.quariria.key.xplan.listener.XVehicleTransmissionListener;
import com.quariria.key.xplan.tool.DByteTool;
import com.quariria.key.xplan.transmission.XTransmissionExecutor;

public class FirmwareUpgrader {

	private static final byte[] FIRMWARE_CONTROL_URI = {0x00, 0x23};

	private static final byte[] FIRMWARE_DATA_URI = {0x00, 0x24};

	public static void send(final XFirmwareUpgradeTransmission transmission, final XFirmwareUpgradeTransmissionListener listener) {
		XVehicleTransmission vehicleTransmission = new XVehicleTransmission();
		vehicleTransmission.setSn(transmission.getSn());
		// Any step not listed leaves the URI and data unset before the executor starts.
		switch (transmission.getStep()) {
			case UPGRADE_REQUEST:
				vehicleTransmission.setUri(FIRMWARE_CONTROL_URI);
				vehicleTransmission.setData(new byte[]{0x01});
				break;
			case FIRMWARE_HEADER:
				vehicleTransmission.setUri(FIRMWARE_CONTROL_URI);
				// The payload is the command byte plus the first getDataLength() bytes, so a
				// length of 5 gives 6 bytes. getData() must hold at least that many bytes or
				// arraycopy throws.
				byte[] bytes = new byte[1 + transmission.getDataLength()];
				bytes[0] = 0x02;
				System.arraycopy(transmission.getData(), 0, bytes, 1, transmission.getDataLength());
				vehicleTransmission.setData(bytes);
				break;
			case VERIFY_UPGRADE_RESULT:
				vehicleTransmission.setUri(FIRMWARE_CONTROL_URI);
				vehicleTransmission.setData(new byte[]{0x03});
				break;
			case CANCEL_UPGRADE:
				vehicleTransmission.setUri(FIRMWARE_CONTROL_URI);
				vehicleTransmission.setData(new byte[]{0x04});
				break;
			case FIRMWARE_DATA:
				vehicleTransmission.setUri(FIRMWARE_DATA_URI);
				vehicleTransmission.setMessageType(1);
				vehicleTransmission.setData(transmission.getData());
				break;
			default:
				break;
		}

		XVehicleTransmissionListener xVehicleTransmissionListener = new XVehicleTransmissionListener() {
			@Override
			public void onSendSuccess() {
				super.onSendSuccess();
				// Only the firmware data step counts a completed send as success; other steps wait
				// for the reply.
				if (transmission.getStep() == XFirmwareUpgradeTransmission.Step.FIRMWARE_DATA) {
					listener.onSuccess();
				}
			}

			@Override
			public void onReceived(byte[] data) {
				super.onReceived(data);
				inspectReceivedData(data, listener);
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
        new XTransmissionExecutor(vehicleTransmission, xVehicleTransmissionListener).start();
	}

	private static void inspectReceivedData(byte[] data, XFirmwareUpgradeTransmissionListener XFirmwareUpgradeTransmissionListener) {
		byte status = 0x00;
		byte[] responseCode = null;
		// Replies of three or more bytes are parsed as status data[0] and code data[1..2]. Shorter
		// or null replies keep status 0x00 and a null code, which always ends in failure.
		if (data != null && data.length > 2) {
			status = data[0];
			responseCode = new byte[2];
			System.arraycopy(data, 1, responseCode, 0, responseCode.length);
		}

		boolean success = DByteTool.isSuccessData(responseCode);
		if (success && status != 0x00) {
			XFirmwareUpgradeTransmissionListener.onSuccess();
		} else {
			XFirmwareUpgradeTransmissionListener.onFailure(QuaririaException.get(2100, "固件升级失败(" + (DByteTool.isNotEmpty(responseCode) ? ByteTools.hexBytes2String(responseCode) : "") + ")"));
		}
	}

}
