package com.quariria.nokeeu.key.components.dependence.okhttp.listener;

/**
 * A reply listener and the class the reply body is parsed into (null: the raw string).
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
