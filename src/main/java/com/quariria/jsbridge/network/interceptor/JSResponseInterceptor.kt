/*
 * Inspects each response after the rest of the chain has run: an expired token triggers a refresh
 * and one retry, a login from another device forces logout, and requests whose path
 * NetPathConstants maps to a nonzero code are reported to DiTing with the URL and body JSON.
 * Failures are converted by JSExceptionHandle for a description, reported the same way and
 * rethrown.
 */
package com.quariria.jsbridge.network.interceptor

import com.quariria.jsbridge.cache.JSCache
import com.quariria.jsbridge.diting.DiTing
import com.quariria.jsbridge.network.response.JSExceptionHandle
import com.quariria.jsbridge.network.response.JSResponseThrowable
import com.quariria.jsbridge.utils.JSLog
import com.quariria.jsbridge.utils.NetPathConstants
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

// 处理返回的数据
class JSResponseInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        try {
            val response = chain.proceed(request)
            val body = response.body

            // 判断token是否过期
            if (JSInterceptorExtend.isInvalidToken(
                    request.method,
                    request.url.toString(),
                    body
                )
            ) {
                //update token
                JSInterceptorExtend.refreshToken()
                // The first response is closed before the retry; the retried response is returned
                // as is, skipping the device and tracing checks below.
                response.close()

                //update request
                return chain.proceed(JSInterceptorExtend.updateRequestWithNewToken(request))
            }

            // 判断是否在其他设备登入
            if (JSInterceptorExtend.isLoginOnOtherDevice(body)) {
                // The response is still returned to the caller after the logout is forced.
                JSCache.instance.serverEL()?.forceLogout()
                JSLog.d(JSResponseInterceptor::class.java.name, "当前帐号已经在其他设备登录")
            }

            // 不是数据交互统计不拦截
            val url = request.url.toString()
            val uri = NetPathConstants.getPathUri(url)
            // A code of 0 means the path is not tracked.
            if (uri != 0) {
                val bodyJson = JSInterceptorExtend.getResponseBodyJson(body)
                val traceInfo = mutableListOf<Any>()
                traceInfo.add(url)
                traceInfo.add(bodyJson)
                DiTing.INSTANCE
                    .traceEvent(uri, traceInfo)
            }

            return response

        } catch (e: java.lang.Exception) {
            //统一处理错误数据
            val responseThrowable: JSResponseThrowable = JSExceptionHandle.handleException(e)

            // 不是数据交互统计不拦截
            val url = request.url.toString()
            // This catch also covers a failure of the retried request above, so it is reported
            // too.
            val uri = NetPathConstants.getPathUri(url)
            if (uri != 0) {
                val traceInfo = mutableListOf<Any>()
                traceInfo.add(url)
                traceInfo.add(responseThrowable.getDescription())
                DiTing.INSTANCE
                    .traceEvent(uri, traceInfo)
            }

            // The original exception, not the converted one, goes back up the chain.
            throw e
        }
    }

}
