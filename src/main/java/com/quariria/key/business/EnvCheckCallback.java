/*
 * Passes the environment check's outcome to InitBusiness2. A pass continues init by installing the
 * trusted app on the main thread through MainHandler. A risk ends init with an UN_SAFETY error
 * that carries the checker's message.
 */
package com.quariria.key.business;

import com.quariria.key.api.safety.SafetyCheckCallback;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.tools.MainHandler;

final class EnvCheckCallback implements SafetyCheckCallback.SecurityCheckListener {

    private InitBusiness2 initBusiness;
    EnvCheckCallback(InitBusiness2 initBusiness){
        this.initBusiness = initBusiness;
    }

    @Override
    public void onPassed() {
        MainHandler.getInstance().post(() -> initBusiness.installTrustedApp());
    }

    @Override
    public void onRisk(int errorCode, String errorMsg) {
        LogUtils.e(this, "check environment failed:" + errorCode + ", errorMsg:" + errorMsg);
        // Unlike onPassed, this runs on whichever thread the checker calls it from.
        initBusiness.onInitFailure(QuaririaException.get(QuaririaErrorCode.UN_SAFETY, errorMsg));
    }
}
