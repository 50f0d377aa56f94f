/*
 * Decides whether the locally stored AES digital key for a vehicle can be used, and downloads it
 * again from the server when asked, reporting both results through a KeyManageCallback.
 * checkLocalKeyUsability runs its checks in a fixed order against the DKTAHelper key store, the
 * server-side KeyStatusBean and the clock. It stops at the first check that fails, with one
 * onCheckLocalKeyResult call. updateLocalAESKey sends a reload request, parses the decrypted JSON
 * into a DigitalKeyBean and stores its hex-decoded parts. For keys whose style is not 1, it also
 * resets the offline allowance in OfflineUsageCache that the check later reads.
 */
package com.quariria.nokeeu.key.business.key;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quariria.nokeeu.key.business.bean.QuaririaVehicleProperty;
import com.quariria.nokeeu.key.cache.AccountCache;
import com.quariria.nokeeu.key.cache.OfflineUsageCache;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.nokeeu.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.nokeeu.key.components.implementation.http.RequestCenter;
import com.quariria.nokeeu.key.components.implementation.http.request.KeyReLoadRequest;
import com.quariria.nokeeu.key.components.implementation.http.response.SimpleResponse;
import com.quariria.nokeeu.key.components.implementation.http.response.bean.DigitalKeyBean;
import com.quariria.nokeeu.key.components.implementation.http.response.bean.KeyStatusBean;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.global.SDKContext;
import com.quariria.nokeeu.key.security.DKTAHelper;
import com.quariria.nokeeu.key.tools.DKDate;
import com.quariria.key.tools.NetTool;
import com.quariria.nokeeu.key.util.encoders.Hex;

/**
 * 检查并更新本地 AES 数字钥匙
 */
class AESKeyManager extends BaseKeyManager {

    /**
     * A key of style 3 is turned away by the check routine before any status or time test, which
     * sends the caller to the download path.
     */
    private boolean isActivateKey(String vin) {
        return DKTAHelper.getInstance().getKeyStyle(vin) == 3;
    }

    /**
     * Only styles 2 and 4 are subject to the offline allowance check while the network is down.
     */
    private boolean isSharedKey(String vin) {
        return DKTAHelper.getInstance().getKeyStyle(vin) == 2
                || DKTAHelper.getInstance().getKeyStyle(vin) == 4;
    }

    /**
     * Style 1 gets the stricter time rule that forces a refresh before the end time, and its
     * offline allowance is not reset after a reload.
     */
    private boolean isVehicleMaster(String vin) {
        return DKTAHelper.getInstance().getKeyStyle(vin) == 1;
    }

