/*
 * Calls QuaririaJSApi as a page would, through the _dsbridge interface registered on a
 * QuaririaWebView. closeWindow must call the listener and return code 0 at once. It must then
 * evaluate JavaScript that passes a reply with code 200 to the page's callback. A second test
 * calls login directly with an empty selfUserId and expects 3000 through the completion handler.
 */
package com.quariria.jsbridge.web

import android.os.Looper
import com.quariria.jsbridge.bridge.CompletionHandler
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QuaririaJSApiTest {

    /** The page's closeWindow call, made through the WebView's bridge, closes the window and answers 200. */
    @Test
    fun closeWindowFromThePageAnswers200() {
        var closed = false
        val api = QuaririaJSApi(object : WebViewEventListener {
            override fun closeWindow() {
                closed = true
            }
        })
        val view = QuaririaWebView(RuntimeEnvironment.getApplication())
        api.init(view)
        view.addJavascriptObject(api, null)

        val bridge = shadowOf(view).getJavascriptInterface("_dsbridge") as QuaririaWebView.BridgeInterface
        // _dscbstub names the page callback that receives the later reply; the call's own return
        // value arrives at once.
        val ret = JSONObject(bridge.call("closeWindow", """{"data":{},"_dscbstub":"cb1"}"""))
        // Idling the main looper runs any work posted there, including the callback script checked
        // below.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(0, ret.getInt("code"))
        assertTrue(closed)
        val script = shadowOf(view).lastEvaluatedJavascript
        // The reply JSON is the text between "cb1(" and ");delete" in the last script evaluated.
        val reply = JSONObject(script.substringAfter("cb1(").substringBefore(");delete"))
        assertEquals(200, reply.getJSONObject("data").getInt("code"))
    }

    @Test
    fun loginWithIncompleteInputAnswers3000() {
        val replies = mutableListOf<JSONObject>()
        QuaririaJSApi(null).login("""{"clientToken":"t","selfUserId":""}""", object : CompletionHandler<JSONObject> {
            override fun complete(retValue: JSONObject) {
                replies.add(retValue)
            }

            override fun complete() {}

            override fun setProgressData(value: JSONObject) {}
        })

        // single() also fails unless the handler was completed exactly once with a value.
        assertEquals(3000, replies.single().getInt("code"))
    }
}
