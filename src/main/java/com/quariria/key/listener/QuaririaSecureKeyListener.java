package com.quariria.key.listener;

import com.quariria.key.config.log.QuaririaLogLevel;

/**
 * Empty defaults; subclasses override only what they need, including SDK log output.
 */
public class QuaririaSecureKeyListener {
    /**
     * 需要更新SecureKey(密钥)
     * @param vin 车辆的Vin码
     */
    public void shouldUpdateSecureKey(String vin) {
    }

    /**
     * 当SDK输出日志时回调
     *
     * @param log 输出的日志内容
     * @param logLevel 日志级别
     */
    public void onReceiveLog(String log, QuaririaLogLevel logLevel) {
    }
}