    /**
     * 1.本地有无key 2.钥匙时间是否过期，3.主钥匙，4.分享钥匙，5.离线能不能用 6.当前时间是否超过更新时间点
     */
    void checkLocalKeyUsability(QuaririaVehicleProperty vehicleProperty, KeyStatusBean keyStatusBean,
                                KeyManageCallback callback) {
        // The vehicle serial number is the lookup key for every DKTAHelper call below.
        String vin = vehicleProperty.getSn();

        // 1.本地有无key
        if (!DKTAHelper.getInstance().isStoredDigitalKey(vin)) {
            // No stored key: reported as unusable with the second flag set, the outcome this
            // method gives in each case that a new download can resolve.
            callback.onCheckLocalKeyResult(false, true, keyStatusBean, new QuaririaException());
            return;
        } else if (!DKTAHelper.getInstance().isValidDigitalKey(vin, AccountCache.getInstance().getPhoneNumber())) {
            // A stored key that DKTAHelper rejects for the current account phone number takes the
            // same path as a missing key.
            callback.onCheckLocalKeyResult(false, true, keyStatusBean, new QuaririaException());
            return;
        }

        // 激活分享钥匙

        if (isActivateKey(vin)) {
            // A style 3 key leaves here before the server status, offline and time checks run.
            callback.onCheckLocalKeyResult(false, true, keyStatusBean, new QuaririaException());
            return;
        }

        // 获取当前车辆钥匙状态
        if (keyStatusBean != null) {
            // 2.过期
            if (keyStatusBean.getStatus() == KEY_STATUS_EXPIRED) {
                // Server status 4 marks the key as expired, whatever the local start and end times
                // say.
                callback.onCheckLocalKeyResult(false, true, keyStatusBean, new QuaririaException());
                return;
            }

            boolean isKeyMaster = keyStatusBean.getType() == 3;
            // 4.钥匙权限被撤销（针对使用中下调为分享钥匙的情况） 激活钥匙时keyStatusBean type =3(手机分享钥匙)
            if (!isKeyMaster && isActivateKey(vin)) {
                callback.onCheckLocalKeyResult(false, true, keyStatusBean, new QuaririaException());
                return;
            }

            // 钥匙id比较 判断当前车机中加载的钥匙和车辆当前使用的钥匙id是否一致
            String currentKeyID = DKTAHelper.getInstance().getAESKeyId(vehicleProperty);
            // The ids are compared ignoring letter case. An empty local id, or one that differs
            // from the server's id, means the loaded key is not the one in force.
            if (TextUtils.isEmpty(currentKeyID) || !currentKeyID.equalsIgnoreCase(keyStatusBean.getKeyId())) {
                callback.onCheckLocalKeyResult(false, true, keyStatusBean, new QuaririaException());
                return;
            }
        }

        // When keyStatusBean is null, all the server checks above are skipped, and only local data
        // decides from here on.
        if (isSharedKey(vin)) {
            // 5.本地钥匙因未更新，离线后过期
            if (!NetTool.isNetOK(SDKContext.get())) {
                OfflineUsageCache offlineUsageCache = OfflineUsageCache.get(vin);
                if (offlineUsageCache.getUsableTime() <= 0) {
                    // Offline with no allowance left: unusable, with the second flag clear, and
                    // code 4000 marks this case for the caller.
                    callback.onCheckLocalKeyResult(false, false, keyStatusBean, new QuaririaException(4000));
                    return;
                }
            }
        }
        // 6.当前时间是否超过更新时间点，如果超过则检查是否有网络，有则直接进行updateAESKey操作，无则进行时间判断。
        long keyStartTime = DKTAHelper.getInstance().getDigitalKeyStartTime(vin);
        long keyEndTime = DKTAHelper.getInstance().getDigitalKeyEndTime(vin);
        boolean isVehicleMaster = isVehicleMaster(vin);
        LogUtils.d(TAG, new StringBuilder("检查钥匙有效期：")
                .append(isVehicleMaster ? "车主" : "非车主")
                .append("_开始时间：")
                .append(DKDate.formatTime("yyyy-MM-dd HH:mm:ss", keyStartTime))
                .append("_结束时间：")
                .append(DKDate.formatTime("yyyy-MM-dd HH:mm:ss", keyEndTime))
                .toString());
        // 计算当前时间
        long nowDate = System.currentTimeMillis();
        // 计算开始自动更新的时间点（钥匙开始时间之后 2721600000 毫秒）
        long updateTimeSpace = 2721600000L + keyStartTime;

        LogUtils.d(TAG, new StringBuilder("开始自动更新的时间点为：")
                .append(DKDate.formatTime("yyyy-MM-dd HH:mm:ss", updateTimeSpace))
                .append("是否到达自动更新时间点：").append(nowDate > (updateTimeSpace)).toString());

        //车主
        if (isVehicleMaster) {
            // Style 1 is refreshed once the update point is reached, even before expiry. Example:
            // start T and end T+3000000000; at T+2800000000 the time is at or past T+2721600000,
            // so this branch runs even though the end time is still ahead.
            if (nowDate > keyEndTime || nowDate >= updateTimeSpace) {
                // 有网，直接当做没有可用钥匙，进行updateAESKey操作
                if (NetTool.isNetOK(SDKContext.get())) {
                    // Online: reported as unusable with the second flag set, so the caller can
                    // fetch a new key.
                    callback.onCheckLocalKeyResult(false, true, keyStatusBean, new QuaririaException(0));
                } else {
                    // 无网，根据keyEndTime判断是 提示更新还是非法
                    if (nowDate < keyEndTime) {
                        // Offline but before the end time: still usable, and code 0 separates this
                        // refresh-due result from the plain usable result.
                        callback.onCheckLocalKeyResult(true, false, keyStatusBean, new QuaririaException(0));
                    } else {
                        // Offline and past the end time: unusable, and no download is requested.
                        callback.onCheckLocalKeyResult(false, false, keyStatusBean, new QuaririaException());
                    }
                }
                return;
            }
        } else {
            // Other styles get no early refresh and fail only outside their time window. Past the
            // end gives 2002 and before the start gives 2012; the exact end millisecond still
            // passes, because the test is strict.
            if (nowDate > keyEndTime) {
                callback.onCheckLocalKeyResult(false, false, keyStatusBean, new QuaririaException(2002));
                return;
            } else if (nowDate < keyStartTime) {
                callback.onCheckLocalKeyResult(false, false, keyStatusBean, new QuaririaException(2012));
                return;
            }
        }

        // 可用钥匙
        callback.onCheckLocalKeyResult(true, false, keyStatusBean, new QuaririaException());
    }

