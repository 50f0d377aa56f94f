package com.quariria.key.components.dependence.okhttp.listener;

/**
 * Pairs the listener of a request with the class its JSON response is parsed into (null: the
 * response is handed on unparsed).
 */
public class DisposeDataHandle<T> {

    public DisposeDataListener mListener;
    public Class<T> mClass;

    public DisposeDataHandle(DisposeDataListener listener) {
        this.mListener = listener;
    }

    public DisposeDataHandle(DisposeDataListener listener, Class<T> clazz) {
        this.mListener = listener;
        this.mClass = clazz;
    }
}
