/*
 * Makes sure the certificates needed for a vehicle connection are installed locally, downloading
 * missing ones and passing each parsed response to CertInstaller. checkCerts and
 * downloadConnectionCerts both fetch the base certificates first when CertManager reports them
 * missing, then call themselves again so local state is re-read. checkCerts then requests the
 * SE-ROOT certificate with a type-5 CSR built from phone brand, model and device id.
 * downloadConnectionCerts gets its CertificateInfo from GetCertificateInfo and requests vehicle
 * and device certificates with a type-6 CSR. Outcomes reach the caller only through the
 * QuaririaCallback.
 */
package com.quariria.nokeeu.key.pki.cert;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.quariria.nokeeu.key.callback.QuaririaCallback;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.nokeeu.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.nokeeu.key.components.implementation.http.RequestCenter;
import com.quariria.key.components.implementation.http.bean.CertItemBean;
import com.quariria.nokeeu.key.components.implementation.http.response.SimpleResponse;
import com.quariria.nokeeu.key.components.implementation.http.response.bean.KeyStatusBean;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.global.SDKContext;
import com.quariria.nokeeu.key.sdk.SDKInfo;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;
import com.quariria.nokeeu.key.standard.ta.certificate.CertificateInfo;
import com.quariria.nokeeu.key.tools.ByteTools;
import com.quariria.key.tools.NetTool;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PKICertDownloader {

    private static final String TAG = "PKICertDownloader";


    /**
     * 检测本地 ROOT、VEHICLE-OEM 和 SE-ROOT 证书，缺少时依次下载。
     */
    public void checkCerts(final String vin, final QuaririaCallback callback) {
        // The three branches cover every case: both present ends at once, missing base
        // certificates are fetched first even if SE-ROOT is also missing, and SE-ROOT is fetched
        // only once the base certificates exist.
        if (CertManager.hasBaseCert(vin) && CertManager.hasSERootCert(vin)) {
            LogUtils.d(TAG, "已有SE-ROOT, ROOT, VEHICLE-OEM Cert");
            callback.onSuccess();
        } else if (!CertManager.hasBaseCert(vin)) {
            LogUtils.d(TAG, "没有ROOT, VEHICLE-OEM Cert，准备下载...");
            downloadRootOEMCert(vin, new QuaririaCallback() {
                @Override
                public void onSuccess() {
                    // Re-entering checkCerts re-reads CertManager, so after the base install it
                    // falls into the SE-ROOT branch if that certificate is still absent.
                    checkCerts(vin, callback);
                }

                @Override
                public void onError(QuaririaException e) {
                    callback.onError(e);
                }
            });
        } else if (!CertManager.hasSERootCert(vin)) {
            CertificateInfo certificateInfo = new CertificateInfo();
            String VEHICLEIDESV = ByteTools.hexBytes2String(DKTAHelper.getInstance()
                    .getTaDeviceId().getBytes()).substring(0, 8);
            // The name is "M.", brand, model and the eight-character id prefix joined by dots;
            // dots are stripped from brand and model so the field count stays four, e.g. brand
            // "Acme", model "X.2", prefix "0A1B2C3D" give "M.Acme.X2.0A1B2C3D".
            certificateInfo.commonName = "M." + SDKInfo.getPhoneBrand()
                    .replace(".", "") + "."
                    + SDKInfo.getPhoneModel()
                    .replace(".", "") + "." + VEHICLEIDESV;
            LogUtils.e(TAG, "生成SeRoot CertificateInfo==" + certificateInfo.commonName);

            LogUtils.e(TAG, "没有SERoot证书，准备下载");
            downloadSERootCert(vin, callback, certificateInfo);
        }
    }

    public void downloadConnectionCerts(final String vin, KeyStatusBean keyStatusBean, final QuaririaCallback callback) {
        // Network is checked first, so a device without network gets 4000 even when the needed
        // certificates are already installed.
        if (!NetTool.isNetOK(SDKContext.get())) {
            LogUtils.e(TAG, "证书不全且没有可用网络，连接失败...");
            callback.onError(new QuaririaException(4000));
            return;
        }
        if (!CertManager.hasBaseCert(vin)) {
            LogUtils.e(TAG, "缺少ROOT、VEHICLE_OEM证书，开始下载...");
            downloadRootOEMCert(vin, new QuaririaCallback() {
                @Override
                public void onSuccess() {
                    LogUtils.d(TAG, "ROOT、VEHICLE_OEM证书，下载成功...");
                    // The whole method reruns after the base install, checking the network again
                    // before moving on.
                    downloadConnectionCerts(vin, keyStatusBean, callback);
                }

                @Override
                public void onError(QuaririaException e) {
                    callback.onError(e);
                }
            });
            return;
        }
        // With base certificates present, the common name comes from GetCertificateInfo in its
        // owner or shared form, chosen by keyStatusBean's type, and feeds the type-6 CSR.
        GetCertificateInfo certificateInfo = new GetCertificateInfo();
        certificateInfo.getQuaririaCertificateInfo(vin, keyStatusBean, new GetCertificateInfo.Callback() {
            @Override
            public void onSuccess(CertificateInfo certificateInfo) {
                downloadVehicleAndDeviceCertWithDeviceCsr(vin, certificateInfo, new QuaririaCallback() {
                    @Override
                    public void onError(QuaririaException e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }
                });
            }

            @Override
            public void onFailed(QuaririaException e) {
                callback.onError(e);
            }
        });
    }


    //下载车端和手机端证书
    public void downloadVehicleAndDeviceCertWithDVCsr(String vin, byte[] dv_csr, CertificateInfo certificateInfo,final QuaririaCallback callback) {
        // Unlike the DeviceCsr variant, the caller supplies dv_csr, which is sent with the locally
        // generated type-6 CSR; if the TA cannot generate it, its error code is reported and no
        // request is made.
        TAResult caResult = DKTAHelper.getInstance().generateCSR(vin, 6, certificateInfo);
        if (!caResult.isSuccess()) {
            callback.onError(new QuaririaException(caResult.getErrorCode()));
            return;
        }
        // NO_WRAP keeps each Base64 string on one line without a trailing newline, so each goes
        // out as a single value.
        RequestCenter.downloadVehicleAndDeviceCertsWithDVCSR(vin, Base64.encodeToString(dv_csr,
                Base64.NO_WRAP),
                Base64.encodeToString((byte[]) caResult.getResData(), Base64.NO_WRAP), new DisposeDataListener<SimpleResponse>() {
                    @Override
                    public void onSuccess(SimpleResponse response) {
                        String responseStr = response.getClearJson();
                        LogUtils.v(TAG, "签发车端和手机端证书结果：" + responseStr);
                        if (TextUtils.isEmpty(responseStr)) {
                            callback.onError(new QuaririaException(3003));

                        } else {
                            try {
                                Type certBeanList = new TypeToken<List<CertItemBean>>() {
                                }.getType();
                                // The list is installed in the order and count the server
                                // returned, with no size or type check as in downloadRootOEMCert;
                                // the try also covers installCert.
                                List<CertItemBean> certList = new GsonBuilder().create().fromJson(responseStr, certBeanList);
                                new CertInstaller().installCert(vin,certList,callback);
                            } catch (Exception e) {
                                LogUtils.e(TAG, "签发车端和手机端证书错误：" + e.toString());
                                e.printStackTrace();
                                callback.onError(new QuaririaException(3003));
                            }
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException e) {
                        LogUtils.e(TAG, "签发车端和手机端证书错误：" + e.toString());
                        callback.onError(new QuaririaException(e.getErrorCode(),e.toString()));
                    }
                });
    }

    /**
     * 根据手机端 CSR 下载车端和手机端证书
     */
    public void downloadVehicleAndDeviceCertWithDeviceCsr(String vin, CertificateInfo certificateInfo, final QuaririaCallback callback) {
        // Generates a type-6 CSR in the TA for this vin and certificateInfo; on failure the TA's
        // error code is reported and the request is never sent.
        TAResult certResult = DKTAHelper.getInstance().generateCSR(vin, 6, certificateInfo);
        if (!certResult.isSuccess()) {
            callback.onError(new QuaririaException(certResult.getErrorCode()));
            return;
        }
        // Only the device CSR is sent; the server returns both the vehicle and the device
        // certificates as one JSON list.
        RequestCenter.downloadVehicleAndDeviceCertsWithDeviceCSR(vin, Base64.encodeToString((byte[]) certResult.getResData(),
                Base64.NO_WRAP), new DisposeDataListener<SimpleResponse>() {
            @Override
            public void onSuccess(SimpleResponse response) {
                String responseStr = response.getClearJson();
                LogUtils.v(TAG, "根据DeviceCSR下载车端和手机端证书结果：" + responseStr);
                if (TextUtils.isEmpty(responseStr)) {
                    callback.onError(new QuaririaException(3003));
                } else {
                    try {
                        Type certBeanList = new TypeToken<List<CertItemBean>>() {
                        }.getType();
                        List<CertItemBean> certList = new GsonBuilder().create().fromJson(responseStr, certBeanList);
                        // Parse errors, and exceptions thrown by installCert or by callbacks it
                        // runs, all end in a 3003 error.
                        new CertInstaller().installCert(vin, certList, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(new QuaririaException(3003));
                    }
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                callback.onError(new QuaririaException(e.getErrorCode(),e.toString()));
            }
        });
    }

    /**
     * Requests the base certificates by passing the ids 1, 2 and 3 in one call; the response is
     * checked for exactly three entries.
     */
    private void downloadRootOEMCert(final String vin, final QuaririaCallback callback) {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(1);
        list.add(2);
        list.add(3);
        RequestCenter.downloadRootOEMCertificate(list, new DisposeDataListener<SimpleResponse>() {
            @Override
            public void onSuccess(SimpleResponse response) {
                String responseStr = response.getClearJson();
                LogUtils.v(TAG, "VEHICLE-OEM、ROOT 证书初始化下载结果：" + responseStr);
                if (TextUtils.isEmpty(responseStr)) {
                    callback.onError(new QuaririaException(3003));
                } else {
                    try {
                        Type certBeanList = new TypeToken<List<CertItemBean>>() {
                        }.getType();
                        List<CertItemBean> certList = new GsonBuilder().create().fromJson(responseStr, certBeanList);
                        // A null list, which Gson returns for a literal null body, or any count
                        // other than three is rejected with 3003 before anything is installed.
                        if (certList == null || certList.size() != 3) {
                            callback.onError(new QuaririaException(3003));
                        } else {
                            //安装前将类型为 1 的证书移到首位
                            int indexRoot = 0;
                            // Linear scan for the first entry with certType 1, leaving indexRoot
                            // at its index or at the size, 3, when none matches; e.g. types
                            // [2,1,3] stop at 1 and the swap gives [1,2,3], while [3,1,2] gives
                            // [1,3,2], so only the first slot is arranged.
                            for (int i = 0; i < certList.size(); i++) {
                                if (certList.get(i).getCertType() == 1) {
                                    break;
                                }
                                indexRoot++;
                            }
                            // No swap when type 1 is already first or absent; with no type-1 entry
                            // the list is still installed in server order.
                            if (indexRoot < certList.size() && indexRoot != 0) {
                                Collections.swap(certList, indexRoot, 0);
                            }
                            // The list is installed with the type-1 certificate first, as the
                            // comment above requires.
                            new CertInstaller().installCert(vin, certList, callback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(new QuaririaException(3003,e.getMessage()));
                    }
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                LogUtils.e(TAG,e.toString());
                callback.onError(new QuaririaException(e.getErrorCode(),e.toString()));
            }
        });
    }

    private void downloadSERootCert(final String vin, final QuaririaCallback callback, CertificateInfo certificateInfo) {
        // Type 5 is the CSR kind used for SE-ROOT; vin is used only to generate the CSR and to
        // install the result, since the request carries the CSR alone.
        TAResult caResult = DKTAHelper.getInstance().generateCSR(vin, 5, certificateInfo);
        if (!caResult.isSuccess()) {
            callback.onError(new QuaririaException(caResult.getErrorCode()));
        } else {
            String caCSR = Base64.encodeToString((byte[]) caResult.getResData(), Base64.NO_WRAP);
            RequestCenter.downloadSeRootCertWithCSR(caCSR, new DisposeDataListener<SimpleResponse>() {
                @Override
                public void onSuccess(SimpleResponse response) {
                    String responseStr = response.getClearJson();
                    LogUtils.v(TAG, "SE-ROOT证书初始化下载结果：" + responseStr);
                    if (TextUtils.isEmpty(responseStr)) {
                        callback.onError(new QuaririaException(3003));
                    } else {
                        try {
                            // This response is one certificate object, not a list, so it is
                            // wrapped in a one-element list to reuse installCert.
                            Type certBeanList = new TypeToken<CertItemBean>() {
                            }.getType();
                            CertItemBean certBean = new GsonBuilder().create().fromJson(responseStr, certBeanList);
                            List<CertItemBean> serCertList = new ArrayList<>();
                            serCertList.add(certBean);
                            new CertInstaller().installCert(vin, serCertList, callback);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError(new QuaririaException(3003,e.getMessage()));
                        }
                    }
                }

                @Override
                public void onFailure(OkHttpException e) {
                    e.printStackTrace();
                    // Network failures keep the HTTP layer's code and add its text as the message.
                    callback.onError(new QuaririaException(e.getErrorCode(),e.toString()));
                }
            });
        }

    }

}
