/*
 * Shows a camera preview that scans a single QR code with CaptureHelper and reports through local
 * broadcasts with action "ACTION_QR_CODE". A decoded result goes out as extra "TAG_QR_CODE". The
 * back view handler, the back button and a denied permission all send "TAG_FINISH_QR_CODE" before
 * closing. onCreate builds the helper from the layout's views and then checks the camera
 * permission; the scan settings are applied once it is granted. Lifecycle and touch events are
 * passed on to the helper.
 */
package com.quariria.jsbridge.component

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.quariria.jsbridge.R
import com.king.zxing.CaptureHelper
import com.king.zxing.OnCaptureCallback
import com.king.zxing.ViewfinderView
import com.king.zxing.camera.FrontLightMode
import com.king.zxing.DecodeFormatManager

class VehicleQRCodeScanActivity : AppCompatActivity(), OnCaptureCallback {

    /**
     * Takes a View, so it can serve as a layout click handler.
     */
    fun back(view: View?) {
        sendFinishBroadCast()
        finish()
    }

    private fun sendFinishBroadCast() {
        val intent = Intent()
        intent.action = "ACTION_QR_CODE"
        intent.putExtra("TAG_FINISH_QR_CODE", "")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    private var cameraPermission = Manifest.permission.CAMERA

    private fun setFlashLight(open: Boolean) {
        // Devices without a flash return early; the ?. calls skip the torch when the helper or its
        // camera manager is null.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            return
        }
        captureHelper?.getCameraManager()?.setTorch(open)

    }


    private fun initData() {
        // From M on the camera permission is asked for at run time; once granted, the scan
        // settings are applied at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            checkSelfPermission(cameraPermission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(cameraPermission), requestCode)
        } else {
            applyCameraPermission()
        }
    }

    /**
     * Lets onRequestPermissionsResult pick out this screen's own request. It is set at
     * construction, before onCreate calls initData.
     */
    private val requestCode = 0x101

    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == this.requestCode) {
            // An empty result means the request was cancelled
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                applyCameraPermission()
            } else {
                // Denial or cancellation closes the screen and sends the finish broadcast.
                sendFinishBroadCast()
                finish()
            }
        }
    }

    /**
     * Uses the helper built in initView, which the !! relies on. Settings: beep and vibrate on a
     * hit, QR formats only, no vertical codes, automatic front light with 15.0 and 100.0 lux
     * limits, stop after one result, and inverted luminance also tried.
     */
    private fun applyCameraPermission() {
        captureHelper!!.let {
            it.playBeep(true)
            it.vibrate(true)
            it.supportVerticalCode(false)
            it.decodeFormats(DecodeFormatManager.QR_CODE_FORMATS)
            it.frontLightMode(FrontLightMode.AUTO)
            it.tooDarkLux(15.0f)
            it.brightEnoughLux(100.0f)
            it.continuousScan(false)
            it.supportLuminanceInvert(true)
        }
    }

    /**
     * Stays null until initView; the lifecycle overrides use ?. so they skip it until then.
     */
    private var captureHelper: CaptureHelper? = null

    override fun onDestroy() {
        super.onDestroy()
        captureHelper?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        captureHelper?.onPause()
    }

    override fun onResume() {
        super.onResume()
        captureHelper?.onResume()
    }

    /**
     * The helper sees every touch, and the default handling still decides the return value.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        captureHelper?.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    /**
     * initView must run before initData, because applyCameraPermission may run at once and needs
     * captureHelper.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_scan)
        initView()
        initData()
    }

    override fun onBackPressed() {
        sendFinishBroadCast()
        super.onBackPressed()
    }

    private fun initView() {
        captureHelper = CaptureHelper(
            this,
            findViewById<SurfaceView>(R.id.capturePreview),
            findViewById<ViewfinderView>(R.id.viewfinderView),
            null
        )
        captureHelper!!.setOnCaptureCallback(this)
        captureHelper!!.onCreate()
    }

    /**
     * A null result becomes the text "null" through the template. The screen is not closed here.
     */
    override fun onResultCallback(result: String?): Boolean {
        val intent = Intent()
        intent.action = "ACTION_QR_CODE"
        intent.putExtra("TAG_QR_CODE", "$result")
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        return false
    }

    /**
     * The view's tag holds the torch state. A tag of "open" turns the torch off and sets "close".
     * Any other tag turns it on and sets "open". A missing tag or a null view gives "null" from
     * toString, so the first tap turns the torch on.
     */
    fun switchFlashLight(view: View?) {
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            return
        }
        val open: Boolean
        if ("open" == view?.tag.toString()) {
            view?.tag = "close"
            open = false

        } else {
            view?.tag = "open"
            open = true
        }
        setFlashLight(open)
    }

}
