/*
 * Turns a TA result string into a TAResponse by matching its first eight characters against known
 * status strings. It also builds a common-failure response from an exception. Both methods are
 * static and package-private.
 */
package com.quariria.nokeeu.key.standard.ta.gemalto;

import android.text.TextUtils;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.standard.ta.TAResponse;

class GemaltoResultParser {
    /**
     * 解析Result：取前8位状态码映射为对应错误码，
     * 结果为空、长度不足或状态码未知时返回通用失败
     */
    static TAResponse onParse(String prefix, String result) {

        LogUtils.d(GemaltoResultParser.class, prefix + " onParse result = " + result);
        // Null, empty or short input gives a common failure. For example, "0000" has length 4, so
        // it never reaches the switch.
        if (TextUtils.isEmpty(result) || result.length() < 8) {
            return TAResponse.initCommonFailure();
        }

        // Only the first eight characters are compared and the rest is ignored. For example,
        // "00006A80ABCD" becomes "00006A80" and maps to 9804. The match is case-sensitive, so
        // "00006a80" falls to the default.
        String resultCode = result.substring(0, 8);
        TAResponse taResponse = null;
        switch (resultCode) {
            case "00000000":
                taResponse = TAResponse.initSuccess();
                break;
            case "00006700":
                taResponse = TAResponse.initFailure(9801);
                break;
            case "00006985":
                taResponse = TAResponse.initFailure(9802);
                break;
            case "00006988":
                taResponse = TAResponse.initFailure(9803);
                break;
            case "00006A80":
                taResponse = TAResponse.initFailure(9804);
                break;
            case "00006A81":
                taResponse = TAResponse.initFailure(9805);
                break;
            case "00006A84":
                taResponse = TAResponse.initFailure(9806);
                break;
            case "00006A86":
                taResponse = TAResponse.initFailure(9807);
                break;
            case "FFFF0008":
                taResponse = TAResponse.initFailure(9808);
                break;
            case "FFFF0010":
                taResponse = TAResponse.initFailure(9809);
                break;
            default:
                taResponse = TAResponse.initCommonFailure();
                break;
        }
        return taResponse;
    }

    static TAResponse onParseException(Exception e) {
        final TAResponse errorResponse = TAResponse.initCommonFailure();
        StringBuilder builder = new StringBuilder("TA操作发生异常");
        // A null exception adds nothing to the message, so the message is just the prefix text.
        builder.append(e == null ? "" : e.getMessage());
        final String errorMessage = builder.toString();
        LogUtils.e(GemaltoResultParser.class, "TA操作发生异常 " + errorMessage);
        errorResponse.setErrorMsg(errorMessage);
        return errorResponse;
    }
}
