/*
 * Fallback AuthCallback installed when the helper's callback field is null; it logs the success,
 * or the failure with its error code, instead of reporting it.
 */
package com.quariria.key.business.auth2;

import com.quariria.key.components.implementation.log.LogUtils;

final class DefaultAuthCallback implements AesAuthHelper.AuthCallback {

    @Override
    public void onSuccess(String vehicleId) {
        LogUtils.i("AESAuthHelper", "认证成功但是回调为空");
    }

    @Override
    public void onFailure(int errorCode) {
        LogUtils.i("AESAuthHelper", "认证失败但是回调为空： errorCode == " + errorCode);
    }
}
