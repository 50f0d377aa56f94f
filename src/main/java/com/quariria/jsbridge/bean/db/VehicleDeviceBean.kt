/*
 * Holds one vehicle device's serial, versions, vehicle ID, smart-lock state and location, filled
 * either by parsing a tag-keyed byte response through LTVTool or by copying from a VehicleDevice.
 * Both fillers change this instance in place and return it for chaining. The main-frame version is
 * kept as Base64 text of raw bytes and turned back into hex by getMainframeVersionDecode. "--"
 * marks an unknown firmware version or vehicle ID, and the check helpers treat "--" and empty
 * alike.
 */
package com.quariria.jsbridge.bean.db

import android.util.Base64
import com.quariria.jsbridge.utils.JSLog
import com.quariria.jsbridge.utils.toHexString
import com.quariria.key.xplan.tool.LTVTool
import com.quariria.nokeeu.key.xplan.vehicle.VehicleDevice

data class VehicleDeviceBean(
    var sn: String = "",
    var cipherSuiteCode: Int = -1,
    var hardwareVersion: String = "",
    var bleFirmwareVersion: String = "--",
    var mainframeVersion: String = "",
    var bleFirmwareBuildNO: String = "",
    var vehicleIDNO: String = "--",
    var smartLock: Int = 0,// 车端 0:smart lock close , 1: smart lock open
    var location: String = "0"

) {
    fun getBleFirmwareVersionValue(): String = if(bleFirmwareVersion.isEmpty()) "--" else bleFirmwareVersion

    fun getMainframeVersionDecode():String{
        if(mainframeVersion.isEmpty()) return "00000000"
        val version = mainframeVersion.toByteArray()
        // Reverses the Base64 step in initWithResData; Android's decoder throws
        // IllegalArgumentException if the stored text is not valid Base64.
        val decodeVersion = Base64.decode(version, Base64.NO_WRAP)
        val resultValue = decodeVersion.toHexString()
        JSLog.d("vbox version", "mainframeVersion = $mainframeVersion  decode = $resultValue")
        return resultValue
    }

    fun smartLockIsOpen():Boolean = smartLock == 1

    fun smartLockIsClose():Boolean = smartLock == 0

    /**
     * Each tag is looked up on its own; a tag that readValue does not find leaves its field
     * unchanged, so earlier values survive a partial response.
     */
    fun initWithResData(res: ByteArray): VehicleDeviceBean {
        LTVTool.readValue(res, 0xA2.toByte())?.let { retByte ->
            if (retByte.size > 2) {
                //取出value值
                val valueContent = ByteArray(retByte.size - 2)
                // The value starts at index 2, after two leading bytes; for example, a 5-byte
                // result yields a 3-byte value, and a result of 2 bytes or fewer is ignored.
                System.arraycopy(retByte, 2, valueContent, 0, valueContent.size)
                bleFirmwareVersion = String(valueContent)
            }
        }

        LTVTool.readValue(res, 0xA5.toByte())?.let { retByte ->
            if (retByte.size > 2) {
                //取出value值
                val valueContent = ByteArray(retByte.size - 2)
                System.arraycopy(retByte, 2, valueContent, 0, valueContent.size)
                vehicleIDNO = String(valueContent)
            }
        }

        LTVTool.readValue(res, 0xB5.toByte())?.let { retByte ->
            if (retByte.size > 2) {
                //取出value值
                val valueContent = ByteArray(retByte.size - 2)
                System.arraycopy(retByte, 2, valueContent, 0, valueContent.size)
                // Raw bytes are Base64-encoded so arbitrary bytes survive being held in a String
                // field.
                mainframeVersion = Base64.encodeToString(valueContent, Base64.NO_WRAP)
            }
        }

        LTVTool.readValue(res, 0xB6.toByte())?.let { retByte ->
            if (retByte.size > 2) {
                //取出value值
                val valueContent = ByteArray(retByte.size - 2)
                System.arraycopy(retByte, 2, valueContent, 0, valueContent.size)
                bleFirmwareBuildNO = String(valueContent)
            }
        }
        // Only the byte at index 2 is read; toInt keeps the sign, so 0xFF becomes -1, which counts
        // as neither open nor closed.
        LTVTool.readValue(res, 0xD0.toByte())?.let { retByte ->
            if (retByte.size >= 3) {
                //取出value值
                smartLock = retByte[2].toInt()
            }
        }

        // Stored as the signed decimal text of one byte, e.g. 0x05 becomes "5" and 0x80 becomes
        // "-128".
        LTVTool.readValue(res, 0xD1.toByte())?.let { retByte ->
            if (retByte.size >= 3) {
                //取出value值
                location = retByte[2].toString()
            }
        }
        return this
    }

    /**
     * Null or empty source values become "" or "--"; an empty vin yields "" here, not "--", which
     * isVehicleEmpty and getVehicleID still treat as empty.
     */
    fun updateWith(device: VehicleDevice): VehicleDeviceBean {
        this.sn = if (device.sn.isNullOrEmpty()) "" else device.sn
        this.vehicleIDNO = if (device.vin.isNullOrEmpty()) "" else device.vin
        this.cipherSuiteCode = device.cipherSuiteCode
        this.hardwareVersion = if (device.hardwareVersion.isNullOrEmpty()) "--" else device.hardwareVersion
        this.bleFirmwareVersion = if (device.bleFirmwareVersion.isNullOrEmpty()) "--" else device.bleFirmwareVersion
        this.bleFirmwareBuildNO = if (device.bleFirmwareBuildNO.isNullOrEmpty()) "" else device.bleFirmwareBuildNO
        // Copied without encoding, so getMainframeVersionDecode can only decode it if the source
        // text is already Base64.
        this.mainframeVersion = if (device.mainframeVersion.isNullOrEmpty()) "" else device.mainframeVersion

        return this
    }

    fun bleFirmwareVersionValueIsEmpty(): Boolean = this.bleFirmwareVersion.isEmpty() || this.bleFirmwareVersion == "--"

    /**
     * item is only null-checked; otherwise the result is true when a real firmware version is
     * known.
     */
    fun diffBleFirmwareVersion(item: VehicleDetailBean?): Boolean {
        if(item == null){
            return false
        }
        if(bleFirmwareVersion.isEmpty()){
            return false
        }
        return bleFirmwareVersion != "--"
    }

    /**
     * For version "1.2" and build "34" this gives "1.2.34"; an empty build leaves a trailing dot.
     */
    fun getFullBleNo():String = "${this.getBleFirmwareVersionValue()}.$bleFirmwareBuildNO"

    fun checkBleFirmwareVersion(bleFirmwareUpdateBean: BleFirmwareUpdateBean):Boolean{
        // Plain string inequality, so any difference, including "--" or empty, reports a mismatch.
        return this.bleFirmwareVersion != bleFirmwareUpdateBean.latestFirmwareVersion
    }

    fun checkRemoteFirmwareVersion(bleFirmwareUpdateBean: Ble4GFirmwareUpdateBean):Boolean{
        return this.bleFirmwareVersion != bleFirmwareUpdateBean.targetVersion
    }

    fun getVehicleID():String = if(vehicleIDNO.isEmpty()) "--" else vehicleIDNO

    fun isVehicleEmpty():Boolean{
        return vehicleIDNO == "--" || vehicleIDNO.isEmpty()
    }
}
