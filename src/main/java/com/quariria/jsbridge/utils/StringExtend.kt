/*
 * Gathers string and byte-array helpers for a device protocol: number and hex conversion, Base64
 * and SHA-256, input checks, masking, version comparison, and JSON and HTML handling. Two parsers
 * split clog payloads into length-prefixed segments. One works on raw bytes (analysisClog,
 * getClogForIndex, twoBytesToInt). The other works on hex text (getClogList, getClogSingle,
 * getClogDataLength). The ACK checks read fixed character offsets of a hex string, so callers must
 * pass text long enough for them. Most conversions print the stack trace and fall back to 0, an
 * empty array or an empty string instead of throwing.
 */
package com.quariria.jsbridge.utils

import android.annotation.SuppressLint
import android.text.Spanned
import android.text.TextUtils
import android.util.Base64
import androidx.core.text.HtmlCompat
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.Formatter
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Always returns a new array, even for an empty receiver, so callers can change the result without
 * touching the source.
 */
fun ByteArray.cloneEx():ByteArray{
    return if (this.isEmpty()) ByteArray(0)
    else copyOf()
}

/**
 * 扩展函数：将 Long 型数字转换为字节数组
 * 请注意，将 8 字节都存入字节数组必须用 long 型
 *
 * @return byte[]
 */
fun Long.toByteArray(): ByteArray {
    // ByteBuffer writes big-endian, so 1L becomes seven 0x00 bytes followed by 0x01.
    return ByteBuffer.allocate(8).putLong(this).array()
}

/**
 * The receiver is the newer version and the argument the older one. The result is true only when
 * the receiver is strictly greater, e.g. "1.10".compareVersion_2("1.9") is true because 10 > 9.
 */
fun String.compareVersion_2(versionOld:String):Boolean{
    return compareVersion(versionOld,this) == -1
}

/**
 * Only JsonSyntaxException is mapped to false by isJSONValid; any other exception from Gson
 * propagates.
 */
fun String.isJSONStr():Boolean{
    return isJSONValid(this)
}

/**
 * find() looks for any character outside letters, digits, underscore and the U+4E00 to U+9FA5
 * range, so the result is true only when none is present. An empty string therefore passes.
 */
fun String.isUserNameRegex():Boolean{
    return !Pattern.compile(userNameRegex()).matcher(this).find()
}

fun userNameRegex() = "[^a-zA-Z0-9\\u4E00-\\u9FA5_]"

fun String.isMobile(): Boolean {
    // Checks only the length; the characters are not checked to be digits.
    return length == 11
}

/**
 * 扩展函数：验证该字符串是否变量不合法值
 * @return true:是不合法值，false:合法值
 */
fun String?.isDefaultInvalidValue():Boolean{
    // Null and empty count as valid here; only the exact placeholders "--" and "- -" are reported
    // as invalid.
    if (isNullOrEmpty())   return false
    return this=="--" ||this=="- -"
}

/**
 * 扩展函数：截取末尾 [length] 个字符。
 * @return String
 */
fun String?.takeLastEx(length:Int):String{
    return when{
        isNullOrEmpty() -> ""
        // When the string is shorter than length, the whole string is returned instead of failing.
        length > this.length -> this
        else -> takeLast(length)
    }
}

/**
 * 扩展函数：截取首 & 末尾 [length] 个字符。
 * @return String
 */
fun String?.takeHeadTail(length:Int=4):String{
    return when{
        isNullOrEmpty() -> ""
        // With the default 4, "1234567890" becomes "1234***7890". For a string of 6 characters,
        // head and tail overlap: "123456" becomes "1234***3456".
        length > this.length -> this
        else -> {
            val headContent = this.substring(0,length)
            val tailContent = takeLast(length)
            "$headContent***$tailContent"
        }
    }
}

/**
 * 扩展函数：获取最后一个字节，数组为空时返回 null。
 * @return Byte?
 */
fun ByteArray.getLastByte():Byte?{
    if (this.isEmpty())  return null

    val index = this.size - 1
    return this[index]
}

