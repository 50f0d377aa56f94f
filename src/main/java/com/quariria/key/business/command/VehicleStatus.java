/*
 * Holds a process-wide status byte and version string in an eagerly created singleton, plus static
 * helpers that read the type, flag and code from a ProtocolBinding's nested CommandInfo.
 */
package com.quariria.key.business.command;

import com.quariria.key.business.command.annotation.ProtocolBinding;

public final class VehicleStatus {

    /**
     * The status is 0x00 until setStatus is called; version has no setter here, so it always stays
     * "00".
     */
    private byte status = 0x00;

    private String version = "00";

    private static VehicleStatus instance = new VehicleStatus();

    private VehicleStatus() {
        // empty
    }

    public static VehicleStatus getInstance() {
        return instance;
    }

    public final void setStatus(byte status) {
        this.status = status;
    }

    public static byte getType(ProtocolBinding annotation) {
        // Returns 0x00 when the binding leaves info at its default, because both annotation
        // defaults are zero.
        return annotation.info().type();
    }

    public static byte getFlag(ProtocolBinding annotation) {
        return annotation.info().flag();
    }

    public final String getVersion() {
        return version;
    }

    public final byte getStatus() {
        return status;
    }

    public static short getCode(ProtocolBinding annotation) {
        return annotation.info().code();
    }
}
