/*
 * Extends XBaseResponse with a data field holding an XRegisterVehicleResultBean carrying pin,
 * roleId and sn strings.
 */
package com.quariria.key.components.implementation.http.response;

import com.quariria.key.components.implementation.http.response.bean.XRegisterVehicleResultBean;

/**
 * 功能说明：车辆注册
 */
public class XRegisterVehicleResponse extends XBaseResponse {

    public XRegisterVehicleResultBean data;
}
