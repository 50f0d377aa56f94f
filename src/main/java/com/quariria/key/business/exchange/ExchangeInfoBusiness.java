/*
 * Runs the BLE information exchange with a vehicle and wraps the answer in an ExchangeInfoResult
 * for a single listener, then records the vehicle's versions locally and on the server.
 * requestExchangeInfo stores the listener and vehicle id in fields, tags the device with the id
 * and sends a BleInformationRequest. Each failure path, namely a write failure, an unsuccessful
 * response or an error response, gives the listener a result whose response is null. On success
 * the listener gets the parsed response first. The code then sets the connection's BLE location
 * type, caches the location version and vehicle model, and posts the version and model records
 * over HTTP, where the results are only logged.
 */
package com.quariria.key.business.exchange;

import com.quariria.key.QuaririaSecureKeyManager;
import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.recv.BleInformationResponse;
import com.quariria.key.ble.bean.send.BleInformationRequest;
import com.quariria.key.ble.response.BleDataSender;
import com.quariria.key.ble.response.DataCallback;
import com.quariria.key.business.VehicleConnector;
import com.quariria.key.business.auth.VehicleConnectManager2;
import com.quariria.key.business.bean.QuaririaSecureKey;
import com.quariria.key.business.exchange.bean.ExchangeInfoResult;
import com.quariria.key.cache.BleCalibrateCache;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.components.dependence.ble.gatt.callback.BleWriteCallback;
import com.quariria.key.components.dependence.ble.gatt.device.BleDevice2;
import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.key.components.implementation.http.request.SaveVehicleModelRequest;
import com.quariria.key.components.implementation.http.request.SaveVersionRequest;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.components.implementation.request.RequestCenter2;
import com.quariria.key.config.QuaririaVehicleFeatureVersion;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.factory.BleServiceFactory;
import com.quariria.key.tools.DataConversionCenter;
import com.quariria.key.util.TextUtils;

public final class ExchangeInfoBusiness {

    /**
     * Overwritten on each requestExchangeInfo call and read later by the callbacks, so a second
     * request on the same object before the first one answers sends the first one's results to the
     * new listener.
     */
    private ExchangeInfoListener listener;
    /**
     * Also read from the callbacks, so it holds the id of the latest request, not necessarily the
     * one that produced a given response.
     */
    private String               vehicleId;

    public ExchangeInfoBusiness() {
    }