fun toInt(value: String): Int{
    if(TextUtils.isEmpty(value)) return 0
    // Everything from the first dot on is discarded, so "12.9" gives 12 and "1.2.3" gives 1. ".5"
    // leaves an empty part, fails to parse, and yields 0.
    val index = value.indexOf(".")

    return try{
        if(index > -1){
            value.split(".")[0].toInt()
        }else{
            value.toInt()
        }
    }catch (ex: NumberFormatException){
        ex.printStackTrace()
        0
    }
}

fun toLong(value: String): Long{
    if(TextUtils.isEmpty(value)) return 0
    return try{
        // Unlike toInt, a decimal such as "3.5" is not truncated; it fails to parse and returns 0.
        value.toLong()
    }catch (ex: NumberFormatException){
        ex.printStackTrace()
        0
    }
}

fun toFloat(value: String): Float{
    if(TextUtils.isEmpty(value)) return 0f
    return try{
        value.toFloat()
    }catch (ex: NumberFormatException){
        ex.printStackTrace()
        0f
    }
}

fun toDouble(value: String): Double{
    if(TextUtils.isEmpty(value)) return 0.00
    return try{
        value.toDouble()
    }catch (ex: NumberFormatException){
        ex.printStackTrace()
        0.00
    }
}

/**
 * 扩展函数：清除字符串中空字符，换行符，回车，制表符
 * @return String
 */
fun String?.replaceBlank():String{
    return if(this != null){
        // The \s* alternative already covers tabs, carriage returns and newlines, and its empty
        // matches remove nothing, so all whitespace is stripped.
        val p: Pattern = Pattern.compile("\\s*|\\t|\\r|\\n")
        val m: Matcher = p.matcher(this)
        m.replaceAll("")
    }else{
        ""
    }
}

/***
 * 递归解析clog：每段前2字节为长度(高位在前)，随后为数据，数据Base64后加入list
 */
@SuppressLint("NewApi")
fun ByteArray.getClogForIndex(starIndex:Int, list: ArrayList<String>){
    // The guard needs two header bytes at starIndex; anything past the end stops the recursion.
    if (starIndex < 0 || starIndex > size - 2) return
    val header = ByteArray(2)
    System.arraycopy(this,starIndex,header,0,2)
    // twoBytesToInt sign-extends the high byte, so a header such as 0x80 0x01 gives a negative
    // size. The check below then ends the parse.
    val clogSize = header.twoBytesToInt()
    if (clogSize < 0 || clogSize > size - starIndex - 2) return
    val segment = ByteArray(clogSize)
    System.arraycopy(this,(starIndex+2),segment,0,clogSize)
    // java.util.Base64 needs API 26 on Android, which is why NewApi is suppressed.
    val clogStr = java.util.Base64.getEncoder().encodeToString(segment)
    list.add(clogStr)
    val nextIndex = starIndex+2+clogSize
    if(nextIndex < size){
        // Example: bytes 00 02 AA BB 00 01 CC yield the segments AA BB and CC, each
        // Base64-encoded. Each segment adds one recursion level.
        getClogForIndex(nextIndex,list)
    }
}

/**
 * 扩展函数：判断字符串是否为Hex格式(可带0x前缀)
 * @return Boolean
 */
fun String?.isHexString():Boolean{
    if (isNullOrEmpty()) return false

    // The 0x prefix is matched case-insensitively. A bare "0x" leaves an empty string, which fails
    // the + quantifier.
    val hexStr = if (this.startsWith("0x",true)) {
        this.substring(2)
    } else  this
    return Pattern.compile("[0-9a-fA-F]+").matcher(hexStr).matches()
}

/**
 * 扩展函数：判断设备ACK，是否为新旧协议(例：180f0000   18:功能码，0f:服务ID,00:协议版本号,00:固定说明  0f>f0认为是新旧协议)
 * @return Boolean
 */
