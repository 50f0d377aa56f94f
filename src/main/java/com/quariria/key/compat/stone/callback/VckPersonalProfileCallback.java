/*
 * Completion callback for personal profile data: success hands over a list of VckSetupBean
 * entries, failure a VckException.
 */
package com.quariria.key.compat.stone.callback;

import com.quariria.key.compat.stone.business.bean.VckSetupBean;
import com.quariria.key.compat.stone.business.exception.VckException;

import java.util.List;

public interface VckPersonalProfileCallback {
    void onSuccess(List<VckSetupBean> vckSetupBeanList);

    void onFailure(VckException vckException);
}
