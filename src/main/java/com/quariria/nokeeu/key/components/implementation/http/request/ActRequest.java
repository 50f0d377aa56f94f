/*
 * Assembles the operation "01" request. The constructor fills a nested bean with the vin and ven,
 * caller-supplied device and UUID values, and the handset's Android release, model and brand. The
 * bean's toString writes these fields as JSON and encrypts that text through Resolver. The
 * encrypted string becomes the quoted parameters value of the outer object that toString produces.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import android.os.Build;

import com.quariria.key.security.Resolver;

public class ActRequest {

    private String operation = "01";
    private String parameters;

    public ActRequest(String vin, String ven, String deviceId, String taUUID, String kpGroupUUID) {
        // The fifth argument, kpGroupUUID, lands in the bean's teeUUID slot and is sent under the
        // key teeUUID.
        ParametersBean params = new ParametersBean(vin, ven, deviceId, taUUID, kpGroupUUID);
        parameters = params.toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{").append("\"operation\":\"");
        sb.append(operation).append('"').append(",\"parameters\":\"");
        return sb.append(parameters).append('"').append('}').toString();
    }

    public static class ParametersBean {

        private String vin;
        private String ven;
        private String system;
        private String model;
        private String brand;
        private String deviceId;
        private String taUUID;
        private String teeUUID;

        public ParametersBean(
                String vin,
                String ven,
                String deviceId,
                String taUUID,
                String teeUUID) {
            this.vin = vin;
            this.ven = ven;
            // Device facts are read from android.os.Build when the bean is built, not when it is
            // serialized.
            system = Build.VERSION.RELEASE;
            model = Build.MODEL;
            brand = Build.BRAND;
            this.deviceId = deviceId;
            this.taUUID = taUUID;
            this.teeUUID = teeUUID;
        }

        @Override
        public String toString() {
            // Values are appended without escaping, and a null field prints as the text null
            // inside quotes; for example, a null ven yields "ven":"null".
            StringBuilder sb = new StringBuilder("{").append("\"vin\":\"");
            sb.append(vin).append('"').append(",\"ven\":\"");
            sb.append(ven).append('"').append(",\"system\":\"");
            sb.append(system).append('"').append(",\"model\":\"");
            sb.append(model).append('"').append(",\"brand\":\"");
            sb.append(brand).append('"').append(",\"deviceId\":\"");
            sb.append(deviceId).append('"').append(",\"taUUID\":\"");
            sb.append(taUUID).append('"').append(",\"teeUUID\":\"");
            sb.append(teeUUID).append('"').append('}');
            return Resolver.getInstance().encrypt(sb.toString());
        }
    }
}
