/*
 * Wraps one camera for a plate screen, and openCamera must run first. It opens the camera picked
 * by setCameraId (id 0 if never set), turns the preview to match the display, picks a preview size
 * and attaches the surface; startPreview then starts the frames. switchFlash, getZoomStep and
 * setZoom all edit the one cached parameters object and send it back whole, so they do nothing
 * until an open has succeeded. closeCamera releases the camera and clears camera but leaves
 * parameters as it was.
 */
package com.kernal.sdk.plateid.recog;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.List;

/**
 * Opens the plate screen's camera on a surface, chooses its preview size, and sets torch and zoom.
 * After openCamera, parameters is null when the camera could not be opened.
 */
@SuppressWarnings("deprecation")
public class CameraManager {
    /**
     * Null before openCamera, after a failed open and after closeCamera; each method that uses it
     * checks for null first.
     */
    public Camera camera;
    /**
     * Filled by openCamera and then edited in place by switchFlash and setZoom, so their changes
     * add up on the same object.
     */
    public Camera.Parameters parameters;
    /** Preview size the camera delivers, landscape (x > y). */
    public Point previewSize = new Point();
    /** Degrees the preview is turned for the display: 0, 90, 180 or 270. */
    public int thetaRotation;

    private final Context context;
    /**
     * Read by openCamera and displayRotation, so it must be set before openCamera to take effect.
     */
    private int cameraId;
    /**
     * The torch state is kept here, not read back from the camera; it starts off, so the first
     * switchFlash asks for torch.
     */
    private boolean torchOn;

    public CameraManager(Context context) {
        this.context = context;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void openCamera(SurfaceHolder holder, Point screenSize) {
        try {
            camera = Camera.open(cameraId);
            thetaRotation = displayRotation();
            camera.setDisplayOrientation(thetaRotation);
            parameters = camera.getParameters();
            // choosePreviewSize gives null when the camera lists no sizes, and the camera's
            // default size is then kept.
            Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes(), screenSize);
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            // Read back from parameters, so previewSize also holds the default when no size was
            // chosen.
            Camera.Size chosen = parameters.getPreviewSize();
            previewSize.set(chosen.width, chosen.height);
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            e.printStackTrace();
            closeCamera();
            parameters = null;
        }
    }

    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Turns the torch on when it is off and off when it is on; nothing without a camera or a flash. */
    public void switchFlash() {
        if (camera == null || parameters == null) {
            return;
        }
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = torchOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH;
        if (modes == null || !modes.contains(mode)) {
            return;
        }
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
        // Flipped only after setParameters returns; an unsupported mode returns earlier and leaves
        // the state as it was.
        torchOn = !torchOn;
    }

    /** Zoom steps per seek-bar step (seek bars run 0..100); 0 without a zooming camera. */
    public float getZoomStep() {
        if (camera == null || parameters == null || !parameters.isZoomSupported()) {
            return 0;
        }
        // A max zoom of 60 gives 0.6 zoom steps per seek-bar step.
        return parameters.getMaxZoom() / 100f;
    }

    public void setZoom(int zoom) {
        if (camera == null || parameters == null || !parameters.isZoomSupported()) {
            return;
        }
        // Clamped to 0..getMaxZoom, so 120 with a max of 99 becomes 99, and -5 becomes 0.
        parameters.setZoom(Math.max(0, Math.min(zoom, parameters.getMaxZoom())));
        camera.setParameters(parameters);
    }

    private int displayRotation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera, mirrored: orientation 270 on a display at 0 gives (360 - 270) % 360 =
            // 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera: orientation 90 gives 90 on a display at 0 and 0 on a display at 90.
        return (info.orientation - degrees + 360) % 360;
    }

    /** The largest size whose aspect is nearest the screen's (long side over short side). */
    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes, Point screenSize) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // Works the same in both orientations: 1080x1920 and 1920x1080 both give about 1.778.
        float screenRatio = (float) Math.max(screenSize.x, screenSize.y) / Math.min(screenSize.x, screenSize.y);
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float diff = Math.abs((float) size.width / size.height - screenRatio);
            // Sizes within 0.01 of the best difference count as a tie, and a tie goes to more
            // pixels. On a 1.778 screen, 1280x720 and 1920x1080 tie and 1920x1080 wins, while
            // 1440x1080 (1.333) loses.
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
