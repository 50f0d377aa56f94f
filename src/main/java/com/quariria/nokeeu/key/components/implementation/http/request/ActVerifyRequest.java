/*
 * Produces the operation "03" request body. The nested bean gathers vin, data, device and UUID
 * values, the Android release, model and brand, and an activation type derived from
 * SDKConfigManager. Its toString hand-writes these fields as JSON and encrypts the text through
 * Resolver. The outer toString wraps that encrypted string, quoted, next to the operation code.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import android.os.Build;

import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.key.security.Resolver;

public class ActVerifyRequest {

    private String operation = "03";
    private String parameters;

    public ActVerifyRequest(String vin, String data, String deviceId, String attUUID, String kpGroupUUID) {
        // Encryption runs once here; setOperation and setParameters only swap the stored strings
        // that toString later emits.
        ParametersBean param = new ParametersBean(vin, data, deviceId, attUUID, kpGroupUUID);
        parameters = param.toString();
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{\"operation\":\"");
        sb.append(operation).append('"').append(",\"parameters\":\"");
        return sb.append(parameters).append('"').append('}').toString();
    }

    public static class ParametersBean {

        private String vin;
        private String data;
        private String system;
        private String model;
        private String brand;
        private String deviceId;
        private String taUUID;
        private String teeUUID;
        private int activeType;

        public ParametersBean(String vin, String data, String deviceId, String taUUID, String teeUUID) {
            this.vin = vin;
            this.data = data;
            this.deviceId = deviceId;
            this.taUUID = taUUID;
            this.teeUUID = teeUUID;
            system = Build.VERSION.RELEASE;
            model = Build.MODEL;
            brand = Build.BRAND;
            // The activation type is fixed at construction, so a later change in SDKConfigManager
            // does not affect a request that is already built.
            activeType = getSDKActiveType();
        }

        /**
         * sdk集成方激活类型
         */
        private int getSDKActiveType() {
            // Maps the configured type to the value sent: a configured 1 gives 2, and any other
            // value, such as 0 or 2, gives 1.
            final int type = SDKConfigManager.getActivateType();
            if (type == 1) {
                return 2;
            }
            return 1;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("{\"vin\":\"");
            sb.append(vin).append('"').append(",\"data\":\"");
            sb.append(data).append('"').append(",\"system\":\"");
            sb.append(system).append('"').append(",\"model\":\"");
            sb.append(model).append('"').append(",\"brand\":\"");
            sb.append(brand).append('"').append(",\"deviceId\":\"");
            sb.append(deviceId).append('"').append(",\"taUUID\":\"");
            sb.append(taUUID).append('"').append(",\"teeUUID\":\"");
            // activeType is an int but is wrapped in quotes, so it is sent as a string, for
            // example "activeType":"2".
            sb.append(teeUUID).append('"').append(",\"activeType\":\"");
            sb.append(activeType);
            sb.append('"');
            sb.append('}');
            String s = sb.toString();
            return Resolver.getInstance().encrypt(s);
        }
    }
}
