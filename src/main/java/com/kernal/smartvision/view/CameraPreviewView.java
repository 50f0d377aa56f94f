/*
 * Ties the back camera to the life of the surface. surfaceCreated marks the surface ready and
 * starts the camera, surfaceDestroyed releases it, and resumeCamera reopens only while the surface
 * still exists. The camera comes from the shared CameraHelper singleton, so its takePicture uses
 * this same camera, and releaseCamera tells the helper to forget it. A main-thread handler posts
 * itself every two seconds to refocus while a camera is open. The flash setting is kept in
 * flashEnabled and applied again each time the camera starts.
 */
package com.kernal.smartvision.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.kernal.smartvision.utils.CameraHelper;

import java.io.IOException;
import java.util.List;

/**
 * The scan screen's camera preview: opens the back camera when its surface appears (or on resume), refocuses every
 * two seconds (message 1001), switches the torch, and releases the camera when the surface goes.
 */
@SuppressLint("ViewConstructor")
@SuppressWarnings("deprecation")
public class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {
    private static final int MSG_FOCUS = 1001;
    private static final long FOCUS_INTERVAL_MS = 2000;

    public Context context;
    public Camera camera;
    public CameraHelper captureHelper;
    /**
     * The loop stops by itself once camera is null, and releaseCamera also drops any queued
     * message.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_FOCUS && camera != null) {
                try {
                    // A null callback ignores whether focusing worked.
                    camera.autoFocus(null);
                } catch (RuntimeException e) {
                    // focusing while the preview stops fails; the next round tries again
                }
                // Scheduled again only while a camera is open.
                sendEmptyMessageDelayed(MSG_FOCUS, FOCUS_INTERVAL_MS);
            }
        }
    };

    /**
     * True from surfaceCreated to surfaceDestroyed; resumeCamera checks it because
     * setPreviewDisplay needs a live surface.
     */
    private boolean surfaceReady;
    private boolean flashEnabled;
    private boolean phoneMode;
    private int scanType;

    public CameraPreviewView(Context context) {
        super(context);
        this.context = context;
        this.captureHelper = CameraHelper.getInstance(context);
        getHolder().addCallback(this);
    }

    /** 1: VIN, 2: phone number. */
    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    public void setPhoneMode(boolean phoneMode) {
        this.phoneMode = phoneMode;
    }

    public void setFlashEnabled(boolean enabled) {
        flashEnabled = enabled;
        // Applied at once if the camera is open; otherwise startCamera applies it later.
        applyFlash();
    }

    /** Opens the camera again after the screen was paused, once the surface is there. */
    public void resumeCamera() {
        if (camera == null && surfaceReady) {
            startCamera(getHolder());
        }
    }

    public void releaseCamera() {
        handler.removeCallbacksAndMessages(null);
        if (camera != null) {
            Camera released = camera;
            // Cleared before teardown, so the focus handler and resumeCamera already see no
            // camera.
            camera = null;
            released.setPreviewCallback(null);
            released.stopPreview();
            released.release();
            // Keeps the helper from taking pictures with a released camera.
            captureHelper.forget(released);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera == null) {
            startCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        releaseCamera();
    }

    private void startCamera(SurfaceHolder holder) {
        camera = captureHelper.openCamera();
        if (camera == null) {
            return;
        }
        try {
            // A fixed 90 degrees, whatever the display's rotation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            applyFlash();
            camera.startPreview();
            // The first refocus comes two seconds after the preview starts; the handler then
            // schedules the rest.
            handler.sendEmptyMessageDelayed(MSG_FOCUS, FOCUS_INTERVAL_MS);
        } catch (IOException | RuntimeException e) {
            // Releasing leaves camera null, so a later resumeCamera can try again.
            releaseCamera();
        }
    }

    private void applyFlash() {
        if (camera == null) {
            return;
        }
        // Fresh parameters are read each time; if the mode is unsupported, the flash stays as it
        // was.
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = flashEnabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }
}
