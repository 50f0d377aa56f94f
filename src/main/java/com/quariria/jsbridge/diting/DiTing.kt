/*
 * A process-wide singleton turns diagnostic events into protobuf ReportItem messages and passes
 * each one, serialized and Base64-encoded, to a callback set through config. Every report carries
 * a header from one shared DKHeader builder, which is refreshed with the current user, device, sn,
 * appId and optional trace/span ids each time a report is built. Counter samples collect in a
 * shared DKCounter builder and go out as a single uri 3001 report once five are buffered, or when
 * updateSN runs. Until config supplies the event callback, reports are dropped and counter flushes
 * do nothing. The public entry points are synchronized on the instance, so the shared builders and
 * fields are touched by one thread at a time.
 */
package com.quariria.jsbridge.diting

import android.util.Base64
import app_protoc.AppReportItems.*
import com.google.protobuf.ByteString
import com.quariria.nokeeu.key.tools.ByteTools

/**
 * The constructor is private, so INSTANCE is the only way to reach an instance.
 */
open class DiTing private constructor() {

    companion object {
        /**
         * SYNCHRONIZED lazy creates the instance on first access, and only one is created even if
         * threads race on that first access.
         */
        val INSTANCE: DiTing by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            DiTing()
        }
    }

    /**
     * Created on first use by genDKCounter and then reused; flush empties its items but keeps the
     * builder.
     */
    private var dkCounter: DKCounter.Builder? = null
    /**
     * Shared by every report; genDKHeader rewrites its fields before each use, and traceEvent
     * clears trace and span after sending.
     */
    private var dkHeader: DKHeader.Builder? = null

    /**
     * Receives the Base64 text of each serialized ReportItem; while it is null, sendMsg and flush
     * send nothing.
     */
    private var event: ((String) -> Unit)? = null
    /**
     * Called before a report is built whenever sn is empty; the report uses whatever sn holds when
     * its header is built.
     */
    private var getSnEvent: (() -> Unit)? = null

    private var userId: String = ""
    private var deviceId: String = ""
    /**
     * Set only by the four-argument traceEvent, used for one report, then reset to empty.
     */
    private var traceId: String = ""
    private var spanId: String = ""
    private var sn: String = ""
    private var appId: String = ""

    /**
     * Buffered counter items at or above this count trigger a flush.
     */
    private val defaultFlushSize = 5
    /**
     * Stores both callbacks and the identity fields; a null sn is kept as empty, which makes
     * traceEvent call getSnEvent.
     */
    @Synchronized
    fun config(uid: String, did: String, sn: String?, appId: String, getSnEvent:()->Unit, event:(String)->Unit) {
        this.event = event
        this.getSnEvent = getSnEvent
        this@DiTing.userId = uid
        this@DiTing.deviceId = did
        this.sn = sn ?: ""
        this.appId = appId
    }

    /**
     * Overwrites identity but leaves the callbacks as they were; diTingInit("u", "", "a") still
     * stores all three values and returns false.
     */
    @Synchronized
    fun diTingInit(uid: String, did: String, appId: String) :Boolean {
        this@DiTing.userId = uid
        this@DiTing.deviceId = did
        this.appId = appId
        return (uid.isNotEmpty() && deviceId.isNotEmpty() && appId.isNotEmpty())
    }

    /**
     * Unlike updateSN this does not flush first, so counters already buffered are later sent under
     * the new sn.
     */
    @Synchronized
    fun setSNStr(sn: String?) {
        this.sn = sn ?: ""
    }

    /*
     自诊打点，条数达到 defaultFlushSize 时刷发
     */
    @Synchronized
    fun traceCounter(uri: Int, value: List<Any?>) {
        // value.first() must be an Int: an empty list throws NoSuchElementException and any other
        // type throws ClassCastException.
        val counterItem = DKCounterItem.newBuilder()
        counterItem.uri = uri
        counterItem.value = value.first() as Int
        counterItem.timestamp = System.currentTimeMillis()
        val dkCounter = genDKCounter()
        dkCounter.addItems(counterItem.build())

        // While event is null, flush returns without clearing, so items keep piling up and every
        // later call tries to flush again.
        if (dkCounter.itemsCount >= defaultFlushSize) {
            this.flush()
        }
    }

    @Synchronized
    fun traceEvent(uri: Int) {
        // With no result, the branches that fall back to defaults send them, while those that cast
        // without a fallback, such as 3007, throw.
        traceEvent(uri, null, 0)
    }

    /**
     * Only uri 3012 is adjusted by mqttErrorCodeConvert: traceEvent(3012, 100) sends 4100,
     * traceEvent(3012, 32001) sends 32001, and traceEvent(3005, 100) sends 100. A null result is
     * sent as 0, or as 4000 for 3012.
     */
    @Synchronized
    fun traceEvent(uri: Int, result: Int?) {
        mqttErrorCodeConvert(uri, result ?: 0)
    }

    @Synchronized
    fun traceEvent(uri: Int, result: String?) {
        // A null string becomes the list [null]; branches that use "?:" then fall back to their
        // defaults.
        traceEvent(uri, mutableListOf(result))
    }

    /**
     * These ids are stamped into this one report's header; empty strings add no trace or span id.
     */
    @Synchronized
    fun traceEvent(uri: Int, traceId: String, spanId:String,  result: List<Any?>?) {
        this.traceId = traceId
        this.spanId = spanId
        traceEvent(uri, result, 0)
    }


    @Synchronized
    fun traceEvent(uri: Int, result: List<Any?>?) {
        traceEvent(uri, result, 0)
    }

    /*
       MQTT 断开(3012)的错误码小于 32000 时加 4000 后上报
     */
    private fun mqttErrorCodeConvert(uri: Int, error: Int = 0) {
        traceEvent(uri, if (uri == 3012 && error < 32000) mutableListOf(error + 4000) else mutableListOf(error))
    }

    /**
     * Builds one ReportItem whose payload depends on uri; an unknown uri goes through the else
     * branch and sends a ReportItem holding only the uri.
     */
    @Synchronized
    fun traceEvent(uri: Int, result: List<Any?>?, errorCode: Int) {
        // The callback runs before the header is built, so an sn it sets on this thread can still
        // reach this report, since the lock is reentrant.
        if (sn.isEmpty()) {
            getSnEvent?.invoke()
        }
        val reportItem = ReportItem.newBuilder()
        reportItem.uri = uri
        when (uri) {
            3002, 3003, 3050, 3051, 3114, 3115, 3116 -> {
                val item = CommonContentModel.newBuilder()
                item.uri = uri
                item.header = genDKHeader().build()
                // result?.first() falls back to the default only when result is null; an empty
                // list throws, and so does a list shorter than an index read with get(i) in the
                // branches below.
                item.content = (result?.first() ?: "") as String
                reportItem.commonContentModel = item.build()
            }
            3004 -> {
                val item = BleConnectStart.newBuilder()
                item.uri = uri
                item.header = genDKHeader().build()
                reportItem.bleConnectStart = item.build()
            }
            3005 -> {
                val item = BleConnectFinish.newBuilder()
                item.uri = uri
                item.header = genDKHeader().build()
                item.result = (result?.first() ?: 0) as Int
                reportItem.bleConnectFinish = item.build()
            }
            3006 -> {
                val item = MQTTConnectStart.newBuilder()
                item.uri = uri
                item.header = genDKHeader().build()
                reportItem.mqttConnectStart = item.build()
            }
            3007 -> {
                val item = VehicleStatusBle.newBuilder()
                item.uri = uri
                item.header = genDKHeader().build()
                // The first element must be a non-null hex String; it is converted to raw bytes
                // for the protobuf bytes field.
                item.result = ByteString.copyFrom(ByteTools.hexStringToBytes(result?.first() as String))
                reportItem.vehicleStatusBle = item.build()
            }
            3008 -> {
                val struct = VehicleStatusRsp.newBuilder()
                struct.uri = uri
                struct.header = genDKHeader().build()
                struct.result = ByteString.copyFrom(ByteTools.hexStringToBytes(result?.first() as String))
                reportItem.vehicleStatusRsp = struct.build()
            }
            3009 -> {
                val item = VehicleCommandBle.newBuilder()
                item.uri = uri
                item.header = genDKHeader().build()
                item.command = (result?.first() ?: "") as String
                reportItem.vehicleCommandBle = item.build()
            }
            3010 -> {
                val item = VehicleCommandRsp.newBuilder()
                item.uri = uri
                item.header = genDKHeader().build()
                item.command = (result?.first() ?: "") as String
                reportItem.vehicleCommandRsp = item.build()
            }
            3011 -> {
                val item = BleDisconnected.newBuilder()
                item.uri = uri
                item.header = genDKHeader().build()
                item.result = (result?.first() ?: 0) as Int
                reportItem.bleDisconnected = item.build()
            }
            3012 -> {
                val item = MQTTDisconnected.newBuilder()
                item.uri = uri
                item.header = genDKHeader().build()
                item.result = (result?.first() ?: 0) as Int
                reportItem.mqttDisconnected = item.build()
            }
            3013 -> {
                val item = LocationData.newBuilder()
                item.uri = uri
                item.header = genDKHeader().build()
                // The casts need exactly boxed Double, Double and Long, so an Int latitude or an
                // Int timestamp throws ClassCastException.
                item.latitude = (result?.get(0) ?: 0.0) as Double
                item.longtitude = (result?.get(1) ?: 0.0) as Double
                item.locateTimestamp = (result?.get(2) ?: 0L) as Long
                reportItem.locationData = item.build()
            }
            3014 -> {
                val item = NetworkReachability.newBuilder()
                item.uri = uri
                item.header = genDKHeader().build()
                reportItem.networkReachability = item.build()
            }
            3015 -> {
                val item = VINBle.newBuilder()
                item.uri = uri
                item.header = genDKHeader().build()
                item.result = (result?.first() ?: "") as String
                reportItem.vinBle = item.build()
            }
            3016 -> {
                val item = SmartUnlock.newBuilder()
                item.uri = uri
                item.header = genDKHeader().build()
                item.result = (result?.get(0) ?: 0) as Int
                reportItem.smartUnlock = item.build()
            }
            3017, 3026, 3034, 3049 -> {
                val item = CommonStringResult.newBuilder()
                item.uri = uri
                item.header = genDKHeader().build()
                item.result = (result?.first() ?: "") as String
                reportItem.commonStrResult = item.build()
            }
            3018 -> {
                val item = DeviceBaseInfo.newBuilder()
                item.uri = uri
                item.header = genDKHeader().build()
                item.deviceModleID = (result?.get(0) ?: "") as String
                item.systemVersion = (result?.get(1) ?: "") as String
                item.networkType = (result?.get(2) ?: "") as String
                item.appVersion = (result?.get(3) ?: "") as String
                reportItem.deviceBaseInfo = item.build()
            }
            3019 -> {
                val item = VehicleBaseInfo.newBuilder()
                item.uri = uri
                item.header = genDKHeader().build()
                item.sn = (result?.get(0) ?: "") as String
                item.macAddress = (result?.get(1) ?: "") as String
                item.vechileModleID = (result?.get(2) ?: "") as String
                item.keyStatus = (result?.get(3) ?: 0) as Int
                item.isOwner = (result?.get(4) ?: 0) as Int
                item.hardwareType = (result?.get(5) ?: 0) as Int
                reportItem.vehicleBaseInfo = item.build()
            }
            3020 -> {
                val item = RangeData.newBuilder()
                item.uri = uri
                item.header = genDKHeader().build()
                item.defaultRangeData = (result?.get(0) ?: "") as String
                item.usingRangeData = (result?.get(1) ?: "") as String
                reportItem.rangeData = item.build()
            }
            3021, 3022 -> {
                val item = CommonCommand.newBuilder()
                item.uri = uri
                item.header = genDKHeader().build()
                // toString().toInt() accepts both 1 and "1" as the result, but non-numeric text
                // throws NumberFormatException, unlike the 3024 group, which falls back to 0.
                item.commandStr = (result?.get(0) ?: "").toString()
                item.result = (result?.get(1) ?: 0).toString().toInt()
                reportItem.commonCommand = item.build()
            }
            3023 -> {
                val item = OtaUpgradeInfo.newBuilder()
                item.uri = uri
                item.header = genDKHeader().build()
                item.currentFirmwareVersion = (result?.get(0) ?: "") as String
                item.targetFirmwareVersion = (result?.get(1) ?: "") as String
                reportItem.otaUpgradeInfo = item.build()
            }
            3024, 3032, 3036, 3037, 3038, 3040, 3043, 3044, 3047, 3519 -> {
                val item = CommonIntResult.newBuilder()
                item.uri = uri
                item.header = genDKHeader().build()
                // Any parse failure becomes 0: "12" or 12 gives 12, while "abc" gives 0.
                item.result = try {
                    (result?.first() ?: 0).toString().toInt()
                } catch (e: Exception) {
                    0
                }
                reportItem.commonIntResult = item.build()
            }
            3025 -> {
                val item = CommonContentModel.newBuilder()
                item.uri = uri
                item.header = genDKHeader().build()
                item.content = (result?.get(0) ?: "") as String
                reportItem.commonContentModel = item.build()
            }
            3028, 3031 -> {
                val item = CommonModel.newBuilder()
                item.uri = uri
                item.header = genDKHeader().build()
                reportItem.commonModel = item.build()
            }
            3035 -> {
                val item = ShareKey.newBuilder()
                item.uri = uri
                item.header = genDKHeader().build()
                item.shareType = (result?.get(0) ?: 0) as Int
                item.content = (result?.get(1) ?: "") as String
                reportItem.shareKey = item.build()
            }
            3039 -> {
                val item = SelectVehicleModel.newBuilder()
                item.uri = uri
                item.header = genDKHeader().build()
                item.vehicleModelID = (result?.get(0) ?: "") as String
                item.vechilceModleName = (result?.get(1) ?: "") as String
                reportItem.selectVehicleModel = item.build()
            }
            3041 -> {
                val item = ReceivedNotification.newBuilder()
                item.uri = uri
                item.header = genDKHeader().build()
                item.type = (result?.get(0) ?: 0) as Int
                item.messageId = (result?.get(1) ?: "") as String
                reportItem.receivedNotification = item.build()
            }
            3052, 3053, 3055, 3056, 3057, 3058, 3059, 3060, 3062, 3064, 3065, 3066, 3067, 3068, 3069, 3070, 3071, 3072, 3073, 3074, 3075,
            3078, 3079, 3080, 3082, 3083, 3084, 3085, 3086,3091, 3092, 3093, 3095, 3096, 3097, 3098, 3099, 3100, 3101, 3102, 3105, 3106, 3107, 3110, 3111, 3112 -> {
                val item = NetworkResponse.newBuilder()
                item.uri = uri
                item.header = genDKHeader().build()
                // Both path and result must be Strings, and the list needs at least two elements.
                item.path = (result?.get(0) ?: "") as String
                item.result = (result?.get(1) ?: "") as String
                reportItem.networkResponse = item.build()
            }
            3118, 3119, 3120, 3121, 3122, 3123, 3124, 3125, 3126, 3127, 3128, 3129 -> {
                val item = CommonContentModel.newBuilder()
                item.uri = uri
                item.header = genDKHeader().build()
                item.content = (result?.first() ?: "") as String
                reportItem.commonContentModel = item.build()
            }
            3133, 3134 -> {
                val item = CommonCommand.newBuilder()
                item.uri = uri
                item.header = genDKHeader().build()
                item.commandStr = (result?.get(0) ?: "").toString()
                item.result = (result?.get(1) ?: 0).toString().toInt()
                reportItem.commonCommand = item.build()
            }
            else -> {
            }
        }

        // The report is sent before trace and span are cleared, so it still carries them.
        sendMsg(reportItem.build().toByteArray())

        // The header builder must be cleared too: genDKHeader sets traceId only when it is
        // non-empty, so without clearTraceId the old id would stay on later reports.
        if (traceId.isNotEmpty()) {
            traceId = ""
            dkHeader?.clearTraceId()
        }
        if (spanId.isNotEmpty()) {
            spanId = ""
            dkHeader?.clearSpanId()
        }

    }

    @Synchronized
    private fun sendMsg(bytes: ByteArray) {
        // The apply receiver is unused; this only invokes the callback when one is set. NO_WRAP
        // keeps the Base64 text on a single line.
        event?.apply {
            event?.invoke(Base64.encodeToString(bytes, Base64.NO_WRAP))
        }
    }

    @Synchronized
    fun updateSN(sn: String) {
        // Flushing first sends any buffered counters under the old sn before it is replaced.
        this.flush()
        this.sn = sn
    }

    @Synchronized
    private fun flush() {
        if (event == null) { //没有定义回调函数，直接返回
            return
        }
        // If no counter was ever recorded, there is nothing to send.
        val dkCounter = this.dkCounter ?: return
        if (dkCounter.itemsCount == 0) return
        // The header is built at flush time, so its timestamp is the flush time, while each item
        // keeps the timestamp from traceCounter.
        dkCounter.header = genDKHeader().build()
        dkCounter.uri = 3001

        val reportItem = ReportItem.newBuilder()
        reportItem.uri = 3001
        reportItem.counter = dkCounter.build()
        sendMsg(reportItem.build().toByteArray())

        // Items are cleared only after sending; the uri and header are left on the builder and
        // overwritten at the next flush.
        dkCounter.clearItems()
    }

    /**
     * Returns the shared counter builder, creating and storing it on the first call.
     */
    private fun genDKCounter(): DKCounter.Builder {
        return dkCounter ?: kotlin.run {
            val newDkCounter = DKCounter.newBuilder()
            dkCounter = newDkCounter
            newDkCounter
        }
    }

    /**
     * Returns the shared header builder, creating it on the first call and refreshing its fields
     * on every call.
     */
    private fun genDKHeader(): DKHeader.Builder {
        val tempHeader = dkHeader ?: kotlin.run {
            val newDKHeader = DKHeader.newBuilder()
            dkHeader = newDKHeader
            newDKHeader
        }
        // sn, deviceId and userId are overwritten each time, even with empty values.
        tempHeader.sn = sn
        tempHeader.deviceId = deviceId
        tempHeader.userId = userId
        // appId is set only when non-empty, so an appId written earlier stays in the builder if
        // the field later becomes empty.
        if (appId.isNotEmpty()) {
            tempHeader.appId = appId
        }
        if (traceId.isNotEmpty()) {
            tempHeader.traceId = traceId
        }
        if (spanId.isNotEmpty()) {
            tempHeader.spanId = spanId
        }
        // Every report header gets the time at which it was built.
        tempHeader.timestamp = System.currentTimeMillis()
        return tempHeader
    }

}
