/*
 * Static helpers for the OTA flow that build request byte arrays and pick data. buildAuthCode
 * takes a 16-byte random from a device packet, derives a hex key from the auth key by double
 * SHA-256, and passes both with a string rebuilt by decode to DataConversionCenter.encryptAES,
 * keeping 16 bytes. buildUdsRequest fills a zeroed array by request type and hands type 5 to
 * buildMemoryRequest, which can return null. decode's only shared state is the DecodeState cursor,
 * guarded by DecodeState.lock.
 */
package com.quariria.ota.business.transfer;

import android.graphics.ImageFormat;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.shared.decode.DecodeState;
import com.quariria.key.components.dependence.ble.lib.utils.DataConverter;
import com.quariria.key.components.dependence.ble.lib.utils.HexFormatter;
import com.quariria.key.components.implementation.http.response.bean.OtaBody;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.tools.DataConversionCenter;
import com.quariria.ota.business.model.OtaSegment;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Ota 固件工具类
 * Ota 固件解析工具类
 */
public final class OtaUtils {
    
    /**
     * bias is added to the length delta and to a length read from the table, offset is added to
     * start to index the table, and seed is added to the first character.
     */
    private static int bias = 0x3d;
    /**
     * Read only when table is null; otherwise decode reads table.
     */
    private static short[] backing_table;
    private static byte[] table = {-12, 0, 0, -5, -2, 12, -36, 28, 26, -25, -4, -6, 15, -41, 9, -1, 0};
    private static int offset = -1824672252;
    private static int seed = 1789872063;

    /**
     * 从编码表中还原字符串，结果写入 out[0]
     */
    private static void decode(int first, short shift, int lengthDelta, byte mask, int start, Object[] out) {
        String result;
        // The cursor and the current and previous characters live in shared static DecodeState
        // fields, so the whole build runs under DecodeState.lock to keep concurrent decodes from
        // overwriting each other's position.
        synchronized(DecodeState.lock) {
            StringBuilder builder = new StringBuilder();
            int length = lengthDelta + OtaUtils.bias;
            // A computed length of exactly -1 means the real length is stored in the table at
            // offset + start; lengthFromTable then also moves the read position one entry later.
            int lengthFromTable = length == -1 ? 1 : 0;
            if(lengthFromTable != 0) {
                if(OtaUtils.table != null) {
                    length = ((byte)(OtaUtils.table[OtaUtils.offset + start] + OtaUtils.bias));
                }
                else {
                    length = ((short)(OtaUtils.backing_table[OtaUtils.offset + start] + OtaUtils.bias));
                }
            }

            // A length of zero or less yields an empty string.
            if(length > 0) {
                // Characters after the first are read backward from this index, one entry each, so
                // a length of n consumes n - 1 entries.
                DecodeState.position = start + length - 2 + OtaUtils.offset + lengthFromTable;
                DecodeState.current = (char)(first + OtaUtils.seed);
                builder.append(DecodeState.current);
                DecodeState.previous = DecodeState.current;
                DecodeState.count = 1;
                while(DecodeState.count < length) {
                    if(OtaUtils.table != null) {
                        // Each new character is the previous one plus the entry adjusted by shift
                        // and XORed with mask, so every character depends on all those before it.
                        DecodeState.current = (char)(DecodeState.previous +
                                ((byte)(OtaUtils.table[DecodeState.position--] + shift) ^ mask));
                    }
                    else {
                        DecodeState.current = (char)(DecodeState.previous +
                                ((short)(OtaUtils.backing_table[DecodeState.position--] + shift) ^ mask));
                    }

                    builder.append(DecodeState.current);
                    DecodeState.previous = DecodeState.current;
                    DecodeState.count++;
                }
            }

            result = builder.toString();
        }

        out[0] = result;
    }

