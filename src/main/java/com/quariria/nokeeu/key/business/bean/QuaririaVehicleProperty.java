package com.quariria.nokeeu.key.business.bean;

import com.quariria.nokeeu.key.config.VehicleConnectConfig;
import com.quariria.key.tools.DKString;
import com.quariria.nokeeu.key.util.TextUtils;

public class QuaririaVehicleProperty {

    /**
     * Peripheral type and secure key policy start at 1 until their setters change them.
     */
    private int peripheralType = 1;
    private String vehicleId;
    private VehicleConnectConfig connectConfig;
    private int igOffUseCounter = 12;
    private int vehicleSecureKeyPolicy = 1;
    private String ven;
    private String vehicleModel;
    private String bleName;

    public String getBleName() {
        return bleName;
    }

    public VehicleConnectConfig getConnectConfig() {
        return connectConfig;
    }

    /**
     * vehicleId and ven pass through captchaString; the model is printed as is.
     */
    public String getDescription() {
        return "vehicleId = " + DKString.captchaString(getVehicleId()) +
                ", Ven = " + DKString.captchaString(getVen()) + ", Model = " + getVehicleModel();
    }


    public int getPeripheralType() {
        return peripheralType;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public int getVehicleSecureKeyPolicy() {
        return vehicleSecureKeyPolicy;
    }

    public String getVen() {
        return ven;
    }

    /**
     * Only vehicleId decides validity; missing connect config, ven or model still counts as valid.
     */
    public boolean isValid() {

        if (TextUtils.isNotEmpty(this.getVehicleId())) {
            return true;
        }
        return false;
    }

    /**
     * Setters return this so calls can be chained.
     */
    public QuaririaVehicleProperty setConnectConfig(VehicleConnectConfig connectConfig) {
        this.connectConfig = connectConfig;
        return this;
    }

    /**
     * Stores into bleName, read back through getBleName.
     */
    public QuaririaVehicleProperty setDestBleName(String bleName) {
        this.bleName = bleName;
        return this;
    }

    public QuaririaVehicleProperty setPeripheralType(int peripheralType) {
        this.peripheralType = peripheralType;
        return this;
    }

    public QuaririaVehicleProperty setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
        return this;
    }

    public QuaririaVehicleProperty setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
        return this;
    }

    public QuaririaVehicleProperty setVehicleSecureKeyPolicy(int vehicleSecureKeyPolicy) {
        this.vehicleSecureKeyPolicy = vehicleSecureKeyPolicy;
        return this;
    }

    public QuaririaVehicleProperty setVen(String ven) {
        this.ven = ven;
        return this;
    }
}
