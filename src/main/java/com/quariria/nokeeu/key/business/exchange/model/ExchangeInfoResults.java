/*
 * Carries four results together: two integer type codes, a finished flag and an exception. It is a
 * plain bean with one getter and setter per field and no checks.
 */
package com.quariria.nokeeu.key.business.exchange.model;

import com.quariria.nokeeu.key.exception.QuaririaException;

public class ExchangeInfoResults {
    private int peripheralType;
    private int vehicleAuthType;
    /**
     * Stays false until setFinish is called, so an object with no setters called still reports not
     * finished, with types 0 and a null exception.
     */
    private boolean finish;
    private QuaririaException exception;

    public int getPeripheralType() {
        return peripheralType;
    }

    public void setPeripheralType(int peripheralType) {
        this.peripheralType = peripheralType;
    }

    public int getVehicleAuthType() {
        return vehicleAuthType;
    }

    public void setVehicleAuthType(int vehicleAuthType) {
        this.vehicleAuthType = vehicleAuthType;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public QuaririaException getException() {
        return exception;
    }

    public void setException(QuaririaException exception) {
        this.exception = exception;
    }
}
