/*
 * Common fields of each analytics record; addRecord fills location, version, network and
 * extension, while the page builder sets page_id and page_param.
 */
package com.quariria.ares.analytics.model;

import com.quariria.ares.core.AresModel;

public class AnalyticsModel extends AresModel {
    public String latitude; // 纬度
    public String longitude; // 经度
    public String vck_version;
    public String net_type; // 网络类型
    public String page_id; // 页面id
    public String page_param; // 页面参数
    public String pvext; // 扩展字段
}
