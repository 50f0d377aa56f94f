/*
 * Holds the Android coarse and fine location permission names together in one shared array.
 */
package com.quariria.key.compat.stone.permission;

import android.Manifest;

/**
 * description： 位置权限信息
 */
public final class LocationPermissions {
    public static final String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
}
