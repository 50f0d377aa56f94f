package com.quariria.nokeeu.key.pki.cert;

import android.util.Base64;

import com.quariria.key.components.implementation.http.bean.CertItemBean;
import com.quariria.nokeeu.key.callback.QuaririaCallback;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.pki.bean.DigitalCert;
import com.quariria.nokeeu.key.standard.ta.TAProxy;
import com.quariria.nokeeu.key.standard.ta.TAResponse;

import java.util.List;
import com.quariria.nokeeu.key.exception.QuaririaException;

/**
 * Installs the certificates the server issued (Base64 DER) in the TA.
 */
public class CertInstaller {
    private static final String TAG = "CertInstaller";

    /**
     * All or nothing for the callback: the first failure is reported (3003 for an unreadable
     * certificate, else the TA's code), success after the last one.
     */
    public void installCert(String vin, List<CertItemBean> certList, QuaririaCallback callback) {
        if (certList == null || certList.isEmpty()) {
            callback.onError(new QuaririaException(3003));
            return;
        }
        for (CertItemBean item : certList) {
            byte[] der;
            try {
                der = Base64.decode(item.getCertContent(), Base64.NO_WRAP);
            } catch (IllegalArgumentException | NullPointerException e) {
                LogUtils.e(TAG, "certificate unreadable, type " + item.getCertType());
                callback.onError(new QuaririaException(3003));
                return;
            }
            TAResponse response = TAProxy.getInstance().getTA()
                    .storeCertificate(vin.getBytes(), new DigitalCert(item.getCertType(), der));
            if (!response.isSuccess()) {
                callback.onError(new QuaririaException(response.getErrorCode()));
                return;
            }
        }
        callback.onSuccess();
    }
}
