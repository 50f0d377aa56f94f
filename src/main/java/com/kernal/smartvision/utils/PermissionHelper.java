package com.kernal.smartvision.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the scan screen's permissions (camera, storage) and tells the screen the outcome: REQUEST_CODE when all
 * are granted, DENIED when one is refused or the request was cancelled.
 */
public class PermissionHelper {
    public static final int REQUEST_CODE = 100;
    public static final int DENIED = -1;

    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public interface PermissionCallback {
        void onResult(int requestCode);
    }

    /** Asks for those not granted yet; with none missing, answers at once. */
    public static void requestPermissions(Activity activity, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onResult(REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /** The screen's onRequestPermissionsResult; answers of other requests are left alone. */
    public static void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults,
                                    PermissionCallback callback) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        callback.onResult(granted ? REQUEST_CODE : DENIED);
    }
}
