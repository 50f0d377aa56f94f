/*
 * Plain data holder for one virtual key record. It covers key and owner ids, vehicle, plate and
 * phone details, parking coordinates, status and style codes, and the start, end and creation
 * times. It has no logic beyond field access, apart from a second spelling of the owner-id getter.
 */
package com.quariria.key.compat.stone.business.bean;

public class VirtualkeyBean {
    
    private String keyId;//key ID
    private String ownerUserId;//虚拟钥匙所属用户ID
    private String vehicleId;//车辆ID
    private String ext;//用于存放扩展信息
    private String licenseNo;//车牌号码
    /**
     * Has no matching comment. Like the other strings it may be null until its setter runs.
     */
    private String recMobileNo;
    private String ownerMobileNo;//车主手机号
    /**
     * Latitude and longitude are kept as strings, so any parsing is up to the caller.
     */
    private String parkingLat;//停车纬度
    private String parkingLng;//停车经度
    /**
     * Stored and returned unchanged. The bean does nothing else with it.
     */
    private String kpre;
    /**
     * Status and style are raw int codes. Both default to 0, and nothing here checks their range.
     */
    private int status;
    private int style;
    /**
     * The three times are plain longs that default to 0. The bean never compares them, so it does
     * not enforce that start comes before end.
     */
    private long startDate;//有时效期限制的钥匙的开始时间
    private long endDate;//有时效期限制的钥匙的截止时间
    private long createDate;//操作创建时间
    
    public long getCreateDate() {
        return createDate;
    }
    
    public long getEndDate() {
        return endDate;
    }
    
    public String getExt() {
        return ext;
    }
    
    public String getKeyId() {
        return keyId;
    }
    
    public String getKpre() {
        return kpre;
    }
    
    public String getLicenseNo() {
        return licenseNo;
    }
    
    public String getOwnerMobileNo() {
        return ownerMobileNo;
    }
    
    public String getOwnerUserId() {
        return ownerUserId;
    }
    
    /**
     * Alternate spelling that delegates to getOwnerUserId, so both names always return the same
     * value.
     */
    public String getOwnerUserid() {
        return getOwnerUserId();
    }
    
    public String getParkingLat() {
        return parkingLat;
    }
    
    public String getParkingLng() {
        return parkingLng;
    }
    
    public String getRecMobileNo() {
        return recMobileNo;
    }
    
    public long getStartDate() {
        return startDate;
    }
    
    public int getStatus() {
        return status;
    }
    
    public int getStyle() {
        return style;
    }
    
    /**
     * Returns the vehicleId field.
     */
    public String getVin() {
        return vehicleId;
    }
    
    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }
    
    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }
    
    public void setExt(String ext) {
        this.ext = ext;
    }
    
    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }
    
    public void setKpre(String kpre) {
        this.kpre = kpre;
    }
    
    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }
    
    public void setOwnerMobileNo(String ownerMobileNo) {
        this.ownerMobileNo = ownerMobileNo;
    }
    
    public void setOwnerUserId(String ownerUserId) {
        this.ownerUserId = ownerUserId;
    }
    
    public void setParkingLat(String parkingLat) {
        this.parkingLat = parkingLat;
    }
    
    public void setParkingLng(String parkingLng) {
        this.parkingLng = parkingLng;
    }
    
    public void setRecMobileNo(String recMobileNo) {
        this.recMobileNo = recMobileNo;
    }
    
    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }
    
    public void setStatus(int status) {
        this.status = status;
    }
    
    public void setStyle(int style) {
        this.style = style;
    }
    
    public void setVin(String vin) {
        this.vehicleId = vin;
    }
}
