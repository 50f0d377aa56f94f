/*
 * Fetches a vehicle's calibration value from the server, stores it in BleCalibrateCache, and
 * reports both a result code to a callback and an analytics event. requestCalibrateData checks the
 * id and returns OK without a request when the vehicle has no connect config. Otherwise it saves
 * callback and vehicleId in fields and sends the request with the BLE SDK version and the phone's
 * brand and model. The listener field reads those fields when the response arrives, so a second
 * call on the same instance before then would overwrite what it reports to.
 */
package com.quariria.key.business.calibrate;

import android.os.Build;

import com.quariria.key.business.VehicleConnector;
import com.quariria.key.business.auth.VehicleConnectManager2;
import com.quariria.key.business.bean.QuaririaVehicleProperty;
import com.quariria.key.cache.BleCalibrateCache;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.callback.GetCalibrateCallback;
import com.quariria.key.components.dependence.analytics.AnalyticsEvents;
import com.quariria.key.components.dependence.analytics.AnalyticsManager;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.key.components.implementation.http.request.GetCalibrationDataRequest;
import com.quariria.key.components.implementation.http.response.GetCalibarationResponse;
import com.quariria.key.components.implementation.http.response.bean.CalibrationBean;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.components.implementation.request.RequestCenter2;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.tools.StringUtils;
import com.quariria.key.util.TextUtils;

public final class CalibrationDataGetter {

    /**
     * The listener is built once per instance and reads callback and vehicleId when it fires, not
     * when it is created.
     */
    private final DisposeDataListener<GetCalibarationResponse> listener = new DisposeDataListener() {

        @Override
        public void onFailure(OkHttpException e) {
            AnalyticsManager.getInstance();
            // Failure analytics send an empty value, status "0" and the HTTP error code; the
            // caller then gets SERVER_EXCEPTION.
            AnalyticsEvents.reportCalibrationResult(vehicleId, "", BleCalibrateCache.getInstance().init(ContextCache.getInstance().getAppContext()).getVehicleModel(), BleCalibrateCache.getInstance().init(ContextCache
                    .getInstance().getAppContext()).getBleVersion(), "0", e.getErrorCode() + "");
            callback.onResult(QuaririaErrorCode.SERVER_EXCEPTION);
            LogUtils.e("BleCalibrateDataGetter", "getBleCalibrateData()  onFailure  code = " + e.getErrorCode() + "   , msg=" + e.getErrorMessage());
        }

        @Override
        public void onSuccess(Object responseObj) {
            GetCalibarationResponse response = (GetCalibarationResponse) responseObj;
            try {
                CalibrationBean calibrationBean = response.getData();
                // The data counts as valid only when both the bean and its calibration value are
                // non-empty.
                if (null != calibrationBean && TextUtils.isNotEmpty(calibrationBean.getCalibrationValue())) {
                    // The value is saved before OK is reported, so a caller that re-reads the
                    // cache on OK, as BleCalibrateHelper.onLocateResult does, finds the new data.
                    BleCalibrateCache.getInstance().init(ContextCache.getInstance().getAppContext()).setCalibrateData(vehicleId, calibrationBean.getCalibrationValue()).onSave(ContextCache.getInstance().getAppContext());
                    callback.onResult(QuaririaErrorCode.OK);
                    AnalyticsManager.getInstance();
                    AnalyticsEvents.reportCalibrationResult(vehicleId, calibrationBean.getCalibrationValue(), BleCalibrateCache.getInstance().init(ContextCache.getInstance().getAppContext()).getVehicleModel(), BleCalibrateCache.getInstance().init
                            (ContextCache.getInstance().getAppContext()).getBleVersion(), "1", "0");
                } else {
                    callback.onResult(QuaririaErrorCode.SERVER_EXCEPTION);
                    LogUtils.e("BleCalibrateDataGetter", "未获取到有效的标定数据");
                    AnalyticsManager.getInstance();
                    // A null bean is reported to analytics with an empty value instead of being
                    // dereferenced.
                    AnalyticsEvents.reportCalibrationResult(vehicleId, calibrationBean == null ? "" : calibrationBean.getCalibrationValue(), BleCalibrateCache.getInstance().init(ContextCache.getInstance().getAppContext()).getVehicleModel(), BleCalibrateCache.getInstance().init
                            (ContextCache.getInstance().getAppContext()).getBleVersion(), "0", "3003");
                }
            } catch (Exception e) {
                // Any exception while handling the response, such as a null response object, is
                // reported as SERVER_EXCEPTION, with no analytics event.
                LogUtils.e("BleCalibrateDataGetter", "getBleCalibrateData error " + e.toString());
                callback.onResult(QuaririaErrorCode.SERVER_EXCEPTION);
            }
        }
    };
    private GetCalibrateCallback callback;
    private String vehicleId;

    public void requestCalibrateData(String vehicleId, GetCalibrateCallback callback) {
        LogUtils.d("BleCalibrateDataGetter", "getBleCalibrateData() vehicleId:" + vehicleId);
        // The callback is stored before validation, because the listener needs it for any request
        // that goes out.
        this.callback = callback;
        if (StringUtils.isEmpty(vehicleId)) {
            callback.onResult(QuaririaErrorCode.PARAMETER_WRONG);
            return;
        }

        QuaririaVehicleProperty vehicleProperty = VehicleConnectManager2.getInstance().getConnector(vehicleId).loadVehicleProperty(vehicleId);
        // With no connect config the fetch is skipped and OK is returned, and the vehicleId field
        // keeps its previous value.
        if (vehicleProperty.getConnectConfig() == null) {
            callback.onResult(QuaririaErrorCode.OK);
            return;
        }

        // The id is stored only once a request is actually about to be sent; the listener's
        // analytics use it.
        this.vehicleId = vehicleId;
        LogUtils.i(this, "ble location version：" + BleCalibrateCache.getInstance().getBleVersion());
        GetCalibrationDataRequest request = new GetCalibrationDataRequest();
        request.setVehicleId(vehicleId);
        request.setBleSdkVersion(BleCalibrateCache.getInstance().init(ContextCache.getInstance().getAppContext()).getBleVersion());
        request.setBrand(Build.BRAND);
        request.setModel(Build.MODEL);
        RequestCenter2.getCalibrationData(request, listener);
    }
}
