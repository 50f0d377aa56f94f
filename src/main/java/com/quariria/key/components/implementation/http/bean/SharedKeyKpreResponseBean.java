/*
 * Public-field holder for a vehicle ID, a kpre string and an integer vckLength.
 */
package com.quariria.key.components.implementation.http.bean;

import java.io.Serializable;

public class SharedKeyKpreResponseBean implements Serializable {


    public String vehicleId;

    public String kpre;

    public int vckLength;
}
