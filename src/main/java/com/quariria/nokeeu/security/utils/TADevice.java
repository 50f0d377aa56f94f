/*
 * Provides two device identifiers, each cached in a static field and persisted in a private
 * SharedPreferences file so it survives restarts. getDeviceId tries memory first, then the saved
 * value, and only then derives one from Build fields and the serial. getTeeUUID uses the same
 * order but falls back to a random UUID. Both are synchronized, so concurrent first calls in a
 * process end up with one value.
 */
package com.quariria.nokeeu.security.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

public class TADevice {

    /**
     * 缓存设备 Serial ID 的 KEY
     */
    private static final String KEY_LAST_SERIAL_ID = "6N1xB4qWYcDG";

    /**
     * 缓存设备 uuid
     */
    private static final String KEY_LAST_UUID =  "RYbLDshhE63H";

    /**
     * 用于存储 Serial ID 的 sp 文件名称
     */
    private static final String DEVICE_SP_FILE_NAME = "QUARIRIA_TA_SP_FILE";

    /**
     * 设备 UUID, 随机生成,长度固定
     */
    private static String DEVICE_UUID = null;

    /**
     * 通过设备硬件参数拼接一个 String, 再进行 hash 获得 32 位串并转化为 UUID
     */
    private static String DEVICE_SERIAL_ID = null;

    private static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    public static synchronized String getDeviceId(Context context) {
        if (context == null)
            throw new IllegalArgumentException("context must be nonnull");

        // The value is written back to preferences every time it is loaded or computed, even when
        // it came from preferences.
        if (!TextUtils.isEmpty(DEVICE_SERIAL_ID)) return DEVICE_SERIAL_ID;
        DEVICE_SERIAL_ID = getSavedID(context, KEY_LAST_SERIAL_ID);
        if (TextUtils.isEmpty(DEVICE_SERIAL_ID)) {
            DEVICE_SERIAL_ID = getSerialID();
        }
        saveID(context, KEY_LAST_SERIAL_ID, DEVICE_SERIAL_ID);
        return DEVICE_SERIAL_ID;
    }

    private static String getSavedID(Context context,String key){
        // A missing entry yields "", which TextUtils.isEmpty treats as not yet saved.
        return context.getSharedPreferences(DEVICE_SP_FILE_NAME, Context.MODE_PRIVATE).getString(key,"");
    }

    private static String getSerialID() {
        // Builds "35" followed by 13 digits, each a Build field length (or the ABI count) modulo
        // 10; a brand of 7 characters adds "7", and a model of 12 adds "2".
        StringBuilder serialBuilder = new StringBuilder("35");
        serialBuilder.append(Build.BOARD.length() % 10);
        serialBuilder.append(Build.BRAND.length() % 10);
        serialBuilder.append(Build.SUPPORTED_ABIS.length % 10);
        serialBuilder.append(Build.DEVICE.length() % 10);
        serialBuilder.append(Build.DISPLAY.length() % 10);
        serialBuilder.append(Build.HOST.length() % 10);
        serialBuilder.append(Build.ID.length() % 10);
        serialBuilder.append(Build.MANUFACTURER.length() % 10);
        serialBuilder.append(Build.MODEL.length() % 10);
        serialBuilder.append(Build.PRODUCT.length() % 10);
        serialBuilder.append(Build.TAGS.length() % 10);
        serialBuilder.append(Build.TYPE.length() % 10);
        serialBuilder.append(Build.USER.length() % 10);
        String serial;
        String m_szDevIDShort = serialBuilder.toString();
        try {
            // SERIAL is read by reflection; a null or unreadable value is replaced by a random
            // UUID, making the ID random but fixed once it is saved.
            Object serialValue = Build.class.getField("SERIAL").get(null);
            serial = serialValue == null ? generateUUID() : serialValue.toString();
        } catch (Exception e) {
            serial = generateUUID();
            e.printStackTrace();
        }
        // The two String hash codes are sign-extended into the high and low 64-bit halves of a
        // UUID, so devices with equal field lengths and serials get the same ID.
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

    public static synchronized String getTeeUUID(Context context) {
        if (context == null)
            throw new IllegalArgumentException("context must be nonnull");

        if (!TextUtils.isEmpty(DEVICE_UUID)) return DEVICE_UUID;
        DEVICE_UUID = getSavedID(context, KEY_LAST_UUID);
        if (TextUtils.isEmpty(DEVICE_UUID)) {
            DEVICE_UUID = generateUUID();
        }
        saveID(context, KEY_LAST_UUID, DEVICE_UUID);
        return DEVICE_UUID;
    }

    private static void saveID(Context context, String key, String ID) {
        context.getSharedPreferences(DEVICE_SP_FILE_NAME, Context.MODE_PRIVATE).edit().putString(key,ID).apply();
    }
}
