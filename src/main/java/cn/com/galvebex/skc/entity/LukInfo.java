/*
 * Holds a key's name, counter, issued permission, permission list and validity window as start and
 * expiration times. Unlike KeyInfo and DSPSDKSecureKey, which keep the counter as an int, this
 * class keeps it as a String, so moving values between them needs an explicit conversion.
 */
package cn.com.galvebex.skc.entity;

import java.util.List;

public class LukInfo {
    /**
     * Kept as text; it is null until set, not zero.
     */
    String counter;
    long expirationDate;
    String issuePermission;
    String name;
    List<String> permissionList;
    long startDate;

    public String getCounter() {
        return counter;
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    public String getIssuePermission() {
        return issuePermission;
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

    public void setCounter(String counter) {
        this.counter = counter;
    }

    public void setExpirationDate(long expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setIssuePermission(String issuePermission) {
        this.issuePermission = issuePermission;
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
}
