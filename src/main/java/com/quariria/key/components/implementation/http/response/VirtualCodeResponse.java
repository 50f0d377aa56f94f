/*
 * Response type whose data holds a nested DataBean with a single code string. Neither class has a
 * setter for its field. Both build their toString text by hand so that the nested value prints
 * inline.
 */
package com.quariria.key.components.implementation.http.response;

public class VirtualCodeResponse extends BaseResponse {
    private DataBean data;

    public static class DataBean {
        private String code;

        public String getCode() {
            return code;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("DataBean{");
            builder.append("code='").append(code).append('\'');
            builder.append('}');
            return builder.toString();
        }
    }

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("VirtualCodeResponse{");
        // Appending data calls DataBean.toString. A filled response prints as
        // VirtualCodeResponse{data=DataBean{code='1234'}}, and one with no data prints as
        // VirtualCodeResponse{data=null}.
        builder.append("data=").append(data);
        builder.append('}');
        return builder.toString();
    }
}
