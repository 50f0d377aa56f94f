/*
 * Sorts an alert message by its second byte: 0x01 means the vehicle is moving, and 0xE0 to 0xEF
 * means permission denied. A message shorter than two bytes matches neither.
 */
package com.quariria.nokeeu.key.xplan.transport;

public class XAlert {
    public static byte ALERT_VEHICLE_MOVING = 0x01;
    public static byte ALERT_PERMISSION_DENIED_START = (byte) 0xE0;
    public static byte ALERT_PERMISSION_DENIED_END = (byte) 0xEF;

    public static boolean isPermissionDeniedAlert(byte[] message) {
        if (message.length < 2) return false;
        // Bytes are signed, so the bounds are -32 and -17. The comparison covers exactly 0xE0 to
        // 0xEF; for example, 0xE5 is -27.
        return message[1] >= ALERT_PERMISSION_DENIED_START && message[1] <= ALERT_PERMISSION_DENIED_END;
    }

    public static boolean isVehicleMovingAlert(byte[] message) {
        if (message.length < 2) return false;
        return message[1] == ALERT_VEHICLE_MOVING;
    }
}
