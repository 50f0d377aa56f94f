/*
 * Hosts a full-screen camera scanner: after the storage and camera permissions are granted it
 * inflates the layout, adds a CameraPreviewView, picks a scan type (1 or 2), and draws a
 * ScanOverlayView with an animated scan line sized from ScanArea ratios. The preview is built
 * before the overlay because initView passes the scan type to it, and updateScanLayout reads
 * mCurrentType and ly_camrea, which initView sets. Taps switch between the two types, toggle the
 * flash, ask the preview to take a picture or hand off to PlateidCameraActivity. onPause stops and
 * releases the preview's camera and empties its handler, and onResume asks the preview to resume.
 */
package com.kernal.smartvision.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.plate.setup.PlateSetupConfig;

import com.quariria.appValetDealer.R;
import com.kernal.sdk.plateid.CoreSetup;
import com.kernal.sdk.plateid.activity.PlateidCameraActivity;
import com.kernal.smartvision.config.ScanArea;
import com.kernal.smartvision.utils.CameraHelper;
import com.kernal.smartvision.utils.PermissionHelper;
import com.kernal.smartvision.view.CameraPreviewView;
import com.kernal.smartvision.view.ScanOverlayView;
import com.kernal.smartvisionocr.utils.PrefUtils;

/**
 * mCurrentType is the single source for the scan type; updateScanLayout, the text highlighting and
 * the preview all read it, so change it before calling any of them.
 */
