/*
 * Manages a vehicle's digital key in the secure area reached through the DKTAHelper singleton.
 * downloadKey asks the secure area for a public key for the given sn and sends it with the sn to
 * Cloud.downloadKey. On a successful reply it Base64-decodes the returned key metadata and stores
 * it in the secure area, and only then calls the callback's onSuccess. A network failure reports
 * code 3003, and a store failure reports code 9800. deleteKey, hasKey and readDevicePublicKey pass
 * straight through to DKTAHelper.
 */
package com.quariria.nokeeu.key.xplan.key;

import android.util.Base64;

import com.quariria.nokeeu.key.callback.QuaririaCallback;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.nokeeu.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.nokeeu.key.components.implementation.http.Cloud;
import com.quariria.nokeeu.key.components.implementation.http.request.XDownloadKeyRequest;
import com.quariria.key.components.implementation.http.response.XDownloadKeyResponse;
import com.quariria.key.components.implementation.http.response.bean.XDownloadKeyResultBean;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;

public class XKeyManager {

    private static final String TAG = "XKeyManager";

    /**
     * 删除钥匙.
     *
     * @param sn         车辆sn
     * @return true：删除成功，false：删除失败
     */
    public boolean deleteKey(String sn) {
        return DKTAHelper.getInstance().deleteDigitalKey(sn).isSuccess();
    }

    /**
     * 下载钥匙.
     */
    public void downloadKey(final String sn, final QuaririaCallback callback) {
        // The secure area's public key for this sn is sent as pkd; the metadata that comes back is
        // stored under the same sn.
        String devicePublicKey = DKTAHelper.getInstance().generateECKeyPair(sn);
        XDownloadKeyRequest downloadKeyRequest = new XDownloadKeyRequest();
        downloadKeyRequest.pkd = devicePublicKey;
        downloadKeyRequest.sn = sn;
        DisposeDataListener<XDownloadKeyResponse> listener = new DisposeDataListener<XDownloadKeyResponse>() {
            @Override
            public void onSuccess(XDownloadKeyResponse response) {
                // An HTTP success alone is not reported as success: the private storeTrustKey
                // calls onSuccess or onError depending on whether storing in the secure area
                // succeeds.
                storeTrustKey(sn, response.data, callback);
            }

            @Override
            public void onFailure(OkHttpException error) {
                // Network failures map to code 3003 and carry the HTTP error message.
                callback.onError(QuaririaException.get(3003, error.getErrorMessage()));
            }
        };
        Cloud.downloadKey(downloadKeyRequest, listener);
    }

    /**
     * 判断钥匙是否存在于安全区域.
     * @param sn                SN
     * @param digitalKeyId      钥匙ID
     * @return 是否存在
     */
    public boolean hasKey(String sn, String digitalKeyId) {
        return DKTAHelper.getInstance().hasKey(sn, digitalKeyId);
    }

    /**
     * 读取安全区域公钥
     *
     * @param sn SN
     *
     * @return 设备公钥
     */
    public String readDevicePublicKey(String sn) {
        // Uses the same call that downloadKey uses to get the public key it sends to the cloud.
        return DKTAHelper.getInstance().generateECKeyPair(sn);
    }

    /**
     * Boolean variant for metadata obtained elsewhere: it decodes the Base64 string (NO_WRAP) and
     * stores the bytes, and on failure it logs the TAResult and returns false instead of using a
     * callback.
     */
    public boolean storeTrustKey(String sn, String keyMetaData) {
        byte[] keyMetadataByteArray = Base64.decode(keyMetaData, Base64.NO_WRAP);
        TAResult storeResult = DKTAHelper.getInstance().storeTrustKey(sn, keyMetadataByteArray);
        if (storeResult.isSuccess()) {
            return true;
        } else {
            LogUtils.e(TAG, "store key failed " + storeResult.toString());
            return false;
        }
    }

    /**
     * Callback variant used by downloadKey: it decodes and stores in the same way, but a store
     * failure goes to the callback as code 9800.
     */
    private void storeTrustKey(String sn, XDownloadKeyResultBean data, QuaririaCallback keyCallback) {
        byte[] keyMetadataByteArray = Base64.decode(data.keyMetaData, Base64.NO_WRAP);
        TAResult storeResult = DKTAHelper.getInstance().storeTrustKey(sn, keyMetadataByteArray);
        if (storeResult.isSuccess()) {
            keyCallback.onSuccess();
        } else {
            keyCallback.onError(QuaririaException.get(9800, "钥匙存储失败!"));
        }
    }

}
