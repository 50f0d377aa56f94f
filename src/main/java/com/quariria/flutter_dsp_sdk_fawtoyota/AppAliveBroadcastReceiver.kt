/*
 * Reacts to the inherited receiver's vehicle-found callback by asking the secure key manager's
 * singleton to connect to that vehicle.
 */
package com.quariria.flutter_dsp_sdk_fawtoyota

import android.content.Context
import android.util.Log
import com.quariria.key.QuaririaSecureKeyManager
import com.quariria.vck.alive.receiver.BusinessBroadcastReceiver
import galvebex.sdk.core.internal.ConnectionLock

class AppAliveBroadcastReceiver : BusinessBroadcastReceiver() {
    private val TAG = "$LOGGER_TAG AppAliveBroadcastReceiver"

    /**
     * 发现车辆时的回调方法
     * @param context 上下文
     * @param ecuId 需要连接车辆的标识
     */
    override fun onVehicleFind(context: Context?, ecuId: String?) {
        super.onVehicleFind(context, ecuId)
        Log.d(TAG, "保活 onVehicleFind ecuId：$ecuId")
        // A null ecuId skips the connect; otherwise the call runs while holding the shared lock
        // object, so it never overlaps other code synchronized on it.
        ecuId?.let {
            synchronized(ConnectionLock.getLock()) {
                QuaririaSecureKeyManager.getInstance().connectVehicle(it)
            }
        }
    }
}
