/*
 * Holds the two key status strings, ACTIVE and DEACTIVE.
 */
package com.quariria.key.constants;

public class ServerKeyStatus {

    public static final String DEACTIVE = "DEACTIVE";

    public static final String ACTIVE = "ACTIVE";

}
