/*
 * Carries the outcome of a vehicle command. init copies the identifying fields of the sent
 * command. The reply handling then sets result, reason and the other fields through the setters,
 * some of which return this for chaining.
 */
package com.quariria.nokeeu.key.business.bean;

public class QuaririaVehicleCommandResponse {

    private byte tag = -1;

    private int command;

    private byte[] reason;

    private byte[] value;

    private long result;

    private String ecuId;

    public int getCommand() {
        return command;
    }

    public String getEcuId() {
        return ecuId;
    }

    public byte[] getReason() {
        return reason;
    }

    public long getResult() {
        return result;
    }

    public byte getTag() {
        return tag;
    }

    public byte[] getValue() {
        return value;
    }

    /**
     * Returns a new object and leaves this one untouched; for a null command the result keeps
     * command 0, tag -1 and null arrays.
     */
    public QuaririaVehicleCommandResponse init(QuaririaVehicleCommand _command) {
        QuaririaVehicleCommandResponse ret = new QuaririaVehicleCommandResponse();

        if (_command == null) {
            return ret;
        }

        ret.ecuId = _command.getEcuId();
        ret.command = _command.getCommand();
        ret.tag = _command.getCommandTag();
        // value holds the encoded payload from getValue, for example tag, length and data for a
        // tag command.
        ret.value = _command.getValue();

        return ret;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public void setEcuId(String ecuId) {
        this.ecuId = ecuId;
    }

    public int getCommandCode() {
        return command;
    }

    public QuaririaVehicleCommandResponse setReason(byte reason) {
        this.reason = new byte[]{reason};
        return this;
    }

    public QuaririaVehicleCommandResponse setReason(byte[] reason) {
        this.reason = reason;
        return this;
    }

    public QuaririaVehicleCommandResponse setResult(long result) {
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
