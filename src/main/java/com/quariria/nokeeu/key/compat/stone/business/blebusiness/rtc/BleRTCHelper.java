/*
 * Stores, per VIN, the wall-clock time of the last RTC set in shared preferences, and decides
 * whether enough time has passed to allow another set.
 */
package com.quariria.nokeeu.key.compat.stone.business.blebusiness.rtc;

import android.text.TextUtils;

import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.global.SDKContext;
import com.quariria.key.tools.DKString;
import com.quariria.key.tools.NetTool;
import com.quariria.nokeeu.key.tools.SPHelper;

@Deprecated
public class BleRTCHelper {

    private static final String RTC_MODULE_ABNORMAL = "0";// 时钟模块异常

    private static final int RTC_INFO_INDEX = 6; //RTC 信息
    private static final int RTC_TIME_INDEX = 7;  //RTC时间信息

    private static final String RTC_TIME_CORRECT = "1";// 时间正常


    public static class Callback {
        public void onCheckRtcTimeResult(boolean result, boolean needSetRtc, QuaririaException status) {
        }

    }


    /**
     * Returns false while offline. Otherwise it returns true only when more than 604800000 ms (7
     * days) have passed; a set made exactly 7 days ago still gives false, because the comparison
     * is strict.
     */
    private static boolean needSetRTCAfter7Day(String vin) {

        if (!NetTool.isNetOK(SDKContext.get())) {
            return false;
        }
        long lastSetRtcTime = getLastSetRtcTime(vin);
        // 判断上次RTC时间 大于7天才能下置 防止连续下置
        return System.currentTimeMillis() - lastSetRtcTime > 604800000L;

    }

    public static void setLastSetRtcTime(String vin) {
        if (SDKContext.get() == null) {
            return;
        }
        if (TextUtils.isEmpty(vin)) {
            return;
        }
        // The time is stored as a decimal millisecond string under vin + "_LastSetRtcTime", and
        // getLastSetRtcTime parses it back.
        SPHelper.getIns(SDKContext.get()).setValue(vin + "_LastSetRtcTime", String.valueOf(System.currentTimeMillis()));


    }

    private static long getLastSetRtcTime(String vin) {
        if (SDKContext.get() == null) {
            // A result of 0 makes the elapsed time exceed seven days, so with no context or an
            // empty VIN the check returns true when online.
            return 0;
        }
        if (TextUtils.isEmpty(vin)) {
            return 0;
        }

        String time = SPHelper.getIns(SDKContext.get()).getValue(vin + "_LastSetRtcTime");
        return DKString.toLong(time);
    }
}
