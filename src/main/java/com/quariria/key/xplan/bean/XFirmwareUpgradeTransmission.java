/*
 * Carries one firmware-upgrade message for the device named by sn. It holds the upgrade Step the
 * message belongs to and the raw payload bytes for that step.
 */
package com.quariria.key.xplan.bean;

import com.quariria.key.xplan.tool.DByteTool;

public class XFirmwareUpgradeTransmission {

    private String sn;//vboxSN

    public enum Step {
        UPGRADE_REQUEST(1),           //固件升级请求接口
        FIRMWARE_HEADER(2),           //固件总包头申报
        VERIFY_UPGRADE_RESULT(3),     //验证SOC升级结果
        CANCEL_UPGRADE(4),            //取消升级
        VBOX_VERSION(5),              //获取VBox版本号
        /**
         * Step codes are not contiguous: body transfer uses 99, apart from 1 to 5. Map a wire
         * value with getCode, never with ordinal().
         */
        FIRMWARE_DATA(99);            //固件Body传输

        private int code;

        Step(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private Step step;//当前步骤

    private byte[] data;//payload

    public byte[] getData() {
        return data;
    }

    /**
     * Returns 0 when DByteTool.isEmpty judges the payload empty, and otherwise the array length.
     */
    public int getDataLength() {
        if (DByteTool.isEmpty(data)) return 0;
        return data.length;
    }

    public String getSn() {
        return sn;
    }

    public Step getStep() {
        return step;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setStep(Step step) {
        this.step = step;
    }
}
