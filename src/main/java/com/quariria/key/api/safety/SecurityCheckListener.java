package com.quariria.key.api.safety;

/**
 * Result of the chain of environment check tasks: the first risk found with its code and message,
 * or that every check passed.
 */
public interface SecurityCheckListener {

    void onCheckFailed(int code, String msg);

    void onCheckPassed();
}
