/*
 * A SurfaceView whose surface lifecycle drives the camera: creation opens it and installs a
 * PlateCameraHandler as the preview-frame callback, any size change starts the preview, and
 * destruction closes it. The surfaceReady flag allows one open per surface. onMeasure sizes the
 * view to the preview's aspect ratio, growing past the screen on one side when needed instead of
 * stretching.
 */
package com.kernal.sdk.plateid.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.kernal.sdk.plateid.CoreSetup;
import com.kernal.sdk.plateid.recog.CameraManager;
import com.kernal.sdk.plateid.recog.PlateCameraHandler;

@SuppressLint("ViewConstructor")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private CameraManager cameraManager;
    /**
     * True while the camera is closed and the next surfaceCreated should open it; starts true and
     * is set again by surfaceDestroyed.
     */
    private boolean surfaceReady;
    private Point screenSize;
    private Activity activity;
    private PlateCameraHandler previewCallback;
    private CoreSetup setup;

    public CameraPreview(Activity activity, Point screenSize, CameraManager cameraManager, CoreSetup setup) {
        super(activity);
        this.activity = activity;
        this.screenSize = screenSize;
        this.setup = setup;
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        // Push buffers were required for camera preview on old Android versions; newer ones set
        // the type automatically.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.cameraManager = cameraManager;
        // Camera id 0 is fixed before any surface exists.
        cameraManager.setCameraId(0);
        // surfaceCreated opens the camera whenever the surface is created after it was closed.
        surfaceReady = true;
    }

    public void restartPreview() {
        // Only toggles the flash through CameraManager; the preview keeps running.
        cameraManager.switchFlash();
    }

    public void releaseCallback() {
        if (previewCallback != null) {
            previewCallback.release();
        }
    }

    public void setAutoFocusEnabled(boolean enable) {
        if (previewCallback != null) {
            previewCallback.setSingleShot(enable);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width and height are swapped for every model except the Nexus 5X; the short casts need
        // sizes under 32768.
        short width;
        short height;
        if (!"Nexus 5X".equals(android.os.Build.MODEL)) {
            width = (short) setup.previewHeight;
            height = (short) setup.previewWidth;
        } else {
            width = (short) setup.previewWidth;
            height = (short) setup.previewHeight;
        }
        float ratio = (float) width / height;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int calculatedHeight;
        int calculatedWidth;
        // Each side follows its spec: exact size as given, at-most capped by the preview size,
        // otherwise the preview size.
        if (widthMode == MeasureSpec.EXACTLY) {
            calculatedWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            calculatedWidth = Math.min(width, widthSize);
        } else {
            calculatedWidth = width;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            calculatedHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            calculatedHeight = Math.min(height, heightSize);
        } else {
            calculatedHeight = height;
        }

        // Grow one side so the view keeps the preview's aspect ratio
        if ((calculatedWidth / (float) calculatedHeight) > ratio) {
            // With a 1920x1080 preview the ratio is 0.5625; an exact 1080x2160 spec gives 0.5,
            // which is smaller, so width grows to 2160*0.5625 = 1215 and the view overflows the
            // screen sideways.
            calculatedHeight = (int) (calculatedWidth / ratio);
        } else {
            calculatedWidth = (int) (calculatedHeight * ratio);
        }

        setMeasuredDimension(calculatedWidth, calculatedHeight);

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Runs on every size or format change, including the first after surfaceCreated.
        cameraManager.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (surfaceReady) {
            surfaceReady = false;
            cameraManager.openCamera(holder, screenSize);
            // The frame handler is installed only when openCamera left parameters set; a handler
            // from an earlier surface is released first.
            if (cameraManager.parameters != null) {
                if (previewCallback != null) {
                    previewCallback.release();
                }
                previewCallback = new PlateCameraHandler(activity, cameraManager, setup);
                cameraManager.camera.setPreviewCallback(previewCallback);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        cameraManager.closeCamera();
        // Re-arms the flag so the next created surface reopens the camera.
        surfaceReady = true;
    }
}
