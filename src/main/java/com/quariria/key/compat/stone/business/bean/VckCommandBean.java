/*
 * Holds one vehicle command with its vehicle id, command code, parameter, reason and result, read
 * and written through plain getters and setters. toString prints every field, but passes the
 * vehicle id through DKString.captchaString first.
 */
package com.quariria.key.compat.stone.business.bean;

import com.quariria.key.tools.DKString;

public class VckCommandBean {
    
    private String vehicleId;
    private int command;
    /**
     * Starts at -1 until setParameter is called. Reason and result start at 0.
     */
    private int parameter = -1;
    private byte reason = 0;
    private byte result = 0;
    
    public int getCommand() {
        return command;
    }
    
    public int getParameter() {
        return parameter;
    }
    
    public byte getReason() {
        return reason;
    }
    
    /**
     * The byte field is widened to long on return, so a stored byte of -1 reads back as -1L, not
     * 255.
     */
    public long getResult() {
        return result;
    }
    
    /**
     * Returns the vehicleId field. The "vin" accessors and that field refer to the same value.
     */
    public String getVin() {
        return vehicleId;
    }
    
    public void setCommand(int command) {
        this.command = command;
    }
    
    public void setParameter(int parameter) {
        this.parameter = parameter;
    }
    
    public void setReason(byte reason) {
        this.reason = reason;
    }
    
    public void setResult(byte result) {
        this.result = result;
    }
    
    public void setVin(String vin) {
        this.vehicleId = vin;
    }
    
    @Override
    public String toString() {
        // Only vehicleId goes through DKString.captchaString. The numeric fields are printed as
        // stored.
        return "VckCommandBean{"
            + "vehicleId=" + DKString.captchaString(vehicleId)
            + ", command=" + command
            + ", parameter=" + parameter
            + ", reason=" + reason
            + ", result=" + result
            + '}';
    }
}
