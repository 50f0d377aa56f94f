/*
 * Server-side OTA steps: syncing upgrade results, querying the available version and requesting
 * upgrade data, all through RequestCenter2 with results delivered in callbacks.
 * uploadPendingResults reads results that failed to sync earlier, stored as JSON under the vehicle
 * id plus "key_ota_sync_fail_list". syncPendingItems then posts them one by one, starting each
 * post from the previous post's callback. Only after that chain ends does requestOtaVersion run,
 * reporting to the listener held by OtaBusiness, so that listener must be set first.
 * requestOtaDownload finds the key id the same way but reports to the listener passed in.
 */
package com.quariria.ota.business;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quariria.key.api.DKTAHelper2;
import com.quariria.key.business.bean.QuaririaSecureKey;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.key.components.implementation.http.request.OtaDownloadRequest;
import com.quariria.key.components.implementation.http.request.OtaResultSyncRequest;
import com.quariria.key.components.implementation.http.request.OtaVersionRequest;
import com.quariria.key.components.implementation.http.response.BaseResponse;
import com.quariria.key.components.implementation.http.response.GetOtaVersionResponse;
import com.quariria.key.components.implementation.http.response.OtaDownloadResponse;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.components.implementation.request.RequestCenter2;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.tools.DataConversionCenter;
import com.quariria.key.tools.SPHelper;
import com.quariria.key.util.TextUtils;
import com.quariria.ota.business.listener.QuaririaOtaDownloadListener;
import com.quariria.ota.business.model.OtaSegment;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class OtaRequestBusiness
{
    public static void syncUpgradeResult(String vehicleId, String taskNo, String taskUpgradeResult, String type, DisposeDataListener disposeDataListener) {
        // When TextUtils.isNotEmpty(type) is false, this returns with no request and no callback,
        // so disposeDataListener is never called in that case.
        if (!TextUtils.isNotEmpty(type)) {
            return;
        }
        OtaResultSyncRequest request = new OtaResultSyncRequest();
        request.setVehicleId(vehicleId);
        request.setTaskNo(taskNo);
        // The upgrade time is sent as the current epoch milliseconds in decimal text.
        request.setTaskUpgradeTime(String.valueOf(System.currentTimeMillis()));
        request.setTaskUpgradeResult(taskUpgradeResult);
        // Any type containing "MCU" is reduced to exactly that word, so "MCU_A" is sent as "MCU".
        if (type.contains("MCU")) {
            type = "MCU";
        }
        request.setType(type);
        LogUtils.d("QuaririaOtaRequestBusiness",
                "同步升级接口参数：" + new Gson().toJson(request));
        // A null listener is replaced by a no-op, so the request still goes out and its result is
        // dropped.
        if (disposeDataListener == null) {
            disposeDataListener = new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                }

                @Override
                public void onFailure(OkHttpException reasonObj) {
                }
            };
        }

        RequestCenter2.syncOtaResult(request, disposeDataListener);
    }

    public static void uploadPendingResults(String vehicleId) {
        // An absent value yields the empty default, which goes straight to the version request.
        String otaSyncFailList = SPHelper.getIns(ContextCache.getInstance().getAppContext()).getValue(vehicleId + "key_ota_sync_fail_list", "");
        if (TextUtils.isNotEmpty(otaSyncFailList)) {
            Type type = new TypeToken<ArrayList<OtaSegment>>() { }.getType();
            ArrayList<OtaSegment> list = new Gson().fromJson(otaSyncFailList, type);
            // A stored list that parses to null or to no entries also falls through to the version
            // request. Otherwise the version request waits until syncPendingItems has worked
            // through the list.
            if (list != null && list.size() > 0) {
                syncPendingItems(vehicleId, list);
                return;
            }
        }
        requestOtaVersion(vehicleId);
    }

    /**
     * The helper is set up before the lookup. With no key or an empty key id, code 3000 is reported
     * with no network call. The OtaBusiness listener is used unchecked, so it must be set first.
     */
    public static void requestOtaVersion(String vehicleId) {
        String keyInfoId = "";
        DKTAHelper2.getInstance();
        QuaririaSecureKey quaririaSecureKey = DKTAHelper2.getSecureKey(vehicleId);
        if (quaririaSecureKey != null) {
            keyInfoId = quaririaSecureKey.getKeyId();
        }
        if (!TextUtils.isNotEmpty(keyInfoId)) {
            OtaBusiness.getInstance().getListener().onOtaVersionInfo(vehicleId, null, 3000);
            return;
        }
        OtaVersionRequest request = new OtaVersionRequest();
        request.setVehicleId(vehicleId);
        request.setKeyInfoId(keyInfoId);

        String param = new Gson().toJson(request);
        LogUtils.d(OtaRequestBusiness.class, "get ota version：" + param);
        RequestCenter2.getOtaVersion(request, new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                GetOtaVersionResponse response = (GetOtaVersionResponse) responseObj;

                // Any non-null response is reported with its data and code 0; a null response is
                // reported as code 1.
                if (response != null) {
                    OtaBusiness.getInstance().getListener().onOtaVersionInfo(vehicleId, response.getData(), 0);
                } else {
                    OtaBusiness.getInstance().getListener().onOtaVersionInfo(vehicleId, null, 1);
                }
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
                // Network and server failures pass the exception's own error code through.
                OtaBusiness.getInstance().getListener().onOtaVersionInfo(vehicleId, null, reasonObj.getErrorCode());
            }
        });
    }

    /**
     * Starts the chain with an empty kept list. The given list is emptied in place as items are
     * posted.
     */
    public static void syncPendingItems(String vehicleId, ArrayList<OtaSegment> list) {
        syncPendingItems(vehicleId, list, new ArrayList<OtaSegment>());
    }

    private static void syncPendingItems(String vehicleId, ArrayList<OtaSegment> list, ArrayList<OtaSegment> kept) {
        // get(0) runs before any size check, so the list must hold at least one item.
        OtaSegment item = list.get(0);
        // Each item is sent with result "0000", its label as task number and its update mode as
        // type. If the mode is empty, syncUpgradeResult makes no callback and the chain stops
        // here.
        syncUpgradeResult(
                vehicleId,
                item.getLabel(),
                "0000",
                item.getUpdateMode(),
                new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        BaseResponse baseResponse = (BaseResponse) responseObj;
                        // The head is dropped whether or not the server accepted it. Storage is
                        // rewritten from the kept and remaining entries only when the code is 0.
                        list.remove(0);
                        if (baseResponse != null && baseResponse.getCode() == 0) {
                            ArrayList<OtaSegment> left = new ArrayList<OtaSegment>(kept);
                            left.addAll(list);
                            SPHelper.getIns(ContextCache.getInstance().getAppContext()).setValue(vehicleId + "key_ota_sync_fail_list", new Gson().toJson(left));
                        } else {
                            // Example with pending [A, B, C]: A accepted writes [B, C], B rejected
                            // is kept, and C accepted writes [B], leaving B stored for a later
                            // run.
                            kept.add(item);
                        }
                        if (list.size() > 0) {
                            syncPendingItems(vehicleId, list, kept);
                        } else {
                            // Only the last item's callback starts the version query, whatever the
                            // outcomes were.
                            requestOtaVersion(vehicleId);
                        }
                    }

                    @Override
                    public void onFailure(OkHttpException reasonObj) {
                        // A transport failure keeps the item and leaves storage as it was, so the
                        // item is tried again on a later run.
                        list.remove(0);
                        kept.add(item);
                        if (list.size() > 0) {
                            syncPendingItems(vehicleId, list, kept);
                        } else {
                            requestOtaVersion(vehicleId);
                        }
                    }
                }
        );
    }

    /**
     * A missing key id reports 3000 to the given listener and sends no request.
     */
    public static void requestOtaDownload(String vehicleId, QuaririaOtaDownloadListener listener) {
        String keyInfoId = "";
        DKTAHelper2.getInstance();
        QuaririaSecureKey quaririaSecureKey = DKTAHelper2.getSecureKey(vehicleId);
        if (quaririaSecureKey != null) {
            keyInfoId = quaririaSecureKey.getKeyId();
        }
        if (!TextUtils.isNotEmpty(keyInfoId)) {
            LogUtils.e("QuaririaOtaRequestBusiness", "keyInfoId is not found");
            listener.onDownLoad(null, 3000);
            return;
        }

        OtaDownloadRequest request = new OtaDownloadRequest();
        request.setVehicleId(vehicleId);
        request.setKeyInfoId(keyInfoId);
        // The sign value is the hex string of an HMAC from DataConversionCenter over the key id
        // and vehicle id bytes, encoded with the platform default charset.
        request.setEcuIdSignValue(ByteTools.hexBytes2String(DataConversionCenter.getHmacData(keyInfoId.getBytes(), vehicleId.getBytes())));

        RequestCenter2.downloadOta(request, new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                OtaDownloadResponse response = (OtaDownloadResponse) responseObj;
                // Code 0 with data but no update data still reports code 0, with null data. A null
                // response, a non-zero code or missing data all become 7003.
                if (response != null && response.getCode() == 0 && response.getData() != null) {
                    if (response.getData().getUpdateData() != null) {
                        listener.onDownLoad(response.getData(), response.getCode());
                    } else {
                        listener.onDownLoad(null, response.getCode());
                    }
                } else {
                    listener.onDownLoad(null, 7003);
                }
            }

            @Override
            public void onFailure(OkHttpException reasonObj) {
                // Request failures and service exceptions keep their own error code; every other
                // failure becomes 7003.
                if (reasonObj.isRequestFail() || reasonObj.isServiceException()) {
                    listener.onDownLoad(null, reasonObj.getErrorCode());
                } else {
                    listener.onDownLoad(null, 7003);
                }
            }
        });
    }
}
