/*
 * Feeds camera preview frames to a bound plate recognition service and acts on the outcome. The
 * constructor copies the preview size and rotation, picks the service's recognition model, and
 * binds RecogService; when the connection arrives, initRecognizer configures the engine and the
 * shared recognition parameters. Each frame is wrapped in a task on the shared ExecutorHolder
 * pool, which skips work until binding, connection and initialization have all succeeded and no
 * plate has been recognized yet. processFrame sets the rotation and search region once, runs
 * recognition and hands the outcome to onRecogResult. An error code shows a popup; a success
 * vibrates, releases the service and finishes the activity with the result strings.
 */
package com.kernal.sdk.plateid.recog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quariria.appValetDealer.R;
import com.kernal.plateid.PlateCfgParameter;
import com.kernal.plateid.PlateRecognitionParameter;
import com.kernal.plateid.RecogService;
import com.kernal.sdk.plateid.CoreSetup;
import com.kernal.sdk.plateid.activity.PlateidCameraActivity;

public class PlateCameraHandler implements Camera.PreviewCallback {

    private Activity activity;
    /**
     * Both codes start at -2, so frames are skipped until initialization actually stores a result.
     */
    private int initResult;
    private int recogResult;
    private int previewWidth;
    private int previewHeight;
    private int rotation;
    private boolean singleShot;
    /**
     * Set on the first successful recognition; frame tasks check it and stop doing work.
     */
    private boolean recognized;
    private RecogService.MyBinder service;
    private PlateRecognitionParameter recogParameter;
    private CoreSetup setup;
    /**
     * Only rotateFlagB starts true, so the first processed frame uses its rotation mapping. Each
     * flag is cleared after use, so the chosen rotation and region stay in recogParameter for
     * later frames.
     */
    private boolean rotateFlagA;
    private boolean rotateFlagB;
    private boolean rotateFlagC;
    private boolean rotateFlagD;
    private PopupWindow errorPopup;
    /**
     * Holds only the most recently submitted frame task; onRecogResult uses it to withdraw that
     * task from the queue.
     */
    private Runnable previewTask;
    private boolean bound;

    public PlateCameraHandler(Activity activity, CameraManager cameraManager, CoreSetup setup) {
        this.activity = activity;

        initResult = -2;
        recogResult = -2;

        recognized = false;
        singleShot = false;

        Point point = cameraManager.previewSize;
        previewWidth = point.x;
        previewHeight = point.y;

        rotation = cameraManager.thetaRotation;

        recogParameter = new PlateRecognitionParameter();

        this.setup = setup;

        rotateFlagA = false;
        rotateFlagB = true;
        rotateFlagC = false;
        rotateFlagD = false;

        // recogModel is a static field on the service class, set before binding so the service
        // sees it: 2 without coreNetwork, 0 with it.
        if (!this.setup.coreNetwork) {
            RecogService.recogModel = 2;
        } else {
            RecogService.recogModel = 0;
        }
        Intent serviceIntent = new Intent(this.activity, RecogService.class);
        // Records whether binding was accepted; frame tasks and release do nothing when it is
        // false.
        bound = this.activity.bindService(serviceIntent, serviceConnection, this.activity.BIND_AUTO_CREATE);

    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder boundService) {
            service = ((RecogService.MyBinder) boundService);
            // Initialization runs in the connection callback, so the service is only used for
            // recognition after it has been configured here.
            initRecognizer(PlateCameraHandler.this);
        }

