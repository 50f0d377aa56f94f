package com.quariria.jsbridge.component

import android.Manifest
import android.content.pm.PackageManager
import android.hardware.Camera
import android.view.SurfaceView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.king.zxing.CaptureHelper
import com.quariria.flutter_js_sdk_plugin.FlutterJsSdkPluginTest
import com.quariria.jsbridge.R
import com.quariria.jsbridge.bean.Response
import com.quariria.jsbridge.bean.net.response.QRCodeResultBean
import com.quariria.jsbridge.extend.ScanQRCodeAndGetModelsExtend
import com.quariria.jsbridge.network.response.JSResponseThrowable
import host.AppHost
import host.PageSide
import java.io.OutputStream
import java.io.PrintStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The QR scan job, after a page login against the cloud stand-in of tools/services.sh: the extend opens the scan
 * screen, the camera's preview frame carries a QR code (made with zxing core's encoder), and the scanned text goes
 * to the cloud's checkBindingQRCode.
 */
@RunWith(RobolectricTestRunner::class)
class VehicleQRCodeScanTest {

    /** The screen closes on a binding code of a registered car, which comes back with the sn and pin the cloud read from it. */
    @Test
    fun scannedCodeIsCheckedByTheCloud() {
        val (reply, screen) = openScreen()
        show(screen, "sn=SN0002&pin=135790")

        val models = result(reply)!!
        assertTrue(screen.isFinishing)
        assertEquals(0, models.code)
        assertEquals("sn=SN0002&pin=135790", models.msg)
        assertEquals(QRCodeResultBean("SN0002", "135790", 0), models.data)
    }

    /** A code of no registered car: the cloud's refusal (code and message) reaches the caller. */
    @Test
    fun codeTheCloudRefusesEndsWithItsCodeAndMessage() {
        val (reply, screen) = openScreen()
        show(screen, "sn=SN9999")

        val refusal = assertThrows(JSResponseThrowable::class.java) { result(reply) }
        assertEquals(10003004, refusal.code)
        assertEquals("unknown vehicle", refusal.errMsg)
    }

    /** Leaving the screen without a code answers 10002. */
    @Test
    fun leavingTheScreenAnswers10002() {
        val (reply, screen) = openScreen()
        screen.onBackPressed()

        assertEquals(10002, result(reply)!!.code)
    }

    /** Refusing the camera closes the screen and answers 10002 too. */
    @Test
    fun refusedCameraAnswers10002() {
        val (reply, screen) = openScreen(grantCamera = false)
        screen.onRequestPermissionsResult(0x101, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))

        assertTrue(screen.isFinishing)
        assertEquals(10002, result(reply)!!.code)
    }

    /** After a page login, the extend's scan job runs and its screen opens (camera permission granted unless told). */
    private fun openScreen(grantCamera: Boolean = true): Pair<Deferred<Response<QRCodeResultBean>?>, VehicleQRCodeScanActivity> {
        FlutterJsSdkPluginTest.needCloud()
        val launcher = AppHost.startLauncher()
        PageSide(PrintStream(OutputStream.nullOutputStream())).call(launcher, "login", JSONObject(
            "{'clientToken':'ct-u1001-9f4c2a','selfUserId':'self-u1001','checkCode':'c0de1001'," +
                "'clientSign':'c2lnbi11MTAwMQ==','appId':'valet-dealer','baseURL':'${FlutterJsSdkPluginTest.CLOUD}'}"))
        AppHost.pump(3000)
        val app = RuntimeEnvironment.getApplication()
        if (grantCamera) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        else shadowOf(app).denyPermissions(Manifest.permission.CAMERA)

        val reply = CoroutineScope(Dispatchers.IO).async { ScanQRCodeAndGetModelsExtend.scanQrCodeAndGetModels() }
        pumpUntil { shadowOf(app).peekNextStartedActivity() != null }
        val screen = Robolectric.buildActivity(VehicleQRCodeScanActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().get()
        return reply to screen
    }

    /** The camera shows the screen a QR code of text. */
    private fun show(screen: VehicleQRCodeScanActivity, text: String) {
        // the preview surface appears, as Android tells the screen once it is laid out
        val holder = shadowOf(screen.findViewById<SurfaceView>(R.id.capturePreview)).fakeSurfaceHolder
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        val camera = cameraOf(screen)
        val size = camera.parameters.previewSize
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height))
    }

    private fun <T> result(reply: Deferred<T>): T {
        pumpUntil { reply.isCompleted }
        return runBlocking { reply.await() }
    }

    private fun pumpUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            AppHost.pump(50)
        }
        assertTrue("timed out", done())
    }

    private fun cameraOf(screen: VehicleQRCodeScanActivity): Camera {
        val field = VehicleQRCodeScanActivity::class.java.getDeclaredField("captureHelper")
        field.isAccessible = true
        return (field.get(screen) as CaptureHelper).cameraManager.camera
    }

    /** A YUV preview frame (NV21) whose luminance plane shows the QR code of text, black on white. */
    private fun frame(text: String, width: Int, height: Int): ByteArray {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height)
        val yuv = ByteArray(width * height * 3 / 2) { 0x80.toByte() }
        for (y in 0 until height) {
            for (x in 0 until width) {
                yuv[y * width + x] = if (matrix.get(x, y)) 0 else 0xFF.toByte()
            }
        }
        return yuv
    }
}
