/*
 * Finishes init from the online sign-check response that sdkCallback starts, using the token time
 * stored in AccountCache2 to choose the outcome.
 */
package com.quariria.key.business;

import com.quariria.key.cache.AccountCache2;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.exception.QuaririaException;

final class SignCheckCallback implements DisposeDataListener {

    private InitBusiness2 initBusiness;

    SignCheckCallback(InitBusiness2 initBusiness) {
        this.initBusiness = initBusiness;
    }


    @Override
    public void onSuccess(Object responseObj) {
        LogUtils.d(InitBusiness2.class, "online check sign success");

        // Token time 0 means init has not been reported yet. Success reports it, then marks the
        // token valid and saves the account cache.
        if (AccountCache2.getInstance().loadIfKeyChanged(ContextCache.getInstance().getAppContext()).getSdkTokenTime() == 0) {
            initBusiness.onInitSuccess();
            AccountCache2.getInstance().loadIfKeyChanged(ContextCache.getInstance().getAppContext())
                    .markTokenValid()
                    .onSave(ContextCache.getInstance().getAppContext());
        }
    }

    @Override
    public void onFailure(OkHttpException failureEvent) {
        LogUtils.d(InitBusiness2.class, "online check sign fail ：" + failureEvent.getErrorCode());

        // With token time 1, sdkCallback has already reported success. A failure then only clears
        // the ready flag, and only when the sign is invalid; the listener is not told, and other
        // failures are ignored.
        if (AccountCache2.getInstance().loadIfKeyChanged(ContextCache.getInstance().getAppContext()).getSdkTokenTime() == 1) {
            if (failureEvent.isInvalidSignValue()) {
                ContextCache.getInstance().setReady(false);
            }
        } else {
            // 验签失败，如果是网络问题，则回调网络错误
            if (failureEvent.isRequestFail()) {
                // With token time 0, a failed request maps to 4000 and any other failure maps to
                // 1.
                initBusiness.onInitFailure(new QuaririaException(4000));
            } else {
                initBusiness.onInitFailure(new QuaririaException(1));
            }
        }
    }
}
