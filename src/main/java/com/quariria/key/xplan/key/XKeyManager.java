/*
 * Manages digital keys held by DKTAHelper for a vehicle service id. Downloading generates a device
 * key pair for the service and sends its public key with the id to the cloud. It then decodes the
 * returned Base64 key metadata and stores it through the same helper. Delete, lookup and
 * public-key reads go straight to the helper.
 */
package com.quariria.key.xplan.key;

import android.util.Base64;

import com.quariria.key.callback.QuaririaCallback;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.key.components.implementation.http.Cloud;
import com.quariria.key.components.implementation.http.request.XDownloadKeyRequest;
import com.quariria.key.components.implementation.http.response.XDownloadKeyResponse;
import com.quariria.key.components.implementation.http.response.bean.XDownloadKeyResultBean;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.exception.QuaririaException;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.security.bean.TAResult;

public class XKeyManager {

	private static final String TAG = "XKeyManager";

	public XKeyManager() {
	}

	/**
	 * 删除SDK中指定的数字钥匙
	 *
	 * @param sn
	 *            车辆识别号Service
	 * @return 是否删除成功
	 */
	public boolean deleteKey(String sn) {
		TAResult result = DKTAHelper.getInstance().deleteDigitalKey(sn);
		return result.isSuccess();
	}

	/**
	 * 下载钥匙
	 *
	 * @param sn
	 *            车辆识别号Service
	 */
	public void downloadKey(final String sn, final QuaririaCallback callback) {

		// The pair is generated before the request is built. readDevicePublicKey makes the same
		// generateECKeyPair call for a service, so both paths obtain the key the same way.
		String pkd = DKTAHelper.getInstance().generateECKeyPair(sn);
		XDownloadKeyRequest bean = new XDownloadKeyRequest();
		bean.pkd = pkd;
		bean.sn = sn;
		Cloud.downloadKey(bean, new DisposeDataListener<XDownloadKeyResponse>() {
			@Override
			public void onFailure(OkHttpException e) {
				// Network failures map to SERVER_EXCEPTION, unlike the storage failure below,
				// which uses its own code 9800.
				callback.onError(QuaririaException.get(QuaririaErrorCode.SERVER_EXCEPTION,  e.getErrorMessage()));
			}

			@Override
			public void onSuccess(XDownloadKeyResponse response) {
				storeTrustKey(sn, response.data, callback);
			}
		});

	}

	/**
	 * 查询指定SN/VIN状态
	 *
	 * @param service
	 *            车辆识别号
	 * @return 是否查询到该钥匙
	 */
	public boolean hasKey(String service, String role) {
		return DKTAHelper.getInstance().hasKey(service, role);
	}

	/**
	 * 读取SE中的公钥
	 *
	 * service 车辆识别号
	 */
	public String readDevicePublicKey(String service) {
		return DKTAHelper.getInstance().generateECKeyPair(service);
	}

	/**
	 * 保存可信的数字钥匙
	 *
	 * @param service
	 *            车辆识别号
	 * @param keyMetaData
	 *            用户下载的keyMetaData
	 * @return 返回写入数字钥匙的结果
	 */

	public boolean storeTrustKey(String service, String keyMetaData) {

		// NO_WRAP decoding expects the metadata without line breaks. Malformed Base64 makes
		// Base64.decode throw IllegalArgumentException instead of returning false.
		byte[] metaData = Base64.decode(keyMetaData, Base64.NO_WRAP);
		TAResult result = DKTAHelper.getInstance().storeTrustKey(service, metaData);
		if (result.isSuccess()) {
			return true;
		}
		// Only the failure path logs, including the helper result's text.
		LogUtils.e(TAG, "store key failed " + result.toString());
		return false;

	}
	
	/**
	 * Callback variant used after a download. It does the same decode-and-store as the public
	 * method but reports through the callback instead of returning a flag.
	 */
	private void storeTrustKey(String service, XDownloadKeyResultBean data, QuaririaCallback callback) {
		byte[] metaData = Base64.decode(data.keyMetaData, Base64.NO_WRAP);
		TAResult result = DKTAHelper.getInstance().storeTrustKey(service, metaData);
		
		if (result.isSuccess()) {
            callback.onSuccess();
        } else {
            callback.onError(QuaririaException.get(9800, "钥匙存储失败!"));
        }
	}

}
