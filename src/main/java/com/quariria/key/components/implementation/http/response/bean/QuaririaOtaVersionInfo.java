/*
 * Describes a current and a latest version side by side, each with a deploy time, a description
 * and a number, plus an updateFlag string. All seven fields are public strings, and the getters
 * and setters only read or write them. No comparison between current and latest happens here, and
 * updateFlag is not derived from them.
 */
package com.quariria.key.components.implementation.http.response.bean;

public class QuaririaOtaVersionInfo {
    /**
     * Times are kept as strings, so any parsing or ordering of deploy times is left to callers.
     */
    public String currentDeployTime;
    public String currentVersionDesc;
    public String currentVersionNo;
    public String latestDeployTime;
    public String latestVersionDesc;
    public String latestVersionNo;
    public String updateFlag;

    public String getCurrentDeployTime() {
        return currentDeployTime;
    }

    public String getCurrentVersionDesc() {
        return currentVersionDesc;
    }

    public String getCurrentVersionNo() {
        return currentVersionNo;
    }

    public String getLatestDeployTime() {
        return latestDeployTime;
    }

    public String getLatestVersionDesc() {
        return latestVersionDesc;
    }

    public String getLatestVersionNo() {
        return latestVersionNo;
    }

    public String getUpdateFlag() {
        return updateFlag;
    }

    public void setCurrentDeployTime(String currentDeployTime) {
        this.currentDeployTime = currentDeployTime;
    }

    public void setCurrentVersionDesc(String currentVersionDesc) {
        this.currentVersionDesc = currentVersionDesc;
    }

    public void setCurrentVersionNo(String currentVersionNo) {
        this.currentVersionNo = currentVersionNo;
    }

    public void setLatestDeployTime(String latestDeployTime) {
        this.latestDeployTime = latestDeployTime;
    }

    public void setLatestVersionDesc(String latestVersionDesc) {
        this.latestVersionDesc = latestVersionDesc;
    }

    public void setLatestVersionNo(String latestVersionNo) {
        this.latestVersionNo = latestVersionNo;
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }
}