public class SmartvisionCameraActivity extends AppCompatActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    // 摄像头横屏和竖屏图片更换
    private boolean portrait = true;
    //闪光灯是否开启
    private boolean isopen = false;

    private ImageView iv_scan_line;//扫描时的横线
    private ScanOverlayView coverView; //扫描框 背景
    private RelativeLayout ly_camrea;//布局
    private ImageView iv_camera_back;//返回
    private ImageView iv_camera_flash;//闪光灯
    private ImageButton btn_takepic;//识别按钮
    private TextView btnScanPlate;

    private FrameLayout cameraContainer;
    private TextView tv_vim;//扫描车架号
    private TextView tv_phone;//扫描手机号
    CameraPreviewView preview;//相机
    private int mCurrentType;
    private ScanArea scanArea;

    /**
     * Pixel width given to the scan line, for example widthRatio 0.8 on a 1080 px wide window
     * gives 864.
     */
    private int SCAN_WIDTH;

    private Animation animation;

    private int mType; //稍后的类型
    private int windowWidth;//窗口宽
    private int widowHeight;//窗口高

    /**
     * Real screen size including the virtual key bar, kept apart from windowWidth and widowHeight
     * so the two can be compared to tell whether a bar takes space.
     */
    private int srceenWidth;
    private int srceenHeight;

    /**
     * Every entry must be granted before the layout is built; onCreate checks them in this order
     * and stops at the first one missing.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * 未选中时的字体大小，选中后加5
     */
    private int Select_SIZE = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 23 permissions are granted at install, so the layout is built straight away.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean a = true;
            for (int i = 0; i < PERMISSIONS.length; i++) {
                int resultCode = ContextCompat.checkSelfPermission(SmartvisionCameraActivity.this, PERMISSIONS[i]);
                // Any result other than PackageManager.PERMISSION_GRANTED (0) sends the user
                // through the request flow instead.
                if (resultCode != 0) {
                    a = false;
                    break;
                }
            }
            if (!a) {
                // No layout is set on this path, so preview and the views stay null until the
                // callback below runs.
                PermissionHelper.requestPermissions(this, permissionCallback);
            } else {
                setContentView(R.layout.smartvition_camrea);
                initView();

                updateScanLayout();
            }
        } else {
            setContentView(R.layout.smartvition_camrea);
            initView();

            updateScanLayout();
        }

    }

    private PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onResult(int requestCode) {
            switch (requestCode) {
                // Only request code 100 builds the screen; any other code leaves the activity
                // without a layout.
                case 100:
                    setContentView(R.layout.smartvition_camrea);
                    initView();
                    updateScanLayout();
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the raw result so PermissionHelper can decide whether to call
        // permissionCallback.
        PermissionHelper.handleResult(this, requestCode, permissions, grantResults, permissionCallback);
    }

    private void initView() {
        // 相机
        ly_camrea = findViewById(R.id.camera_re);
        RelativeLayout re_bottom = findViewById(R.id.re_bottom_bg);

        iv_scan_line = findViewById(R.id.camera_scanHorizontalLineImageView);
        iv_camera_back = findViewById(R.id.iv_camera_back);
        iv_camera_flash = findViewById(R.id.iv_camera_flash);
        btn_takepic = findViewById(R.id.imbtn_takepic);
        btnScanPlate = findViewById(R.id.btn_scan_plate);
        tv_vim = findViewById(R.id.camera_tv_vin);
        tv_phone = findViewById(R.id.camera_tv_phone);


        iv_camera_back.setOnClickListener(this);
        iv_camera_flash.setOnClickListener(this);
        btn_takepic.setOnClickListener(this);
        btnScanPlate.setOnClickListener(this);

        tv_vim.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        cameraContainer = findViewById(R.id.camera_container);
        // The preview is created in code and added to the container, so it exists only after
        // initView has run.
        preview = new CameraPreviewView(this);
        cameraContainer.addView(preview);

        tv_vim.setTextSize(Select_SIZE);
        tv_phone.setTextSize(Select_SIZE);


        //默认车驾号
        LinearLayout ll_type = findViewById(R.id.ocr_linear_type);
        mType = PrefUtils.getInt(SmartvisionCameraActivity.this.getApplicationContext(), "SettingSelectType", 0);
        //竖屏设置类型
        mType = 1;
        SharedPreferences pref = getSharedPreferences("config", Context.MODE_PRIVATE);
        mCurrentType = pref.getInt("currentType", 1);
        Log.e("typetype", mType + "--" + mCurrentType);
        if (mType == 0) {
            mCurrentType = getSharedPreferences("config", Context.MODE_PRIVATE).getInt("currentType", 1);
        } else if (mType == 1) {
            tv_phone.setVisibility(View.GONE);
            PrefUtils.putInt(SmartvisionCameraActivity.this, "currentType", mCurrentType = mType);
        } else {
            tv_vim.setVisibility(View.GONE);
            PrefUtils.putInt(SmartvisionCameraActivity.this, "currentType", mCurrentType = mType);
        }
        // Highlights the tab matching the type; a selected tab uses Select_SIZE + 5, which is 17.
        if (mCurrentType == 1) {
            tv_vim.setTextColor(getResources().getColor(R.color.typeIsSelected));
            tv_vim.setTextSize(Select_SIZE + 5);
        } else if (mCurrentType == 2) {
            tv_phone.setTextColor(getResources().getColor(R.color.typeIsSelected));
            tv_phone.setTextSize(Select_SIZE + 5);
        }
        // The preview gets the same type value that updateScanLayout will use to build ScanArea.
        preview.setScanType(mCurrentType);
    }

    //重置字体
    private void resetView() {
        tv_vim.setTextColor(getResources().getColor(R.color.typeIsNotSelected));
        tv_phone.setTextColor(getResources().getColor(R.color.typeIsNotSelected));
        tv_vim.setTextSize(Select_SIZE);
        tv_phone.setTextSize(Select_SIZE);
    }

    //刷新字体
    private void selectTxt(TextView txtView) {
        // Clears both tabs first, so only one tab ends up highlighted.
        resetView();
        txtView.setTextColor(getResources().getColor(R.color.typeIsSelected));
        txtView.setTextSize(Select_SIZE + 5);
    }

    private void removeOverlay() {
        // The null check makes repeated calls harmless; the scan line animation is cleared
        // together with the overlay it moves over.
        if (coverView != null) {
            coverView.destroyDrawingCache();
            ly_camrea.removeView(coverView);
            iv_scan_line.clearAnimation();
            coverView = null;
        }
    }

    // 横竖屏扫描layout界面层
    private void updateScanLayout() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        /**
         * 此方法获取的屏幕真实尺寸，包含底部虚拟键
         */
        Point point = new Point();
        // getRealSize includes the navigation bar, while the metrics below give only the app
        // window, so the two can differ by the bar's size.
        display.getRealSize(point);
        srceenWidth = point.x;
        srceenHeight = point.y;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        windowWidth = dm.widthPixels;
        widowHeight = dm.heightPixels;


        // 通过反射读取状态栏高度资源
        try {
            // Reads the status bar height dimension through reflection; any failure is printed and
            // layout continues with the values already read.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");

            Object object = clazz.newInstance();

            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());

            getResources().getDimensionPixelSize(height);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        int orientation = defaultDisplay.getRotation();


        // Rotation 0 and 180 count as portrait, 90 and 270 as landscape; the four constants cover
        // every value getRotation returns.
        if (orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180) {
            this.portrait = true;
        } else if (orientation == Surface.ROTATION_90
                || orientation == Surface.ROTATION_270) {
            this.portrait = false;
        }
        if (this.portrait) {
            if (coverView != null) {
                // An older overlay is removed before adding a new one, so rotating or switching
                // type never stacks two overlays.
                removeOverlay();
            }
            // 1：竖屏扫描区域
            scanArea = new ScanArea(mCurrentType, 1).build();
            coverView = new ScanOverlayView(this, scanArea);

            ly_camrea.addView(coverView);
            // Width comes from the window width, while the animation positions below use the real
            // screen size.
            SCAN_WIDTH = (int) (scanArea.widthRatio * windowWidth);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SCAN_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);

            params.leftMargin = 0;
            iv_scan_line.setLayoutParams(params);
            // The vertical offset depends on the device: 10 px when the window is shorter than the
            // real screen, 15 px on screens taller than 1280 px, otherwise 25 px. Example:
            // topRatio 0.3, heightRatio 0.2, screen height 2000, window 1900 gives a sweep from
            // 0.3*2000-10 = 590 to 0.5*2000-10 = 990.
            if (widowHeight < srceenHeight) {
                animation = new TranslateAnimation(scanArea.leftRatio * srceenWidth, scanArea.leftRatio * srceenWidth, scanArea.topRatio * srceenHeight - 10, (scanArea.topRatio + scanArea.heightRatio) * srceenHeight - 10);
            } else if (srceenHeight > 1280) {
                animation = new TranslateAnimation(scanArea.leftRatio * srceenWidth, scanArea.leftRatio * srceenWidth, scanArea.topRatio * srceenHeight - 15, (scanArea.topRatio + scanArea.heightRatio) * srceenHeight - 15);
            } else {
                animation = new TranslateAnimation(scanArea.leftRatio * srceenWidth, scanArea.leftRatio * srceenWidth, scanArea.topRatio * srceenHeight - 25, (scanArea.topRatio + scanArea.heightRatio) * srceenHeight - 25);
            }

            // One sweep across the scan area takes 1.5 s, and a repeat count of -1
            // (Animation.INFINITE) keeps it running until removeOverlay clears it.
            animation.setDuration(1500);
            animation.setRepeatCount(-1);
            iv_scan_line.startAnimation(animation);
        } else {

            if (coverView != null) {
                removeOverlay();
            }
            // 2：横屏扫描区域
            scanArea = new ScanArea(mCurrentType, 2).build();
            coverView = new ScanOverlayView(this, scanArea);
            ly_camrea.addView(coverView);

            // Same steps as the portrait branch, except ScanArea uses mode 2 and the first check
            // compares widths, since in landscape a navigation bar takes horizontal space.
            SCAN_WIDTH = (int) (scanArea.widthRatio * windowWidth);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SCAN_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 0;
            iv_scan_line.setLayoutParams(params);
            if (windowWidth < srceenWidth) {
                animation = new TranslateAnimation(scanArea.leftRatio * srceenWidth, scanArea.leftRatio * srceenWidth, scanArea.topRatio * srceenHeight - 10, (scanArea.topRatio + scanArea.heightRatio) * srceenHeight - 10);
            } else if (srceenHeight > 1280) {
                animation = new TranslateAnimation(scanArea.leftRatio * srceenWidth, scanArea.leftRatio * srceenWidth, scanArea.topRatio * srceenHeight - 15, (scanArea.topRatio + scanArea.heightRatio) * srceenHeight - 15);
            } else {
                animation = new TranslateAnimation(scanArea.leftRatio * srceenWidth, scanArea.leftRatio * srceenWidth, scanArea.topRatio * srceenHeight - 25, (scanArea.topRatio + scanArea.heightRatio) * srceenHeight - 25);
            }

            animation.setDuration(1500);
            animation.setRepeatCount(-1);
            iv_scan_line.startAnimation(animation);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The camera is released before finish so it is free before the activity goes away.
        if (id == R.id.iv_camera_back) {
            preview.releaseCamera();
            finish();
        } else if (id == R.id.iv_camera_flash) {
            // isopen mirrors the flash state so the icon and the preview stay in step; it starts
            // false each time the activity is created.
            if (isopen) {
                isopen = false;
                preview.setFlashEnabled(false);
                iv_camera_flash.setImageResource(R.drawable.flash_off);
            } else {
                isopen = true;
                preview.setFlashEnabled(true);
                iv_camera_flash.setImageResource(R.drawable.flash_on);
            }
        } else if (id == R.id.imbtn_takepic) {
            // Capture goes through the preview's helper; this activity does not handle the result.
            preview.captureHelper.takePicture();
        } else if (id == R.id.camera_tv_vin) {
            // 切换扫描车架号or手机号码
            if (mCurrentType != 1) {
                // mCurrentType must be set before updateScanLayout, because the new ScanArea is
                // built from it.
                mCurrentType = 1;
                //刷新
                updateScanLayout();
                selectTxt(tv_vim);
                preview.setPhoneMode(false);
                preview.setScanType(mCurrentType);


            }
            // Saved on every tap, even when the type did not change.
            PrefUtils.putInt(SmartvisionCameraActivity.this, "currentType", mCurrentType);
        } else if (id == R.id.camera_tv_phone) {
            if (mCurrentType != 2) {
                //设置类型
                mCurrentType = 2;
                updateScanLayout();
                selectTxt(tv_phone);

                preview.setPhoneMode(true);
                preview.setScanType(mCurrentType);

            }
            PrefUtils.putInt(SmartvisionCameraActivity.this, "currentType", mCurrentType);
        } else if (id == R.id.btn_scan_plate) {
            // The plate scanner gets a CoreSetup built from PlateSetupConfig.coreConfig with
            // enabled set to false, passed as the coreSetup extra.
            Intent intent = new Intent(SmartvisionCameraActivity.this, PlateidCameraActivity.class);
            CoreSetup coreSetup = new CoreSetup();
            coreSetup.config = PlateSetupConfig.coreConfig;
            coreSetup.enabled = false;
            intent.putExtra("coreSetup", coreSetup);
            startActivityForResult(intent, 1);
            // This activity finishes right after the launch, so it does not stay on the back stack
            // behind the plate scanner.
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The immersive flags are applied again each time the window regains focus, so the status
        // and navigation bars stay hidden when the user returns to this screen.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the overlay and scan line for the new rotation whenever this callback runs.
        updateScanLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat count 0 reacts only to the first press, not to a held key. Other keys go to
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // preview is still null if the permission request has not finished, so the check lets
            // back work before any layout exists.
            if (preview != null) {
                preview.releaseCamera();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From API 28 the window may extend into the short-edge display cutout, so the preview can
        // fill the whole screen.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // preview is null until initView runs, for example while permissions are still pending.
        if (preview != null) {
            preview.resumeCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tears down the camera directly on the preview's fields; the order is: clear the preview
        // callback, stop the preview, then release.
        if (preview != null && preview.camera != null) {
            CameraHelper.getInstance(preview.context.getApplicationContext());
            Camera camera = preview.camera;
            if (camera != null) {
                try {
                    // Errors during release are ignored so the handler cleanup and the nulling
                    // below still happen.
                    camera.setPreviewCallback(null);
                    camera.stopPreview();
                    camera.release();
                } catch (Exception e) {
                    // 释放失败时忽略
                }
            }
            // Message 1001 is removed first, then every pending callback and message, so no queued
            // work touches the released camera.
            preview.handler.removeMessages(1001);
            preview.handler.removeCallbacksAndMessages(null);
            // Setting camera to null means a second pause skips this block until the preview sets
            // a camera again.
            preview.camera = null;
        }
    }

}
