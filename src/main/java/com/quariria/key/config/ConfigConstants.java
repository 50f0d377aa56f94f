/*
 * Shared constants for config loading and timing; the token lifetime is computed in long because
 * of 1000L, giving 2,592,000,000 ms.
 */
package com.quariria.key.config;

public class ConfigConstants {

    /**
     * 默认配置文件的名字
     */
    public final static String DEFAULT_CONFIG_JSON = "sdkConfig.json";

    /**
     * 已连接状态变化间隔时间 ms
     */
    public final static long CONNECTED_INTERVAL = 3000;

    /**
     * token有效期 30天 ms
     */
    public final static long TOKEN_VALIDITY = 30 * 24 * 60 * 60 * 1000L;
}
