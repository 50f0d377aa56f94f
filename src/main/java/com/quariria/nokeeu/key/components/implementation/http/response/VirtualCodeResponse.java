/*
 * A response type built on BaseResponse whose data field holds a nested DataBean carrying a single
 * code string. Neither class has setters, and both toString methods render the nested values for
 * printing.
 */
package com.quariria.nokeeu.key.components.implementation.http.response;

public class VirtualCodeResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "VirtualCodeResponse{" +
                "data=" + data +
                '}';
    }

    public static class DataBean {
        private String code;

        public String getCode() {
            return code;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "code='" + code + '\'' +
                    '}';
        }
    }
}
