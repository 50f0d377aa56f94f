package com.quariria.nokeeu.key.business.command;

import com.quariria.nokeeu.key.business.command.annotation.CommandProtocol;
import com.quariria.nokeeu.key.business.command.annotation.GattProtocol;

public class ProtocolHelper {
    /**
     * URI of vehicle commands in the compat (stone) layout; see BleVehicleControlRequest.
     */
    private static final short COMPAT_COMMAND_URI = 0x0004;

    /**
     * The message id of the protocol for the given GATT version; a GattProtocol without a version
     * (0) serves every version that has no entry of its own. -1 when none fits.
     */
    public static int getMessageId(CommandProtocol protocol, int gattVersion) {
        if (protocol == null) {
            return -1;
        }
        int fallback = -1;
        for (GattProtocol gattProtocol : protocol.gattProtocolArray()) {
            if (gattProtocol.version() == gattVersion) {
                return gattProtocol.messageId();
            }
            if (gattProtocol.version() == 0 && fallback == -1) {
                fallback = gattProtocol.messageId();
            }
        }
        return fallback;
    }

    public static boolean isCompatCommandProtocol(short uri) {
        return uri == COMPAT_COMMAND_URI;
    }

    /**
     * A reply whose first body byte has the top bit set carries a protocol error code.
     */
    public static boolean isProtocolError(byte marker) {
        return (marker & 0x80) != 0;
    }
}
