/*
 * String codes that name each kind of server request, one constant per request type, each value
 * unique in this class. Codes are decimal strings, mostly two digits, but TYPE_GET_STRATEGY has
 * three, so they must be compared as strings with equals rather than parsed or checked by length.
 * Related requests share a numeric band: 00 to 06 cover vehicle token and enablement, 10 to 14 key
 * creation, deletion and Kpre, 20 enabling a key, 30 to 36 key lists and device or number changes,
 * 40 to 43 the personal profile, 60 to 65 certificates, 80 the vehicle RTC, and 96 to 99 model and
 * key-list queries.
 */
package com.quariria.key.compat.stone.constants;

/**
 * Declaration order is not numeric order: 36 appears before 35 and 34, and 50 before 40, so search
 * by value when choosing a new code. The personal profile codes come in pairs, 40 and 41 for set
 * and get, with 42 and 43 as the V2 versions of that same pair.
 */
public class HttpConstant {
    /**
     * 获取车载设备的初始化Token（vin）
     */
    public static final String TYPE_INIT_TOKEN = "00";
    /**
     * 动态Token启用车辆
     */
    public static final String TYPE_ENABLE_VEHICLE = "01";
    /**
     * 动态Token检查车辆是否可以启用
     */
    public static final String TYPE_ACTIVATION_CHECK = "02";
    /**
     * 动态Token解绑车辆
     */
    public static final String TYPE_ACTIVATION = "03";
    /**
     * 验证设备是否启用成功（vin）
     */
    public static final String TYPE_ENABLED_KEY = "04";
    /**
     * 动态Token禁用车辆
     */
    public static final String TYPE_DISABLE_VEHICLE = "05";
    /**
     * 心跳
     */
    public static final String TYPE_UPLOAD_VEHICLE_INFO = "06";
    /**
     * 请求创建钥匙
     */
    public static final String TYPE_CREATE_KEY = "10";
    /**
     * 请求删除钥匙
     */
    public static final String TYPE_CANCEL_KEY = "11";
    /**
     * 重新获取Kpre
     */
    public static final String TYPE_GET_KPRE = "13";
    /**
     * 请求创建共享钥匙
     */
    public static final String TYPE_GET_SHARED_KEY_KPRE = "14";
    /**
     * 启用钥匙（生成只读秘钥）
     */
    public static final String TYPE_ENABLE_KEY = "20";
    /**
     * 查询钥匙列表
     */
    public static final String TYPE_QUERY_KEY_LIST = "30";
    /**
     * 钥匙重新下载
     */
    public static final String TYPE_RE_DOWNLOAD_KEY = "31";
    /**
     * 更换新设备
     */
    public static final String TYPE_CHANGE_DEVICE = "32";
    /**
     * 获取审批过的KeyList
     */
    public static final String TYPE_APPROVED_KEY_LIST = "36";
    /**
     * 钥匙类型
     */
    public static final String TYPE_KEY_TYPE = "35";
    /**
     * 更换手机号
     */
    public static final String TYPE_CHANGE_MOB_NO = "34";
    /**
     * 上传BLE匹配信息
     */
    public static final String TYPE_SET_BLE_MATCH = "50";
    /**
     * 保存精舒体座位调节基础信息
     */
    public static final String TYPE_PERSONAL_PROFILE_SET = "40";
    /**
     * 获取精舒体座位调节基础信息
     */
    public static final String TYPE_PERSONAL_PROFILE_GET = "41";

    /**
     * 保存精舒体座位调节基础信息V2
     */
    public static final String TYPE_PERSONAL_PROFILE_SET_V2 = "42";
    /**
     * 获取精舒体座位调节基础信息V2
     */
    public static final String TYPE_PERSONAL_PROFILE_GET_V2 = "43";
    /**
     * 获取根OEM证书
     */
    public static final String TYPE_DOWNLOAD_ROOT_OEM_CERTIFICATE = "60";
    /**
     * 申请下载SERoot签发的证书
     */
    public static final String TYPE_APPLY_ISSUE_SE_ROOT_CERTIFICATE = "61";
    /**
     * 申请下载Key签发的证书
     */
    public static final String TYPE_APPLY_ISSUE_KEY_CERTIFICATE = "62";
    /**
     * 下载证书
     */
    public static final String TYPE_DOWNLOAD_CERTIFICATE = "63";
    /**
     * 下载OEMKey证书
     */
    public static final String TYPE_DOWNLOAD_KEY_CERTIFICATE = "64";
    /**
     * 查询证书
     */
    public static final String TYPE_QUERY_CERTIFICATE = "65";
    /**
     * 车辆RTC拉起
     */
    public static final String TYPE_UPDATE_RTC = "80";
    /**
     * 共享分层：获取对应(协作)车厂的通信策略
     */
    public static final String TYPE_GET_STRATEGY = "110";

    /**
     * 服务范围内车型获取接口
     */
    public static final String TYPE_GET_VEHICLE_MODEL = "96";

    /**
     * 查询当前用户拥有的钥匙
     */
    public static final String TYPE_QUERY_OWNED_KEY_LIST = "97";

    /**
     * 查询当前用户共享的钥匙
     */
    public static final String TYPE_QUERY_SHARED_KEY_LIST = "98";

    /**
     * 查询当前用户被共享的钥匙
     */
    public static final String TYPE_QUERY_SHARING_KEY_LIST = "99";
}
