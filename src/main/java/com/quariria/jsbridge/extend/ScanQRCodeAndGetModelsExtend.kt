/*
 * Turns a QR scan screen into a suspending call. It launches VehicleQRCodeScanActivity, registers
 * a local broadcast receiver, and resumes the waiting coroutine when the activity broadcasts a
 * code or a finish signal. The scanned text is then checked with the cloud repository, and the
 * check's data becomes the payload. The object holds one listener and one receiver at a time, so a
 * new scan replaces both.
 */
package com.quariria.jsbridge.extend

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.quariria.jsbridge.bean.Response
import com.quariria.jsbridge.bean.net.request.QRCodeDataBean
import com.quariria.jsbridge.bean.net.response.QRCodeResultBean
import com.quariria.jsbridge.cache.JSCache
import com.quariria.jsbridge.component.VehicleQRCodeScanActivity
import com.quariria.jsbridge.state.LoginState
import com.quariria.jsbridge.utils.JSContextProvider

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

object ScanQRCodeAndGetModelsExtend : BaseExtend() {


    /**
     * The coroutine resumes only while its continuation is still active, so a result that arrives
     * after cancellation is dropped.
     */
    private suspend fun getSNWithScanCode() = suspendCancellableCoroutine<Response<QRCodeResultBean>> { continuation ->
        startScanQRCode(object : BindResult {
            override fun onResult(response: Response<QRCodeResultBean>) {
                if(continuation.isActive){
                    continuation.resume(response)
                }
            }
        })
    }

    private var listener: BindResult? = null
    private var receiver: LocalBroadcastReceiver? = null
    private fun startScanQRCode(bindResult: BindResult) {
        listener = bindResult
        val intent = Intent(
            JSContextProvider.get(),
            VehicleQRCodeScanActivity::class.java
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        JSContextProvider.get().startActivity(intent)
        val broadcastManager = LocalBroadcastManager.getInstance(JSContextProvider.get())
        // Any receiver left from an earlier scan is unregistered first, so only one receiver
        // listens for ACTION_QR_CODE.
        receiver?.let { broadcastManager.unregisterReceiver(it) }
        val newReceiver = LocalBroadcastReceiver()
        receiver = newReceiver
        broadcastManager.registerReceiver(newReceiver, IntentFilter("ACTION_QR_CODE"))
    }

    suspend fun scanQrCodeAndGetModels(): Response<QRCodeResultBean>? {
        if (JSCache.instance.get().loginState != LoginState.LOGINED) {
            return Response(1010)
        }
        val response = getSNWithScanCode()
        if (!response.isSuccess()) {
            return response
        }
        //check qr code is valid
        val cloudRepository = this.cloudRepository
        // The scanned text arrives in the msg field of the scan response.
        val requestBean = QRCodeDataBean(response.msg.toString())
        val checkResponse = cloudRepository.checkBindQRCode(requestBean)
        if (!checkResponse.isSuccess) {
            // On a failed check, the scan response is kept but takes the check's code and message.
            return response.copy(code = checkResponse.code, msg = checkResponse.message)
        }

        return response.copy(
            code = 0, data = checkResponse.data
        )
    }

    interface BindResult {
        fun onResult(response: Response<QRCodeResultBean>)
    }


    class LocalBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The receiver unregisters itself on the first broadcast, so each registration
            // delivers at most one result.
            LocalBroadcastManager.getInstance(JSContextProvider.get()).unregisterReceiver(this)
            // A broadcast carrying TAG_FINISH_QR_CODE ends the scan with code 10002 and no QR
            // text.
            if (intent != null && intent.hasExtra("TAG_FINISH_QR_CODE")) {
                if (listener != null) {
                    listener?.onResult(Response(10002))
                }
                return
            }
            // A null intent or a missing extra still reports code 0, with an empty string as the
            // scanned text.
            val qrCode = intent?.getStringExtra("TAG_QR_CODE")
            if (listener != null) {
                listener?.onResult(Response(0, qrCode.orEmpty()))
            }
        }
    }
}
