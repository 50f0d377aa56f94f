package com.quariria.jsbridge.bridge;

/**
 * Answers one asynchronous call from JS. complete sends the last value and ends the call;
 * setProgressData sends a value and keeps the call open.
 */
public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
