/*
 * Mutable holder of one vehicle entry's roleId, sn and vin strings, each null by default with a
 * plain getter and setter; the setters store the given reference without any checks.
 */
package com.quariria.key.components.implementation.http.response.bean;

/**
 * 功能说明：车辆信息的bean
 */
public class XVehicleItemBean {

    private String roleId;
    private String sn;
    private String vin;

    public String getRoleId() {
        return roleId;
    }

    public String getSn() {
        return sn;
    }

    public String getVin() {
        return vin;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
