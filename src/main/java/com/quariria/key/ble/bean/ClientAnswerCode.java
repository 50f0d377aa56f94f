/*
 * Maps the numeric result codes a vehicle returns over Bluetooth to readable descriptions. Each
 * code is a public static final long with a DKValue annotation whose description holds the text.
 * Both static methods find that text by reflecting over the annotated fields at call time, so a
 * new annotated constant can be looked up with no other change. getErrorDescription builds on
 * getExceptionDescription and appends the code's low byte in hex.
 */
package com.quariria.key.ble.bean;

import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.vehiclecommand.annotation.DKValue;

import java.lang.reflect.Field;

/**
 * 蓝牙结果反馈码
 */
public class ClientAnswerCode {

    /**
     * Values are listed in decimal up to 37 and mostly in hex from the certificate errors on. No
     * two constants share a value, so each known code resolves to exactly one description.
     */
    @DKValue(description = "成功")
    public static final long SUCCESS = 0;
    @DKValue(description = "车端:CRC检验失败")
    public static final long CRC_ERR = 1;
    @DKValue(description = "车端:输入无效参数")
    public static final long INPUT_ERR = 2;
    @DKValue(description = "车端:应用选择失败")
    public static final long APP_CHOOSE_ERR = 4;
    @DKValue(description = "车端:应用选择返回状态不对")
    public static final long APP_CHOOSE_STATUS_ERR = 5;
    @DKValue(description = "车端:SDK状态出错")
    public static final long SDK_STATUS_ERR = 6;
    @DKValue(description = "车端:打包APDU指令出错")
    public static final long PACK_APDU_ERR = 7;
    @DKValue(description = "车端:SPI非空闲状态")
    public static final long SPI_BUSY = 8;
    @DKValue(description = "车端:SE复位应答失败")
    public static final long SE_RESET_ANSWER_ERR = 9;
    @DKValue(description = "车端:不支持APDU指令类型")
    public static final long NO_SUPPORT_APDU = 10;
    @DKValue(description = "车端:设置时间失败")
    public static final long SET_TIME_ERR = 13;
    @DKValue(description = "车端:参数项输入错误")
    public static final long INPUT_PARM_ERR = 14;
    @DKValue(description = "车端:时间格式非法")
    public static final long TIME_FORMAT_ERR = 15;
    @DKValue(description = "车端:钥匙过期")
    public static final long KEY_OUT_TIMD = 16;
    @DKValue(description = "车端:车控指令检查失败")
    public static final long VEHICLE_CTRL_ERR = 17;
    @DKValue(description = "车端:RTC时间格式有误")
    public static final long RTC_TIME_FORMAT_ERR = 18;
    @DKValue(description = "车端:T=1*入参有误")
    public static final long T_PARM_ERR = 19;
    @DKValue(description = "车端:SE无响应，需要重新复位")
    public static final long SE_NO_RESPONSE_ERROR = 20;
    @DKValue(description = "车端:SPI接口返回异常")
    public static final long SPI_RETURN_ERROR = 21;
    @DKValue(description = "车端:T=1*入参越界")
    public static final long T_PARM_INDEX_OUT = 22;
    @DKValue(description = "车端:T=1*resyncs次数达到上限")
    public static final long T_PARM_OUT_OF_LIMIT = 23;
    @DKValue(description = "车端:激活条件判断不满足")
    public static final long T_PARM_ACTIVATE_OUT_OF_LIMIT = 24;
    /**
     * The frame-level codes 32 to 37 carry no 车端 prefix, unlike their neighbours. SERIAL_ERR (33)
     * is declared after 37, which does not matter because lookup compares values, not positions.
     */
    @DKValue(description = "帧序列错误")
    public static final long FRAME_INDEX_ERR = 32;
    @DKValue(description = "包长度与实际长度不符")
    public static final long PACK_LEN_ERR = 34;
    @DKValue(description = "包长度超出最大接收缓存")
    public static final long PACK_LEN_MAX_CACHE_ERR = 35;
    @DKValue(description = "组包校验长度错误")
    public static final long PACK_CHECK_ERR = 36;
    @DKValue(description = "消息ID不支持或者分包数据丢包")
    public static final long MSG_ID_ERROR_OR_LEFT_PACK = 37;
    @DKValue(description = "流水号错误")
    public static final long SERIAL_ERR = 33;

    // 证书错误
    @DKValue(description = "车端:数据结构错误")
    public static final long PKI_STRUCT_ERROR = 81;
    /**
     * 0x52 to 0x58 continue after PKI_STRUCT_ERROR, whose 81 is 0x51 written in decimal.
     */
    @DKValue(description = "车端:空间不足")
    public static final long PKI_SAPCE_NOT_ENOUGH = 0x52;
    @DKValue(description = "车端:验签失败")
    public static final long PKI_ATUH_FAILED = 0x53;
    @DKValue(description = "车端:密文数据校验错误")
    public static final long PKI_CIPH_CHECK_FAILED = 0x54;
    @DKValue(description = "车端:安全状态不满足")
    public static final long PKI_NOT_SAFTY = 0x55;
    @DKValue(description = "车端:获取的TAG数据不存在/指纹对应的证书不存在")
    public static final long PKI_FP_CERTS_NOT_EXISTED = 0x56;
    @DKValue(description = "车端:证书已过期")
    public static final long PKI_CERT_EXPIRED = 0x57;
    @DKValue(description = "车端:证书链查询失败")
    public static final long PKI_CHAIN_CHECK_FAILED = 0x58;

