/*
 * Hex-encodes incoming vehicle condition bytes and reads a two-byte serial at byte offset 5 from
 * them. The serial decides whether a report replaces the cached condition. Together with the
 * protocol version byte, it also decides whether the cloud gets a serial confirmation. Cloud
 * acknowledgements run as JSScope background calls through one lazily built repository.
 */
package com.quariria.jsbridge.condition

import com.quariria.jsbridge.bean.net.request.RemoteConditionAckBean
import com.quariria.jsbridge.bean.net.request.RemoteConditionReverseAckBean
import com.quariria.jsbridge.cache.JSCache
import com.quariria.jsbridge.db.XDatabase
import com.quariria.jsbridge.network.JSCommonCloud
import com.quariria.jsbridge.network.JSCommonRepository
import com.quariria.jsbridge.utils.JSScope
import com.quariria.jsbridge.utils.toHexString

object ConditionExtend {

    /**
     * Created on first use and shared by both acknowledgement senders.
     */
    private val cloudRepository: JSCommonRepository by lazy {
        JSCommonRepository.getInstance(JSCommonCloud.instance, XDatabase.instance.localData())
    }

    /**
     * Takes a condition report of a vehicle: a report older than the cached one is dropped,
     * otherwise it replaces the cached condition, decoded with the vehicle's status regulation
     * (from its detail; without one the decoded map stays as it was).
     */
    fun updateCondition(sn: String, vehicleStatus: ByteArray) {
        val cache = JSCache.instance.get().getOrCreateVehicleCache(sn)
        // Example: a cached serial of 0x0005 with an incoming 0x0003 is dropped, while an incoming
        // 0x0006 or 0x0000 passes.
        if (!cache.latestCondition.isCanUseSequence(vehicleStatus.toHexString())) return
        cache.updateConditions(ConditionRegulation.parseToRegulation(cache.itemBean?.vehicleStatusData), vehicleStatus)
    }

    /**
     * 向云端回复车况消息的确认报文
     */
    fun replayToRemoteConditionACK(sn: String, messageId: String) {
        // Both callbacks are empty, so a failed send is neither retried nor reported.
        JSScope.launchData({
            cloudRepository.stateDataAckMqtt(ackBean = RemoteConditionAckBean(sn = sn, messageId = messageId))
        }, error = {
        }, success = {
        })
    }

    fun remoteConditionAck(sn: String, vehicleStatus: ByteArray) {
        //是否需要回复
        if (shouldAckReverse(vehicleStatus.toHexString())) {
          // The confirmation carries the report's own serial hex, which at this point is exactly
          // 0000 or FFFF.
          replayToRemoteConditionReverseACK(sn, getSerialNumberHexStr(vehicleStatus.toHexString()))
        }
    }

    private fun shouldAckReverse(vehicleStatusHex: String): Boolean {
        // Characters 10 to 13 are the serial field, and input under 14 characters makes substring
        // throw.
        val messageFlag: String = vehicleStatusHex.substring(10, 14)
        return (messageFlag == "0000" || messageFlag == "FFFF")&&isNewProtocolVersion(vehicleStatusHex)
    }

    /**
     * 判断是否是新协议
     */
    private fun isNewProtocolVersion(vehicleStatusHex:String):Boolean{
        //偏移 4 的字节为协议版本号
        val versionFlag: String = vehicleStatusHex.substring(8, 10)
        // Example: a version byte of F1 parses to 241 and counts as new, while F0 itself does not.
        return Integer.parseInt(versionFlag,16)>Integer.parseInt("F0",16)
    }


    /**
     * 0xffff or 0x0000表示的vehicleStatus新协议状态，云端需要回复确认报文。
     */
    private fun replayToRemoteConditionReverseACK(sn: String, serialHex: String) {
        JSScope.launchData({
            cloudRepository.stateSerialNumberConfirm(
                confirm = RemoteConditionReverseAckBean(
                    sn = sn,
                    serialNumberHexStr = serialHex
                )
            )
        }, error = {
        }, success = {
        })
    }

    /**
     * 获取序列号，长度不足 20 时返回 0。
     */
    private fun String.getConditionSequenceId(): Int {
        // Reports under 10 bytes get 0, so an empty cached condition lets any report through.
        if (this.length < 20) return 0
        val serialHex = getSerialNumberHexStr(this)
        // Four hex digits range from 0 to 65535, so toInt cannot overflow.
        return serialHex.toInt(16)
    }

    private fun getSerialNumberHexStr(vehicleStatusHex: String): String {
        return vehicleStatusHex.substring(10, 14)
    }

    /**
     * 判断序列是否对比成功, other 的序列号比当前大或为 0 时为true，否则为false:
     * @param other:待比较的车况报文转化HexString
     */
    private fun String.isCanUseSequence(other: String): Boolean {
        val localSeqId = this.getConditionSequenceId()
        val sequenceId = other.getConditionSequenceId()
        // An equal serial is a duplicate and is dropped, while an incoming 0 is always accepted.
        return sequenceId > localSeqId || sequenceId == 0
    }
}
