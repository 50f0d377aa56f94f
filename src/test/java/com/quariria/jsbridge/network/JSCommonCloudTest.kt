package com.quariria.jsbridge.network

import com.quariria.jsbridge.ServerEventListener
import com.quariria.jsbridge.bean.db.UserInfo
import com.quariria.jsbridge.bean.net.response.IoTAddressBean
import com.quariria.jsbridge.bean.net.response.LoginBean
import com.quariria.jsbridge.cache.JSCache
import com.quariria.jsbridge.network.response.JSResponseThrowable
import com.quariria.jsbridge.utils.JSContextProvider
import com.quariria.nokeeu.key.security.DKTAHelper
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * The cloud client against a stand-in server on 127.0.0.1: the X-Nokey headers and signature, the
 * token refresh with its retry, and the forced logout on a login from another device.
 */
@RunWith(RobolectricTestRunner::class)
class JSCommonCloudTest {
    /**
     * JUnit builds a new instance for each test, so this count starts at 0 in each one.
     */
    private var forcedLogouts = 0

    @Before
    fun setUp() {
        Robolectric.buildContentProvider(JSContextProvider::class.java).create()
        // calls lives in the companion object and outlives test instances, so it is emptied before
        // each test.
        calls.clear()
        // The client keeps the base URL it was built with, so one server serves every test.
        if (server == null) startServer()
        JSCache.instance.updateBaseUrl("http://127.0.0.1:${server!!.address.port}/api/")
        JSCache.instance.updateAppId("app-1")
        JSCache.instance.updateDeviceId("device-1")
        JSCache.instance.updateServerEventListener(object : ServerEventListener {
            override fun forceLogout() {
                forcedLogouts++
            }
        })
        // the key SDK's login imports the user's signing key (XUser.login); requests are signed with it
        DKTAHelper.getInstance().importHMACSignatureKey("sign-key".toByteArray())
        // The tokens at1 and rt1 match the server's branches: at1 draws the expired answer, and
        // rt1 is the last segment of the refresh path.
        UserInfo.init(
            LoginBean(
                "u1", "ticket", "at1", "rt1", "sign-key", "client", "user", "pass", "topic",
                arrayListOf(IoTAddressBean("127.0.0.1", "1883"))
            )
        )
    }

    private fun startServer() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/api/") { ex ->
            calls.add(ex)
            val path = ex.requestURI.path
            val token = ex.requestHeaders.getFirst("X-Nokey-AccessToken")
            val body = when {
                path.endsWith("user/a/v1/refreshToken/rt1") ->
                    """{"code":0,"message":"","data":{"accessToken":"at2","refreshToken":"rt2"}}"""
                path.endsWith("user/a/v1/feedback") && token == "at1" -> """{"code":10002020,"message":"token expired"}"""
                path.endsWith("user/a/v1/feedback") -> """{"code":0,"message":"","data":"ok"}"""
                else -> """{"code":10002030,"message":"other device"}"""
            }.toByteArray()
            // The length sent is the exact byte count of the body; closing responseBody through
            // use ends the exchange.
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        // Kept in the companion object so later test instances reuse this server and port.
        Companion.server = server
    }

    @Test
    fun expiredTokenIsRefreshedAndTheSignedRequestRetried() = runBlocking {
        val result = JSCommonCloud.instance.submitIssue(hashMapOf("text" to "door"))

        assertEquals(0, result.code)
        // Last path segments of the recorded calls: feedback with at1 is refused, the refresh for
        // rt1 follows, and then feedback is sent again.
        assertEquals(listOf("feedback", "rt1", "feedback"), calls.map { it.requestURI.path.substringAfterLast('/') })
        val retry = calls[2].requestHeaders
        assertEquals("at2", retry.getFirst("X-Nokey-AccessToken"))
        assertEquals("app-1", retry.getFirst("X-Nokey-AppId"))
        assertEquals("u1", retry.getFirst("X-Nokey-UserId"))
        // Builds the text that the signature covers: nonce, the body field and timestamp as
        // key=value pairs in alphabetical key order, joined by &. The HMAC-SHA256 of this text is
        // Base64-encoded and must equal the Signature header.
        val signed = "nonce=${retry.getFirst("X-Nokey-Nonce")}&text=door&timestamp=${retry.getFirst("X-Nokey-Timestamp")}"
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec("sign-key".toByteArray(), "HmacSHA256")) }
        assertEquals(
            java.util.Base64.getEncoder().encodeToString(mac.doFinal(signed.toByteArray())),
            retry.getFirst("X-Nokey-Signature")
        )
        // The refresh token the server returned replaces rt1 in UserInfo.
        assertEquals("rt2", UserInfo.getRefreshToken())
    }

    @Test
    fun loginOnAnotherDeviceForcesLogoutAndFailsWithItsCode() = runBlocking {
        try {
            // The path of this request has no branch of its own on the server, so the answer is
            // 10002030.
            JSCommonCloud.instance.getVehicleList()
            fail("a code other than 0 must throw")
        } catch (e: JSResponseThrowable) {
            assertEquals(10002030, e.code)
        }
        assertEquals(1, forcedLogouts)
    }

    companion object {
        private var server: HttpServer? = null
        private val calls = CopyOnWriteArrayList<HttpExchange>()
    }
}
