/*
 * Carries the outcome of an operation: a success flag, a numeric error code, an ErroInfo object
 * and a string payload. A new Result reports success false, code 0 and null data and info until
 * its setters run.
 */
package cn.com.galvebex.skc.entity;

public class Result {
    String data;
    int erroCode;
    ErroInfo erroInfo;
    boolean success;

    public String getData() {
        return data;
    }

    public int getErroCode() {
        return erroCode;
    }

    public ErroInfo getErroInfo() {
        return erroInfo;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setErroCode(int erroCode) {
        this.erroCode = erroCode;
    }

    public void setErroInfo(ErroInfo erroInfo) {
        this.erroInfo = erroInfo;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
