/*
 * Extends XBaseResponse with a data field holding a list of XVehicleItemBean entries, each with
 * roleId, sn and vin.
 */
package com.quariria.key.components.implementation.http.response;

import com.quariria.key.components.implementation.http.response.bean.XVehicleItemBean;

import java.util.ArrayList;

/**
 * 功能说明：车辆列表信息
 */
public class XVehicleListResponse extends XBaseResponse {

    public ArrayList<XVehicleItemBean> data;
}