    /**
     * 获取随机认证码
     *
     * @param pData   数据包，第2字节起的16字节为随机数
     * @param authKey 认证密钥
     * @return 16字节认证码
     */
    public static byte[] buildAuthCode(byte[] pData, String authKey) {
        byte[] random = new byte[16];
        // pData must hold at least 18 bytes, because bytes 2 to 17 are taken as the random; a
        // shorter array makes arraycopy throw.
        System.arraycopy(pData, 2, random, 0, 16);
        // 对认证密钥进行2次sha256计算，结果的hex字符串取前32位
        String sha256Key = ByteTools.hexBytes2String(ByteTools.getSHA256Array(ByteTools.getSHA256Array(ByteTools.hexStringToBytes(authKey)))).substring(0, 32);
        String sRandom = ByteTools.hexBytes2String(random);
        final Object[] tmp1 = new Object[1];
        double quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        // Each argument combines a constant with an Android call on fixed input, so the same
        // string is rebuilt on every call.
        decode(-1789871998 - KeyEvent.keyCodeFromString(""),
                (short)(ImageFormat.getBitsPerPixel(0) + 6),
                AndroidCharacter.getMirror('0') - 92,
                (byte)(TextUtils.indexOf("", '0', 0) + 1),
                1824672252 - (quartSecDegrees > 0.0 ? 1 : quartSecDegrees == 0.0 ? 0 : -1),
                tmp1);
        String decodeStr = (String)tmp1[0];
        // Only the first 16 bytes of the encryption result are kept; intern hands encryptAES the
        // canonical instance of the decoded string.
        byte[] authLock = ByteTools.getStartBytes(DataConversionCenter.encryptAES(sha256Key, sRandom, decodeStr.intern()), 16);
        Log.i("OtaUtils", "random" + HexFormatter.toHexString(random));
        return authLock;
    }


    /**
     * 获取单个字节的16进制字符串（带0x前缀，至少两位）
     *
     * @param aSingle 字节
     * @return hex str
     */
    public static String byteToHex(byte aSingle) {
        // Masking with 0xFF maps negative bytes into 0 to 255, so (byte)-1 gives 0xff rather than
        // a sign-extended value, and (byte)5 is padded to 0x05.
        int aByte = aSingle & 0xFF;
        String hexString = Integer.toHexString(aByte);
        if (hexString.length() < 2) {
            hexString = "0" + hexString;
        }
        return "0x" + hexString;
    }

    /**
     * 构造带升级地址和数据长度的请求
     *
     * @param segment 当前数据段信息
     * @param dataLen 数据长度
     * @return 请求数据，地址为空时返回null
     */
    private static byte[] buildMemoryRequest(OtaSegment segment, int dataLen) {
        // dataLen sizes the whole request, while the length written into it comes from the
        // segment's dataLength; dataLen must cover the copied address and length bytes or
        // arraycopy throws, and unwritten bytes stay zero.
        byte[] memory = new byte[dataLen];
        //请求标识, 固定为 0x34
        memory[0] = 52;

        memory[1] = 0;

        // 地址和长度格式标识
        memory[2] = 0x44;
        String startAddResult = segment.getStartAddress();
        int dataLenResult = segment.getDataLength();
        Log.i("OtaUtils", "startMemory:" + startAddResult);
        // The hex start address is converted to bytes; null or empty means no request can be
        // built.
        byte[] addrByte = TextUtils.isEmpty(startAddResult) ? null : DataConverter.toBytes(startAddResult);
        if ((addrByte == null ? 0 : 1) != 0) {
            int addrLen = addrByte.length;
            // 升级地址，从第3位开始
            System.arraycopy(addrByte, 0, memory, 3, addrLen);

            // 数据长度，从第7位开始
            byte[] dataByte = ByteTools.intToBytes(dataLenResult);
            int dataByteLen = dataByte.length;
            // The length field is fixed at index 7, so address bytes copied from index 3 fit
            // before it only when there are at most four of them.
            System.arraycopy(dataByte, 0, memory, 7, dataByteLen);
            LogUtils.i("OtaUtils", "请求下载完整数据:" + ByteTools.hexBytes2String(memory));
            return memory;
        }
        else {
            LogUtils.i("OtaUtils", "请求下载时获取地址为空，断开连接");
            // buildUdsRequest returns this null unchanged for request type 5.
            return null;
        }
    }

