package com.quariria.nokeeu.key.business.personalization;

import com.quariria.nokeeu.key.compat.stone.business.exception.VckException;

/**
 * update personal profile and info<br/>
 *
 */

public class PersonalProfilesWriter {


    /**
     * 个性化设置写失败
     *
     * @param callback 失败
     * @param e        车钥匙异常
     */
    private static void writePersonalizationFail(String blePersonData, Callback callback, VckException e) {
        // The exception from the caller is passed through unchanged.
        callback.onWritePersonalizationResult(false, e);
    }


    /**
     * 个性化设置写成功
     */
    private static void writePersonalizationSuccess(String bleCalibrateData, Callback callback) {
        // Success still carries an exception object with code 0, so receivers never get null.
        callback.onWritePersonalizationResult(true,new VckException(0));
    }


    static void writePersonalizationToBle(String vin, String profile, Callback callback) {
    }


    static void writePKIPersonalizationToBle(String vin, String pki, Callback callback) {
    }

    /**
     * 修改个性化回调 接口
     */
    public static class Callback {

        /**
         * 写个性化结果
         *
         * @param success 是否成功
         * @param exception   异常
         */
        public void onWritePersonalizationResult(boolean success, VckException exception) {

        }
    }

}
