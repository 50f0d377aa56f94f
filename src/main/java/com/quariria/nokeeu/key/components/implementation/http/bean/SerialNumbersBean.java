/*
 * Holds a list of serial number strings. The setter keeps the given list reference rather than a
 * copy, and returns this for chaining.
 */
package com.quariria.nokeeu.key.components.implementation.http.bean;

import java.util.ArrayList;

public class SerialNumbersBean {
    private ArrayList<String> serialNumbers;

    public ArrayList<String> getSerialNumbers() {
        return serialNumbers;
    }

    public SerialNumbersBean setSerialNumbers(ArrayList<String> serialNumbers) {
        this.serialNumbers = serialNumbers;
        return this;
    }
}
