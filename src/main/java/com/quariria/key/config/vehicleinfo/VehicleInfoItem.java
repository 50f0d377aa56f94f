/*
 * Describes one vehicle data item for display: identity, value, unit, warning type, flags and a
 * part state. Every setter except setDisplayOnHome returns this, so an item can be built by
 * chaining calls. The text getters take a caller-supplied fallback and return it whenever the item
 * is marked invalid or its value is null, which lets each caller choose the placeholder it shows.
 */
package com.quariria.key.config.vehicleinfo;

import android.text.TextUtils;

import com.quariria.key.tools.DKString;

public class VehicleInfoItem {

    public enum PartState {
        NO_STATE,
        ON_STATE,
        INNER_STATE,
        OFF_STATE
    }

    public String key = "";
    public String name = "";
    /**
     * Defaults to the boxed Integer 0, so a fresh item's getStringValueText returns "0" rather
     * than the fallback.
     */
    public Object value = 0;
    public String unit = "";
    public String description = "";
    /**
     * Defaults to -1 until setWarnType is called.
     */
    public int warnType = -1;
    public boolean valid = true;
    public boolean support = true;
    public int displayOnHome = 0;
    public boolean isPercent = false;
    public PartState state = PartState.NO_STATE;

    public String getFloatValueText(String invalidValueText) {
        if (!this.valid) {
            return invalidValueText;
        }

        if (this.value == null) {
            return invalidValueText;
        }

        // Passes the value's string through DKString.toFloat and reformats the result with
        // Float.toString, so a parsed 12 comes back as "12.0".
        return Float.toString(DKString.toFloat(this.value.toString()));
    }

    public String getStringValueText(String invalidValueText) {
        if (!this.valid) {
            return invalidValueText;
        }

        if (this.value == null) {
            return invalidValueText;
        }

        return this.value.toString();
    }

    public String getUnitText(String defaultUnitText) {
        // TextUtils.isEmpty covers both null and "", so either one yields the default unit text.
        if (TextUtils.isEmpty(this.unit)) {
            return defaultUnitText;
        }

        return this.unit;
    }

    /**
     * Only ON_STATE counts; INNER_STATE, OFF_STATE and NO_STATE all return false.
     */
    public boolean isOnState(){
        return (this.state == PartState.ON_STATE);
    }

    public boolean isValid(){
        return valid;
    }

    public VehicleInfoItem setDescription(String description) {
        this.description = description;

        return this;
    }

    public void setDisplayOnHome(int displayOnHome) {
        this.displayOnHome = displayOnHome;
    }

    public VehicleInfoItem setKey(String key) {
        this.key = key;

        return this;
    }

    public VehicleInfoItem setName(String name) {
        this.name = name;

        return this;
    }

    public VehicleInfoItem setPercent(boolean percent) {
        isPercent = percent;

        return this;
    }

    public VehicleInfoItem setState(PartState state) {
        this.state = state;

        return this;
    }

    public VehicleInfoItem setSupport(boolean support) {
        this.support = support;

        return this;
    }

    public VehicleInfoItem setUnit(String unit) {
        this.unit = unit;

        return this;
    }

    public VehicleInfoItem setValid(boolean valid) {
        this.valid = valid;

        return this;
    }

    public VehicleInfoItem setValue(Object value) {
        this.value = value;

        return this;
    }

    public VehicleInfoItem setWarnType(int type) {
        this.warnType = type;

        return this;
    }
}
