/*
 * Carries one calibrationValue string, reachable through the public field or its getter and
 * setter, with no validation.
 */
package com.quariria.key.components.implementation.http.response.bean;

public class CalibrationBean {

    public String calibrationValue;

    public String getCalibrationValue() {
        return calibrationValue;
    }

    public void setCalibrationValue(String calibrationValue) {
        this.calibrationValue = calibrationValue;
    }
}
