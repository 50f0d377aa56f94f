/*
 * Stores string values in the private "VCK_SDK_SP" preferences, passing each through CryptoHelper
 * encrypt on write and decrypt on read. The user and vehicle accessors are thin wrappers over
 * setValue and getValue with fixed keys.
 */
package com.quariria.key.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quariria.key.api.CryptoHelper;

public class SPHelper {
    private static final String KEY_ID = "user_id";
    private static final String KEY_VEHICLE_ID = "vehicleId";
    private SharedPreferences sp;

    public SPHelper(Context context) {
        sp = context.getSharedPreferences("VCK_SDK_SP", Context.MODE_PRIVATE);
    }

    /**
     * Builds a new helper on every call rather than caching one.
     */
    public static SPHelper getIns(Context context) {
        return new SPHelper(context);
    }

    public String getKeyId() {
        return getValue(KEY_ID);
    }

    /**
     * A missing or empty stored value returns "" without calling decrypt; only non-empty text is
     * decrypted.
     */
    public String getValue(String key) {
        String value = sp.getString(key, "");
        if (StringUtils.isEmpty(value)) {
            return "";
        }
        return CryptoHelper.getInstance().decrypt(value);
    }

    public String getVehicleId() {
        return getValue(KEY_VEHICLE_ID);
    }

    public void setKeyId(String value) {
        setValue(KEY_ID, value);
    }

    /**
     * An empty key is ignored. A null value, or one whose toString is empty, is stored as plain
     * "", which getValue reads back as "". apply() writes asynchronously.
     */
    public void setValue(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (value == null || TextUtils.isEmpty(value.toString())) {
            sp.edit().putString(key, "").apply();
        } else {
            String realValue = CryptoHelper.getInstance().encrypt(value.toString());
            sp.edit().putString(key, realValue).apply();
        }
    }

    public void setVehicleId(String value) {
        setValue(KEY_VEHICLE_ID, value);
    }

    /**
     * Same as getValue(key), but a missing or empty entry returns defaultValue instead of "".
     */
    public String getValue(String key, String defaultValue) {
        String value = sp.getString(key, "");
        if (StringUtils.isEmpty(value)) {
            return defaultValue;
        }
        return CryptoHelper.getInstance().decrypt(value);
    }
}
