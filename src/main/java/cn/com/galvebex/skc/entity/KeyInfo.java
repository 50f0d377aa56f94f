/*
 * Serializable record of one key: ids, owning device, issuer and issued permission, status, type,
 * name, validity start and end, counter, and a permission list. keyInfos holds more KeyInfo
 * objects, so a record can nest others as a tree. The fields are package-private, so code in the
 * same package can read or write them without using the accessors.
 */
package cn.com.galvebex.skc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
 * adding or removing a field makes earlier serialized forms unreadable. The lists assigned to this
 * object must themselves be serializable, as ArrayList is.
 */
public class KeyInfo implements Serializable {
    int counter;
    String deviceId;
    long endDate;
    String issueId;
    String issuePermission;
    String keyInfoId;
    /**
     * Each child is a full KeyInfo with its own keyInfos, so code that walks this list has to
     * recurse to reach every level.
     */
    List<KeyInfo> keyInfos;
    String keyStatus;
    String name;
    List<String> permissionList;
    long startDate;
    String type;

    public int getCounter() {
        return counter;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getEndDate() {
        return endDate;
    }

    public String getIssueId() {
        return issueId;
    }

    public String getIssuePermission() {
        return issuePermission;
    }

    public String getKeyInfoId() {
        return keyInfoId;
    }

    public List<KeyInfo> getKeyInfos() {
        return keyInfos;
    }

    public String getKeyStatus() {
        return keyStatus;
    }

    public String getName() {
        return name;
    }

    public List<String> getPermissionList() {
        return permissionList;
    }

    public long getStartDate() {
        return startDate;
    }

    public String getType() {
        return type;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public void setIssuePermission(String issuePermission) {
        this.issuePermission = issuePermission;
    }

    public void setKeyInfoId(String keyInfoId) {
        this.keyInfoId = keyInfoId;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setKeyInfos(List<KeyInfo> keyInfos) {
        this.keyInfos = keyInfos;
    }

    public void setKeyStatus(String keyStatus) {
        this.keyStatus = keyStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPermissionList(List<String> permissionList) {
        this.permissionList = permissionList;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setType(String type) {
        this.type = type;
    }
}
