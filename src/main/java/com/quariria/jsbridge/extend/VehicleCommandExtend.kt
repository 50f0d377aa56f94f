/*
 * Holds a helper that posts a vehicle command to the main looper, so XKeyApi.sendVehicleCommand
 * and its listener run on the main thread whichever thread makes the call.
 */
package com.quariria.jsbridge.extend

import android.os.Handler
import android.os.Looper
import com.quariria.nokeeu.key.business.bean.QuaririaVehicleCommand
import com.quariria.nokeeu.key.listener.VehicleCommandSendListener
import com.quariria.nokeeu.key.xplan.XKeyApi

object VehicleCommandExtend : BaseExtend() {

    private var cmdExecuting = false

    private fun runCommandOnMainThread(
        cmd: QuaririaVehicleCommand,
        listener: VehicleCommandSendListener
    ) {
        Handler(Looper.getMainLooper()).post {
            XKeyApi.sendVehicleCommand(cmd, listener)
        }
    }
}
