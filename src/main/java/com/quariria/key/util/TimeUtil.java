package com.quariria.key.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times as the DK cloud writes them: "yyyyMMddHHmmss" in UTC.
 */
public final class TimeUtil {

    private static final String UTC_PATTERN = "yyyyMMddHHmmss";

    private TimeUtil() {
    }

    private static SimpleDateFormat utcFormat() {
        SimpleDateFormat format = new SimpleDateFormat(UTC_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static String getCurrentUTC() {
        return utcFormat().format(new Date());
    }

    /** A UTC "yyyyMMddHHmmss" string as epoch milliseconds; null when it does not parse. */
    public static Long utcStr2timestamp(String utc) {
        if (TextUtils.isEmpty(utc)) {
            return null;
        }
        try {
            return utcFormat().parse(utc).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    /** A UTC timestamp shifted by this device's zone offset at that instant. */
    public static long getLocalTime(long utcTime) {
        return utcTime + TimeZone.getDefault().getOffset(utcTime);
    }

    /** Now, in this device's zone, in the given pattern. */
    public static String getUserDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