fun String.isNewProtocolVersion():Boolean{
    //解析功能码-服务ID-协议版本号(1字节)-固定说明
    val versionHex = (this).substring(8, 10)

    // Reads the hex characters at positions 8 and 9, so the string needs at least 10 characters; a
    // shorter one throws StringIndexOutOfBoundsException. Only values 0xF1 to 0xFF return true.
    return versionHex.toInt(16) > "F0".toInt(16)
}

fun String.conditionAck():Boolean{
    //删除校验位00:校验正常;
    val messageFlag = (this).substring(10, 14)
    // Characters 10 to 13 must be exactly "0000" or "FFFF" in upper case, and the version test
    // must also pass.
    return (messageFlag=="0000" || messageFlag=="FFFF") && isNewProtocolVersion()
}

fun String.getConditionSequenceId():Int{
    // Strings under 20 characters report sequence 0 instead of throwing.
    if (length < 20) return 0
    val serialHex = (this).substring(10, 14)
    return serialHex.toInt(16)
}

fun String.getConditionSequenceIdStr():String{
    // Unlike getConditionSequenceId, there is no length guard, so strings shorter than 14
    // characters throw.
    return substring(10, 14)
}

fun String.isCanUseSequence(other: String):Boolean{
    val sequenceACK = this.getConditionSequenceId()
    val sequenceNew = other.getConditionSequenceId()
    // A new sequence of 0, which includes any new string under 20 characters, is always accepted.
    return sequenceNew > sequenceACK || sequenceNew==0
}

/**
 * 扩展函数：判断Data是否为成功的回复，去掉第一个字节后须为 00 00
 * @receiver ByteArray?
 * @return Boolean
 *   设置效返回：00 00
 *   开锁num=1指令返回：00 00 11
 *   状态同步num=5返回：00 00 …… 当num=5时，有效
 *   状态同步同步response返回：00  00 ……
 */
fun ByteArray?.isSuccessVboxResult():Boolean{
    if (this == null)   return false
    if (this.isEmpty()) return false
    // Dropping two hex characters removes the first byte, so this is true only for exactly three
    // bytes ending in 00 00, e.g. 05 00 00.
    return toHexString().drop(2)=="0000"
}
fun ByteArray?.isSuccessResult(num: Int = 1):Boolean{
    if (this == null)   return false
    if (this.isEmpty()) return false
    val flag = StringBuilder()
    for (i in 0 until num){
        flag.append("00")
    }
    // The first num bytes must all be 0x00. With num = 0 the prefix is empty, so any non-empty
    // array passes.
    return toHexString().startsWith(flag.toString())
}

/***
 * 通过请求指令执行-返回指令的第 1-2 字节即响应状态，当前状态为成功且不支持返回0101，此时不需
 * 要发送后续确认
 */
fun ByteArray.isUnSupportUri():Boolean{
    if (this.isEmpty()) return false
    // True only for exactly the two bytes 01 01.
    return toHexString() == "0101"
}

/***
 * 拿到Clog 信息，在蓝牙向APP发送的数据包中，增加请求主页信息的上报，由开关钥匙开关触发后进行主页
 * 相关信息写入至clog 文件，用于后续的问题定位，上报 clog 内容使用的是蓝牙 Data 回复中
 */
fun String.getClogList():ArrayList<String>{
    val list = ArrayList<String>()
    // The text is hex: the first 4 characters give a byte count, and each byte takes 2 characters.
    // "0002ABCD0001EF" yields "ABCD" and then "EF".
    getClogSingle(getClogDataLength(),list)
    return list
}

/***
 * 获取clog 长度
 */
private fun String.getClogDataLength():Int{
    return if (length>4){
        val clogTotalLength: String = subSequence(0, 4).toString()
        // Parsed as hex, so non-hex characters throw NumberFormatException.
        clogTotalLength.toInt(16)
    }else 0
}

/***
 * 递归获取clog-Map
 */
