// Stand-in for the plate-recognition engine's com.kernal.plateid.PlateAuthParameter (a vendor's native SDK, not
// served): what an authorisation request carries.
package com.kernal.plateid;

public class PlateAuthParameter {
    /** The serial number to authorise. */
    public String sn;
}