    public final void requestExchangeInfo(String vehicleId, final BleDevice2 device, ExchangeInfoListener listener) {
        ExchangeInfoBusiness.this.listener = listener;
        ExchangeInfoBusiness.this.vehicleId = vehicleId;
        final BleInformationRequest sendBleInformation = new BleInformationRequest();
        // Tags the device with the vehicle id before it is sent through that vehicle's sender.
        device.setDeviceId(vehicleId);
        ((BleDataSender) BleServiceFactory.getInstance().getOrCreate(vehicleId)).send(device, sendBleInformation, new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        LogUtils.i(this, "exchange information write success");

                    }

                    @Override
                    public void onWriteFailure(BleWriteException exception) {
                        LogUtils.e(this, "exchange info fail :" + exception.getErrorCode());
                        QuaririaException e = new QuaririaException(QuaririaErrorCode.TIMEOUT);
                        ExchangeInfoResult result = new ExchangeInfoResult();
                        // A write failure is reported only as a null response, which the listener
                        // cannot tell apart from the other failure paths.
                        result.setResponse(null);
                        ExchangeInfoBusiness.this.listener.onExchangeInfoResult(result);
                    }
                }
                , new DataCallback() {
                    @Override
                    public void onResponse(Object response, BleWholeProtocol originalResponse) {
                        // The cast is unchecked, so the sender must deliver a
                        // BleInformationResponse for this request or a ClassCastException is
                        // thrown here.
                        final BleInformationResponse information = (BleInformationResponse) response;
                        if (!information.isSuccess()) {
                            QuaririaException e = new QuaririaException(QuaririaErrorCode.FAILED);
                            ExchangeInfoResult result = new ExchangeInfoResult();
                            result.setResponse(null);
                            ExchangeInfoBusiness.this.listener.onExchangeInfoResult(result);
                            return;
                        }
                        QuaririaVehicleFeatureVersion.Builder builder = new QuaririaVehicleFeatureVersion.Builder();

                        builder.setMCUHardwareVersion(information.getMcuHardVersion() + "");
                        builder.setMCUSoftwareVersion(information.getMcuSoftVersion() + "");
                        builder.setBleSoftwareVersion(information.getBleSoftVersion() + "");
                        // Only when the location version state equals 1 is the location version
                        // put into the builder and saved for this vehicle in BleCalibrateCache;
                        // otherwise the cached value is left as it was.
                        if (information.getBleLocationVersionState() == 1) {
                            builder.setLocationAlgorithmVersion(information.getBleLocationVersion() + "");
                            LogUtils.i(ExchangeInfoBusiness.this, "ble location version：" + information.getBleLocationVersion() + ",");
                            // The cache is initialised with the app context and saved with the
                            // same context right after the change, and the version is stored as
                            // its decimal string.
                            BleCalibrateCache.getInstance().init(ContextCache.getInstance().getAppContext())
                                    .setBleVersion(ExchangeInfoBusiness.this.vehicleId, String.valueOf(information.getBleLocationVersion())).onSave(ContextCache.getInstance().getAppContext());
                        } else {
                            LogUtils.i(ExchangeInfoBusiness.this, "ble location version not sync");
                        }
                        QuaririaException e = new QuaririaException();
                        if (information.isNeedSyncRtc()) {
                            e.setErrorCode(QuaririaErrorCode.UN_RTC);
                        } else {
                            e.setErrorCode(QuaririaErrorCode.OK);
                        }
                        ExchangeInfoResult result = new ExchangeInfoResult();
                        result.setResponse(information);
                        // The listener is told before the follow-up work below, so it already has
                        // the result even if a later step throws.
                        ExchangeInfoBusiness.this.listener.onExchangeInfoResult(result);
                        // Requires a connector to exist for this vehicle id. The location type
                        // reported by the vehicle goes into the connect config of its loaded
                        // property.
                        VehicleConnector connector = VehicleConnectManager2.getInstance().getConnector(ExchangeInfoBusiness.this.vehicleId);
                        connector.loadVehicleProperty(ExchangeInfoBusiness.this.vehicleId).getConnectConfig().setBleLocationType(information.getLocationType());
                        SaveVersionRequest saveVersionRequest = new SaveVersionRequest();
                        saveVersionRequest.setVehicleId(ExchangeInfoBusiness.this.vehicleId);
                        DKTAHelper2.getInstance();
                        String keyInfoId = ExchangeInfoBusiness.this.vehicleId;
                        QuaririaSecureKey quaririaSecureKey = null;
                        // The key id is read only when the manager's initialization status is 0
                        // and key bytes exist for this vehicle id; otherwise the request carries
                        // an empty key id.
                        if (QuaririaSecureKeyManager.getInstance().getInitializationStatus() == 0) {
                            byte[] keyData = DKTAHelper2.readKeyBytes(keyInfoId);
                            if (keyData != null) {
                                quaririaSecureKey = DataConversionCenter.parseDataToQuaririaSecureKey(keyData);
                            }
                        }
                        saveVersionRequest.setKeyInfoId(quaririaSecureKey == null ? "" : quaririaSecureKey.getKeyId());
                        // The protocol version is sent as its decimal string, while the other
                        // version fields are passed through as the response returns them.
                        saveVersionRequest.setCommuProVer(String.valueOf(information.getProtoVersion()));
                        saveVersionRequest.setBleAerialVer(information.getBleAntennaVersion());
                        saveVersionRequest.setBleCaliVer(information.getBleLocationVersion());
                        saveVersionRequest.setBleFirmwareVer(information.getBleHardVersion());
                        saveVersionRequest.setBleProStackVer(information.getBleProVersion());
                        saveVersionRequest.setBleSoftwareVer(information.getBleSoftVersion());
                        saveVersionRequest.setMcuFirmwareVer(information.getMcuHardVersion());
                        saveVersionRequest.setMcuSoftwareVer(information.getMcuSoftVersion());
                        // The SDK version is a fixed string, not a value read from the vehicle.
                        saveVersionRequest.setSdkVer("3.0.4");
                        saveVersionRequest.setSecurityCompVer(information.getSecurityVersion());
                        saveVersionRequest.setSeVer(information.getSeVersion());
                        // Fire-and-forget upload: success and failure are only logged, and nothing
                        // from it reaches the listener.
                        RequestCenter2.saveVersion(saveVersionRequest, new DisposeDataListener() {
                            @Override
                            public void onSuccess(Object responseObj) {
                                LogUtils.i("ExchangeInfoBusiness", "push vehicle version info success");
                            }

                            @Override
                            public void onFailure(OkHttpException e) {
                                LogUtils.i("ExchangeInfoBusiness", "push vehicle version fail : " + e.getErrorCode());
                            }
                        });
                        String vehicleId = ExchangeInfoBusiness.this.vehicleId;
                        String vehicleModel = information.getVehicleModel();
                        String vin = information.getPartNum();
                        // The vehicle-model upload is skipped when the stored vehicle id is empty,
                        // but the local model cache below is still written either way.
                        if (!TextUtils.isNotEmpty(vehicleId)) {
                            LogUtils.i("ExchangeInfoBusiness", "push vehicle type data fail because vehicle id is null");
                        } else {
                            SaveVehicleModelRequest saveVehicleModelRequest = new SaveVehicleModelRequest(vehicleId, vehicleModel, vin);
                            RequestCenter2.saveVehicleModel(saveVehicleModelRequest, new DisposeDataListener() {
                                @Override
                                public void onSuccess(Object responseObj) {
                                    LogUtils.i("ExchangeInfoBusiness", "push vehicle type success ");
                                }

                                @Override
                                public void onFailure(OkHttpException e) {
                                    LogUtils.i("ExchangeInfoBusiness", "push vehicle type fail " + e.getErrorCode());
                                }
                            });
                        }
                        // Saves the model under the vehicle id, using the same init-then-save
                        // sequence as the location version above.
                        BleCalibrateCache.getInstance().init(ContextCache.getInstance().getAppContext())
                                .setVehicleModel(ExchangeInfoBusiness.this.vehicleId,information.getVehicleModel()).onSave(ContextCache.getInstance().getAppContext());

                    }

                    @Override
                    public void onError(BleException2 exception) {
                        // The BLE error code is only logged, and the listener again gets a null
                        // response.
                        LogUtils.e(this, "exchange info fail :" + exception.getErrorCode());
                        QuaririaException e = new QuaririaException(exception.getErrorCode());
                        ExchangeInfoResult result = new ExchangeInfoResult();
                        result.setResponse(null);
                        ExchangeInfoBusiness.this.listener.onExchangeInfoResult(result);

                    }
                }
        );


    }


    /**
     * Callers tell success from failure by checking whether getResponse() is null.
     */
    public interface ExchangeInfoListener {
        void onExchangeInfoResult(ExchangeInfoResult result);
    }
}
