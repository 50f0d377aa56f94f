/*
 * Holds the log tag and the server key status codes shared by key manager subclasses.
 */
package com.quariria.nokeeu.key.business.key;

public class BaseKeyManager {
    /**
     * The tag is fixed, so all subclasses log under one name.
     */
    protected static final String TAG = "AESKeyManager";
    //钥匙状态： 0已删除 1已生成 2使用中 3已撤销 4已过期 5已冻结 6已失效
    static final protected int KEY_STATUS_DELETED = 0;
    static final protected int KEY_STATUS_CREATED = 1;
    static final protected int KEY_STATUS_IN_USE = 2;
    static final protected int KEY_STATUS_REVOKED = 3;
    static final protected int KEY_STATUS_EXPIRED = 4;
    static final protected int KEY_STATUS_FROZEN = 5;
    static final protected int KEY_STATUS_INVALID = 6;

}
