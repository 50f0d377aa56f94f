/*
 * Adds identification and session headers to each outgoing request passing through this OkHttp
 * interceptor. intercept copies the request, asks for an uncompressed body, builds the header map
 * from JSCache and UserInfo, appends each entry and passes the new request down the chain.
 * JSInterceptorExtend reuses the access-token header name when it retries a request after a token
 * refresh.
 */
package com.quariria.jsbridge.network.interceptor

import android.os.Build
import com.quariria.jsbridge.bean.db.UserInfo
import com.quariria.jsbridge.cache.JSCache
import com.quariria.nokeeu.key.tools.StringUtils
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 *  Headers 拦截器
 */
class JSHeaderInterceptor : Interceptor {
    companion object {
        const val HEADER_APP_ID = "X-Nokey-AppId"
        const val HEADER_APP_VERSION = "X-Nokey-AppVersion"
        const val HEADER_DEVICE_ID = "X-Nokey-DeviceId"
        const val HEADER_TICKET = "X-Nokey-Ticket"
        const val HEADER_USER_ID = "X-Nokey-UserId"
        const val HEADER_ACCESS_TOKEN = "X-Nokey-AccessToken"
        const val HEADER_PLATFORM = "X-Nokey-Platform"
        const val HEADER_OS_VERSION = "X-Nokey-OSVersion"
        const val HEADER_NONCE = "X-Nokey-Nonce"
        const val HEADER_TIMESTAMP = "X-Nokey-Timestamp"
        const val HEADER_SIGNATURE = "X-Nokey-Signature"
    }

    /**
     * Builds a fresh map on each call, so UserInfo changes reach the next request; ticket, user id
     * and access token are left out while empty, so a logged-out user sends none of them.
     */
    private fun initHeaders(hasTraceId: Boolean): Map<String, String> {
        val headers = HashMap<String, String>()
        headers[HEADER_APP_ID] = JSCache.instance.appID()
        headers[HEADER_APP_VERSION] = "2.5.2.5"
        headers[HEADER_DEVICE_ID] = JSCache.instance.deviceID()

        if (!hasTraceId) {
            headers["X-Nokey-TraceId"] = StringUtils.randomUUID16()
        }

        if (UserInfo.getUserTicket().isNotEmpty()) {
            headers[HEADER_TICKET] = UserInfo.getUserTicket()
        }

        if (UserInfo.getUserId().isNotEmpty()) {
            headers[HEADER_USER_ID] = UserInfo.getUserId()
        }

        if (UserInfo.getAccessToken().isNotEmpty()) {
            headers[HEADER_ACCESS_TOKEN] = UserInfo.getAccessToken()
        }

        headers[HEADER_OS_VERSION] = Build.VERSION.RELEASE
        headers[HEADER_PLATFORM] = "android"

        return headers
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        // Asks for an unencoded body, so the bytes JSInterceptorExtend reads and decodes as UTF-8
        // are plain text.
        builder.addHeader("Accept-Encoding", "identity")

        val traceId = chain.request().header("X-Nokey-TraceId")
        // An empty trace header counts as missing, so a generated id is appended beside it.
        val headers = initHeaders(traceId != null && traceId.isNotEmpty())
        if (headers.isNotEmpty()) {
            val keys = headers.keys
            for (key in keys) {
                // addHeader appends rather than replaces, and entries follow HashMap order.
                builder.addHeader(key, headers[key]!!)
            }
        }

        return chain.proceed(builder.build())
    }
}
