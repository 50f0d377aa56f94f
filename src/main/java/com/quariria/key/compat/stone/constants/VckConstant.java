/*
 * Shared SDK constants: part identifiers, key style and key state codes, vehicle condition codes,
 * Bluetooth cipher-suite flags, request header values, required Android permissions and a
 * preferences name.
 */
package com.quariria.key.compat.stone.constants;

import android.Manifest;

public class VckConstant {
    /**
     * TRUNK holds 0 although it is declared third, so these four map to the values 0 to 3 by
     * value, not by declaration order.
     */
    public static final int WINDOW = 0x01;
    public static final int FRONT = 0x02;
    public static final int TRUNK = 0x00;
    public static final int SKYLIGHT = 0x03;

    public static final String KPRE_PART = "01";
    public static final String KPRE_ALL = "00";

    public static final String PERMISSION_SUC = "permission_suc";

    public static final int WARN_REQUEST_LOCK = 2;

    //主钥匙
    public static final int MASTER_KEY_STYLE = 1;
    //分享钥匙
    public static final int BE_SHARED_KEY_STYLE = 2;
    //激活秘钥
    public static final int ACTIVATE_KEY_STYLE = 3;
    //被共享钥匙自动再次分享的钥匙
    public static final int BE_SHARED_RESHARE_KEY_STYLE = 4;

    //当前版本创建钥匙
    public static final int KEY_CREATED = 1;
    //正使用中的钥匙
    public static final int KEY_USING = 2;
    //开发者主动注销该钥匙
    public static final int KEY_REVOKED = 3;
    //因关联本钥匙的授权资源到期或撤销该钥匙所需要的autoImportKeyId的被注销影响，该钥匙实例的状态由进入到不可用的过期状
    public static final int KEY_OVERDUE = 4;
    //冻结钥匙
    public static final int KEY_FROZEN = 5;
    //bkm失效
    public static final int KEY_INVALID = 6;

    /**
     * No key style or key state constant here uses 0; those all start at 1.
     */
    public static final int NULL_KEY = 0;

    //车未防护
    public static final int UN_PROTECTED = 3;

    /**
     * UN_PROTECTED and UN_RTC reuse 3 and 4, the same values as KEY_REVOKED and KEY_OVERDUE, so
     * which group a number belongs to must come from context.
     */
    public static final int UN_RTC = 4;
    //车没有蓝牙激活标签
    public static final int NO_BLE_DEMARCATED = 1;

    /**
     * Each BT_ value is a single distinct bit from 0x02 to 0x80, so they can be combined in one
     * mask, for example AES128_CMAC | AES128_GCM_SHA256 = 0x12.
     */
    public static final int BT_AES128_CMAC = 0x00000002;
    public static final int BT_AES256_CMAC = 0x00000004;

    public static final int BT_AES128_CBC_HMACSHA256 = 0x00000008;
    public static final int BT_AES128_GCM_SHA256 = 0x00000010;
    public static final int BT_AES256_GCM_SHA384 = 0x00000020;
    public static final int BT_CHACHA20_POLY1305_SHA256 = 0x00000040;
    public static final int BT_AES128_CCM_SHA256 = 0x00000080;

    //http请求的服务类型和UA
    public static final String REQUEST_SERVICE_TYPE = "vck.service";
    public static final String REQUEST_USER_AGENT = "vck.product.1.0";

    public static final String[] PERMISSIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    public static final String SP_NAME = "VCK_SDK_SP";
}