        public void onServiceDisconnected(ComponentName name) {
            serviceConnection = null;
        }
    };

    /**
     * A nonzero init code shows the error popup and leaves initResult nonzero, so every later
     * frame is skipped. On success it copies the thresholds and plate-type switches from the setup
     * into a config for setRecogArgu, then fills in the frame size, devCode and scale that every
     * recognition call reuses.
     */
    static void initRecognizer(PlateCameraHandler handler) {
        handler.initResult = handler.service.getInitPlateIDSDK();
        if (handler.initResult != 0) {
            handler.showErrorPopup(handler.activity.getString(R.string.error_code) + String.valueOf(handler.initResult)
                    + handler.activity.getString(R.string.suggest));
        } else {
            PlateCfgParameter pcp = new PlateCfgParameter();
            pcp.nOCR_Th = handler.setup.nOCRTh;
            pcp.nPlateLocate_Th = handler.setup.plateLocateTh;
            pcp.szProvince = handler.setup.province;
            pcp.individual = handler.setup.individual;
            pcp.tworowyellow = handler.setup.twoRowYellow;
            pcp.armpolice = handler.setup.armPolice;
            pcp.tworowarmy = handler.setup.twoRowArmy;
            pcp.tractor = handler.setup.tractor;
            pcp.embassy = handler.setup.embassy;
            pcp.armpolice2 = handler.setup.armPolice2;
            pcp.consulate = handler.setup.consulate;
            pcp.newEnergy = handler.setup.newEnergy;

            handler.service.setRecogArgu(pcp, 6);

            handler.recogParameter.width = handler.previewWidth;
            handler.recogParameter.height = handler.previewHeight;

            handler.recogParameter.devCode = handler.setup.devCode;

            handler.recogParameter.plateIDCfg.scale = 1;
        }
    }

    /**
     * Created without an explicit looper, so it uses the looper of the thread that builds the
     * handler. This lets processFrame, which runs on the executor thread, route the error popup
     * there as message 1.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reads the recogResult field, which onRecogResult's caller stored just before
                // sending the message.
                case 1:
                    showErrorPopup(activity.getString(R.string.error_code) + String.valueOf(recogResult)
                            + activity.getString(R.string.suggest));
                    break;
            }
        }
    };

    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        // A new task is built for every frame and captures that frame's byte array.
        previewTask = new Runnable() {
            @Override
            public void run() {
                if (!bound || service == null) {
                    return;
                }

                // The service can already be set while initRecognizer is still running, so
                // initResult is checked as well.
                if (initResult == 0 && !recognized) {
                    processFrame(PlateCameraHandler.this, data, camera);
                }
            }
        };
        // While one task runs and three wait, new frames are discarded by the pool, so frames are
        // dropped rather than queued without bound.
        ExecutorHolder.getInstance().execute(previewTask);
    }

    // The first pending rotation flag picks the plate rotation from the camera angle
    // (4 for an unknown angle) and the matching search region.
    static void processFrame(PlateCameraHandler handler, final byte[] data, final Camera camera) {
        // The frame buffer is replaced on every call, while rotation and region carry over from
        // earlier frames. Example: with rotation 90, the first frame takes the rotateFlagB branch,
        // which gives bRotate 1 and therefore the horizontal region.
        handler.recogParameter.picByte = data;
        if (handler.rotateFlagA) {
            switch (handler.rotation) {
                case 0:
                    handler.recogParameter.plateIDCfg.bRotate = 3;
                    break;
                case 90:
                    handler.recogParameter.plateIDCfg.bRotate = 0;
                    break;
                case 180:
                    handler.recogParameter.plateIDCfg.bRotate = 1;
                    break;
                case 270:
                    handler.recogParameter.plateIDCfg.bRotate = 2;
                    break;
                default:
                    handler.recogParameter.plateIDCfg.bRotate = 4;
                    break;
            }
            // Branches A and C give the horizontal region for bRotate 0 or 2; branches B and D
            // give the vertical one.
            if (handler.recogParameter.plateIDCfg.bRotate == 0 || handler.recogParameter.plateIDCfg.bRotate == 2) {
                handler.setHorizontalRegion();
            } else {
                handler.setVerticalRegion();
            }
            handler.rotateFlagA = false;
        } else if (handler.rotateFlagB) {
            switch (handler.rotation) {
                case 0:
                    handler.recogParameter.plateIDCfg.bRotate = 0;
                    break;
                case 90:
                    handler.recogParameter.plateIDCfg.bRotate = 1;
                    break;
                case 180:
                    handler.recogParameter.plateIDCfg.bRotate = 2;
                    break;
                case 270:
                    handler.recogParameter.plateIDCfg.bRotate = 3;
                    break;
                default:
                    handler.recogParameter.plateIDCfg.bRotate = 4;
                    break;
            }
            if (handler.recogParameter.plateIDCfg.bRotate == 0 || handler.recogParameter.plateIDCfg.bRotate == 2) {
                handler.setVerticalRegion();
            } else {
                handler.setHorizontalRegion();
            }
            handler.rotateFlagB = false;
        } else if (handler.rotateFlagC) {
            switch (handler.rotation) {
                case 0:
                    handler.recogParameter.plateIDCfg.bRotate = 1;
                    break;
                case 90:
                    handler.recogParameter.plateIDCfg.bRotate = 2;
                    break;
                case 180:
                    handler.recogParameter.plateIDCfg.bRotate = 3;
                    break;
                case 270:
                    handler.recogParameter.plateIDCfg.bRotate = 0;
                    break;
                default:
                    handler.recogParameter.plateIDCfg.bRotate = 4;
                    break;
            }
            if (handler.recogParameter.plateIDCfg.bRotate == 0 || handler.recogParameter.plateIDCfg.bRotate == 2) {
                handler.setHorizontalRegion();
            } else {
                handler.setVerticalRegion();
            }
            handler.rotateFlagC = false;
        } else if (handler.rotateFlagD) {
            switch (handler.rotation) {
                case 0:
                    handler.recogParameter.plateIDCfg.bRotate = 2;
                    break;
                case 90:
                    handler.recogParameter.plateIDCfg.bRotate = 3;
                    break;
                case 180:
                    handler.recogParameter.plateIDCfg.bRotate = 0;
                    break;
                case 270:
                    handler.recogParameter.plateIDCfg.bRotate = 1;
                    break;
                default:
                    handler.recogParameter.plateIDCfg.bRotate = 4;
                    break;
            }
            if (handler.recogParameter.plateIDCfg.bRotate == 0 || handler.recogParameter.plateIDCfg.bRotate == 2) {
                handler.setVerticalRegion();
            } else {
                handler.setHorizontalRegion();
            }
            handler.rotateFlagD = false;
        }

        String[] recognitionResult = null;

        // Without coreNetwork, every frame is recognized. A result is handled when its first
        // string has text, or when the code is nonzero. A zero code with empty text means no plate
        // was found, so scanning continues.
        if (!handler.setup.coreNetwork) {
            // The service is checked before each use because release can clear it.
            if (handler.service != null) {
                recognitionResult = handler.service.doRecogDetail(handler.recogParameter);
            }
            if (handler.service != null) {
                handler.recogResult = handler.service.getnRet();
            }
            if (recognitionResult != null && recognitionResult[0] != null && !"".equals(recognitionResult[0]) && !" ".equals(recognitionResult[0])) {
                handler.onRecogResult(recognitionResult, handler.recogResult);
            } else if (handler.recogResult != 0) {
                handler.onRecogResult(recognitionResult, handler.recogResult);
            }
        } else {
            // With coreNetwork, recognition runs only in single-shot mode. It stops the preview
            // and reports whatever came back, even an empty result.
            if (handler.setup.coreNetwork && handler.singleShot) {
                if (handler.service != null) {
                    recognitionResult = handler.service.doRecogDetail(handler.recogParameter);
                }
                if (handler.service != null) {
                    handler.recogResult = handler.service.getnRet();
                }
                camera.stopPreview();

                handler.onRecogResult(recognitionResult, handler.recogResult);
            }
        }

    }

    /**
     * A nonzero code only posts message 1, leaving recognized false so scanning goes on. A zero
     * code marks the plate as recognized, vibrates for 100 ms, withdraws the pending task,
     * unbinds, and finishes the activity with the result strings.
     */
    private void onRecogResult(String[] recognitionResult, int recogResult) {
        if (recogResult != 0) {
            messageHandler.sendEmptyMessage(1);
        } else {
            recognized = true;
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(100);
            }
            ExecutorHolder.getInstance().remove2(previewTask);
            release();
            ((PlateidCameraActivity) activity).finishWithResult(activity, recognitionResult);
        }
    }

    /**
     * Selects the centre half in both directions. Example, 1280x720: left 320, top 180, right 960,
     * bottom 540.
     */
    private void setVerticalRegion() {
        recogParameter.plateIDCfg.left = previewWidth / 4;
        recogParameter.plateIDCfg.top = previewHeight / 4;
        recogParameter.plateIDCfg.right = previewWidth / 4 + previewWidth / 2;
        recogParameter.plateIDCfg.bottom = previewHeight - previewHeight / 4;
    }

    /**
     * Horizontal bounds come from the preview height and vertical bounds from the width, to suit a
     * rotated frame. Example, 1280x720: left 30, top 320, right 690, bottom 746.
     */
    private void setHorizontalRegion() {
        recogParameter.plateIDCfg.left = previewHeight / 24;
        recogParameter.plateIDCfg.top = previewWidth / 4;
        recogParameter.plateIDCfg.right = previewHeight / 24 + previewHeight * 11 / 12;
        recogParameter.plateIDCfg.bottom = previewWidth / 4 + previewWidth / 3;
    }

    /**
     * Only the first call creates and shows a popup; later messages are ignored while errorPopup
     * is set. The vertical offset is four fifths of the display height, so a 1920-pixel display
     * gives 1536.
     */
    public void showErrorPopup(String errorMessage) {
        if (errorPopup == null) {
            View popup = LayoutInflater.from(activity).inflate(R.layout.popupwindow_layout, null);
            TextView tv = popup.findViewById(R.id.error_code_message);
            tv.setText(errorMessage);

            errorPopup = new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View root = LayoutInflater.from(activity).inflate(R.layout.pop_binding_layout, null);

            int h = activity.getWindowManager().getDefaultDisplay().getHeight();

            errorPopup.showAsDropDown(root, 0, h * 4 / 5, 0);
        }
    }

    /**
     * Read by processFrame only when coreNetwork is on.
     */
    public void setSingleShot(boolean singleShot) {
        this.singleShot = singleShot;
    }

    /**
     * Can run on the executor thread, so the popup is dismissed through runOnUiThread. Clearing
     * service makes pending frame tasks return early and makes a second call do nothing.
     */
    public void release() {
        if (!bound) {
            return;
        }
        if (service != null) {
            if (errorPopup != null) {
                final PopupWindow popup = errorPopup;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        popup.dismiss();
                    }
                });
            }
            synchronized (service) {
                if (service != null) {
                    activity.unbindService(serviceConnection);
                }
            }
            service = null;
        }
    }

}
