/*
 * Pushes a response to the page handler vehicleConnection and reads the JavaScript evaluated for
 * it. That script calls _handleMessageFromNative with the method, the response serialized as a
 * JSON string, and a callbackId. Answering that id through _dsb.returnValue with complete set to
 * true must deliver "ok" to the OnReturnValue once and leave handlerMap empty.
 */
package com.quariria.jsbridge.web

import android.os.Looper
import com.quariria.jsbridge.bean.js.response.JSBaseResponse
import com.quariria.jsbridge.bridge.OnReturnValue
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QuaririaWebViewTest {

    /** A push to a page handler carries the response as JSON; the page's reply reaches the caller once and is then dropped. */
    @Test
    fun pushToThePageAndItsReply() {
        val view = QuaririaWebView(RuntimeEnvironment.getApplication())
        val replies = mutableListOf<Any?>()

        view.callHandler("vehicleConnection", JSBaseResponse(200, "", "SN1"), OnReturnValue<Any?> { replies.add(it) })

        val script = shadowOf(view).lastEvaluatedJavascript
        // The argument is the text after "_handleMessageFromNative(" with the closing parenthesis
        // removed; its data field is itself a JSON string, hence the second parse.
        val call = JSONObject(script.substringAfter("_handleMessageFromNative(").removeSuffix(")"))
        assertEquals("vehicleConnection", call.getString("method"))
        assertEquals("SN1", JSONObject(call.getString("data")).getString("data"))

        val bridge = shadowOf(view).getJavascriptInterface("_dsbridge") as QuaririaWebView.BridgeInterface
        val id = call.getInt("callbackId")
        // complete set to true marks this as the final reply for that id, after which the handler
        // must be gone from handlerMap.
        bridge.call("_dsb.returnValue", """{"data":{"id":$id,"complete":true,"data":"ok"}}""")
        // Idling runs any reply delivery posted to the main looper before the replies are checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf<Any?>("ok"), replies)
        assertTrue(view.handlerMap.isEmpty())
    }
}
