/*
 * Runs a full-screen camera screen for plate recognition, layering a live preview, a dimming frame
 * mask and a layer of buttons and seek bars. onCreate measures the real display and builds only
 * the overlay layers. onResume creates a fresh CameraManager, and 50 ms later, through the
 * handler, setupViews(true) adds a CameraPreview beneath a rebuilt overlay. onStop removes the
 * preview and drops any pending rebuild, and onDestroy closes the camera and releases the frame
 * handler. The flash and capture buttons and the seek bars all act on the shared cameraManager and
 * previewView, so they depend on onResume having run.
 */
package com.kernal.sdk.plateid.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quariria.appValetDealer.R;
import com.kernal.sdk.permission.PlateBaseActivity;
import com.kernal.sdk.plateid.CoreSetup;
import com.kernal.sdk.plateid.recog.CameraManager;
import com.kernal.sdk.plateid.recog.CameraState;
import com.kernal.sdk.plateid.result.ResultSender;
import com.kernal.sdk.plateid.view.CameraPreview;
import com.kernal.sdk.plateid.view.OverlayView;
import com.kernal.sdk.plateid.view.VerticalSeekBar;
import com.kernal.smartvision.activity.SmartvisionCameraActivity;

import plateid.plugin.util.DensityUtil;

import java.util.Objects;

