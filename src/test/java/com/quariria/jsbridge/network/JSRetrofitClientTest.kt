/*
 * Checks that the shared cloud client follows a change of base URL between calls. It also checks
 * that JSCustomJson reads a boolean sent as the string "false" and writes JSON that org.json can
 * parse. server(name) starts an HTTP server on a free local port that returns name as the message,
 * so the message shows which server took the request.
 */
package com.quariria.jsbridge.network

import com.quariria.jsbridge.bean.net.request.LoginRequestBean
import com.quariria.jsbridge.bean.net.response.QueryVehicleTypeSameAsVBox
import com.quariria.jsbridge.cache.JSCache
import com.quariria.jsbridge.network.converter.JSCustomJson
import com.quariria.jsbridge.utils.JSContextProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JSRetrofitClientTest {

    /**
     * The context "/" matches every path, so the request's path makes no difference; the body is
     * fixed and only its message varies.
     */
    private fun server(name: String): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val body = """{"code":0,"message":"$name","data":{"userId":"u1"}}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        start()
    }

    /** A second login's base URL takes over from the one the shared client was first used with. */
    @Test
    fun requestsGoToTheBaseUrlOfTheLatestLogin() = runBlocking {
        Robolectric.buildContentProvider(JSContextProvider::class.java).create()
        val first = server("first")
        val second = server("second")
        // The server ignores the request, so these field values are never checked.
        val bean = LoginRequestBean("ct", "self", "check", "sign", "app-1", "x")
        try {
            JSCache.instance.updateBaseUrl("http://127.0.0.1:${first.address.port}/api/")
            assertEquals("first", JSCommonCloud.instance.preLogin(bean).message)
            JSCache.instance.updateBaseUrl("http://127.0.0.1:${second.address.port}/api/")
            assertEquals("second", JSCommonCloud.instance.preLogin(bean).message)
        } finally {
            first.stop(0)
            second.stop(0)
        }
    }

    /** A boolean the server sends as the string "false" reads as false. */
    @Test
    fun booleanSentAsTheStringFalseReadsFalse() {
        // The field arrives as a JSON string rather than a boolean, so the test passes only if the
        // converter turns "false" into false.
        val bean = JSCustomJson.fromJson<QueryVehicleTypeSameAsVBox>(
            """{"samePowerOfVehicle":"false"}""", QueryVehicleTypeSameAsVBox::class.java)
        assertEquals(false, bean!!.samePowerOfVehicle)
    }

    /** What toJson writes is plain JSON that another reader takes. */
    @Test
    fun toJsonWritesPlainJson() {
        val text = JSCustomJson.toJson(QueryVehicleTypeSameAsVBox(true), QueryVehicleTypeSameAsVBox::class.java)
        // Parsing with org.json rather than JSCustomJson checks that the text is readable outside
        // the converter and keeps the value under its field name.
        assertEquals(true, JSONObject(text!!).getBoolean("samePowerOfVehicle"))
    }
}
