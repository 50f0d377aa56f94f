/*
 * Top level of an OTA data record: two string fields, forcedUpdateFlag and taskNo, plus a nested
 * OtaUpdateDataBean that holds the header and body. All fields are public, so the getters and
 * setters are just another way to reach the same state.
 */
package com.quariria.key.components.implementation.http.response.bean;

public class OtaDataBean {
    public String forcedUpdateFlag;
    public String taskNo;
    public OtaUpdateDataBean updateData;

    public String getForcedUpdateFlag() {
        return forcedUpdateFlag;
    }

    public String getTaskNo() {
        return taskNo;
    }

    public OtaUpdateDataBean getUpdateData() {
        return updateData;
    }

    public void setForcedUpdateFlag(String forcedUpdateFlag) {
        this.forcedUpdateFlag = forcedUpdateFlag;
    }

    public void setTaskNo(String taskNo) {
        this.taskNo = taskNo;
    }

    public void setUpdateData(OtaUpdateDataBean updateData) {
        this.updateData = updateData;
    }
}