public class PlateidCameraActivity extends PlateBaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Replaced with a new instance on every onResume, and the preview built afterwards is handed
     * that same instance.
     */
    private CameraManager cameraManager;
    private CameraState cameraState;
    /**
     * Tracks only the icon; setupViews resets it to off whenever it rebuilds the buttons, without
     * touching the camera.
     */
    private boolean flashOn = false;
    /**
     * Real pixel size of the default display, set once in onCreate; every fractional size and
     * margin in setupViews comes from it.
     */
    private Point screenSize;
    private int progress = 0;
    OverlayView overlayView;
    RelativeLayout.LayoutParams layoutParams;
    private ImageView backButton;
    private ImageView flashButton;
    private ImageView captureButton;
    private TextView scanButton;
    private SeekBar zoomSeekBar;
    private CameraPreview previewView;
    private VerticalSeekBar verticalSeekBar;

    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    public String[] getPermissions() {
        return permissions;
    }

    /**
     * Sends the first string as a success, or a failure with no text when recogResult is null,
     * then finishes the given activity; a non-null array must hold at least one element.
     */
    public void finishWithResult(Activity activity, String[] recogResult) {
        if (recogResult != null) {
            ResultSender.sendResult(activity, true, recogResult[0], true);
        } else {
            ResultSender.sendResult(activity, false, null, true);
        }
        activity.finish();
    }


    @SuppressLint("WrongConstant")
    public void setupViews(boolean createPreview) {
        // The launching intent must carry a CoreSetup under this key; it supplies the preview size
        // and the take-picture switch.
        CoreSetup coreSetup = (CoreSetup) getIntent().getSerializableExtra("coreSetup");
        if (createPreview) {
            if (previewView != null && previewView.getParent() != null) {
                ((ViewGroup) previewView.getParent()).removeView(previewView);
            }
            previewView = new CameraPreview(this, screenSize, cameraManager, coreSetup);
            // Nexus 5X: shift the preview so it stays horizontally centered
            if ("Nexus 5X".equals(android.os.Build.MODEL)) {
                // Centers the wider preview: with a 1920x1080 preview on a 1080x2160 screen the
                // scaled width is 1920*2160/1080 = 3840, so X becomes -(3840-1080)/2 = -1380.
                previewView.setX(-(coreSetup.previewWidth * screenSize.y / coreSetup.previewHeight - screenSize.x) / 2);
            }
            addContentView(previewView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (overlayView != null && overlayView.getParent() != null) {
            ((ViewGroup) overlayView.getParent()).removeView(overlayView);
        }
        if (backButton != null) {
            // The old button layer is reached through backButton's parent, the RelativeLayout from
            // the previous call, since no field holds that layout.
            View oldLayer = (View) backButton.getParent();
            if (oldLayer != null && oldLayer.getParent() != null) {
                ((ViewGroup) oldLayer.getParent()).removeView(oldLayer);
            }
        }
        overlayView = new OverlayView(this, screenSize, true);

        backButton = new ImageView(this);
        backButton.setImageResource(R.drawable.camera_back);
        backButton.setOnClickListener(this);
        layoutParams = new RelativeLayout.LayoutParams((int) DensityUtil.dpToPx(this, 40), (int) DensityUtil.dpToPx(this, 40));
        layoutParams.leftMargin = (int) DensityUtil.dpToPx(this, 15);
        layoutParams.topMargin = (int) DensityUtil.dpToPx(this, 46);
        backButton.setLayoutParams(layoutParams);

        flashButton = new ImageView(this);
        flashButton.setImageResource(R.drawable.flash_off);
        flashOn = false;
        flashButton.setOnClickListener(this);
        layoutParams = new RelativeLayout.LayoutParams((int) DensityUtil.dpToPx(this, 40), (int) DensityUtil.dpToPx(this, 40));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.rightMargin = (int) DensityUtil.dpToPx(this, 15);
        layoutParams.topMargin = (int) DensityUtil.dpToPx(this, 46);
        flashButton.setLayoutParams(layoutParams);

        captureButton = new ImageView(this);
        captureButton.setImageResource(R.mipmap.tack_pic_btn);
        captureButton.setOnClickListener(this);
        // Square button at 15% of screen width, e.g. 162 px on a 1080 px wide screen, raised 7% of
        // the screen height off the bottom.
        layoutParams = new RelativeLayout.LayoutParams((int) (screenSize.x * 0.15), (int) (screenSize.x * 0.15));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.bottomMargin = (int) (screenSize.y * 0.07);
        captureButton.setLayoutParams(layoutParams);

        RelativeLayout cameraOverlayLayout = new RelativeLayout(this);
        cameraOverlayLayout.addView(backButton);
        cameraOverlayLayout.addView(flashButton);
        cameraOverlayLayout.addView(captureButton);

        scanButton = new TextView(this);
        scanButton.setText("扫描车架号");
        scanButton.setTextColor(Color.WHITE);
        scanButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        scanButton.setGravity(Gravity.CENTER);
        scanButton.setOnClickListener(this);
        scanButton.setVisibility(View.GONE);
        scanButton.setBackgroundResource(R.drawable.scan_button_bg);
        layoutParams = new RelativeLayout.LayoutParams((int) (screenSize.x - DensityUtil.dpToPx(this, 24) * 2), (int) DensityUtil.dpToPx(this, 44));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.bottomMargin = (int) DensityUtil.dpToPx(this, 30);
        scanButton.setLayoutParams(layoutParams);
        cameraOverlayLayout.addView(scanButton);

        zoomSeekBar = new SeekBar(this);
        zoomSeekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thump));
        zoomSeekBar.getProgressDrawable().setColorFilter(Color.parseColor("#2babac"), PorterDuff.Mode.SRC_ATOP);
        zoomSeekBar.setThumbOffset(0);
        zoomSeekBar.setOnSeekBarChangeListener(this);
        layoutParams = new RelativeLayout.LayoutParams((int) (screenSize.x * 0.9), RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = (int) (screenSize.y * 0.7);
        zoomSeekBar.setLayoutParams(layoutParams);
        // Both seek bars share this activity as listener, so either drives the same zoom; both
        // start hidden.
        zoomSeekBar.setVisibility(View.GONE);


        verticalSeekBar = new VerticalSeekBar(this);
        verticalSeekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thump));
        verticalSeekBar.getProgressDrawable().setColorFilter(Color.parseColor("#2babac"), PorterDuff.Mode.SRC_ATOP);
        verticalSeekBar.setThumbOffset(0);
        verticalSeekBar.setOnSeekBarChangeListener(this);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (screenSize.y * 0.58));
        layoutParams.leftMargin = (int) (screenSize.x * 0.1);
        layoutParams.topMargin = (int) (screenSize.y * 0.2);
        verticalSeekBar.setLayoutParams(layoutParams);
        verticalSeekBar.setVisibility(View.GONE);

        verticalSeekBar.setVisibility(View.GONE);
        addContentView(overlayView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        addContentView(cameraOverlayLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        if (!coreSetup.showTakePicButton) {
            captureButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        } else if (view == flashButton) {
            // restartPreview calls cameraManager.switchFlash(), and the icon then flips to match.
            previewView.restartPreview();
            this.flashOn = !this.flashOn;
            this.flashButton.setImageResource(this.flashOn ? R.drawable.flash_on : R.drawable.flash_off);
            // Setting a bar to 0 fires onProgressChanged when it was not already at 0, which sets
            // the zoom back to 0.
            if (this.verticalSeekBar != null) {
                this.verticalSeekBar.setProgress(0);
            }
            if (this.zoomSeekBar != null) {
                this.zoomSeekBar.setProgress(0);
            }
        } else if (view == captureButton) {
            // Passes true to setSingleShot on the preview's frame handler; nothing happens before
            // the camera has opened and a handler exists.
            previewView.setAutoFocusEnabled(true);
        } else if (view == scanButton) {
            Intent intent = new Intent(getApplicationContext(), SmartvisionCameraActivity.class);
            startActivityForResult(intent, 101);
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("FlutterPlateidPlugin ", "onCreate" + System.currentTimeMillis());
        // Must come before any content is added, which requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // On Android 9 and later the window may extend into a display cutout on the short
            // edges, so the preview can cover the whole panel.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // Sticky immersive mode hides status and navigation bars and lays content out behind them,
        // matching the real display size taken below.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        final View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(uiOptions);
        cameraState = new CameraState();
        Point displaySize = new Point();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm != null ? wm.getDefaultDisplay() : null;
        // getRealSize includes the system bar areas, unlike getSize, so layout fractions refer to
        // the whole panel.
        display.getRealSize(displaySize);
        displaySize.x = (int) (displaySize.x);
        displaySize.y = (int) (displaySize.y);
        screenSize = displaySize;
        // Only overlay and buttons here; the preview needs the CameraManager that onResume
        // creates.
        setupViews(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraManager != null) {
            cameraManager.closeCamera();
        }
        if (previewView != null) {
            previewView.releaseCallback();
        }
        // Drops a rebuild still queued from onResume so setupViews cannot run on a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without sending a result; other keys return false without reaching the
        // superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Zoom is the step times progress, truncated: with a step of 0.5, progress 30 gives zoom
        // 15.
        this.progress = progress;
        cameraManager.setZoom((int) (cameraManager.getZoomStep() * progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("FlutterPlateidPlugin ", "onResume" + System.currentTimeMillis());
        View decorView = getWindow().getDecorView();
        Objects.requireNonNull(cameraState);
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
        );
        // The preview is built 50 ms later through the handler rather than inside onResume itself.
        cameraManager = new CameraManager(this);
        handler.sendEmptyMessageDelayed(0, 50);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaching the SurfaceView destroys its surface, whose callback closes the camera; the
        // next resume builds a new preview.
        if (previewView != null && previewView.getParent() != null) {
            ((ViewGroup) previewView.getParent()).removeView(previewView);
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Created with the activity on the main thread, so messages run there; its one message
     * rebuilds every layer, preview included.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setupViews(true);
        }
    };

}
