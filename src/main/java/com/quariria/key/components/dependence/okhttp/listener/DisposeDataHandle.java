package com.quariria.key.components.dependence.okhttp.listener;

/**
 * Pairs a request's listener with the class its JSON answer is parsed into (null: the raw answer).
 */
public class DisposeDataHandle<T> {

    public DisposeDataListener mListener;
    public Class<T> mClass;

    public DisposeDataHandle(DisposeDataListener listener, Class<T> clazz) {
        this.mListener = listener;
        this.mClass = clazz;
    }
}