private fun String.getClogSingle( length:Int,list:ArrayList<String>,){
    if (this.length>4){
        val dropMap = drop(4)
        // take() tolerates a length longer than the remaining text and returns whatever is left.
        list.add(dropMap.take(length*2))
        val clogSingle = dropMap.drop(length*2)
        if (clogSingle.isNotEmpty()){
            clogSingle.getClogSingle(clogSingle.getClogDataLength(),list)
        }
    }
}

/**
 * 扩展函数：判断Data数据是否学习成功
 * @receiver String
 * @return Int
 */
fun String.isStudySuccessResult():Int{
    // The first two characters are parsed as decimal, not hex. Non-digits or a string shorter than
    // 2 characters throw.
    return substring(0, 2).toInt()
}

/**
 * 扩展函数 String 转 ByteArray
 * @receiver String?
 * @return ByteArray
 */
fun String?.hexToByteArray():ByteArray{
    if (isNullOrEmpty())   return ByteArray(0)

    return hexStringToByteArray(this)
}

/**
 * 扩展函数：转换 Int.toHexString
 * @receiver Int
 * @return String
 */
fun Int.toHexString(): String{
    var hexStr =toString(16)
    // Only one-digit results are padded: 10 gives "0a", 256 gives "100", and a negative value
    // keeps its minus sign.
    if (hexStr.count() ==1)  hexStr ="0$hexStr"

    return hexStr
}

/**
 * 扩展函数：转换 String => intString.toHexString
 * @receiver String
 * @return String
 */
fun String.toIntToHexString(): String{
    // toInt(this) resolves to the top-level toInt, so "15.7" becomes 15 and then "0f". Non-numeric
    // text becomes "00".
    var hexStr = toInt(this).toString(16)
    if (hexStr.count() ==1)  hexStr ="0$hexStr"

    return hexStr
}

fun hexStringToByteArray(hexStr: String?): ByteArray {
    if (hexStr.isNullOrEmpty())  return ByteArray(0)
    var hex=hexStr.uppercase(Locale.CHINA)
    val hexChars = "0123456789ABCDEF"
    // Integer division means a trailing character of an odd-length string is ignored.
    val bytes = ByteArray(hex.length / 2)
    val hexCharArray = hex.toCharArray()
    for (i in bytes.indices) {
        // Each output byte combines the high nibble from character 2i with the low nibble from
        // character 2i+1, e.g. "A5" gives 0xA5.
        bytes[i] = (hexChars.indexOf(hexCharArray[i shl 1]) shl 4 or hexChars.indexOf(hexCharArray[(i shl 1) + 1])).toByte()
    }
    return bytes
}

/**
 * 扩展函数：转换 ByteArray.toHexString
 * @receiver ByteArray
 * @return String
 */
fun ByteArray.toHexString(): String {
    if (this.isEmpty()) return ""

    var result = ""
    val sb = Formatter()
    for (b in this) {
        // The Formatter appends to one internal buffer, so toString returns every byte formatted
        // so far; the last assignment holds the whole string.
        result = sb.format("%02X", b).toString()
    }
    return result
}

/**
 * 扩展函数：ByteArray前两个字节转换成Int
 * 高低位转换 bigEndian = true 高位在前
 */
fun ByteArray.twoBytesToInt(bigEndian: Boolean = true):Int{
    var result = 0
    val size = this.size
    if (size < 2) return result
    result = if (bigEndian){
        (this[0].toInt() shl 8) or (0xFF and this[1].toInt())
    }else{
        (this[1].toInt() shl 8) or (0xFF and this[0].toInt())
    }
    return result
}

/**
 * 扩展函数：获取data的SHA256
 * @receiver ByteArray
 * @return ByteArray
 */
fun ByteArray.getSHA256():ByteArray{
    return try {
        val digest = MessageDigest.getInstance("SHA-256")
        digest.update(this)
        // The result is 32 bytes; an empty array only signals an exception.
        digest.digest()
    }catch (e:Exception){
        e.printStackTrace()
        ByteArray(0)
    }
}

/**
 * 扩展函数：将base64字符串转换为 ByteArray
 * @receiver String
 * @return ByteArray
 */
