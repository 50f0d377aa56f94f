/*
 * Holds one vehicle-control command's fields (the target vin, command code, parameter, and the
 * reason and result bytes), with plain getters and setters and no validation.
 */
package com.quariria.nokeeu.key.compat.stone.business.bean;

import com.quariria.key.tools.DKString;

public class VckCommandBean {
    private String vin;
    private int command;
    /**
     * Defaults to -1 until setParameter is called, while reason and result default to 0.
     */
    private int parameter =-1;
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

    public byte getResult() {
        return result;
    }

    public String getVin() {
        return vin;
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
        this.vin = vin;
    }

    @Override
    public String toString() {
        
        // Passes vin through DKString.captchaString instead of printing it as stored; the other
        // fields appear as plain numbers.
        return "VckCommandBean{" +
                "vin=" + DKString.captchaString(vin) +
                ", command=" + command +
                ", parameter=" + parameter +
                ", reason=" + reason +
                ", result=" + result +
                '}';
    }
}
