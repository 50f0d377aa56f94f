/*
 * Holds a list of integer certificate types. The setter returns this, so it can be chained while
 * building.
 */
package com.quariria.nokeeu.key.components.implementation.http.bean;

import java.util.ArrayList;

public class CertTypesBean {
    private ArrayList<Integer> certTypes;

    public ArrayList<Integer> getCertTypes() {
        return certTypes;
    }

    public CertTypesBean setCertTypes(ArrayList<Integer> certTypes) {
        this.certTypes = certTypes;
        return this;
    }
}
