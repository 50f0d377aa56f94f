/*
 * Reports the result code of setting a profile for a VIN.
 */
package com.quariria.key.callback;

public interface QuaririaSetProfileListener {
    void onSetProfile(String vin, int code);

}
