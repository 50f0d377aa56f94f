/*
 * Converts any Throwable from a network call into a JSResponseThrowable with a code and a message.
 * The case is chosen by exception type, in the order of the when branches, and only throwables
 * that are not Exceptions are logged.
 */
package com.quariria.jsbridge.network.response

import android.net.ParseException
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import com.quariria.nokeeu.key.components.implementation.log.LogUtils
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import org.json.JSONException
import retrofit2.HttpException

object JSExceptionHandle {

    fun handleException(e:Throwable): JSResponseThrowable {
        // Branches are tested top to bottom. JSResponseThrowable is itself an Exception, so its
        // branch has to stay above the generic Exception branch.
        return when(e) {
            is HttpException -> {
                // Appends the HTTP status code to the fixed text, e.g. a 404 response adds
                // "错误码:404".
                JSResponseThrowable(ERROR.HTTP_ERROR.key, ERROR.HTTP_ERROR.value + "，错误码:${e.code()}", e)
            }
            is JsonParseException,
            is JSONException,
            is ParseException,
            is MalformedJsonException-> {
                JSResponseThrowable(ERROR.PARSE_ERROR, e)
            }
            is ConnectException -> {
                // Both ConnectException and UnknownHostException map to NETWORK_ERROR.
                JSResponseThrowable(ERROR.NETWORK_ERROR, e)
            }
            is SSLException -> {
                JSResponseThrowable(ERROR.SSL_ERROR, e)
            }
            is SocketTimeoutException -> {
                JSResponseThrowable(ERROR.TIMEOUT_ERROR, e)
            }
            is UnknownHostException -> {
                JSResponseThrowable(ERROR.NETWORK_ERROR, e)
            }
            is JSResponseThrowable -> {
                // Keeps the incoming code. An empty errMsg is replaced by a prefix plus
                // getDescription, which then shows only the bracketed code, e.g. "[500]".
                return JSResponseThrowable(e.code, if (e.errMsg.isEmpty()) "发生异常，" + e.getDescription() else e.errMsg, e)
            }
            is Exception -> {
                // Any remaining Exception takes BUSINESS_ERROR's code, and its own message
                // replaces the default text when that message is non-empty.
                val tempError = ERROR.BUSINESS_ERROR
                JSResponseThrowable(tempError, e).apply {
                    errMsg = if (e.message.isNullOrEmpty()) {
                        tempError.value
                    } else {
                        e.message ?: ""
                    }
                }
            }
            else -> {
                // Only throwables that are not Exceptions reach this branch, and they are also
                // printed and logged.
                val tempError = ERROR.UNKNOWN
                JSResponseThrowable(tempError.key, if (e.message.isNullOrEmpty()) tempError.value else e.message?:"", e).also {
                    logUnknownError(e)
                }
            }
        }
    }

    private fun logUnknownError(e:Throwable) {
        e.printStackTrace()
        LogUtils.e("catch unknown error " + e.message, e)
    }
}