fun String.getBase64Decode():ByteArray{
    return try {
        // NO_WRAP means the input carries no line breaks; malformed input yields an empty array.
        Base64.decode(this,Base64.NO_WRAP)
    }catch (e:Throwable){
        e.printStackTrace()
        ByteArray(0)
    }
}
/**
 * 扩展函数：将 ByteArray 转换为 base64位
 * @receiver ByteArray
 * @return ByteArray
 */
fun ByteArray.getBase64Encode():ByteArray{
    return try {
        // NO_WRAP keeps the output on one line without a trailing newline.
        Base64.encode(this,Base64.NO_WRAP)
    }catch (e:Throwable){
        e.printStackTrace()
        ByteArray(0)
    }
}

/**
 * 扩展函数：将 ByteArray 转换为 base64位字符串
 * @receiver ByteArray
 * @return String
 */
fun ByteArray.getBase64EncodeString():String{
    return try {
        Base64.encodeToString(this,Base64.NO_WRAP)
    }catch (e:Throwable){
        e.printStackTrace()
        ""
    }
}

/**
 * 判断此 String 字符串是否为 JSON数据
 *
 * @return Boolean
 */
fun isJSONValid(jsonInString: String?): Boolean {
    return try {
        val gson = Gson()
        gson.fromJson(jsonInString, Any::class.java)
        true
    } catch (ex: JsonSyntaxException) {
        false
    }
}

/**
 * 扩展函数：拼接 流水前缀
 *
 * @receiver String?
 * @return String
 */
fun String?.buildTransaction():String{
    val millis = System.currentTimeMillis()

    return when{
        // The current epoch milliseconds are appended, so two calls in the same millisecond
        // produce the same value.
        this == null ->  "$millis"
        else -> "$this$millis"
    }
}

/**
 * 扩展函数：转换为html数据可用的效果
 *
 * @receiver String?
 * @return Spanned
 */
fun String?.toHtml():Spanned?{
    return when{
        // Empty input returns null rather than an empty Spanned.
        isNullOrEmpty() -> null
        else -> HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
}

/**
 * 扩展函数：解析clog数据
 *
 * @receiver ByteArray
 * @return ArrayList<String>
 */
fun ByteArray.analysisClog():ArrayList<String>{
    val list = ArrayList<String>()
    // Parsing starts at offset 0 and continues through consecutive segments until the data ends or
    // a header is invalid.
    getClogForIndex(0,list)
    return list
}

/**
 * 版本号比较
 *
 * @param versionOld
 * @param newVersionName
 * @return =0 oldVersionName == newVersionName
 * @return <0 oldVersionName <  newVersionName
 * @return >0 oldVersionName >  newVersionName
 */
private fun compareVersion(versionOld: String, newVersionName: String):Int{
    val oldList = versionOld.split(".").toTypedArray()
    val nesList = newVersionName.split(".").toTypedArray()
    // Only shared positions are compared here; extra parts are handled after the loop.
    val size = minOf(oldList.size,nesList.size)
    var result = 0
    for ( i in 0 until size){
        // A non-numeric suffix in a part, as in "3-debug", is ignored; an empty part counts as 0.
        val oldItem = oldList[i].versionPart()
        val newItem = nesList[i].versionPart()
        if (oldItem < newItem){
            result = -1
            break
        }
        if (oldItem>newItem){
            result = 1
            break
        }
    }
    // When all shared parts are equal, the longer version is the greater only if an extra part is
    // not 0: "1.2.1" is greater than "1.2", "1.2.0" equals it.
    if (result == 0 && oldList.size != nesList.size){
        val longerList = if (oldList.size > nesList.size) oldList else nesList
        if (longerList.drop(size).any { it.versionPart() != 0 }) {
            result = if (oldList.size > nesList.size) 1 else -1
        }
    }
    return result
}

/**
 * "12rc" gives 12, and "-1" gives 0, because the minus sign counts as the first non-digit.
 */
private fun String.versionPart(): Int = replaceFirst(Regex("\\D.*"), "").toIntOrNull() ?: 0
