/*
 * Completion callback that delivers a list of VirtualkeyBean entries on success, or a VckException
 * on failure.
 */
package com.quariria.key.compat.stone.callback;

import com.quariria.key.compat.stone.business.bean.VirtualkeyBean;
import com.quariria.key.compat.stone.business.exception.VckException;

import java.util.List;

public interface VckListCallback {
    void onSuccess(List<VirtualkeyBean> list);

    void onFailure(VckException vckException);
}
