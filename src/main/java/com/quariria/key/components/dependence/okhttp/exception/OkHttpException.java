package com.quariria.key.components.dependence.okhttp.exception;

/**
 * Carries a numeric error code and a message. Each isXxx check is an exact match on one code, so a
 * code not listed makes every check false.
 */
public class OkHttpException extends Exception {

    private static final long serialVersionUID = 1L;
    private int errorCode;
    private String errorMessage;

    /**
     * The message is stored here and not passed to Exception, so getMessage() returns null. Read
     * it through getErrorMessage() or toString().
     */
    public OkHttpException(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * accessToken expire (100006)
     *
     * @return false or true
     */
    public boolean isAccessTokenExpired() {
        return errorCode == 100006;
    }

    /**
     * decrypt request fail (100010)
     *
     * @return false or true
     */
    public boolean isDecryptRequestFail() {
        return errorCode == 100010;
    }

    /**
     * device error (210208)
     *
     * @return false or true
     */
    public boolean isDeviceError() {
        return errorCode == 210208;
    }

    /**
     * empty device id (100007)
     *
     * @return false or true
     */
    public boolean isEmptyDeviceId() {
        return errorCode == 100007;
    }

    /**
     * empty nonce (10009)
     *
     * @return false or true
     */
    public boolean isEmptyNonce() {
        return errorCode == 10009;
    }

    /**
     * empty sdk version (100008)
     *
     * @return false or true
     */
    public boolean isEmptySdkVersion() {
        return errorCode == 100008;
    }

    /**
     * invalid appid (100004)
     *
     * @return false or true
     */
    public boolean isInvalidAppId() {
        return errorCode == 100004;
    }

    /**
     * invalid dk (210210)
     *
     * @return false or true
     */
    public boolean isInvalidDkInfo() {
        return errorCode == 210210;
    }

    /**
     * invalid etk (210213)
     *
     * @return false or true
     */
    public boolean isInvalidEtk() {
        return errorCode == 210213;
    }

    /**
     * invalid hash (210214)
     *
     * @return false or true
     */
    public boolean isInvalidHash() {
        return errorCode == 210214;
    }

    /**
     * invalid parameter (100001)
     *
     * @return false or true
     */
    public boolean isInvalidParameter() {
        return errorCode == 100001;
    }

    /**
     * invalid sign df (210212)
     *
     * @return false or true
     */
    public boolean isInvalidSignDf() {
        return errorCode == 210212;
    }

    /**
     * signValue is invalid (100003)
     *
     * @return false or true
     */
    public boolean isInvalidSignValue() {
        return errorCode == 100003;
    }

    /**
     * key de-active (210209)
     *
     * @return false or true
     */
    public boolean isKeyDeActive() {
        return errorCode == 210209;
    }

    /**
     * request fail (4000)
     *
     * @return false or true
     */
    public boolean isRequestFail() {
        return errorCode == 4000;
    }

    /**
     * secure init fail (210205)
     *
     * @return false or true
     */
    public boolean isSecureInitFail() {
        return errorCode == 210205;
    }

    /**
     * service exception (100002)
     *
     * @return false or true
     */
    public boolean isServiceException() {
        return errorCode == 100002;
    }

    /**
     * key is not exist (220207)
     *
     * @param errorCode error code
     * @return false or true
     */
    public static boolean isKeyNotExit(int errorCode) {
        // Unlike the other checks this one is static, so a bare code can be tested without
        // building an exception.
        return errorCode == 220207;
    }

    /**
     * Shows both fields because the inherited message is null. A null errorMessage prints as
     * "null", as in "errorCode = 4000, errorMessage = null".
     */
    @Override
    public String toString() {
        return "errorCode = " + getErrorCode() + ", errorMessage = " + getErrorMessage();
    }
}