    /**
     * Identifies this device by the TA device id and the TA and TEE UUIDs. The result arrives
     * later through onUpdateLocalKeyResult.
     */
    void updateLocalAESKey(final QuaririaVehicleProperty vehicleProperty, final KeyManageCallback callback) {
        LogUtils.d(TAG, "重新下载钥匙-------");

        final String vin = vehicleProperty.getSn();
        RequestCenter.requestKeyReLoad(new KeyReLoadRequest(
                vin,
                DKTAHelper.getInstance().getTaDeviceId(),
                DKTAHelper.getInstance().getTaUUID(),
                DKTAHelper.getInstance().getTeeUUID()), new DisposeDataListener<SimpleResponse>() {
            @Override
            public void onSuccess(SimpleResponse simpleResponse) {
                // An empty decrypted body fails with 3003, the same code as a parse error.
                String clearJson = simpleResponse.getClearJson();
                //错误
                if (TextUtils.isEmpty(clearJson)) {
                    LogUtils.d(TAG, "failed to re-download the key ：data is null");
                    callback.onUpdateLocalKeyResult(false, new QuaririaException(3003));
                    return;
                }
                DigitalKeyBean digitalKeyBean;
                try {
                    digitalKeyBean = new Gson().fromJson(clearJson, DigitalKeyBean.class);
                } catch (Exception e) {
                    LogUtils.e(TAG, new StringBuilder("parse DigitalKeyBean catch exception ").append(e.getMessage()).toString());
                    callback.onUpdateLocalKeyResult(false, new QuaririaException(3003));
                    return;
                }
                // The getVckInfo, getEncKey and getDf values are hex strings decoded to bytes,
                // then stored together with the key id. Success is reported only if the store
                // succeeds.
                if (DKTAHelper.getInstance().storeDigitalKey(vin, Hex.decode(digitalKeyBean.getVckInfo()), Hex.decode(digitalKeyBean.getEncKey()), Hex.decode(digitalKeyBean.getDf()), digitalKeyBean.getKeyId()).isSuccess()) {
                    //如果不是车主钥匙，成功有了钥匙就设置默认离线可用时间
                    if (!isVehicleMaster(vin)) {
                        // Reloading a key that is not style 1 sets its offline allowance back to
                        // the configured default, which the check reads for styles 2 and 4.
                        OfflineUsageCache.get(vin)
                                .setUsableTime(SDKConfigManager.getOfflineUsageTime())
                                .onSave();
                    }
                    // The exception argument is null on success, so callbacks must not dereference
                    // it without a check.
                    callback.onUpdateLocalKeyResult(true, null);
                } else {
                    LogUtils.d(TAG, "fail to save key");
                    callback.onUpdateLocalKeyResult(false, new QuaririaException(9999));
                }
            }

            @Override
            public void onFailure(OkHttpException exception) {
                int errorCode = exception.getErrorCode();
                String errorMsg = exception.getErrorMessage();
                LogUtils.d(TAG, new StringBuilder("reDownloadKey onFailure()").append(exception.toString()).toString());
                // The network layer's error code and message are passed to the caller unchanged.
                callback.onUpdateLocalKeyResult(false, new QuaririaException(errorCode, errorMsg));
            }
        });

    }

}
