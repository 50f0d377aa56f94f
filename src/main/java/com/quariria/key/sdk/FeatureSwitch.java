/*
 * Reports fixed feature flags: enabled is true, legacy is always false.
 */
package com.quariria.key.sdk;

public final class FeatureSwitch {

    public static boolean isEnabled() { return ENABLE; }

    public static boolean isLegacy() { return false; }

    private static boolean ENABLE = true;
}
