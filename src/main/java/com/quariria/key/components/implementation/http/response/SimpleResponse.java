package com.quariria.key.components.implementation.http.response;

/**
 * A reply whose data is an encrypted JSON string (resData); getClearJson gives it decrypted.
 */
public class SimpleResponse extends BaseResponse {
    private ResponseData data;

    /**
     * "" when the reply carries no data.
     */
    public String getClearJson() {
        return data == null ? "" : data.getClearJson();
    }
}
