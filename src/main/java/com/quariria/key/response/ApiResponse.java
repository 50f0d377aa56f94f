/*
 * A mutable result whose setters return this for chaining. The success flag and the code always
 * change together: markSuccess sets true and 200, while setMessage and setCode set false with 500
 * or the given code. toString serialises every field to JSON with Gson.
 */
package com.quariria.key.response;

import com.google.gson.Gson;

public final class ApiResponse {

    private boolean success;

    private int code;

    private Object data;

    private String name;

    private String message;

    public final String getMessage() {
        return message;
    }

    /**
     * The response is always marked as a failure with code 500, so calling this after markSuccess
     * turns it into a failure. Call order decides the final state.
     */
    public final ApiResponse setMessage(String message) {
        this.success = false;
        this.code = 500; // 默认系统内部异常是500
        this.message = message;
        return this;
    }

    public final ApiResponse markSuccess() {
        this.success = true;
        this.code = 200; // 默认成功是200
        return this;
    }

    public final ApiResponse markSuccess(Object data) {
        this.success = true;
        this.code = 200; // 默认成功是200
        this.data = data;
        return this;
    }

    public final ApiResponse markSucceeded() {
        return markSuccess();
    }

    /**
     * Same as setCode: markFailure(404) gives success false and code 404, and leaves message and
     * data unchanged.
     */
    public final ApiResponse markFailure(int code) {
        return setCode(code);
    }

    public final ApiResponse markFailure(String message) {
        return setMessage(message);
    }

    public final int getCode() {
        return code;
    }

    @Override
    public final String toString() {
        return new Gson().toJson(this);
    }

    public final ApiResponse setCode(int code) {
        this.success = false;
        this.code = code;
        return this;
    }

    public final boolean isSuccess() {
        return success;
    }

    public final Object getData() {
        return data;
    }

    /**
     * Changes only the data; the success flag and the code stay as they were.
     */
    public final ApiResponse setData(Object data) {
        this.data = data;
        return this;
    }
}
