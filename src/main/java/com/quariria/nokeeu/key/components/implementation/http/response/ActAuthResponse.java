/*
 * Reply frame that takes its code and message from BaseResponse and adds a data object. The nested
 * ResDataBean, which carries only a signature, is the shape resData is read into. Fields absent
 * from the reply stay null.
 */
package com.quariria.nokeeu.key.components.implementation.http.response;

public class ActAuthResponse extends BaseResponse {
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
            private String signature;

            public String getSignature() {
                return signature;
            }
        }
    }
}
