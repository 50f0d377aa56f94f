/*
 * Completion callback for sharing that returns a single VirtualkeyBean on success or a
 * VckException on failure.
 */
package com.quariria.key.compat.stone.callback;

import com.quariria.key.compat.stone.business.bean.VirtualkeyBean;
import com.quariria.key.compat.stone.business.exception.VckException;

public interface VckShareCallback {
    void onSuccess(VirtualkeyBean virtualkeyBean);

    void onFailure(VckException e);
}
