package com.quariria.security.callback;

import com.quariria.security.error.CodeException;

/**
 * 操作成功，失败的回调
 */
public interface OperationCallback {

    /**
     * 操作成功
     */
    void onSuccess();

    /**
     * 操作失败
     * @param code 错误
     */
    void onError(CodeException code);

}
