package com.kernal.smartvision.utils;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Opens the back camera for the scan screen and takes pictures with it; a picture is saved as
 * scan_capture.jpg in the app's files directory, and the preview goes on.
 */
@SuppressWarnings("deprecation")
public class CameraHelper {
    private static final String TAG = "CameraHelper";
    private static CameraHelper instance;

    private final Context context;
    private Camera camera;

    private CameraHelper(Context context) {
        this.context = context;
    }

    public static synchronized CameraHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CameraHelper(context.getApplicationContext());
        }
        return instance;
    }

    /** Opens the back camera (the last one opened is the one pictures are taken with); null when it cannot. */
    public Camera openCamera() {
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "camera not available", e);
            camera = null;
        }
        return camera;
    }

    /** Forgets the camera once its owner released it. */
    public void forget(Camera released) {
        if (camera == released) {
            camera = null;
        }
    }

    public File pictureFile() {
        return new File(context.getFilesDir(), "scan_capture.jpg");
    }

    public void takePicture() {
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, (data, taken) -> {
            try (FileOutputStream out = new FileOutputStream(pictureFile())) {
                out.write(data);
            } catch (IOException e) {
                Log.e(TAG, "picture not saved", e);
            }
            taken.startPreview();
        });
    }
}
