package com.quariria.key.components.dependence.ble.exception;

/**
 * A failed exchange with the car: a BLE-layer code (BleErrorMessages), the car's own error code
 * when it sent one, and the raw result as extra data.
 */
public class BleException2 extends Exception {

    private final int code;
    private String description;
    private Long errCode;
    private String extra;
    private String detail;

    public BleException2(int code) {
        this(code, BleErrorMessages.getMessage(code));
    }

    public BleException2(int code, String description) {
        super(description);
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getErrCode() {
        return errCode;
    }

    /** The car's error code, when it answered with one. */
    public void setErrCode(Long errCode) {
        this.errCode = errCode;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getErrorMsg() {
        return description;
    }

    /** The raw result the car sent (hex), if any. */
    public Object getErrorData() {
        return extra;
    }

    /** Same as getErrorData. */
    public Object getData() {
        return extra;
    }

    @Override
    public String getMessage() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException2{code=" + code + ", description='" + description + '\''
                + (errCode == null ? "" : ", errCode=" + errCode)
                + (extra == null ? "" : ", extra='" + extra + '\'')
                + (detail == null ? "" : ", detail='" + detail + '\'') + '}';
    }
}
