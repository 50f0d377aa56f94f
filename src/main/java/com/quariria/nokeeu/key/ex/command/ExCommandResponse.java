/*
 * Pairs the request bytes with the result bytes. Both setters return this, so the two arrays can
 * be set in one chained expression, and each array is stored as given.
 */
package com.quariria.nokeeu.key.ex.command;

public class ExCommandResponse {
    private byte[] request;
    private byte[] result;

    public byte[] getRequest() {
        return request;
    }

    public ExCommandResponse setRequest(byte[] request) {
        this.request = request;
        return this;
    }

    public byte[] getResult() {
        return result;
    }

    public ExCommandResponse setResult(byte[] result) {
        this.result = result;
        return this;
    }
}
