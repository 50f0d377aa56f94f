/*
 * Small inline helpers that glue vendor SDK calls to plain strings: they concatenate a prefix with
 * a value, send exception text to several SDK loggers, build an SDK error code, find a view by
 * resource name, turn a JSON error into a map-service exception and tag a field descriptor for
 * protobuf encoding. Each helper stands alone; none keeps state or needs calls in a set order.
 */
package app.util

import android.content.res.Resources
import android.view.View
import app.logging.Logger
import com.alibaba.sdk.android.error.ErrorCode
import com.alibaba.sdk.android.error.ErrorDefine
import com.amap.api.col._3nsl.iv
import com.amap.api.services.core.AMapException
import com.google.android.exoplayer2.util.Log
import com.google.firebase.encoders.FieldDescriptor
import com.google.firebase.encoders.proto.AtProtobuf
import com.huawei.hms.support.log.HMSLog
import com.kernal.plateid.PlateIDCfg
import com.meizu.cloud.pushinternal.DebugLogger
import com.udojava.evalex.Expression
import com.vivo.push.util.p
import org.threeten.bp.temporal.f_2
import org.json.JSONException

/**
 * StringHelper's members that nothing calls and that cannot compile: they need vendor SDKs (push, error reporting,
 * plate recognition), library names that only exist in obfuscated builds (EvalEx, threetenbp, AMap internals),
 * stdlib-internal types or the missing app.logging.Logger. This file stays out of the build (pom.xml).
 */
object StringHelperVendor {
    inline fun concatExpression(prefix: String, token: Expression.g1) = "$prefix$token"
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNREACHABLE_CODE")
    fun throwNoImpl(): KotlinNothingValueException {
        kotlinx.coroutines.flow.noImpl()
        return KotlinNothingValueException()
    }
    /**
     * Resolves the id by name in the receiver's own package; getIdentifier gives 0 when no such
     * resource exists.
     */
    inline fun PlateIDCfg.findViewByName(res: Resources, name: String, defType: String): View? {
        return findViewById(res.getIdentifier(name, defType, packageName))
    }
    inline fun concatTemporal(prefix: String, suffix: f_2) = "$prefix$suffix"
    /**
     * The tag picks the error definition, the message goes in as msg, and the cause text is stored
     * as the solution before the ErrorCode is built.
     */
    fun buildSdkError(define: ErrorDefine, tag: String, message: String, cause: String): ErrorCode {
        return define.defineSdkError(tag)
            .msg(message)
            .solution(cause)
            .build()
    }
    inline fun logError(prefix: String, e: Exception) {
        Logger.log(prefix + e)
    }
    /**
     * The message is appended to the caller's builder, so the builder still holds it afterwards; a
     * null message appends the text "null".
     */
    inline fun logHmsException(e: Exception, sb: StringBuilder, TAG: String) {
        sb.append(e.message)
        HMSLog.e(TAG, sb.toString())
    }
    inline fun logWarn(prefix: String, e: String, TAG: String) {
        Log.w(TAG, prefix + e)
    }
    inline fun logDebugException(e: Exception, sb: StringBuilder, TAG: String) {
        sb.append(e.message)
        DebugLogger.e(TAG, sb.toString())
    }
    inline fun logVivoException(e: Exception, sb: StringBuilder, TAG: String) {
        sb.append(e.message)
        p.a(TAG, sb.toString())
    }
    inline fun logWarnInt(prefix: String, number: Int, TAG: String) {
        Log.w(TAG, prefix + number)
    }
    /**
     * The returned exception carries only aMapMsg; the JSONException is handed to iv.a with the
     * two codes and is not set as its cause.
     */
    inline fun JSONException.toAMapException(errorCode: String, aMapCode: String, aMapMsg: String): AMapException {
        iv.a(this, errorCode, aMapCode)
        return AMapException(aMapMsg)
    }
    /**
     * The tag, for example 1, is attached as the field's protobuf tag before the descriptor is
     * built.
     */
    inline fun withProtoTag(tag: Int, property: FieldDescriptor.Builder) =
        property.withProperty(AtProtobuf.builder().tag(tag).build()).build()
}
