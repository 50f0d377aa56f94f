/*
 * A mutable description of one vehicle to connect. Each setter returns this, so calls can be
 * chained. getDescription renders a log line with the sn passed through DKString.captchaString.
 * Peripheral type and key policy start at 1 until they are set.
 */
package com.quariria.nokeeu.key.business.bean;

import com.quariria.key.tools.DKString;

/**
 * The vehicle to connect: its SN, the BLE address of its module and its key settings.
 */
public class QuaririaVehicleProperty {
    private String sn;
    private String address;
    private int peripheralType = 1;
    private int vehicleSecureKeyPolicy = 1;
    private String ven;

    public String getSn() {
        return sn;
    }

    public QuaririaVehicleProperty setSn(String sn) {
        this.sn = sn;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public QuaririaVehicleProperty setAddress(String address) {
        this.address = address;
        return this;
    }

    public int getPeripheralType() {
        return peripheralType;
    }

    public QuaririaVehicleProperty setPeripheralType(int peripheralType) {
        this.peripheralType = peripheralType;
        return this;
    }

    public int getVehicleSecureKeyPolicy() {
        return vehicleSecureKeyPolicy;
    }

    public QuaririaVehicleProperty setVehicleSecureKeyPolicy(int vehicleSecureKeyPolicy) {
        this.vehicleSecureKeyPolicy = vehicleSecureKeyPolicy;
        return this;
    }

    public String getVen() {
        return ven;
    }

    public QuaririaVehicleProperty setVen(String ven) {
        this.ven = ven;
        return this;
    }

    public String getDescription() {
        // The ven field is left out of this line, and the address is printed as stored.
        return "sn = " + DKString.captchaString(sn) + ", address = " + address
                + ", peripheralType = " + peripheralType + ", keyPolicy = " + vehicleSecureKeyPolicy;
    }
}
