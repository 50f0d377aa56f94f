/*
 * Exposes JavaScript-callable methods that parse their argument with Gson, pass it to JSWrapper
 * and answer through a CompletionHandler, and pushes vehicle, connection and log events back to
 * the page through the WebView held by the base class. Each request method replies with a
 * JSBaseResponse re-parsed into a JSONObject: 200 on success, the wrapper's own code on failure,
 * or 3000 when the argument can't be parsed or fails isValid. The init block registers one
 * listener with four event sources, and pushes are skipped while no WebView has been set through
 * init(view).
 */
package com.quariria.jsbridge.web

import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quariria.jsbridge.JSWrapper
import com.quariria.jsbridge.bean.js.response.JSBaseResponse
import com.quariria.jsbridge.bean.js.response.JSLogBean
import com.quariria.jsbridge.bean.js.response.JSVehicleEvent
import com.quariria.jsbridge.bean.net.request.CommonH5NetworkBean
import com.quariria.jsbridge.bean.net.request.LoginRequestBean
import com.quariria.jsbridge.bridge.CompletionHandler
import com.quariria.jsbridge.listenerimpl.JSListener
import com.quariria.jsbridge.listenerimpl.JSLogListener
import com.quariria.jsbridge.listenerimpl.JSMqttListener
import com.quariria.jsbridge.listenerimpl.JSVehicleListener
import com.quariria.jsbridge.utils.JSLog
import com.quariria.key.config.vehicleinfo.VehicleInfoItem
import org.json.JSONObject

class QuaririaJSApi(listener: WebViewEventListener?): BaseJSApi() {

    private val TAG: String = QuaririaJSApi::class.java.name
    /**
     * May be null; closeWindow then still replies 200 without notifying anyone.
     */
    private val mEventListener = listener

    /**
     * The same listener is handed to all four sources, so status (MQTT and BLE), log and
     * connection events all reach this instance's WebView.
     */
    init {
        val listener = object :JSListener {
            override fun onCondition(status: Map<String, VehicleInfoItem>?) {
                vehicleStatusChanged(status)
            }

            override fun onConnectEvent(result: JSVehicleEvent, msg: String, code: Int) {
                updateVehicleEvent(result, msg, code)
            }

            override fun onLog(level: Int, msg: String?) {
                receiveLog(level, msg)
            }
        }

        JSMqttListener.instance.setListener(listener)
        JSLogListener.instance.setListener(listener)
        JSVehicleEvent.instance.setListener(listener)
        JSVehicleListener.instance.setListener(listener)
    }

    /**
     * Any Gson exception is logged with the raw string and becomes a null result, which callers
     * turn into the 3000 reply.
     */
    private fun <T> deserializationForJS(str: String, clsOfT: Class<T>): T? {
        var obj: T? = null
        try {
            obj = Gson().fromJson(str, clsOfT)
        } catch (e: Exception) {
            JSLog.e(TAG, "deserialization error: $str")
        }
        return obj
    }

    /**
     * Shared reply for unparsable or invalid arguments: code 3000, no data, serialized by Gson and
     * re-parsed so the handler receives a JSONObject.
     */
    private fun genErrorResponse(): JSONObject {
        val jsonBean = JSBaseResponse(3000, "非法参数", null)
        return JSONObject(Gson().toJson(jsonBean).toString())
    }

    @JavascriptInterface
    fun closeWindow(close: Any, handler: CompletionHandler<JSONObject>) {
        // The argument is ignored, and the 200 reply is sent right after the listener call
        // returns.
        mEventListener?.closeWindow()

        val jsonBean = JSBaseResponse(200, "", null)
        val ob = JSONObject(Gson().toJson(jsonBean).toString())
        handler.complete(ob)
    }

