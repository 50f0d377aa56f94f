package com.quariria.key.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    private static final String UTC_FORMAT = "yyyyMMddHHmmss";

    /**
     * Now in UTC, as the cloud's timestamp header takes it.
     */
    public static String getCurrentUTC() {
        SimpleDateFormat format = new SimpleDateFormat(UTC_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * A UTC time string (yyyyMMddHHmmss) of a key record as epoch milliseconds; null when it does
     * not parse.
     */
    public static Long utcStr2timestamp(String utc) {
        if (utc == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(UTC_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(utc.trim()).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Epoch milliseconds moved by the device's time-zone offset at that instant.
     */
    public static Long getLocalTime(long utcMillis) {
        return utcMillis + TimeZone.getDefault().getOffset(utcMillis);
    }

    /**
     * Today in the device's time zone, in the given pattern.
     */
    public static String getUserDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
