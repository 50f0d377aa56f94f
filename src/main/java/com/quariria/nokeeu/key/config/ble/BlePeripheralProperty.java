/*
 * Holds a fixed set of BLE settings that is built through the nested Builder. Each setter stores
 * one value and returns the builder so calls can be chained, and build() copies the values into
 * final fields that the getters read. Nothing is checked, so an unset name prefix stays null and
 * an unset integer stays 0.
 */
package com.quariria.nokeeu.key.config.ble;

/**
 * How the vehicle's BLE module shows itself: name prefix and naming, MTU, location and advertising
 * types (XKeyApi.setBlePeripheralProperty).
 */
public class BlePeripheralProperty {
    private final String bleNamePrefix;
    private final int bleMtuSize;
    private final int locationType;
    private final int bleNameType;
    private final int bleAdvertisingType;

    /**
     * Values are copied into final fields here, so changing the builder afterwards leaves an
     * already built property untouched.
     */
    private BlePeripheralProperty(Builder builder) {
        this.bleNamePrefix = builder.bleNamePrefix;
        this.bleMtuSize = builder.bleMtuSize;
        this.locationType = builder.locationType;
        this.bleNameType = builder.bleNameType;
        this.bleAdvertisingType = builder.bleAdvertisingType;
    }

    public String getBleNamePrefix() {
        return bleNamePrefix;
    }

    public int getBleMtuSize() {
        return bleMtuSize;
    }

    public int getLocationType() {
        return locationType;
    }

    public int getBleNameType() {
        return bleNameType;
    }

    public int getBleAdvertisingType() {
        return bleAdvertisingType;
    }

    /**
     * A builder can be reused, because each build() takes a snapshot of whatever values are set at
     * that moment.
     */
    public static class Builder {
        private String bleNamePrefix;
        private int bleMtuSize;
        private int locationType;
        private int bleNameType;
        private int bleAdvertisingType;

        public Builder setBleNamePrefix(String bleNamePrefix) {
            this.bleNamePrefix = bleNamePrefix;
            return this;
        }

        public Builder setBleMtuSize(int bleMtuSize) {
            this.bleMtuSize = bleMtuSize;
            return this;
        }

        public Builder setLocationType(int locationType) {
            this.locationType = locationType;
            return this;
        }

        public Builder setBleNameType(int bleNameType) {
            this.bleNameType = bleNameType;
            return this;
        }

        public Builder setBleAdvertisingType(int bleAdvertisingType) {
            this.bleAdvertisingType = bleAdvertisingType;
            return this;
        }

        public BlePeripheralProperty build() {
            return new BlePeripheralProperty(this);
        }
    }
}
