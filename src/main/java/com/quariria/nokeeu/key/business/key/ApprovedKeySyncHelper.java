/*
 * Fetches the approved key list for a vehicle from the server and signals completion to a single
 * registered callback on the main thread. startSync stores the vin and callback in the singleton.
 * It then either requests the list through RequestCenter with the shared listener, or finishes at
 * once when the vin is empty or there is no network. On success the listener passes the JSON to
 * onProcessResult, which finishes when the list is missing or the vehicle is not connected; a
 * failed request finishes directly. The vin and callback live in shared fields, so a second
 * startSync before the first completes sends the first run's completion to the newer callback.
 */
package com.quariria.nokeeu.key.business.key;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quariria.nokeeu.key.ble.bean.recv.BleApprovedKeySyncResponse;
import com.quariria.nokeeu.key.ble.logic.BleOnResponseCallback;
import com.quariria.nokeeu.key.business.connect.VehicleConnectManager;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.nokeeu.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.nokeeu.key.components.implementation.http.RequestCenter;
import com.quariria.nokeeu.key.components.implementation.http.response.SimpleResponse;
import com.quariria.nokeeu.key.components.implementation.http.response.bean.ApprovedKeyList;
import com.quariria.nokeeu.key.components.implementation.log.LogUtils;
import com.quariria.nokeeu.key.config.SDKConfigManager;
import com.quariria.key.config.vehiclecommand.special.SpecialCommand;
import com.quariria.nokeeu.key.exception.QuaririaException;
import com.quariria.nokeeu.key.global.SDKContext;
import com.quariria.nokeeu.key.tools.ByteTools;
import com.quariria.key.tools.NetTool;

/**
 * 批准钥匙列表同步专用帮助类
 */
public class ApprovedKeySyncHelper {

    /**
     * Eagerly created singleton, so its fields are shared by all callers.
     */
    private static ApprovedKeySyncHelper instance = new ApprovedKeySyncHelper();

    /**
     * Set by startSync and read by onProcessResult to find the vehicle connection.
     */
    private String vin;
    /**
     * Replaced on every startSync call, even when the vin then proves empty.
     */
    private ApprovedKeyCallback approvedKeyCallback;

    private ApprovedKeySyncHelper(){
    }

    /**
     * Posts to the main looper, so the callback runs on the main thread whichever thread the
     * network or BLE result came from. A null callback is skipped.
     */
    private void approvedFinish(){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (approvedKeyCallback!=null){
                    approvedKeyCallback.onApprovedFinish();
                }
            }
        });
    }

    public static ApprovedKeySyncHelper getInstance() {
        return instance;
    }

    /**
     * A single listener serves every sync. Success hands the decrypted JSON to onProcessResult,
     * and failure only logs and finishes.
     */
    private DisposeDataListener listener = new DisposeDataListener<SimpleResponse>() {
        @Override
        public void onFailure(OkHttpException okHttpException) {
            LogUtils.d(this,new StringBuilder("同步批准钥匙列表获取失败").append(okHttpException.toString()).toString());
            approvedFinish();
        }

        @Override
        public void onSuccess(SimpleResponse response) {
            LogUtils.d(this,new StringBuilder("同步批准钥匙列表返回数据").append(response.getClearJson()).toString());
            onProcessResult(response.getClearJson());
        }
    };

    /**
     * Logs the result only when the response action byte equals the word for command 1411 under
     * the configured GATT version.
     */
    private void handleCommandResult(BleApprovedKeySyncResponse bleApprovedKeySyncResponse){
        if (ByteTools.byteToInt(bleApprovedKeySyncResponse.getAction()) == SpecialCommand.getCommandWord(1411,
                SDKConfigManager.getGattVersion())) {
            //批准钥匙列表同步
            LogUtils.d(this,new StringBuilder("批准钥匙列表同步结果为：").append(bleApprovedKeySyncResponse.getResult()).toString());
        }
    }

    /**
     * Whether the BLE reply arrives or fails, the sync finishes after logging.
     */
    private BleOnResponseCallback<BleApprovedKeySyncResponse> onReceiveListener= new BleOnResponseCallback<BleApprovedKeySyncResponse>() {
        @Override
        public void onReceive(BleApprovedKeySyncResponse bleApprovedKeySyncResponse) {
            LogUtils.i(this,new StringBuilder("writeCmd onReceive ").append(bleApprovedKeySyncResponse.toString()).toString());
            handleCommandResult(bleApprovedKeySyncResponse);
            approvedFinish();
        }

        @Override
        public void onFail(QuaririaException e) {
            LogUtils.i(this,new StringBuilder("writeCmd onFail ").append(e.toString()).toString());
            approvedFinish();
        }
    };

    private void onProcessResult(String clearJson) {

        ApprovedKeyList list = null;
        try {
            // Parse errors are caught, which leaves list null, so bad JSON ends in the empty-list
            // branch below.
            list = new Gson().fromJson(clearJson, ApprovedKeyList.class);
        } catch (Exception e) {
            LogUtils.d(this,"同步批准钥匙列表数据转换错误");
        }
        if (list==null){
            LogUtils.d(this,"批准钥匙列表数据为空");
            approvedFinish();
            return;
        }
        // Uses the vin saved by startSync to look up the connection state.
        if (!VehicleConnectManager.getInstance().get(vin).isConnected()){
            LogUtils.d(this,"车辆未连接，批准钥匙列表数据不发送");
            approvedFinish();
        }
    }

    public interface ApprovedKeyCallback{
        void onApprovedFinish();
    }

    public void startSync(String vin,ApprovedKeyCallback approvedKeyCallback){
        LogUtils.d(this,"准备同步批准钥匙列表");
        this.approvedKeyCallback = approvedKeyCallback;
        // The callback was already stored above, so even an empty vin still reports completion.
        if (TextUtils.isEmpty(vin)) {
            LogUtils.e(this,"准备同步批准钥匙列表，参数出错");
            approvedFinish();
            return;
        }
        this.vin = vin;
        if (NetTool.isNetOK(SDKContext.get())) {
            RequestCenter.getApprovedKeyList(vin, listener);
        } else {
            // No network: finish at once without sending a request.
            approvedFinish();
            LogUtils.d(this,"无网络，不同步批准钥匙列表");
        }
    }

}
