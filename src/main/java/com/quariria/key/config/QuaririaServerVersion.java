/*
 * Checks init state and the vehicle id, and looks up a key id from stored key bytes when the
 * manager's initialization status is 0. It then sends a GetVersionRequest through RequestCenter2
 * and copies the reply into a QuaririaVersionInfo. A failed precheck calls the listener at once
 * with null info. Otherwise the listener is called from the success or failure callback, and a
 * null listener simply drops the result.
 */
package com.quariria.key.config;

import com.google.gson.Gson;
import com.quariria.key.QuaririaSecureKeyManager;
import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.business.InitBusiness2;
import com.quariria.key.business.bean.QuaririaSecureKey;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.key.components.implementation.request.RequestCenter2;
import com.quariria.key.components.implementation.http.request.GetVersionRequest;
import com.quariria.key.components.implementation.http.response.GetServerVersionResponse;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.listener.QuaririaVersionInfoListener;
import com.quariria.key.tools.DataConversionCenter;
import com.quariria.key.util.TextUtils;

/**
 * Fetches component versions for one vehicle and reports them through QuaririaVersionInfoListener.
 */
public class QuaririaServerVersion
{
    public void requestVersionFromServer(String vehicleId, final QuaririaVersionInfoListener listener)
    {
    	// Checked before the vehicle id, so an uninitialised SDK reports NOT_INIT even for an
    	// empty id.
    	if(InitBusiness2.isInited() == false){
			if(null != listener)
				listener.onGetVersionInfo(null, QuaririaErrorCode.NOT_INIT);
			return;
		}
		// When TextUtils.isNotEmpty rejects the id, PARAMETER_WRONG is reported and no request is
		// made.
		if (!TextUtils.isNotEmpty(vehicleId))
		{
			if (null != listener)
				listener.onGetVersionInfo(null, QuaririaErrorCode.PARAMETER_WRONG);
			return;
		}

		DKTAHelper2.getInstance();
		int indexValue = QuaririaSecureKeyManager.getInstance().getInitializationStatus();
		String keyId = "";
		// Only status 0 looks up a stored key; any other status sends an empty key id.
		if (indexValue == 0) {
			byte[] keyData = DKTAHelper2.readKeyBytes(vehicleId);
			QuaririaSecureKey secureKey = null;
			if (keyData != null) {
				secureKey = DataConversionCenter.parseDataToQuaririaSecureKey(keyData);
			}

			// No stored bytes or a failed parse also leave the key id empty, and the request is
			// still sent.
			keyId = (secureKey == null  ? "" : secureKey.getKeyId());
		}

    	GetVersionRequest request = new GetVersionRequest();
    	request.setKeyInfoId(keyId);
    	request.setVehicleId(vehicleId);
    	
		// Created before the call and filled inside the callbacks; this same object is what the
		// listener receives.
		final QuaririaVersionInfo info = new QuaririaVersionInfo();
    	RequestCenter2.getServerVersion(request, new DisposeDataListener<GetServerVersionResponse>()
		{
			@Override
			public void onSuccess(GetServerVersionResponse response)
			{
				StringBuilder sb = new StringBuilder();
				sb.append("获取版本信息的返回值：").append(new Gson().toJson(response));
				LogUtils.i(QuaririaServerVersion.class,sb.toString());
				
				// A non-zero code, null data or an exception while copying leaves only sdkVersion,
				// set to 3.0.4; the listener gets the server's code. An empty server sdkVer also falls
				// back to 3.0.4.
				if (response.getCode() == 0) {
					try {
						QuaririaVersionInfoFromServer ingResponse = response.getData();
						// Each field is copied as the server sent it, so an absent server value
						// stays null in info. Only sdkVersion gets a fallback.
						if (ingResponse != null) {
							info.setSdkVersion(TextUtils.isNotEmpty(ingResponse.getSdkVer()) ? ingResponse.getSdkVer() : "3.0.4");
							info.setBleAntennaHardwareVersion(ingResponse.getBleAerialVer());
							info.setBleFirmwareVersion(ingResponse.getBleFirmwareVer());
							info.setBleLocationAlgorithmVersion(ingResponse.getBleCaliVer());
							info.setBleProtocolVersion(ingResponse.getBleProStackVer());
							info.setBleSoftwareVersion(ingResponse.getBleSoftwareVer());
							info.setCommunicationProtocolVersion(ingResponse.getCommuProVer());
							info.setMcuFirmwareVersion(ingResponse.getMcuFirmwareVer());
							info.setMcuSoftwareVersion(ingResponse.getMcuSoftwareVer());
							info.setSecurityComponentVersion(ingResponse.getSecurityCompVer());
							info.setServerVersion(ingResponse.getCloudVer());
							info.setSeVersion(ingResponse.getSeVer()); 
						}else{
							info.setSdkVersion("3.0.4");
						}
					} catch (Exception e) {
						info.setSdkVersion("3.0.4");
					}
				} else {
					info.setSdkVersion("3.0.4");
				}
				// The server's code is passed on even when non-zero, so a listener must check the
				// code rather than rely on info being null.
				if (null != listener)
					listener.onGetVersionInfo(info, response.getCode());
			}

			@Override
			public void onFailure(OkHttpException reasonObj)
			{
				// A server error or network failure is reported with its code and only the 3.0.4
				// sdkVersion.
				LogUtils.i(this,"从云端获取版本失败:"+reasonObj.toString());
				if (null != listener)
				{
					// sdkVersion is set only when a listener exists, since info is otherwise
					// discarded.
					info.setSdkVersion("3.0.4");
					listener.onGetVersionInfo(info, reasonObj.getErrorCode());
				}
			}
		});
    }
}
