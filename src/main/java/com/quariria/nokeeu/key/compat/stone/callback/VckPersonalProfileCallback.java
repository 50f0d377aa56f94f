/*
 * Success delivers the personal profile settings as a list of VckSetupBean; failure delivers a
 * VckException with its code and message.
 */
package com.quariria.nokeeu.key.compat.stone.callback;

import com.quariria.nokeeu.key.compat.stone.business.exception.VckException;
import com.quariria.key.compat.stone.business.bean.VckSetupBean;

import java.util.List;

public interface VckPersonalProfileCallback {
    void onSuccess(List<VckSetupBean> vckSetupBeanList);

    void onFailure(VckException vckException);
}
