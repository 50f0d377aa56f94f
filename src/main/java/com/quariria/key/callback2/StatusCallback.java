package com.quariria.key.callback2;

/**
 * 状态回调
 */
public interface StatusCallback {
    /**
     * 状态
     * @param status 状态码
     */
    void onStatus(int status);

    /**
     * 完成
     */
    void onDone();
}
