/*
 * Holds the outcome of a vehicle command: the ECU id, command code, tag and value copied from a
 * QuaririaVehicleCommand, plus a numeric result and reason bytes. Result and reason are set
 * afterwards through setters that return the object, so they can be chained after init.
 */
package cn.com.galvebex.skc.entity;

import com.quariria.key.business.bean.QuaririaVehicleCommand;

public class DSPSDKVehicleCommandResponse {
    private int command;
    private String ecuId;
    private byte[] reason;
    private long result;
    private byte[] value;
    private byte tag;

    public DSPSDKVehicleCommandResponse() {
        // Tag -1 stands for no tag until init or setTag supplies one.
        this.tag = -1;
    }

    public int getCommand() {
        return this.command;
    }

    public String getEcuId() {
        return this.ecuId;
    }

    public byte[] getReason() {
        return this.reason;
    }

    public long getResult() {
        return this.result;
    }

    public byte getTag() {
        return this.tag;
    }

    public byte[] getValue() {
        return this.value;
    }

    /**
     * Ignores the receiver's own fields and returns a new instance. A null command yields an empty
     * response with command 0, tag -1 and null ecuId and value. Result and reason are not copied,
     * so a typical use is new DSPSDKVehicleCommandResponse().init(cmd).setResult(code).
     */
    public DSPSDKVehicleCommandResponse init(QuaririaVehicleCommand command) {
        DSPSDKVehicleCommandResponse response = new DSPSDKVehicleCommandResponse();
        if (command == null) {
            return response;
        } else {
            response.ecuId = command.getEcuId();
            response.command = command.getCommand();
            response.tag = command.getCommandTag();
            response.value = command.getValue();
            return response;
        }
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public void setEcuId(String ecuId) {
        this.ecuId = ecuId;
    }

    public DSPSDKVehicleCommandResponse setReason(byte[] reason) {
        this.reason = reason;
        return this;
    }

    public DSPSDKVehicleCommandResponse setResult(long result) {
        this.result = result;
        return this;
    }

    public void setTag(byte tag) {
        this.tag = tag;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }
}
