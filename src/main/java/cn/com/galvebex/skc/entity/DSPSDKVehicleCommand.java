/*
 * Builds a command for a vehicle in one of three forms: a positive command code whose bytes and
 * timeout come from CommandTool, a positive tag plus payload sent as tag, length, payload, or raw
 * payload bytes. Because the constructors are private, instances come from Builder.create, which
 * picks the form from which builder fields are set and then applies ecuId and timeout. getValue
 * works out the bytes to send on every call, and getCommandTag returns the first of those bytes.
 */
package cn.com.galvebex.skc.entity;

import com.quariria.key.config.vehiclecommand.CommandTool;
import com.quariria.key.tools.ByteTools;

public class DSPSDKVehicleCommand {
    private int command;
    private String ecuId;
    private int timeout;
    private byte tag;
    private byte[] value;

    private void setEcuId(String ecuId) {
        this.ecuId = ecuId;
    }

    private void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getCommand() {
        return this.command;
    }

    public byte getCommandTag() {
        // Calls getValue twice, so a code command converts its hex string twice. It returns 0 when
        // there are no bytes. Example: tag 5 with payload {1, 2} gives bytes {5, 2, 1, 2} and tag
        // 5.
        return this.getValue() != null && this.getValue().length > 0 ? this.getValue()[0] : 0;
    }

    public String getEcuId() {
        return this.ecuId;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public byte[] getValue() {
        // A positive code takes priority; the tag and raw constructors set command to -1, so they
        // never reach this branch.
        if (this.command > 0) {
            return ByteTools.hexStringToBytes(CommandTool.getValue(this.command));
        } else if (this.tag <= 0) {
            return this.value;
        } else {

            // A null or empty payload is replaced with a single zero byte and stored back in the
            // field, so later calls and getCommandTag see the same one-byte payload.
            if (this.value == null || this.value.length == 0) {
                this.value = new byte[]{0};
            }
            // tag, length, then the payload bytes
            byte[] bytes = new byte[this.value.length + 2];
            bytes[0] = this.tag;
            // The length takes one byte: a 3-byte payload writes 3, and a 300-byte payload writes
            // 300 & 0xFF = 44.
            bytes[1] = (byte) this.value.length;
            System.arraycopy(this.value, 0, bytes, 2, this.value.length);
            return bytes;
        }
    }


    {
        // The instance initializer runs before every constructor body, so code and raw commands
        // keep tag -1 and getValue treats them as untagged; only the tag constructor replaces it.
        this.tag = -1;
    }

    private DSPSDKVehicleCommand() {
    }

    private DSPSDKVehicleCommand(int command) {
        this.command = command;
    }

    private DSPSDKVehicleCommand(byte tag, byte[] value) {
        this.command = -1;
        this.tag = tag;
        this.value = value;
    }

    private DSPSDKVehicleCommand(byte[] value) {
        this.command = -1;
        this.value = value;
    }

    /**
     * Collects the code, tag, data, ECU id and timeout, and create turns them into a command. All
     * setters return the builder so calls can be chained.
     */
    public static class Builder {
        private int code;
        private byte[] data;
        private String ecuId;
        private int timeout;
        private byte tag;

        {
            // -1 here means no tag was given, which sends create to the raw branch unless a code
            // is set.
            this.tag = -1;
        }

        public Builder() {
        }

        public DSPSDKVehicleCommand create() {
            DSPSDKVehicleCommand command;
            // A positive code wins: any tag or data set on the builder is dropped.
            if (this.code > 0) {
                command = new DSPSDKVehicleCommand(this.code);
            } else if (this.tag > 0) {
                command = new DSPSDKVehicleCommand(this.tag, this.data);
            } else {
                // Raw form: the data may be null, and getValue then returns null.
                command = new DSPSDKVehicleCommand(this.data);
            }

            command.setEcuId(this.ecuId);
            command.setTimeout(this.timeout);
            return command;
        }

        public DSPSDKVehicleCommand.Builder initWithCode(int code) {
            this.code = code;
            // The timeout comes from CommandTool for this code. setTimeout called afterwards
            // overrides it, while setTimeout called before is overwritten, so the order of calls
            // matters.
            this.timeout = CommandTool.getTimeout(code);
            return this;
        }

        public DSPSDKVehicleCommand.Builder initWithData(byte[] data) {
            this.data = data;
            return this;
        }

        public DSPSDKVehicleCommand.Builder initWithTag(byte tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Does the same as initWithData; whichever of the two runs last sets the data.
         */
        public DSPSDKVehicleCommand.Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        public DSPSDKVehicleCommand.Builder setEcuId(String ecuId) {
            this.ecuId = ecuId;
            return this;
        }

        public DSPSDKVehicleCommand.Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }
    }
}
