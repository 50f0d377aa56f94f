/*
 * Runs suspend blocks on one shared main-thread coroutine scope and routes their failures to a
 * single error callback.
 */
package com.quariria.flutter_js_sdk_plugin

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object LaunchUtil {
    const val TAG = "$LOG_TAG -> LaunchUtil"

    /**
     * Created lazily on the first launch and never cancelled, so launched work outlives any single
     * caller.
     */
    private val scope: CoroutineScope by lazy {
        MainScope()
    }

    fun launch(block: suspend CoroutineScope.() -> Unit,
               onError: (Throwable) -> Unit = { e -> Log.e(TAG, "launch e:") }) {
        // This exception handler catches what escapes the try below, such as Throwables that are
        // not Exceptions, and passes them to onError.
        scope.launch(object : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                onError(exception)
            }
        }) {
            try {
                block()
            } catch (e: Exception) {
                onError(e)
            }
        }
    }
}
