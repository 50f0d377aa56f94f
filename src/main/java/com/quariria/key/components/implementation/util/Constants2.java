/*
 * Holds a single version code as a static, non-final string.
 */
package com.quariria.key.components.implementation.util;

public final class Constants2 {
    public static String versionCode = "001012000";
}
