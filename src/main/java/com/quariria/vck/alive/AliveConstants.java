/*
 * Holds one shared Boolean default, set to false.
 */
package com.quariria.vck.alive;

public final class AliveConstants {

    // ===========================================================
    // Static Vars
    // ===========================================================

    public static final Boolean DEFAULT_VALUE = Boolean.FALSE;
}
