package com.quariria.nokeeu.key.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DKDate {
    public static String formatTime(String pattern, long timeMillis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }
}
