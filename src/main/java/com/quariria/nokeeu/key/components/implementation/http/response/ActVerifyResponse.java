/*
 * Reply frame that takes its code and message from BaseResponse and adds a data object. The nested
 * ResDataBean is the shape resData is read into: VIN, vehicle key info, encryption key, df and key
 * id. Every field has only a getter, so reflective deserialization is the only way they get
 * filled. Any field missing from the JSON stays null.
 */
package com.quariria.nokeeu.key.components.implementation.http.response;

public class ActVerifyResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Encrypted JSON of {@link ResDataBean}.
         */
        private String resData;

        public String getResData() {
            return resData;
        }

        public static class ResDataBean {
            private String vin;
            private String vckInfo;
            private String encKey;
            private String df;
            private String keyId;

            public String getVin() {
                return vin;
            }

            public String getVckInfo() {
                return vckInfo;
            }

            public String getEncKey() {
                return encKey;
            }

            public String getDf() {
                return df;
            }

            public String getKeyId() {
                return keyId;
            }
        }
    }
}
