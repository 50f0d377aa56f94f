/*
 * Stores the user id and VIN as strings in a private SharedPreferences file, with getValue turning
 * a missing or empty entry into "" or a caller default. getIns builds a new helper on each call
 * rather than caching one.
 */
package com.quariria.nokeeu.key.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SPHelper {

    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_VIN_NO = "vin_no";

    private final SharedPreferences sp;

    public SPHelper(Context context) {
        sp =  context.getSharedPreferences("VCK_SDK_SP_VALET", Context.MODE_PRIVATE);
    }

    public static SPHelper getIns(Context context) {
        return new SPHelper(context);
    }

    public String getUserId() {
        return getValue(KEY_USER_ID);
    }

    public String getVinNO() {
        return getValue(KEY_VIN_NO);
    }

    public void setVinNO(String vin) {
        setValue(KEY_VIN_NO, vin);
    }

    public void setUserId(String userId) {
        setValue(KEY_USER_ID, userId);
    }

    public void setValue(String key, Object value) {
        // Blank keys are ignored; any other value is stored as its toString().
        if (TextUtils.isEmpty(key)){
            return;
        }
        // A null value is ignored; an empty one is stored, which clears the entry.
        if (value == null) {
            return;
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so no write result is reported.
        sp.edit().putString(key, value.toString()).apply();
    }

    public String getValue(String key) {
        String string = sp.getString(key, "");
        if (StringUtils.isEmpty(string)) {
            string = "";
        }
        return string;
    }

    public String getValue(String key, String defaultStr) {
        String string = sp.getString(key, "");
        if (StringUtils.isEmpty(string)) {
            string = defaultStr;
        }
        return string;
    }

}
