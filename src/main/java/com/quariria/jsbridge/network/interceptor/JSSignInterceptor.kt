/*
 * Adds signing headers to outgoing OkHttp requests before they go down the chain. intercept sends
 * both GET and POST through signPostRequest, which reads the body and turns its top-level JSON
 * keys into strings. It then adds a nonce and a seconds timestamp, sorts by key and joins the
 * pairs as key=value with '&'. That string is HMAC-signed through XKeyApi and Base64-encoded.
 * Other methods pass through as an unchanged rebuilt request. intercept and signPostRequest are
 * synchronized on the interceptor instance, so concurrent calls through one instance run one at a
 * time.
 */
package com.quariria.jsbridge.network.interceptor

import com.quariria.jsbridge.utils.getBase64EncodeString
import com.quariria.jsbridge.utils.getSHA256
import com.quariria.jsbridge.utils.toByteArray
import com.quariria.nokeeu.key.components.implementation.log.LogUtils
import com.quariria.nokeeu.key.xplan.XKeyApi
import java.io.IOException
import java.security.SecureRandom
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JSSignInterceptor : Interceptor {

    companion object {
        const val METHOD_GET = "GET"
        const val METHOD_POST = "POST"
    }
    
    /**
     * Every key is kept, so it still appears in the signed string, but a nested value contributes
     * an empty value: {a:1, b:[2]} yields a=1 and b= in the result.
     */
    private fun filterBasicType(map: Map<String, Any>): Map<String, String> {
        val signatureMap = HashMap<String, String>()

        for (item in map){
            if (item.value is JSONArray || item.value is JSONObject){
                signatureMap[item.key] = ""                   //JSONArray 或 JSONObject 不参与签名
            } else {
                signatureMap[item.key] = item.value.toString()
            }
        }

        return signatureMap
    }

    /**
     * Only the first non-whitespace character decides the outcome. '{' or '[' parses the text and
     * re-serializes it with the given indent, and any other character breaks the loop and returns
     * the input as it is. A JSONException is printed and also falls back to the raw string.
     */
    private fun formatJson(jsonStr: String, indent: Int = 4): String {
        try {
            for (element in jsonStr){
                when (element) {
                    '{' -> {
                        return JSONObject(jsonStr).toString(indent)
                    }
                    '[' -> {
                        return JSONArray(jsonStr).toString(indent)
                    }
                    else -> {
                        if (Character.isWhitespace(element)) {
                            continue
                        } else {
                            break
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonStr
    }

    /**
     * The output depends only on the long passed in, so equal inputs give equal nonces. Any
     * variation has to come from the caller's value.
     */
    private fun getNonce(timestamp: Long): String {
        val nonceBytes = timestamp.toByteArray()
        val sha256NonceBytes = nonceBytes.getSHA256()
        return sha256NonceBytes.getBase64EncodeString()
    }
    
    private fun getPostRequestBodyString(request: Request): String {
        // The body is read by writing it into an okio Buffer. A request with no body gives "", and
        // an IOException while writing is logged and also gives "", which
        // getPostRequestParameterMap treats as no parameters.
        return try {
            val copy = request.newBuilder().build()
            val requestBody = copy.body ?: return ""
            val buffer = Buffer()
            requestBody.writeTo(buffer)
            formatJson(buffer.readUtf8())
        } catch (e: IOException) {
            LogUtils.d("catch exception when getRequestBodyString $e")
            ""
        }
    }

    private fun getPostRequestParameterMap(request: Request): Map<String, String> {
        val bodyStr = getPostRequestBodyString(request)
        return if (bodyStr.isEmpty()) {
            HashMap()
        } else {
            parseBodyStringToMap(bodyStr)
        }
    }

    /**
     * Returns System.currentTimeMillis() as it is, so signPostRequest divides by 1000 to get
     * seconds.
     */
    private fun getTimestampSecond(): Long {
        return System.currentTimeMillis()
    }
    
    /**
     * Only top-level keys are read. A body that is not a JSON object, such as a top-level array,
     * fails in the JSONObject constructor, is printed, and produces an empty map.
     */
    private fun parseBodyStringToMap(bodyStr: String): Map<String, String> {
        if (bodyStr.isEmpty()) {
            return HashMap<String, String>()
        }
        val stringObjectHashMap = HashMap<String, Any>()
        try {
            val jsonObject = JSONObject(bodyStr)
            val iterator: Iterator<*> = jsonObject.keys()
            var key: String
            var value: Any
            while (iterator.hasNext()) {
                key = iterator.next() as String
                value = jsonObject.get(key)
                stringObjectHashMap[key] = value
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return filterBasicType(stringObjectHashMap)
    }

    /**
     * Adds only timestamp and nonce headers, with no signature. The timestamp is the raw
     * getTimestampSecond value, and the nonce is derived from that same value.
     */
    private fun signGetRequest(request: Request): Request.Builder {
        val timestampSecond = getTimestampSecond()
        val nonce = getNonce(timestampSecond)
        val newBuilder: Request.Builder = request.newBuilder()
        newBuilder.addHeader("X-Nokey-Timestamp", timestampSecond.toString())
        newBuilder.addHeader("X-Nokey-Nonce", nonce)
        return newBuilder
    }

    // Signs the sorted "key=value&..." string of body parameters plus nonce and timestamp
    @Synchronized
    private fun signPostRequest(request: Request): Request.Builder {
        // Converts milliseconds to whole seconds, e.g. 12345 ms becomes 12.
        val timestampSecond = getTimestampSecond() / 1000
        // A fresh SecureRandom long feeds the nonce, so it changes per request rather than per
        // timestamp.
        val nonce = getNonce(SecureRandom().nextLong())
        val map = getPostRequestParameterMap(request).toMutableMap()
        // nonce and timestamp are written after the body entries, so a body key with either name
        // is overwritten by these values.
        map["nonce"] = nonce
        map["timestamp"] = timestampSecond.toString()
        // Natural String order: body {b=2, a=1} signs as "a=1&b=2&nonce=...&timestamp=...".
        val sortedMap = map.toSortedMap()
        val iterator: Iterator<*> = sortedMap.entries.iterator()
        val stringBuilder = StringBuilder()
        while (iterator.hasNext()) {
            val entry = iterator.next() as Map.Entry<String, String>
            stringBuilder.append(entry.key).append("=").append(entry.value).append("&")
        }
        var signStr: String = ""
        // The map always holds nonce and timestamp, so the builder is never empty here. Signing is
        // skipped only when JSInterceptorExtend.isLoginRequest returns true, and then signStr
        // stays "".
        if (stringBuilder.isNotEmpty() && !JSInterceptorExtend.isLoginRequest(request)) {
            // Removes the trailing '&' left by the loop.
            stringBuilder.deleteCharAt(stringBuilder.length - 1)
            signStr = XKeyApi.createHMACSignature(stringBuilder.toString().toByteArray()).getBase64EncodeString()
        } else {
            LogUtils.d("SignInterceptor", "don't need sign")
        }
        // Headers go onto a builder of the original request, so the body is sent unchanged. The
        // signature header is added even when it is empty.
        val newBuilder: Request.Builder = request.newBuilder()
        newBuilder.addHeader("X-Nokey-Timestamp", timestampSecond.toString())
        newBuilder.addHeader("X-Nokey-Nonce", nonce)
        newBuilder.addHeader("X-Nokey-Signature", signStr)
        return newBuilder
    }
    
    @Synchronized
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // A GET without a body reaches signPostRequest with no parameters, so its signed string
        // holds only nonce and timestamp.
        val buildRequest = when(request.method) {
            METHOD_GET, METHOD_POST -> {
                signPostRequest(request)
            }
            else -> {
                request.newBuilder()
            }
        }.build()
        return chain.proceed(buildRequest)
    }
    
}
