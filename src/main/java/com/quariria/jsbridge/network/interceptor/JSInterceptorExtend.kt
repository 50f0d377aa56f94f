/*
 * Helpers for the response interceptor that inspect a response body without consuming it, refresh
 * the access token and rebuild a request with the new token. Each body check loads the whole
 * source, clones its buffer and decodes the clone as UTF-8, so the original body can still be read
 * later. refreshToken does a blocking POST and either stores new tokens in UserInfo or forces a
 * logout; updateRequestWithNewToken must run after it to pick up the stored token.
 */
package com.quariria.jsbridge.network.interceptor

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quariria.jsbridge.bean.db.UserInfo
import com.quariria.jsbridge.bean.net.response.BaseDataResultBean
import com.quariria.jsbridge.bean.net.response.BaseResultBean
import com.quariria.jsbridge.bean.net.response.TokenRefreshResultBean
import com.quariria.jsbridge.cache.JSCache
import com.quariria.jsbridge.network.JSRetrofitClient
import com.quariria.jsbridge.utils.JSLog
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import java.nio.charset.Charset

object JSInterceptorExtend {
    const val METHOD_GET = "GET"
    const val METHOD_POST = "POST"

    /**
     * Any exception thrown while parsing counts as invalid; a new Gson is created on each call.
     */
    private fun isJSONValid(jsonInString: String): Boolean {
        return try {
            Gson().fromJson(jsonInString, Any::class.java)
            true
        } catch (ex: java.lang.Exception) {
            false
        }
    }

    fun getResponseBodyJson(responseBody: ResponseBody?): String {
        if (responseBody == null) {
            return ""
        }
        val source = responseBody.source()
        // Loads the entire body into the source's buffer; reading the clone leaves that buffer
        // intact for the caller and for the later checks.
        source.request(Long.MAX_VALUE)
        val buffer = source.buffer
        val charset = Charset.forName("UTF-8")
        val clone = buffer.clone()
        val json = clone.readString(charset)
        if (!isJSONValid(json)) {
            return ""
        }
        // Returns "" both for a null body and for text Gson cannot parse, so callers cannot tell
        // the two apart.
        return json ?: ""
    }

    /**
     * 判断token是否过期
     */
    fun isInvalidToken(method: String, url: String, responseBody: ResponseBody?): Boolean {
        // Responses to GET requests are never treated as an expired token.
        if (method == METHOD_GET) {
            return false
        }

        // Keeps the response of the call built by refreshToken, whose path contains
        // "refreshToken", from starting another refresh.
        if (url.contains("refreshToken")) {
            return false
        }

        if (responseBody == null) {
            return false
        }
        val source = responseBody.source()
        source.request(Long.MAX_VALUE)
        val buffer = source.buffer
        val charset = Charset.forName("UTF-8")
        val clone = buffer.clone()
        val json = clone.readString(charset)
        if (!isJSONValid(json)) {
            return false
        }
        // An empty body passes isJSONValid because Gson returns null for it, so the elvis branch
        // yields false here.
        val baseResultBean: BaseResultBean = Gson().fromJson(json, BaseResultBean::class.java)
            ?: return false

        return baseResultBean.isInvalidToken
    }

    /**
     * 判断当前账号是否在其他设备登录
     */
    fun isLoginOnOtherDevice(responseBody: ResponseBody?): Boolean {
        // Same buffering and parsing as isInvalidToken but with no method or URL filter, so GET
        // responses are checked too.
        if (responseBody == null) {
            return false
        }
        val source = responseBody.source()
        source.request(Long.MAX_VALUE)
        val buffer = source.buffer
        val charset = Charset.forName("UTF-8")
        val clone = buffer.clone()
        val json = clone.readString(charset)
        if (!isJSONValid(json)) {
            return false
        }
        val baseResultBean: BaseResultBean = Gson().fromJson(json, BaseResultBean::class.java)
            ?: return false

        return baseResultBean.isLoginOnOtherDevice
    }

    /**
     * 判断请求是否是登入请求
     */
    fun isLoginRequest(request: Request): Boolean {
        if (request.method == METHOD_GET) {
            return false
        }

        // Compares the full URL string, query included: ".../user/login" matches,
        // ".../user/login?x=1" does not.
        return request.url.toString().endsWith("/login")
    }

    fun refreshToken() {
        // The refresh token travels as the last path segment after the base URL from JSCache; the
        // POST body is an empty JSON-typed string.
        val refreshUrl = "user/a/v1/refreshToken/" + UserInfo.getRefreshToken()
        val requestBuilder = Request.Builder()
            .url(JSCache.instance.baseUrl() + refreshUrl)
            .post("".toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull()))

        val call: Call = JSRetrofitClient.instance.okHttpClient.newCall(requestBuilder.build())
        try {
            // execute blocks the calling thread, which inside an interceptor is the thread already
            // running the original request.
            val response: Response = call.execute()
            val body = response.body
            if (body != null) {
                val json = body.string()
                JSLog.d("refreshToken result $json")
                // The body is parsed twice: first as BaseResultBean for the success flag, then
                // with a TypeToken so Gson knows the generic data type.
                val result: BaseResultBean =
                    Gson().fromJson(json, BaseResultBean::class.java)

                if (!result.isSuccess) {
                    throw Exception("refresh token failed")
                } else {
                    val type = object : TypeToken<BaseDataResultBean<TokenRefreshResultBean>>() {}.type
                    val dataResultBean: BaseDataResultBean<TokenRefreshResultBean> =
                        Gson().fromJson(json, type)

                    val resultBean: TokenRefreshResultBean? =
                        dataResultBean.data as? TokenRefreshResultBean
                    // A missing data object or one reporting isInvalid is treated as failure;
                    // otherwise both tokens are stored together.
                    if (resultBean == null || resultBean.isInvalid()) {
                        throw Exception("refresh token failed")
                    } else {
                        val accessToken: String = resultBean.accessToken!!
                        val refreshToken: String = resultBean.refreshToken!!
                        UserInfo.updateAccessToken(accessToken, refreshToken)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception here, from the network, parsing or a failed result, ends in
            // forceLogout when serverEL is set; a null body skips both the update and the logout.
            JSLog.e("refreshToken failed $e")
            val event = JSCache.instance.serverEL()
            event?.forceLogout()
        }
    }

    fun updateRequestWithNewToken(request: Request): Request {
        val requestNew: Request.Builder = request.newBuilder()
        // Removing first matters because JSHeaderInterceptor appends headers, so a plain add would
        // leave the old token beside the new one.
        requestNew.removeHeader(JSHeaderInterceptor.HEADER_ACCESS_TOKEN)
        requestNew.addHeader(JSHeaderInterceptor.HEADER_ACCESS_TOKEN, UserInfo.getAccessToken())

        return requestNew.build()
    }
}
