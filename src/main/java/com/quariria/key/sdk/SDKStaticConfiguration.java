/*
 * Receives the latest cloud configuration as a JSON string and only passes it to LogUtils.d;
 * nothing is parsed or stored.
 */
package com.quariria.key.sdk;

import com.quariria.key.components.implementation.log.LogUtils;

public class SDKStaticConfiguration {

    public static void receiveLatestConfiguration(String configurationJSONString) {

        LogUtils.d(SDKStaticConfiguration.class, "接收到最新的云端配置信息内容：", configurationJSONString);

    }

}
