/*
 * Builds the request text for operation "80" from a VIN, a random string and a time string.
 * ParametersBean assembles the JSON, leaves out randomStr and sbmTime when they are empty, and
 * always adds the fixed flag value. It then logs the plain body and returns the result of
 * Resolver's encrypt. The outer toString quotes that result beside the operation.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import android.text.TextUtils;

import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.key.security.Resolver;

public class RTCRequest{

    private String operation = "80";
    private String parameters;

    /**
     * Either optional value may be null or empty; both cases simply drop that key from the
     * parameters.
     */
    public RTCRequest(String vin, String randomStr, String sbmTime) {
        ParametersBean bean = new ParametersBean();
        bean.setVin(vin);
        bean.setRandomStr(randomStr);
        bean.setSbmTime(sbmTime);
        this.parameters = bean.toString();
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        stringBuilder.append("\"operation\":\"").append(operation).append('"');
        stringBuilder.append(",\"parameters\":\"").append(parameters).append('"');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    public static class ParametersBean{
        private String vin;
        private String randomStr;
        private String sbmTime;
        /**
         * Sent with every request as it stands; no setter changes it.
         */
        private String flag = "flag-v1";

        public String getRandomStr() {
            return randomStr;
        }

        public void setRandomStr(String randomStr) {
            this.randomStr = randomStr;
        }

        public void setSbmTime(String sbmTime) {
            this.sbmTime = sbmTime;
        }

        public void setVin(String vin) {
            this.vin = vin;
        }

        @Override
        public String toString() {
            final StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("{");
            stringBuilder.append("\"vin\":\"").append(vin).append('"');
            // TextUtils.isEmpty treats null and "" alike, so vin "V1", randomStr null and sbmTime
            // "5" produce {"vin":"V1","sbmTime":"5","flag":"flag-v1"} before encryption.
            if (!TextUtils.isEmpty(randomStr)) {
                stringBuilder.append(",\"randomStr\":\"").append(randomStr).append('"');
            }
            if (!TextUtils.isEmpty(sbmTime)) {
                stringBuilder.append(",\"sbmTime\":\"").append(sbmTime).append('"');
            }
            stringBuilder.append(",\"flag\":\"").append(flag).append('"');
            stringBuilder.append('}');
            String body = stringBuilder.toString();
            LogUtils.d(RTCRequest.class, "请求RTC时间的参数：" + body);
            return Resolver.getInstance().encrypt(stringBuilder.toString());
        }

    }
}