    @DKValue(description = "车端:CMPK灌装失败")
    public static final long CMPK_KEY_ERROR = 0x31;// 49
    @DKValue(description = "车端:CMPK获取失败")
    public static final long CMPK_KEY_GET_ERROR = 0x32;// 50
    @DKValue(description = "车端:SDK状态错误")
    public static final long SDK_STATE_ERROR = 0x33;// 51
    @DKValue(description = "车端:获取SEID输入参数错误")
    public static final long SEID_PARAM_ERROR = 0x34;// 52
    @DKValue(description = "车端:计算VCKinfo的消息摘要错误")
    public static final long VCK_INFO_ERROR = 0x35;// 53
    @DKValue(description = "车端:计算DK（VCK）失败")
    public static final long DK_ERROR = 0x36;// 54
    @DKValue(description = "车端:SK（会话密钥）计算失败")
    public static final long SK_ERROR = 0x37;// 55
    @DKValue(description = "车端:SSC（会话计数器）计算失败")
    public static final long SSC_ERROR = 0x38;// 56
    @DKValue(description = "车端:验签失败")
    public static final long AUTH_CHECK_ERROR = 0x39;// 57
    @DKValue(description = "车端:AES加密失败")
    public static final long AES_ENCRYPT_ERROR = 0x3a;// 58
    @DKValue(description = "车端:AES解密失败")
    public static final long AES_DECRYPT_ERROR = 0x3b;// 59
    @DKValue(description = "车端:eIV计算失败")
    public static final long EIV_ERROR = 0x3c;// 60
    @DKValue(description = "车端:AES_CMAC结算错误")
    public static final long AES_CMAC_ERROR = 0x3d;// 61
    @DKValue(description = "车端:SESSION数据不合法 AUTH释放的挑战码")
    public static final long SESSION_DATA_ERROR = 0x3e;// 62
    @DKValue(description = "车端:CMAC校验失败")
    public static final long CMAC_CHECK_ERROR = 0x3f;// 63
    @DKValue(description = "车端:SDK初始化失败")
    public static final long SDK_INIT_ERROR = 0x40;// 64
    @DKValue(description = "车端:密钥存储失败")
    public static final long KEY_STORE_ERROR = 0x41;// 65
    @DKValue(description = "车端:密钥读取失败")
    public static final long KEY_READ_ERROR = 0x42;// 66
    @DKValue(description = "车端:钥匙期限无效")
    public static final long KEY_TIME_INVALID = 0x43;// 67
    @DKValue(description = "车端:RTC校时失败")
    public static final long RTC_CHECK_ERROR = 0x44;// 68
    @DKValue(description = "车端:VCKinfo格式错误")
    public static final long VCK_FORMAT_ERROR = 0x45;// 69
    @DKValue(description = "车端:RTC校时数据格式错误")
    public static final long RTC_TIME_FORMAT_ERROR = 0x46;// 70
    @DKValue(description = "车端:不支持TAG类型")
    public static final long TAG_TYPE_ERROR = 0x47;// 71
    @DKValue(description = "车端:车控权限不足")
    public static final long COMMAND_PERMISSION_ERROR = 0x48;// 72
    /**
     * KEY_NOT_START and KEY_EXPIRED need more than one byte, and getErrorDescription prints only
     * the low byte. So 0x3f47 shows as 0x47 and 0x3f48 as 0x48, the same printed codes as
     * TAG_TYPE_ERROR and COMMAND_PERMISSION_ERROR, though the descriptions differ.
     */
    @DKValue(description = "车端:钥匙时间未开始")
    public static final long KEY_NOT_START = 0x3f47;
    @DKValue(description = "车端:钥匙时间已过期")
    public static final long KEY_EXPIRED = 0x3f48;

    @DKValue(description = "车端:车辆未激活")
    public static final long VEHICLE_NOT_ENABLE = 0x6e;
    // 车端SE错误
    @DKValue(description = "车端:SE返回非9000，出错")
    public static final long SE_NO_9000 = 0x0300;

    @DKValue(description = "车端:RTC无需校准")
    public static final long RTC_NEEDENT_CALIBRATE = 0xac;

    /**
     * 获取错误描述及错误码
     */
    public static String getErrorDescription(long errorCode) {
        // Masking with 0xFF keeps only the low byte (0 to 255) before the cast, so negative or
        // multi-byte codes still give at most two hex digits. For example, 0x3f48 becomes "48" and
        // -1 becomes "ff".
        String format = Integer.toHexString((int) (0xFF & errorCode));
        // toHexString adds no leading zero, so a one-digit result is padded: 7 gives "7" and
        // becomes "07".
        if (format.length() == 1) {
            format = "0" + format;
        }
        // The description and the code part are joined with no separator. An unknown code has an
        // empty description, so 200 gives just "错误码: 0xc8", while 0x3f48 gives "车端:钥匙时间已过期错误码:
        // 0x48".
        return getExceptionDescription(errorCode) + "错误码: 0x" + format;
    }

    /**
     * 获取描述错误码含义
     */
    public static String getExceptionDescription(long errorCode) {
        // Reflection runs on every call and scans all declared fields; nothing is cached between
        // calls.
        Field[] fields = ClientAnswerCode.class.getDeclaredFields();
        try {
            for (Field f : fields) {
                DKValue value = f.getAnnotation(DKValue.class);
                // f.get on a static field ignores its argument and returns a boxed Long. errorCode
                // is also boxed to Long, so equals compares the numeric values. Fields without the
                // annotation are skipped.
                if (value != null && f.get(ClientAnswerCode.class).equals(errorCode)) {
                    return value.description();
                }
            }
        } catch (IllegalAccessException e) {
            // An access failure is logged and falls through to the empty string, the same result
            // as an unknown code.
            LogUtils.e(ClientAnswerCode.class, e);
        }
        return "";
    }

}
