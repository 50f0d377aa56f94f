/*
 * Describes one vehicle command and builds its payload bytes in one of three forms. A predefined
 * command code takes its bytes from CommandTool; a tag with data is encoded as tag, length, data;
 * raw data is sent as given. Builder.create picks the form in order of precedence: code, then tag,
 * then raw. getValue rebuilds the bytes on each call from the fields that create set.
 */
package com.quariria.nokeeu.key.business.bean;

import com.quariria.nokeeu.key.config.vehiclecommand.CommandTool;
import com.quariria.nokeeu.key.tools.ByteTools;

public class QuaririaVehicleCommand {

    /**
     * -1 means no tag; because the checks use tag > 0, tags 0x80 to 0xFF, which are negative as
     * bytes, also count as no tag.
     */
    private byte tag = -1;
    private int command;
    private byte[] value;
    private int timeout;
    private String ecuId;
    private String vin;

    private void setEcuId(String ecuId) {
        this.ecuId = ecuId;
    }

    private void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getVin() {
        return vin;
    }

    public int getCommand() {
        return command;
    }

    /**
     * For the tag form this is the tag itself; a null or empty payload gives 0.
     */
    public byte getCommandTag() {

        if (getValue() != null && getValue().length > 0) {
            return getValue()[0];
        }

        return 0;
    }

    public String getEcuId() {
        return ecuId;
    }

    public int getTimeout() {
        return timeout;
    }

    public byte[] getValue() {
        if (command > 0) {
            return ByteTools.hexStringToBytes(CommandTool.getValue(command));
        }
        if (tag > 0) {
            // An empty or null value becomes a single 0x00 and is stored back in the field, so the
            // encoded form always has a length of at least 1.
            if (value == null || value.length == 0) {
                value = new byte[]{0x00};
            }
            // Example: tag 0x10 with value {0xAA, 0xBB} gives {0x10, 0x02, 0xAA, 0xBB}.
            byte[] temp = new byte[2 + value.length];

            temp[0] = tag;

            temp[1] = (byte) value.length;

            System.arraycopy(value, 0, temp, 2, value.length);

            return temp;
        }
        return value;
    }

    private QuaririaVehicleCommand() {

    }

    private QuaririaVehicleCommand(int _command) {
        this.command = _command;
    }

    /**
     * command is set to -1 so that getValue skips the code lookup.
     */
    private QuaririaVehicleCommand(byte _tag, byte[] _value) {
        this.command = -1;
        this.tag = _tag;
        this.value = _value;
    }

    private QuaririaVehicleCommand(byte[] _value) {
        this.command = -1;
        this.value = _value;
    }

    public static class Builder {

        private byte tag = -1;
        private byte[] data;
        private int timeout;
        private String ecuId;
        private String vin;
        private int code;

        public QuaririaVehicleCommand create() {
            QuaririaVehicleCommand ret;
            if (this.code > 0) {
                ret = new QuaririaVehicleCommand(code);
            } else if (this.tag > 0) {
                ret = new QuaririaVehicleCommand(tag, data);
            } else {
                ret = new QuaririaVehicleCommand(data);
            }
            ret.setEcuId(ecuId);
            ret.setTimeout(timeout);
            ret.vin = this.vin;
            return ret;
        }

        public Builder initWithCode(int code) {
            this.code = code;
            // The timeout comes from the code's table entry; a setTimeout call made before this
            // one is overwritten, and one made after it wins.
            this.timeout = CommandTool.getTimeout(code);
            return this;
        }

        public Builder initWithData(byte[] data) {
            this.data = data;
            return this;
        }

        public Builder initWithTag(byte tag) {
            this.tag = tag;
            return this;
        }

        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        public Builder setVin(String vin) {
            this.vin = vin;
            return this;
        }

        public Builder setEcuId(String ecuId) {
            this.ecuId = ecuId;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }
    }

}
