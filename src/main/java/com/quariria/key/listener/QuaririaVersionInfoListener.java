package com.quariria.key.listener;

import com.quariria.key.config.QuaririaVersionInfo;

/**
 * An interface, unlike the other listeners, so implementers must always provide onGetVersionInfo.
 */
public interface QuaririaVersionInfoListener {
    /**
     * 版本信息回调监听
     *
     * @param versionInfo 版本信息
     * @param errorCode   获取版本信息的错误码
     */
    void onGetVersionInfo(QuaririaVersionInfo versionInfo, int errorCode);
}
