/*
 * Process-wide mutable settings. Both are empty strings until assigned.
 */
package com.quariria.key.xplan.config;

public class GlobalConfiguration {

    /**
     * 应用ID
     * appId
     */
    public static String appId = "";

    /**
     * 云端服务请求固定前缀
     */
    public static String hostUrl = "";

}
