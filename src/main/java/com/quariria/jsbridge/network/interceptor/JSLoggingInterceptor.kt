/*
 * Logs each OkHttp call while debug is on and level is above NONE. It logs the request line before
 * the call proceeds, and after it returns it logs the response line with the elapsed time. HEADERS
 * adds the headers and BODY adds the bodies as well. The settings are plain vars read on every
 * call, so a change applies to the next request.
 */
package com.quariria.jsbridge.network.interceptor

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * Logs each call at [type] priority under [requestTag]/[responseTag], only while [debug] is set.
 */
class JSLoggingInterceptor : Interceptor {
    var debug: Boolean = false
    var level: JSLevel = JSLevel.BASIC
    var type: Int = Log.DEBUG
    var requestTag: String = "Request"
    var responseTag: String = "Response"

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // With debug off or level NONE, the chain proceeds untouched and nothing is read, timed or
        // logged.
        if (!debug || level == JSLevel.NONE) {
            return chain.proceed(request)
        }
        val req = StringBuilder("${request.method} ${request.url}")
        // Enum order NONE < BASIC < HEADERS < BODY makes this true for both HEADERS and BODY.
        if (level >= JSLevel.HEADERS) req.append('\n').append(request.headers)
        if (level == JSLevel.BODY) {
            request.body?.let { body ->
                val buffer = Buffer()
                body.writeTo(buffer)
                req.append('\n').append(buffer.readUtf8())
            }
        }
        Log.println(type, requestTag, req.toString())

        val start = System.nanoTime()
        val response = chain.proceed(request)
        // Nanoseconds are truncated to whole milliseconds, e.g. 2,700,000 ns gives 2 ms.
        val tookMs = (System.nanoTime() - start) / 1_000_000
        val res = StringBuilder("${response.code} ${response.message} ${response.request.url} (${tookMs}ms)")
        if (level >= JSLevel.HEADERS) res.append('\n').append(response.headers)
        // peekBody copies the body without consuming it, so the returned response can still be
        // read. Long.MAX_VALUE puts no size cap on the copy.
        if (level == JSLevel.BODY) res.append('\n').append(response.peekBody(Long.MAX_VALUE).string())
        Log.println(type, responseTag, res.toString())
        return response
    }
}
