package com.quariria.ares.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 获取设备唯一标识
 *
 */
class DeviceUtil {
    private static String DEVICE_GUID = null;
    private static String DEVICE_SP_FILE_NAME = "QUARIRIA_DEVICE_SP_FILE";

    /**
     * 获取唯一标识。
     * App 安装后第一次通过该方法调用，会生成一个新的 guid，此后都是返回存储的 guid
     *
     * @param context 上下文
     * @return guid
     */
    static String getDeviceId(Context context) {
        // Lookup order is the in-memory value, then SharedPreferences, then a new random UUID that
        // is stored under KEY_LAST_IDENTIFY. Clearing app data therefore yields a new id.
        if (!TextUtils.isEmpty(DEVICE_GUID)) {
            return DEVICE_GUID;
        }

        DEVICE_GUID = getSavedDeviceId(context, "KEY_LAST_IDENTIFY");
        if (TextUtils.isEmpty(DEVICE_GUID)) {
            DEVICE_GUID = generateGUID();
            saveDeviceId(context, "KEY_LAST_IDENTIFY", DEVICE_GUID);
        }
        return DEVICE_GUID;
    }

    /**
     * 生成 GUID
     *
     * @return guid 字符串
     */
    private static String generateGUID() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    /**
     * 存储 GUID
     *
     * @param context 上下文
     * @param key     需要存储的 key
     * @param value   需要存储的 value
     */
    private static void saveDeviceId(Context context, String key, String value) {
        // apply() writes asynchronously; DEVICE_GUID already holds the value, so later calls in
        // this process do not depend on the write finishing.
        context.getSharedPreferences(DEVICE_SP_FILE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(key, value)
                .apply();

    }

    /**
     * 获取存储的 GUID
     *
     * @param context 上下文
     * @param key     需要获取的 key
     * @return 存储的 value
     */
    private static String getSavedDeviceId(Context context, String key) {
        return context.getSharedPreferences(DEVICE_SP_FILE_NAME, Context.MODE_PRIVATE)
                .getString(key, "");
    }
}
