/*
 * Reports an operation's outcome: onSuccess, or onFailure with an integer error code.
 */
package com.quariria.key.security.callback;

public interface TaExecuteCallback {

    void onSuccess();

    void onFailure(int errorCode);

}