    @JavascriptInterface
    fun commonH5Network(commonData: Any, handler: CompletionHandler<JSONObject>) {
        val bean: CommonH5NetworkBean?
        bean = deserializationForJS(commonData.toString(), CommonH5NetworkBean::class.java)
        if (bean == null) {
            handler.complete(genErrorResponse())
            return
        }
        // A bean that parses but fails isValid gets the same 3000 reply as unparsable input.
        if (!bean.isValid()) {
            handler.complete(genErrorResponse())
            return
        }

        // The handler completes later, inside the wrapper's callback; this is the only method that
        // forwards the wrapper's data to the page.
        JSWrapper.commonH5Network(bean.path!!, bean.bodyMap) {
            JSLog.e(TAG, "js call execute command: ${Gson().toJson(it).toString()}")

            // A successful result maps to 200 whatever its own code; a failed one with code 401 is
            // forwarded as 401.
            val jsonBean = JSBaseResponse(if (it.isSuccess()) 200 else it.code, it.msg, it.data)
            val ob = JSONObject(Gson().toJson(jsonBean).toString())

            handler.complete(ob)
        }
    }

    @JavascriptInterface
    fun login(msg: Any, handler: CompletionHandler<JSONObject>) {
        val bean: LoginRequestBean?
        bean = deserializationForJS(msg.toString(), LoginRequestBean::class.java)
        if (bean == null) {
            //返回错误信息
            handler.complete(genErrorResponse())
            return
        }
        if (!bean.isValid()) {
            handler.complete(genErrorResponse())
            return
        }

        // Same parse and validate steps as commonH5Network, but the reply never carries data.
        JSWrapper.login(bean) {
            val jsonBean = JSBaseResponse(if (it.isSuccess()) 200 else it.code, it.msg, null)
            val ob = JSONObject(Gson().toJson(jsonBean).toString())
            handler.complete(ob)
        }
    }

    @JavascriptInterface
    fun logout(msg: Any, handler: CompletionHandler<JSONObject>) {
        // The argument is ignored; only the wrapper's result shapes the reply.
        JSWrapper.logout {
            val jsonBean = JSBaseResponse(if (it.isSuccess()) 200 else it.code, it.msg, null)
            val ob = JSONObject(Gson().toJson(jsonBean).toString())
            handler.complete(ob)
        }
    }

    /**
     * Called from the listener registered in init, not from JavaScript; it does nothing while
     * get() is null.
     */
    fun receiveLog(level: Int, msg: String?) {
        get()?.run {
            callHandler("receiveSDKLog", JSBaseResponse(data = JSLogBean(level, msg)))
        }
    }

    @JavascriptInterface
    fun submitIssue(issueData: Any, handler: CompletionHandler<JSONObject>) {
        var hashMap: HashMap<String, Any>? = null
        try {
            // The TypeToken keeps the map's generic type for Gson; parse errors are swallowed, so
            // hashMap stays null and the 3000 reply follows.
            hashMap = Gson().fromJson(issueData.toString(), object : TypeToken<HashMap<String, Any>>(){}.type) as HashMap<String, Any>
        } catch (e: Exception) {
        }
        if (hashMap == null) {
            handler.complete(genErrorResponse())
            return
        }

        JSWrapper.submitIssue(hashMap) {
            JSLog.e(TAG, "js call execute command: ${Gson().toJson(it).toString()}")

            val jsonBean = JSBaseResponse(if (it.isSuccess()) 200 else it.code, it.msg, null)
            val ob = JSONObject(Gson().toJson(jsonBean).toString())

            handler.complete(ob)
        }
    }

    /**
     * The event object travels as data, with the source's code and message as the response's code
     * and message.
     */
    fun updateVehicleEvent(result: JSVehicleEvent, msg: String, code: Int) {
        get()?.run {
            callHandler("vehicleConnection", JSBaseResponse(code, msg, result))
        }
    }

    fun vehicleStatusChanged(status: Map<String, VehicleInfoItem>?) {
        // A null status map pushes nothing to the page.
        if (status == null)
            return

        get()?.run {
            val bean: JSBaseResponse<Map<String, VehicleInfoItem>?> = JSBaseResponse<Map<String, VehicleInfoItem>?>(data = status)
            callHandler("vehicleStatus", bean)
        }
    }
}
