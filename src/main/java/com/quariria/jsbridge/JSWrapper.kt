package com.quariria.jsbridge

import com.quariria.jsbridge.bean.Response
import com.quariria.jsbridge.bean.net.request.LoginRequestBean
import com.quariria.jsbridge.extend.CommonH5NetworkExtend
import com.quariria.jsbridge.extend.LoginExtend
import com.quariria.jsbridge.extend.SubmitIssueExtend
import com.quariria.jsbridge.listenerimpl.JSLogListener
import com.quariria.jsbridge.listenerimpl.JSMqttListener
import com.quariria.jsbridge.network.response.JSExceptionHandle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs the bridge calls of the page off the calling thread and hands each result back to its
 * callback. A call that throws answers with the handled error's code and message.
 */
object JSWrapper {

    private fun <T> run(block: suspend () -> Response<T>, callback: (Response<T>) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val result = try {
                block()
            } catch (e: Exception) {
                val error = JSExceptionHandle.handleException(e)
                Response<T>(error.code, error.errMsg, null)
            }
            callback(result)
        }
    }

    /**
     * Logs in with the page's credentials; the SDK logs and the MQTT pushes go to the bridge's
     * listeners.
     */
    fun login(bean: LoginRequestBean, callback: (Response<*>) -> Unit) {
        run({
            LoginExtend.login(
                bean,
                appID = bean.appId,
                mqttListener = JSMqttListener.instance,
                logListener = JSLogListener.instance,
            )
        }, callback)
    }

    fun logout(callback: (Response<*>) -> Unit) {
        run({ LoginExtend.logout() }, callback)
    }

    /**
     * Posts the page's body to the given cloud path.
     */
    fun commonH5Network(path: String, bodyMap: HashMap<Any, Any>, callback: (Response<*>) -> Unit) {
        run({ CommonH5NetworkExtend.commonH5Network(path, bodyMap) }, callback)
    }

    fun submitIssue(issue: HashMap<String, Any>, callback: (Response<*>) -> Unit) {
        run({ SubmitIssueExtend.submitIssue(HashMap<Any, Any>(issue)) }, callback)
    }
}