    /**
     * 按照 type 作为过滤条件获取指定元素，未找到时返回第一个元素
     *
     * @return 匹配的元素，列表为null或为空时返回null
     */
    public static OtaBody findBodyByType(ArrayList<OtaBody> bodyList, String type) {

        if ((bodyList != null ? false : true)) {
            return null;
        }
        if ((bodyList.size() == 0) == true) {
            return null;
        }
        // A linear scan returns the first exact, case-sensitive match: for bodies typed [A, B],
        // query B returns the B body, and query C falls back to the A body at index 0.
        Iterator<OtaBody> iterator = bodyList.iterator();
        while (iterator.hasNext()) {
            OtaBody otaBody = iterator.next();
            if ((otaBody.type.equals(type))) {
                return otaBody;
            }
        }
        return bodyList.get(0);
    }

    /**
     * 根据升级类型拼接uds 请求体
     *
     * @param reqType 类别信息
     * @param dataLen 长度信息
     */
    public static byte[] buildUdsRequest(OtaSegment segment, int reqType, int dataLen) {
        // The array starts all zero, so each case writes only its leading bytes and the rest stay
        // 0; dataLen must exceed the highest index a case writes.
        byte[] udsDataArray = new byte[dataLen];
        Log.i("OtaUtils", "setUdsReqData, type:" + reqType + "  updateMode: " + segment.getUpdateMode());
        switch (reqType) {
            case 0x1:
                udsDataArray[0] = 16;
                // session标识固定为 0x02
                udsDataArray[1] = 2;

                // Switching on a null updateMode throws NullPointerException; an unlisted mode
                // leaves byte 2 at 0, the same as MCUA and MCUB.
                switch (segment.getUpdateMode()) {
                    case "HSM":
                        udsDataArray[2] = 3;
                        break;
                    case "MCUA":
                        udsDataArray[2] = 0;
                        break;
                    case "MCUB":
                        udsDataArray[2] = 0;
                        break;
                    case "BLE":
                        udsDataArray[2] = 1;
                        break;
                    default:
                        break;
                }
                break;
            case 0x2: {
                udsDataArray[0] = 39;
                udsDataArray[1] = 0x1;
                break;
            }
            case 0x7: {
                udsDataArray[0] = 55;
                break;
            }
            case 0x05:
                // Replaces the zeroed array with a newly built memory request, which is null when
                // the segment has no start address.
                udsDataArray = buildMemoryRequest(segment, dataLen);
                break;
            case 0x8:
                udsDataArray[0] = 49;
                udsDataArray[1] = 1;
                udsDataArray[2] = 2;
                udsDataArray[3] = 2;
                break;
            // Unknown request types return the all-zero array of length dataLen.
            default:
                break;

        }
        return udsDataArray;
    }

    /**
     * byte转化有符号的数据   这里占用一个字节
     *
     * @param value 原始数值
     * @return 取模256后转换的字节
     */
    public static byte toSignedByte(int value) {
        int byteCount = 1;
        // 1个字节 * 8  8位
        int intbit = 8 * byteCount;
        // 2 << 7 is 256, so 300 becomes 44, 200 stays 200 and casts to -56, and -1 stays -1
        // because % keeps the sign of the dividend.
        int result = value % (2 << intbit -1);
        return (byte) result;
    }

    /**
     * 计算total数据长度（不含MCUB段）
     *
     * @param segmentArray 结构体列表
     */
    public static int totalDataLength(ArrayList<OtaSegment> segmentArray) {
        int totalLen = 0;
        Iterator<OtaSegment> iterator = segmentArray.iterator();
        while ((iterator.hasNext())) {
            OtaSegment segment = iterator.next();
            // Sums each segment's sequence, not its dataLength, and skips MCUB: HSM 100, MCUB 50
            // and BLE 20 give 120. An empty list gives 0, and a null updateMode throws
            // NullPointerException.
            if ((segment.getUpdateMode().equals("MCUB") ? false : true)) {
                int dataLengthSize = segment.getSequence();
                totalLen += dataLengthSize;
            }
        }
        return totalLen;
    }
}
