/*
 * Read-only bean holding one sign value string, null when unset.
 */
package com.quariria.nokeeu.key.components.implementation.http.response.bean;

public class ApprovedKeyList {
    private String signValue;

    public String getSignValue() {
        return signValue;
    }
}
