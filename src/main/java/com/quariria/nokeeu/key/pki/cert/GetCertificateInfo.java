/*
 * Builds a CertificateInfo whose common name is a dot-joined string of fixed tags, the first eight
 * characters of the converted TA device id, the VIN and a last field, then hands it to a Callback.
 * When the key status type is 1 the name uses the OWNR tag and a fixed last field and is delivered
 * at once. For any other type a Kpre value is first fetched from the server and passed to
 * genCertificateInfoByKpre, which uses the FRND tag and the Kpre as the last field. Results and
 * errors come only through the Callback, never as return values.
 */
package com.quariria.nokeeu.key.pki.cert;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.nokeeu.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.nokeeu.key.components.implementation.http.RequestCenter;
import com.quariria.nokeeu.key.components.implementation.http.bean.KpreResponseBean;
import com.quariria.nokeeu.key.components.implementation.http.response.SimpleResponse;
import com.quariria.nokeeu.key.components.implementation.http.response.bean.KeyStatusBean;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.standard.ta.certificate.CertificateInfo;
import com.quariria.nokeeu.key.tools.ByteTools;

import java.lang.reflect.Type;

public class GetCertificateInfo {

    private static final String TAG = "GetCertificateInfo";

    public interface Callback {
        void onSuccess(CertificateInfo certificateInfo);

        void onFailed(QuaririaException e);
    }

    public void getQuaririaCertificateInfo(final String vin, KeyStatusBean keyStatusBean, final Callback callback) {
        final CertificateInfo certificateInfo = new CertificateInfo();
        // The device id's bytes go through ByteTools.hexBytes2String and only the first eight
        // characters are kept; a converted string shorter than eight characters makes substring
        // throw StringIndexOutOfBoundsException before any callback runs.
        String VEHICLEIDESV = ByteTools.hexBytes2String(DKTAHelper.getInstance().getTaDeviceId()
                .getBytes()).substring(0, 8);
        // Type 1 needs no server call, so onSuccess fires synchronously before this method
        // returns.
        if (keyStatusBean.getType() == 1) {
            certificateInfo.commonName = "DIGK" + "." + "OWNR" + "." + VEHICLEIDESV + "."
                    + vin + "." + "FFFFFFFFFFFF";
            callback.onSuccess(certificateInfo);
        } else {
            // Every other type waits for the Kpre download, so the callback fires later from the
            // listener.
            RequestCenter.downloadKpre(vin, new DisposeDataListener<SimpleResponse>() {
                @Override
                public void onSuccess(SimpleResponse response) {
                    String responseStr = response.getClearJson();
                    LogUtils.v(TAG, "获取Kpre结果：" +
                            responseStr);
                    // An empty or null body is reported as 3003 without attempting to parse.
                    if (TextUtils.isEmpty(responseStr)) {
                        callback.onFailed(new QuaririaException(3003));
                    } else {
                        try {
                            Type responseType = new TypeToken<KpreResponseBean>() {
                            }.getType();
                            // A JSON body of literal null makes Gson return null, and the kpre
                            // access below then throws, which the catch reports as 3003.
                            KpreResponseBean kpreBean = new GsonBuilder().create().fromJson(responseStr, responseType);
                            // A missing or empty kpre becomes twelve zeros, matching the length of
                            // the twelve F characters in the type-1 name, so the name still has
                            // the same number of fields.
                            if (TextUtils.isEmpty(kpreBean.kpre)) {
                                kpreBean.kpre = "000000000000";
                                LogUtils.d(TAG, "分享钥匙KPRE为空，赋默认值:" + kpreBean.kpre);
                            }
                            // The try also covers genCertificateInfoByKpre and so the caller's
                            // onSuccess; an exception thrown there turns into an extra onFailed
                            // call.
                            genCertificateInfoByKpre(vin,kpreBean.kpre,callback);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailed(new QuaririaException(3003));
                        }
                    }
                }

                @Override
                public void onFailure(OkHttpException e) {
                    // The HTTP layer's error code is passed through unchanged instead of 3003.
                    callback.onFailed(new QuaririaException(e.getErrorCode()));
                }
            });
        }
    }

    /**
     * Uses kpre verbatim with no checks, so a null kpre puts the text "null" in the name; the
     * callback fires synchronously.
     */
    public void genCertificateInfoByKpre(final String vin, final String kpre, final Callback callback) {

        final CertificateInfo certificateInfo = new CertificateInfo();

        String VEHICLEIDESV = ByteTools.hexBytes2String(DKTAHelper.getInstance().getTaDeviceId()
                .getBytes()).substring(0, 8);
        certificateInfo.commonName = "DIGK" + "." + "FRND" + "." + VEHICLEIDESV + "." + vin + "." + kpre;
        LogUtils.d(TAG, "gen certificateInfo:" + certificateInfo.commonName);
        callback.onSuccess(certificateInfo);

    }
}
