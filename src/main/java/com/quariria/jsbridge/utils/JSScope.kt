/*
 * Runs suspend work in a new IO-dispatcher scope and reports the outcome through callbacks, plus a
 * helper that posts work to the main thread. In launchData, block, success and complete run in
 * order inside one try. If any step throws, complete is skipped, and the Exception is mapped by
 * JSExceptionHandle and passed to error.
 */
package com.quariria.jsbridge.utils

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleObserver
import com.quariria.jsbridge.network.response.JSExceptionHandle
import com.quariria.jsbridge.network.response.JSResponseThrowable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * @Description: 协程 工具类
 */
internal open class JSScope:LifecycleObserver {

    companion object {
        private fun launch(block: suspend CoroutineScope.() -> Unit) =
            CoroutineScope(Dispatchers.IO).launch { block() }

        fun <T> launchData(
            block: suspend CoroutineScope.() -> T,
            success: suspend CoroutineScope.(T) -> Unit,
            error: (JSResponseThrowable) -> Unit,
            complete: suspend () -> Unit = {}
        ) {
            launch {
                try {
                    val data = block()
                    success(data)
                    complete()
                } catch (e: Exception) {
                    // error is called on the IO worker, so UI changes made from it need runOnUI.
                    error(JSExceptionHandle.handleException(e))
                }
            }
        }

        fun runOnUI(block: () -> Unit){
            val handler = Handler(Looper.getMainLooper())
            handler.post{
                block()
            }
        }
    }
}
