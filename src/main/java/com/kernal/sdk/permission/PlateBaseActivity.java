package com.kernal.sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the plate screens: asks for the permissions a screen names, when it is created, those not granted yet.
 * The screen stays either way; the dialog pauses it, and its next resume opens the camera anew.
 */
public abstract class PlateBaseActivity extends Activity {
    private static final int REQUEST_PERMISSIONS = 0x50;

    /** The permissions the screen needs. */
    public abstract String[] getPermissions();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> missing = new ArrayList<>();
            for (String permission : getPermissions()) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (!missing.isEmpty()) {
                requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
            }
        }
    }
}
