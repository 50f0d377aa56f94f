/*
 * Returns a device identifier that is cached in a static field and persisted in private shared
 * preferences. A new one is built from Build properties and the serial only when neither the cache
 * nor the preferences hold a value. getDeviceId is synchronized, so concurrent first callers share
 * one generated id.
 */
package com.quariria.security.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import app.util.StringHelper;

import java.util.UUID;

public final class DeviceId {
    private static String cachedId;

    private static String generateId() {
        StringBuilder hardwareInfo = new StringBuilder("35");
        StringHelper.appendModLength(Build.BOARD, 10, hardwareInfo); // 主板
        StringHelper.appendModLength(Build.BRAND, 10, hardwareInfo); // 品牌

        hardwareInfo.append(Build.SUPPORTED_ABIS.length % 10); // ABI 数量

        StringHelper.appendModLength(Build.DEVICE, 10, hardwareInfo); // 设备名称
        StringHelper.appendModLength(Build.DISPLAY, 10, hardwareInfo); // 显示内容

        StringHelper.appendModLength(Build.HOST, 10, hardwareInfo);
        StringHelper.appendModLength(Build.ID, 10, hardwareInfo);

        StringHelper.appendModLength(Build.MANUFACTURER, 10, hardwareInfo);
        StringHelper.appendModLength(Build.MODEL, 10, hardwareInfo);
        StringHelper.appendModLength(Build.PRODUCT, 10, hardwareInfo);
        StringHelper.appendModLength(Build.TAGS, 10, hardwareInfo);
        StringHelper.appendModLength(Build.TYPE, 10, hardwareInfo);

        hardwareInfo.append(Build.USER.length() % 10);

        String serialNumber;
        try {
            // SERIAL is read by reflection. When the field is missing, inaccessible or null, a
            // random UUID is used instead, so a freshly generated id is then not reproducible and
            // only the stored copy keeps it stable.
            Object serial = Build.class.getField("SERIAL").get(null);
            serialNumber = serial == null ? UUID.randomUUID().toString() : serial.toString();
        } catch (Exception e) {
            serialNumber = UUID.randomUUID().toString();
            e.printStackTrace();
        }
        // Both string hashes are 32-bit ints widened to the UUID's two 64-bit halves. The result
        // therefore has UUID form but carries only 64 bits derived from the inputs.
        return new UUID(hardwareInfo.toString().hashCode(), serialNumber.hashCode()).toString();
    }

    public static synchronized String getDeviceId(Context appContext) {
        if (appContext != null) {
            if (!TextUtils.isEmpty(cachedId)) {
                return cachedId;
            }
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("QUARIRIA_TA_SP_FILE", Context.MODE_PRIVATE);
            cachedId = sharedPreferences.getString("", "");
            if (TextUtils.isEmpty(cachedId)) {
                cachedId = generateId();
            }
            // The value is written back on every call that misses the static cache, including when
            // it was just read from storage.
            sharedPreferences.edit().putString("", cachedId).apply();
            return cachedId;
        }
        throw new IllegalArgumentException("context must be nonnull");
    }
}
