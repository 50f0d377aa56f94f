/*
 * Upgrades the firmware of a vehicle's BLE, MCUA, MCUB and HSM modules over Bluetooth, one
 * downloaded segment at a time. startUpgrade fetches the task, and connectIfReady and addItem
 * download the bodies one by one into pendingItems. The connection callbacks then open the OTA
 * notify channel, set the MTU and call nextItem, which reads the module version. onReceiveOtaData
 * then steps a UDS exchange by response id and currentStep: seed and key for BLE, session control,
 * request download, 128-byte blocks, transfer exit and check. All state sits in the fields of one
 * shared instance, and a checked item ends with a disconnect whose reconnect starts the next item.
 */
package com.quariria.ota.business;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.quariria.key.QuaririaSecureKeyManager;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.recv.OtaResponse;
import com.quariria.key.ble.bean.send.OtaRequest;
import com.quariria.key.ble.dispatch.VehicleConnectTask;
import com.quariria.key.ble.mtu.MtuCallback;
import com.quariria.key.ble.mtu.MtuSetter;
import com.quariria.key.ble.mtu.MtuSetterFactory;
import com.quariria.key.ble.response.BleDataSender;
import com.quariria.key.ble.response.DataCallback;
import com.quariria.key.ble.stone.BleStoneBusiness;
import com.quariria.key.ble.BleStateDispatcher;
import com.quariria.key.business.VehicleConnector;
import com.quariria.key.business.auth.VehicleConnectManager2;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.compat.stone.business.ble.notify.BleNotifyOpener2;
import com.quariria.key.compat.stone.business.ble.notify.ResultCallback;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.dependence.ble.gatt.device.BleDevice2;
import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;
import com.quariria.key.components.dependence.ble.gatt.callback.BleWriteCallback;
import com.quariria.key.components.dependence.ble.lib.utils.HexFormatter;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.key.components.implementation.http.response.BaseResponse;
import com.quariria.key.components.implementation.http.response.bean.OtaBody;
import com.quariria.key.components.implementation.http.response.bean.OtaDataBean;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.factory.BleServiceFactory;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.listener.QuaririaConnectVehicleListener;
import com.quariria.key.tools.BleTool;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.tools.SPHelper;
import com.quariria.key.util.TextUtils;
import com.quariria.ota.business.listener.QuaririaOtaDownloadListener;
import com.quariria.ota.business.listener.QuaririaOtaListener;
import com.quariria.ota.business.model.OtaSegment;
import com.quariria.ota.business.transfer.CommandHeaders;
import com.quariria.ota.business.transfer.OtaUtils;

import java.util.ArrayList;
import java.util.Arrays;

public final class OtaBusiness {
    /**
     * Eagerly created single instance; every field below is shared by all callbacks of a run, so
     * there is one run's state at a time.
     */
    private static final OtaBusiness instance = new OtaBusiness();
    /**
     * Bodies from the server task; its size is the target length of pendingItems, and
     * prepareNextBody indexes it by the queue length.
     */
    ArrayList<OtaBody> otaBodies;
    /**
     * Set when the vehicle accepts the go-to-OTA command; cleared by nextItem and startUpgrade.
     * While it is set, checkDeviceName skips that command and requests the download directly.
     */
    boolean bleUpgraded;
    /**
     * False while bodies are still downloading; the connection callbacks return early in that
     * state and leave connecting to connectIfReady.
     */
    boolean fileDownloaded;
    /**
     * Update mode of the item in progress, used in listener reports and server syncs.
     */
    String currentType;
    OtaDataBean otaData;
    /**
     * Whether the OTA notify channel is open on the current link; cleared on every disconnect or
     * failed connect so the next link opens it again.
     */
    boolean notifyOpened;
    private BleDevice2 device;
    /**
     * Head of pendingItems that is being upgraded; every UDS request builder reads it.
     */
    OtaSegment currentItem;
    /**
     * Block-based progress count passed to onOtaProgress.
     */
    private int progress;
    /**
     * Time of the last accepted onBleConnected, used for its 1 s debounce.
     */
    private long lastConnectTime;
    private QuaririaOtaListener otaListener;
    /**
     * UDS step in progress: 1 session, 2 seed, 3 key, 5 download request, 6 transfer, 7 exit, 8
     * check, 10 to 12 version reads for BLE, MCU and HSM; the 0x67 and 0x62 handlers branch on it.
     */
    private int currentStep = 0;
    /**
     * Segments still to upgrade; the head is the current item and is removed when that item ends.
     */
    ArrayList<OtaSegment> pendingItems = new ArrayList<>();
    /**
     * Items whose result sync to the server failed, persisted per vehicle through SPHelper.
     */
    ArrayList<OtaSegment> failedItems = new ArrayList<>();
    /**
     * 1-based block number within currentItem.
     */
    int blockIndex = 1;
    /**
     * Running block total of finished items, from which progress restarts for the next item.
     */
    private int completedCount = 1;
    /**
     * Progress total from OtaUtils.totalDataLength over the queue, reduced when an item turns out
     * not to need an upgrade.
     */
    private int totalSize = 0;
    String vehicleId = "";
    /**
     * When true, a successful connect is only logged and does not resume the flow; set after a
     * reported failure, cleared by startUpgrade and by a failed connect.
     */
    boolean retryNeeded = false;
    /**
     * Download callback that hands each segment to addItem.
     */
    private OtaDataDownloader.OtaContentCallback blockCallbackHolder = this::addItem;
    /**
     * Retries of notify or MTU failures, shared by bleCallback and mtuCallback.
     */
    private int reconnectCount = 0;
    /**
     * Result of opening the OTA notify channel; success continues to the MTU request, failure
     * disconnects so the reconnect path tries again.
     */
    private final ResultCallback bleCallback = new ResultCallback() {
        @Override
        public void onResult(boolean result, QuaririaException error) {
            LogUtils.d("QuaririaOtaBusiness", "openNotify:" + result + (result ? "" : error.toString()));
            if (result) {
                LogUtils.i("QuaririaOtaBusiness", "打开Ota通道通知成功");
                notifyOpened = true;
                if (device == null) {
                    // Fills device if it is still null before the MTU call uses it.
                    device = BleStateDispatcher.getInstance().getDeviceInfo(vehicleId);
                }
                // An MTU of 200 is requested before any item starts; mtuCallback continues from
                // there.
                LogUtils.d("QuaririaOtaBusiness", "去开启ota通道时：device == " + device);
                ((MtuSetter) MtuSetterFactory.getInstance().getOrCreate(vehicleId))
                        .setMtu(device, 200, mtuCallback);
            } else {
                notifyOpened = false;
                // Values 0 through 5 each disconnect and count up, so the seventh failure since
                // the last reset sees 6, reports 4007 and sets the count back to 0.
                if (reconnectCount <= 5) {
                    QuaririaSecureKeyManager.getInstance().disconnectVehicle(vehicleId);
                    reconnectCount++;
                } else {
                    reportResult("", 4007);
                    reconnectCount = 0;
                }
            }
        }
    };
    /**
     * Result of the MTU request; success starts the queue head with nextItem, failure uses the
     * same retry counter as the notify step.
     */
    private final MtuCallback mtuCallback = new MtuCallback() {
        @Override
        public void onResult(boolean result, QuaririaException error) {
            LogUtils.d("QuaririaOtaBusiness", "MTU协商回调，result：" + result);
            if (result) {
                nextItem();
            } else {
                LogUtils.e("QuaririaOtaBusiness", "MTU协商失败，原因：" + error.getErrorMsg());
                if (reconnectCount <= 5) {
                    QuaririaSecureKeyManager.getInstance().disconnectVehicle(vehicleId);
                    reconnectCount++;
                } else {
                    reportResult("", 4007);
                    reconnectCount = 0;
                }
            }
        }
    };
    /**
     * Connection events from the manager; each handler acts only when the vehicle id equals
     * vehicleId.
     */
    private final QuaririaConnectVehicleListener connectListener = new QuaririaConnectVehicleListener() {
        @Override
        public void onConnectVehicleSuccess(String vid) {
            super.onConnectVehicleSuccess(vid);
            if (TextUtils.isNotEmpty(vid) && vid.equals(vehicleId)) {
                device = BleStateDispatcher.getInstance().getDeviceInfo(vid);
                // retryNeeded true means a failure was already reported, so the flow is not
                // resumed on this connect.
                if (!retryNeeded) {
                    onBleConnected();
                } else {
                    LogUtils.d("QuaririaOtaBusiness", "连接成功后，发现是第一次告诉app未搜索到车辆后默默升级的");
                }
            } else {
                LogUtils.d("QuaririaOtaBusiness", "连接失败，但是不是当前需要升级的设备。。。");
            }
        }

        @Override
        public void onDisconnectVehicle(String vid, int errorCode) {
            super.onDisconnectVehicle(vid, errorCode);
            if (TextUtils.isNotEmpty(vid) && vid.equals(vehicleId)) {
                Log.i("QuaririaOtaBusiness", "vehicleconnector, onDisconnectVehicle , 是否已升级蓝牙:" + bleUpgraded);
                BleTool.refreshDeviceCache(vehicleId);
                // Clearing notifyOpened makes enableNotify open the channel again on the next
                // link.
                notifyOpened = false;
                // While bodies are still downloading, connectIfReady brings up the link itself
                // later.
                if (!fileDownloaded) {
                    LogUtils.d("QuaririaOtaBusiness", "当文件还未下载时，不处理断开连接逻辑，在下载完了后会去开启连接。");
                    return;
                }
                // new Handler() binds to the Looper of the thread delivering this callback; after
                // 5 s the cache is refreshed again and VehicleConnectTask reconnects, and the
                // success callback leads through onBleConnected to nextItem for the next pending
                // item.
                new Handler().postDelayed(() -> {
                    BleTool.refreshDeviceCache(vehicleId);
                    LogUtils.d("QuaririaOtaBusiness", "已断开连接，但是升级未完成，准备去重新连接");
                    VehicleConnectTask.connectVehicle(vehicleId);
                }, 5000);
            } else {
                LogUtils.d("QuaririaOtaBusiness", "连接失败，但是不是当前需要升级的设备。。。");
            }
        }

        @Override
        public void onFailToConnectVehicle(String vid, int errorCode) {
            super.onFailToConnectVehicle(vid, errorCode);
            if (TextUtils.isNotEmpty(vid) && vid.equals(vehicleId)) {
                BleTool.refreshDeviceCache(vehicleId);
                // A failed connect clears retryNeeded and notifyOpened, so a later success resumes
                // the flow and reopens notify.
                retryNeeded = false;
                notifyOpened = false;
                // An empty queue means nothing is left to send, so the failure ends the run
                // through finishUpgrade with the error code.
                if (pendingItems.isEmpty()) {
                    finishUpgrade(errorCode);
                    return;
                }
                if (!fileDownloaded) {
                    LogUtils.d("QuaririaOtaBusiness", "当文件还未下载时，不处理连接失败逻辑，在下载完了后会去重试连接。");
                    return;
                }
                // The 5 s reconnect branch is taken only for 4007 or 5002 while Bluetooth is on;
                // any other code, or Bluetooth off, lands here.
                if ((errorCode != 4007 && errorCode != 5002) || !BleTool.isBleEnable()) {
                    // Code 7000 is handled as if the connection had succeeded.
                    if (errorCode == 7000) {
                        onBleConnected();
                        return;
                    }
                    if (!(fileDownloaded && pendingItems == null) && pendingItems.size() != 0) {
                        reportResult(currentType, errorCode);
                        OtaRequestBusiness.syncUpgradeResult(vehicleId, otaData.getTaskNo(), String.valueOf(errorCode), currentType, null);
                        // A 4010 failure also sets retryNeeded, so a later successful connect is
                        // only logged instead of resuming the flow.
                        if (errorCode == 4010) {
                            retryNeeded = true;
                        }
                        return;
                    }
                    reportResult(currentType, 0);
                } else {
                    new Handler().postDelayed(() -> {
                        BleTool.refreshDeviceCache(vehicleId);
                        LogUtils.d("QuaririaOtaBusiness", "已断开连接，但是升级未完成，准备去重新连接");
                        VehicleConnectTask.connectVehicle(vehicleId);
                    }, 5000);
                }
            } else {
                LogUtils.d("QuaririaOtaBusiness", "连接失败，但是不是当前需要升级的设备。。。");
            }
        }

        @Override
        public void onReceiveOtaData(String vid, byte[] data) {
            super.onReceiveOtaData(vid, data);
            HexFormatter.toHexString(data);
            // Null or empty frames are only logged.
            if (data != null && data.length > 0) {
                // the first byte is the UDS response service id
                String frame = OtaUtils.byteToHex(data[0]);
                // Each case is a positive response id, the request id plus 0x40 (0x36 transfer
                // frames are answered by 0x76), except 0x7f, the negative response.
                switch (frame) {
                    case "0x50":
                        // Byte 2 of the session reply selects the side: 0 means the vehicle wants
                        // the A side, any other value the B side.
                        boolean reflashA = data[2] == 0;
                        LogUtils.i("QuaririaOtaBusiness", "收到诊断会话控制请求成功的响应，使用A面： " + reflashA);
                        // Each expected reply cancels the pending response timeout before the next
                        // request goes out.
                        OtaDataSender.getInstance().cancelTimeout();
                        // For an MCUA item: if the A side is wanted, the download starts and the
                        // MCUB item leaves the queue; otherwise onItemDone drops MCUA and, if MCUB
                        // is next, starts it at once.
                        if (currentItem.getUpdateMode().equals("MCUA")) {
                            if (reflashA) {
                                requestDownload();
                                removeItemByType("MCUB");
                                LogUtils.d("QuaririaOtaBusiness", "升级A面时发现车端要求传A面的数据，");
                            } else {
                                onItemDone("MCUB");
                                LogUtils.d("QuaririaOtaBusiness", "升级A面时发现车端要求传B面的数据，");
                            }
                            return;
                        }
                        // MCUB mirrors the MCUA case with the sides swapped.
                        if (currentItem.getUpdateMode().equals("MCUB")) {
                            if (!reflashA) {
                                requestDownload();
                                removeItemByType("MCUA");
                                LogUtils.d("QuaririaOtaBusiness", "升级B面时发现车端要求传B面的数据，");
                            } else {
                                onItemDone("MCUA");
                                LogUtils.d("QuaririaOtaBusiness", "升级B面时发现车端要求传A面的数据，");
                            }
                            return;
                        }
                        // HSM and BLE items go on only when byte 2 is 0; other values, and any
                        // other update mode, fall through to nextItem.
                        if (reflashA && currentItem.getUpdateMode().equals("HSM")) {
                            requestDownload();
                            return;
                        }
                        if (reflashA && currentItem.getUpdateMode().equals("BLE")) {
                            requestDownload();
                            return;
                        }
                        nextItem();
                        break;
                    case "0x67":
                        LogUtils.i("QuaririaOtaBusiness", "收到回复0x67");
                        OtaDataSender.getInstance().cancelTimeout();
                        // At step 2 this is the seed reply: the key is built from the frame and
                        // vehicleId and sent as step 3.
                        if (currentStep == 2) {
                            byte[] responseKey = OtaUtils.buildAuthCode(data, vehicleId);
                            LogUtils.i("QuaririaOtaBusiness", "开始发送密钥");
                            currentStep = 3;
                            // The 18-byte send-key frame is 0x27, sub-function 2, then the key;
                            // buildAuthCode must return at most 16 bytes or arraycopy throws.
                            byte[] request29 = new byte[18];
                            request29[0] = 0x27;
                            request29[1] = 2;
                            System.arraycopy(responseKey, 0, request29, 2, responseKey.length);
                            OtaDataSender.getInstance().sendOtaData(device, request29, currentItem.getUpdateMode(), getListener(), noopCallback);
                        } else {
                            // Any other step, in practice the key reply at step 3, moves on to
                            // session control.
                            requestDiagSession();
                        }
                        break;
                    case "0x74":
                        LogUtils.i("QuaririaOtaBusiness", "收到请求下载成功的响应  ");
                        OtaDataSender.getInstance().cancelTimeout();
                        // Step 6 starts at block blockIndex, which nextItem or onItemDone set to
                        // 1.
                        sendTransferData();
                        break;
                    case "0x76":
                        OtaDataSender.getInstance().cancelTimeout();
                        // A block counts as delivered only after two events: the write success in
                        // blockCallback and this 0x76 reply both increment ackCount, which
                        // sendTransferData resets to 0, so whichever arrives second calls
                        // onBlockSent.
                        ackCount++;
                        if (ackCount >= 2) {
                            onBlockSent(currentItem.getSequence(), blockIndex);
                        }
                        break;
                    case "0x77":
                        LogUtils.i("QuaririaOtaBusiness", "收到请求退出成功的响应 ");
                        OtaDataSender.getInstance().cancelTimeout();
                        LogUtils.i("QuaririaOtaBusiness", "开始执行  校验");
                        // Step 8 sends the check request, answered by 0x71.
                        currentStep = 8;
                        byte[] request24 = OtaUtils.buildUdsRequest(currentItem, currentStep, 4);
                        OtaDataSender.getInstance().sendOtaData(device, request24, currentItem.getUpdateMode(), getListener(), noopCallback);
                        break;
                    case "0x71":
                        LogUtils.i("QuaririaOtaBusiness", "收到成功响应，当前步骤： 校验   updateMode:" + currentItem.getUpdateMode());
                        // Only a BLE item resets currentStep to 0 here.
                        if (currentItem.getUpdateMode().equals("BLE")) {
                            currentStep = 0;
                        }
                        OtaDataSender.getInstance().cancelTimeout();
                        // The item passed its check, so code 0000 is synced to the server before
                        // the queue moves on.
                        OtaRequestBusiness.syncUpgradeResult(vehicleId, otaData.getTaskNo(), "0000", currentType, new DisposeDataListener() {
                            @Override
                            public void onSuccess(Object responseObj) {
                                // A non-zero server code or a network failure records the item in
                                // failedItems once and persists the list as JSON under vehicleId
                                // plus key_ota_sync_fail_list; in both cases the item still leaves
                                // the queue.
                                if (((BaseResponse) responseObj).getCode() != 0 && !failedItems.contains(currentItem)) {
                                    if (!failedItems.contains(currentItem)) {
                                        failedItems.add(currentItem);
                                    }
                                    SPHelper.getIns(ContextCache.getInstance().getAppContext())
                                            .setValue(vehicleId + "key_ota_sync_fail_list", new Gson().toJson(failedItems));
                                }
                                LogUtils.d(OtaRequestBusiness.class, "同步ota升级结果：" + ((BaseResponse) responseObj).getCode());
                                BleTool.refreshDeviceCache(vehicleId);
                                // Dropping the head and disconnecting ends this item;
                                // onDisconnectVehicle reconnects after 5 s and the reconnect path
                                // reaches nextItem for the following item.
                                pendingItems.remove(0);
                                QuaririaSecureKeyManager.getInstance().disconnectVehicle(vehicleId);
                            }

                            @Override
                            public void onFailure(OkHttpException failureEvent) {
                                if (!failedItems.contains(currentItem)) {
                                    if (!failedItems.contains(currentItem)) {
                                        failedItems.add(currentItem);
                                    }
                                    SPHelper.getIns(ContextCache.getInstance().getAppContext())
                                            .setValue(vehicleId + "key_ota_sync_fail_list", new Gson().toJson(failedItems));
                                }
                                LogUtils.d(OtaRequestBusiness.class, "同步ota升级错误：" + failureEvent.getErrorCode());
                                BleTool.refreshDeviceCache(vehicleId);
                                pendingItems.remove(0);
                                QuaririaSecureKeyManager.getInstance().disconnectVehicle(vehicleId);
                            }
                        });
                        break;
                    case "0x7f":
                        if (data.length < 3) {
                            LogUtils.e("QuaririaOtaBusiness", "否定应答长度不合法！！！");
                        } else {
                            // The rejection code is read from byte 2 and formatted by byteToHex so
                            // it matches the case labels.
                            String errorCode = OtaUtils.byteToHex(data[2]);
                            // 0x78: response pending, wait again for the final answer
                            if (errorCode.equals("0x78")) {
                                OtaDataSender.getInstance().cancelTimeout();
                                // 0x78 leaves the step unchanged: the timer is cancelled and
                                // started again from this frame, so the final reply to the same
                                // request is awaited.
                                OtaDataSender.getInstance().startTimeout(data);
                            } else {
                                LogUtils.i("QuaririaOtaBusiness", "收到其他否定应答 ");
                                OtaDataSender.getInstance().cancelTimeout();
                                LogUtils.i("QuaririaOtaBusiness", "收到其他否定应答，updateMode = 0 ");
                                QuaririaOtaListener denyListener = getListener();
                                LogUtils.i("UdsException", "dealOtherDenyCode, errorCode:" + errorCode);
                                // Rejection codes map to listener results: 0x72 gives 7006, 0x40
                                // gives 7004, every other code 7005; the raw hex code is what goes
                                // to the server.
                                switch (errorCode) {
                                    case "0x11":
                                        LogUtils.i("UdsException", "错误原因： 服务不支持");
                                        denyListener.onOtaResult(vehicleId, currentType, 7005);
                                        break;
                                    case "0x12":
                                        LogUtils.i("UdsException", "错误原因： 子功能不支持");
                                        denyListener.onOtaResult(vehicleId, currentType, 7005);
                                        break;
                                    case "0x13":
                                        LogUtils.i("UdsException", "错误原因： 不正确的报文长度或者无效的格式");
                                        denyListener.onOtaResult(vehicleId, currentType, 7005);
                                        break;
                                    case "0x22":
                                        LogUtils.i("UdsException", "错误原因： 条件不满足");
                                        denyListener.onOtaResult(vehicleId, currentType, 7005);
                                        break;
                                    case "0x24":
                                        LogUtils.i("UdsException", "错误原因： 请求顺序错误");
                                        denyListener.onOtaResult(vehicleId, currentType, 7005);
                                        break;
                                    case "0x31":
                                        LogUtils.i("UdsException", "错误原因： 请求超出范围");
                                        denyListener.onOtaResult(vehicleId, currentType, 7005);
                                        break;
                                    case "0x35":
                                        LogUtils.i("UdsException", "错误原因： 无效的密钥");
                                        denyListener.onOtaResult(vehicleId, currentType, 7005);
                                        break;
                                    case "0x72":
                                        LogUtils.i("UdsException", "错误原因： 通用编程错误");
                                        denyListener.onOtaResult(vehicleId, currentType, 7006);
                                        break;
                                    case "0x40":
                                        LogUtils.i("UdsException", "错误原因： hex版本错误");
                                        denyListener.onOtaResult(vehicleId, currentType, 7004);
                                        break;
                                    default:
                                        denyListener.onOtaResult(vehicleId, currentType, 7005);
                                        break;
                                }
                                // Clearing the manager's connection listener detaches
                                // connectListener, and retryNeeded is set as well.
                                QuaririaSecureKeyManager.getInstance().setConnectionListener(null);
                                retryNeeded = true;
                                OtaRequestBusiness.syncUpgradeResult(vehicleId, otaData.getTaskNo(), errorCode, currentType, null);
                            }
                        }
                        break;
                    case "0x62":
                        OtaDataSender.getInstance().cancelTimeout();
                        if (data.length < 3) {
                            LogUtils.i("QuaririaOtaBusiness", "读取到未知版本号");
                        } else {
                            // At most 5 version bytes are taken from index 3 on: a 10-byte frame
                            // gives bytes 3 to 7, a 6-byte frame gives bytes 3 to 5.
                            byte[] receiveArr = new byte[data.length - 3 >= 5 ? 5 : data.length - 3];
                            System.arraycopy(data, 3, receiveArr, 0, receiveArr.length);
                            LogUtils.d("QuaririaOtaBusiness", "车端读取的版本号：" + ByteTools.hexBytes2String(receiveArr));
                            String receiveVer = HexFormatter.toHexString(receiveArr);
                            switch (currentStep) {
                                case 10:
                                    LogUtils.i("QuaririaOtaBusiness", "蓝牙版本:" + receiveVer);
                                    break;
                                case 11:
                                    LogUtils.i("QuaririaOtaBusiness", "MCU版本:" + receiveVer);
                                    break;
                                case 12:
                                    LogUtils.i("QuaririaOtaBusiness", "HSM版本:" + receiveVer);
                                    break;
                            }
                            String localTag = OtaUtils.findBodyByType(otaBodies, currentType).getVersion();
                            LogUtils.d("QuaririaOtaBusiness", "云端获取的版本原号：" + localTag);
                            LogUtils.d("QuaririaOtaBusiness", "车端获取的版本原号：" + ByteTools.hexBytes2String(receiveArr));
                            long localVer = ByteTools.bytesToLong(ByteTools.hexStringToBytes(localTag));
                            long remoteVer = ByteTools.bytesToLong(receiveArr);
                            LogUtils.d("QuaririaOtaBusiness", "云端版本号：" + localVer + "  车端版本号：" + remoteVer);
                            // Both versions are compared as longs from bytesToLong; when the cloud
                            // version is not higher, equal included, the item needs no upgrade.
                            if (localVer <= remoteVer) {
                                if (currentItem != null) {
                                    // The progress total shrinks by the skipped item's block
                                    // count, unless that would bring it to zero or below.
                                    if (totalSize > currentItem.getSequence()) {
                                        totalSize = totalSize - currentItem.getSequence();
                                    }
                                }
                                LogUtils.e("QuaririaOtaBusiness", currentType + "不需要升级**************************************************************************");
                                OtaRequestBusiness.syncUpgradeResult(vehicleId, otaData.getTaskNo(), "0000", currentType, new DisposeDataListener() {
                                    @Override
                                    public void onSuccess(Object responseObj) {
                                        if (((BaseResponse) responseObj).getCode() != 0 && !failedItems.contains(currentItem)) {
                                            if (!failedItems.contains(currentItem)) {
                                                failedItems.add(currentItem);
                                            }
                                            SPHelper.getIns(ContextCache.getInstance().getAppContext())
                                                    .setValue(vehicleId + "key_ota_sync_fail_list", new Gson().toJson(failedItems));
                                        }
                                        LogUtils.d(OtaRequestBusiness.class, "同步ota升级结果：" + ((BaseResponse) responseObj).getCode());
                                        BleTool.refreshDeviceCache(vehicleId);
                                        // Unlike the 0x71 path this goes on over the open link:
                                        // the head is dropped and nextItem starts the next item
                                        // without a disconnect.
                                        pendingItems.remove(0);
                                        nextItem();
                                    }

                                    @Override
                                    public void onFailure(OkHttpException failureEvent) {
                                        if (!failedItems.contains(currentItem)) {
                                            if (!failedItems.contains(currentItem)) {
                                                failedItems.add(currentItem);
                                            }
                                            SPHelper.getIns(ContextCache.getInstance().getAppContext())
                                                    .setValue(vehicleId + "key_ota_sync_fail_list", new Gson().toJson(failedItems));
                                        }
                                        LogUtils.d(OtaRequestBusiness.class, "同步ota升级错误：" + failureEvent.getErrorCode());
                                        BleTool.refreshDeviceCache(vehicleId);
                                        pendingItems.remove(0);
                                        nextItem();
                                    }
                                });
                            } else {
                                // A newer cloud version goes on to the upgrade steps.
                                checkDeviceName();
                            }
                        }
                        break;
                }
            } else {
                LogUtils.e("QuaririaOtaBusiness", "onReceiveOtaData, data is empty");
            }
        }
    };
    /**
     * Listener for the version reads sent by dispatchByType.
     */
    private QuaririaOtaListener versionCheckListener = new QuaririaOtaListener() {
        @Override
        public void onOtaResult(String vid, String type, int resultCode) {
            super.onOtaResult(vid, type, resultCode);
            // Code 3002 during a version read continues to checkDeviceName as though an upgrade
            // were needed; any other code ends the run through reportResult.
            if (resultCode == 3002) {
                checkDeviceName();
                return;
            }
            reportResult(type, resultCode);
        }
    };
    /**
     * Counts the write success and the 0x76 reply for the current block; two mean the block is
     * done.
     */
    private int ackCount = 0;
    /**
     * Used for requests whose write result is not needed; the reply frame drives the flow instead.
     */
    private BleWriteCallback noopCallback = new BleWriteCallback() {
        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {
        }

        @Override
        public void onWriteFailure(BleWriteException exception) {
        }
    };
    /**
     * Write result of a transfer block, the first of the two events gated by ackCount.
     */
    private BleWriteCallback blockCallback = new BleWriteCallback() {
        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {
            ackCount++;
            if (ackCount >= 2) {
                onBlockSent(currentItem.getSequence(), blockIndex);
            }
        }

        @Override
        public void onWriteFailure(BleWriteException exception) {
        }
    };

    /**
     * Downloads the body whose index equals the current queue length: with 3 bodies and 1 queued
     * item it fetches body 1, and the result returns through addItem, which calls connectIfReady
     * again.
     */
    private void prepareNextBody() {
        OtaBody body = otaBodies.get(pendingItems.size());
        OtaDataDownloader.downloadOtaData(body, blockCallbackHolder);
    }

    /**
     * Opens the OTA notify channel unless notifyOpened says it is already open; the result arrives
     * in bleCallback, which goes on to the MTU.
     */
    private void enableNotify() {
        LogUtils.i("QuaririaOtaBusiness", "蓝牙连接，未刷新缓存，currentStep：" + currentStep);
        BleTool.refreshDeviceCache(vehicleId);
        LogUtils.i("QuaririaOtaBusiness", "蓝牙连接，已刷新缓存，是否已升级完BLE：" + bleUpgraded);
        if (notifyOpened) {
            LogUtils.d("QuaririaOtaBusiness", "已开起过了nofity，不再重复开启。");
            return;
        }
        ((BleNotifyOpener2) BleStoneBusiness.getInstance()
                .getOrCreate(vehicleId))
                .openOtaNotify(device, vehicleId, bleCallback);
    }

    /**
     * Chooses the way into the transfer: a device name starting with OTA starts the seed or
     * session steps after 2 s, bleUpgraded goes straight to request download, and otherwise the
     * go-to-OTA command is sent first.
     */
    private void checkDeviceName() {
        String devName = device.getDeviceName();
        LogUtils.i("QuaririaOtaBusiness", "devName:" + devName);
        if (devName.startsWith("OTA")) {
            String type = currentType;
            // currentType is copied so the delayed call uses the type current at scheduling time.
            new Handler().postDelayed(() -> sendSeedRequest(type), 2000);
        } else if (bleUpgraded) {
            requestDownload();
        } else {
            sendGoToOtaCommand(currentItem.getUpdateMode());
        }
    }

    /**
     * Starts each item with a version read whose 0x62 reply decides whether to upgrade: BLE uses
     * headerB1 at step 10, both MCU sides headerB0 at step 11, HSM headerB2 at step 12. A BLE item
     * skips the read when the device name starts with OTA or bleUpgraded is set; any other type
     * sends nothing.
     */
    private void dispatchByType() {
        switch (currentType) {
            case "BLE":
                String devName = device.getDeviceName();
                LogUtils.i("QuaririaOtaBusiness", "devName:" + devName + "   是否已发过1A：" + bleUpgraded);
                if (devName.startsWith("OTA") || bleUpgraded) {
                    String type = currentType;
                    new Handler().postDelayed(() -> sendSeedRequest(type), 2000);
                } else {
                    currentStep = 10;
                    OtaDataSender.getInstance().sendOtaData(device, CommandHeaders.headerB1, currentType, versionCheckListener, noopCallback);
                }
                break;
            case "MCUA":
            case "MCUB":
                currentStep = 11;
                OtaDataSender.getInstance().sendOtaData(device, CommandHeaders.headerB0, currentType, versionCheckListener, noopCallback);
                break;
            case "HSM":
                currentStep = 12;
                OtaDataSender.getInstance().sendOtaData(device, CommandHeaders.headerB2, currentType, versionCheckListener, noopCallback);
                break;
        }
    }

    /**
     * Step 5 requests the download; its 0x74 reply starts the block transfer.
     */
    private void requestDownload() {
        LogUtils.i("QuaririaOtaBusiness", "开始执行  请求下载");
        currentStep = 5;
        byte[] request34 = OtaUtils.buildUdsRequest(currentItem, currentStep, 11);
        OtaDataSender.getInstance().sendOtaData(device, request34, currentItem.getUpdateMode(), getListener(), noopCallback);
    }

    /**
     * When the device name starts with OTA and more than one item waits, the BLE item moves to the
     * head, so [MCUA, BLE, HSM] becomes [BLE, MCUA, HSM].
     */
    private void moveBleToFront() {
        if (device.getDeviceName().startsWith("OTA") && pendingItems.size() > 1) {
            OtaSegment bleItem = null;
            for (OtaSegment item : pendingItems) {
                if (item.getUpdateMode().equals("BLE")) {
                    // The loop stops right after the removal, so the iterator never fetches again
                    // over the changed list.
                    pendingItems.remove(item);
                    bleItem = item;
                    break;
                }
            }
            if (bleItem != null) {
                pendingItems.add(0, bleItem);
            }
        }
    }

    /**
     * Sends block blockIndex of currentItem as a 0x36 frame; the next block follows from
     * onBlockSent once both acknowledgements counted in ackCount have arrived.
     */
    private void sendTransferData() {
        currentStep = 6;
        // 130 bytes: id 0x36, the block counter from toSignedByte(blockIndex), then 128 data
        // bytes; 0xFF fills whatever a short last block leaves empty.
        byte[] transferFrame = new byte[130];
        Arrays.fill(transferFrame, (byte) 0xFF);
        transferFrame[0] = 0x36;
        if (currentItem == null) {
            reportResult(currentType, 1);
            return;
        }
        // ackCount restarts at 0 for every block so both acknowledgements of this block are needed
        // again.
        ackCount = 0;
        OtaDataSender sender = OtaDataSender.getInstance();
        int blockCount = currentItem.getSequence();
        int index = blockIndex;
        OtaSegment item = currentItem;
        QuaririaOtaListener sendListener = getListener();
        transferFrame[1] = OtaUtils.toSignedByte(index);
        // These sender fields are set before each block, with the item's update mode stored in the
        // sender's vehicleId field.
        OtaDataSender.getInstance().listener = sendListener;
        OtaDataSender.getInstance().otaRequest = device;
        sender.vehicleId = item.getUpdateMode();
        byte[] itemData = item.getData();
        int dataLength = item.getDataLength();
        // each frame carries one 128-byte block; the last block carries the remainder
        int copyLength = 128;
        // Block n starts at offset (n - 1) * 128, so block 3 copies bytes 256 to 383; blocks
        // before the last one (getSequence) are copied whole.
        if (index < blockCount) {
            System.arraycopy(itemData, (index - 1) << 7, transferFrame, 2, 128);
        } else {
            // The last block copies dataLength % 128 bytes: 300 bytes in 3 blocks gives 44 bytes
            // from offset 256, while an exact multiple such as 256 copies a full 128.
            int remainder = dataLength % 128;
            if (remainder != 0) {
                copyLength = remainder;
            }
            LogUtils.i("OtaDataSender", " reminderLength : " + copyLength);
            System.arraycopy(itemData, (index - 1) << 7, transferFrame, 2, copyLength);
        }
        sender.sendOtaData(device, transferFrame, item.getUpdateMode(), sendListener, blockCallback);
        // Progress is reported once per block as totalSize with the running progress count.
        if (getListener() != null) {
            getListener().onOtaProgress(vehicleId, totalSize, progress, currentType);
        }
    }

    /**
     * Step 1 sends session control; its 0x50 reply picks the side and, when it matches the item,
     * leads to requestDownload.
     */
    private void requestDiagSession() {
        LogUtils.i("QuaririaOtaBusiness", "开始执行  执行诊断会话控制请求,type:" + currentItem.getUpdateMode());
        currentStep = 1;
        byte[] request23 = OtaUtils.buildUdsRequest(currentItem, currentStep, 3);
        OtaDataSender.getInstance().sendOtaData(device, request23, currentItem.getUpdateMode(), getListener(), noopCallback);
    }

    /**
     * Lazily installs an empty listener, so this never returns null and the null checks elsewhere
     * always pass.
     */
    public final QuaririaOtaListener getListener() {
        if (otaListener == null) {
            otaListener = new QuaririaOtaListener() {
            };
        }
        return otaListener;
    }

    /**
     * Continues the flow after a connect: debounced to one run per second, waits while files are
     * still downloading, finishes when the queue is empty, otherwise opens notify after 2 s.
     */
    public final void onBleConnected() {
        // Calls within 1000 ms of the last accepted one are dropped: accepted at t = 0, a second
        // call at t = 300 ms returns here; lastConnectTime moves only when a call passes.
        if (System.currentTimeMillis() - lastConnectTime < 1000) {
            Log.e("QuaririaOtaBusiness", "连续收到onBleConnectSuccess， 不重复处理");
            return;
        }
        Log.i("QuaririaOtaBusiness", "Ota连接成功，准备发送ota数据");
        lastConnectTime = System.currentTimeMillis();
        Log.i("QuaririaOtaBusiness", "  是否已升级BLE: " + bleUpgraded + " currentStep:" + currentStep);
        BleTool.refreshDeviceCache(vehicleId);
        // connectIfReady brings up the link itself once downloads finish, so nothing is done here
        // yet.
        if (!fileDownloaded) {
            LogUtils.d("QuaririaOtaBusiness", "连接成功，但是OTA文件还未下载，等OTA下载完了后会走那条路打开notifyCation");
            return;
        }
        if (pendingItems.isEmpty()) {
            finishUpgrade(0);
            return;
        }
        new Handler().postDelayed(() -> enableNotify(), 2000);
    }

    public static OtaBusiness getInstance() {
        return instance;
    }

    /**
     * Only BLE items request a seed (step 2, after which the 0x67 reply sends the key); other
     * types go straight to session control.
     */
    private void sendSeedRequest(String type) {
        if (type.equals("BLE")) {
            LogUtils.i("QuaririaOtaBusiness", "开始执行  请求种子");
            currentStep = 2;
            byte[] request02 = OtaUtils.buildUdsRequest(currentItem, currentStep, 2);
            OtaDataSender.getInstance().sendOtaData(device, request02, currentItem.getUpdateMode(), getListener(), noopCallback);
        } else {
            requestDiagSession();
        }
    }

    /**
     * Either downloads the next body after 300 ms on the main thread or, once the queue is as long
     * as otaBodies, marks files as downloaded, sums totalSize and brings up the link.
     */
    private void connectIfReady() {
        if (otaBodies.size() > pendingItems.size()) {
            fileDownloaded = false;
            new Handler(Looper.getMainLooper()).postDelayed(this::prepareNextBody, 300);
        } else {
            fileDownloaded = true;
            totalSize = OtaUtils.totalDataLength(pendingItems);
            // A status of 0 is taken as an existing link, so notify opens after 2 s; any other
            // status starts a connect whose success goes through onBleConnected.
            if (QuaririaSecureKeyManager.getInstance().getVehicleConnectionStatus(vehicleId) == 0) {
                new Handler().postDelayed(() -> enableNotify(), 2000);
            } else {
                QuaririaSecureKeyManager.getInstance().connectVehicle(vehicleId);
            }
        }
    }

    /**
     * Replaces the listener that receives every result and progress report; null brings back a
     * fresh empty one on the next getListener call.
     */
    public final void setListener(QuaririaOtaListener listener) {
        this.otaListener = listener;
    }


    /**
     * Sends the go-to-OTA command for the module type through the vehicle's BleDataSender; a
     * failed write reports 7008, and otherwise the reply decides what follows.
     */
    private void sendGoToOtaCommand(String type) {
        Log.i("QuaririaOtaBusiness", "sendGoToOtaCommand, type:" + type);
        OtaRequest request = new OtaRequest();
        request.setVehicleId(vehicleId);
        // BLE uses headerA2, HSM headerA1, both MCU sides headerA0; any other type leaves the
        // command data unset.
        switch (type) {
            case "BLE":
                request.setGoToOtaData(CommandHeaders.headerA2);
                break;
            case "HSM":
                request.setGoToOtaData(CommandHeaders.headerA1);
                break;
            case "MCUA":
            case "MCUB":
                request.setGoToOtaData(CommandHeaders.headerA0);
                break;
        }
        LogUtils.i("QuaririaOtaBusiness", "sendData:" + HexFormatter.toHexString(request.getGoToOtaData()));
        ((BleDataSender) BleServiceFactory.getInstance().getOrCreate(vehicleId)).send(device, request, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
            }

            @Override
            public void onWriteFailure(BleWriteException exception) {
                LogUtils.e("QuaririaOtaBusiness", "001A指令发送失败：" + exception.getCode() + ":" + exception.getDescription());
                reportResult(type, 7008);
            }
        }, new DataCallback() {
            @Override
            public void onResponse(Object response, BleWholeProtocol outline) {
                long errorCode = ((OtaResponse) response).getErrCode();
                LogUtils.i("QuaririaOtaBusiness", "收到进入OTA的回复,  errorCode:" + errorCode);
                // Code 0 marks the go-to-OTA step as done for this item through bleUpgraded; a BLE
                // item then waits for the link to drop so the reconnect path resumes it, while
                // other types request a seed after 2 s.
                if (errorCode == 0) {
                    bleUpgraded = true;
                    if (type.equals("BLE")) {
                        LogUtils.i("QuaririaOtaBusiness", "升级蓝牙时1A指令成功，等待断开连接");
                    } else {
                        new Handler().postDelayed(() -> sendSeedRequest(type), 2000);
                    }
                } else if (errorCode == -107) {
                    // Rejection codes map as -107 to 7002, -105 to 7001, -108 to 7009; each also
                    // sets retryNeeded and sends the mapped code to the server.
                    LogUtils.e("QuaririaOtaBusiness", "OTA准备请求未通过 , errorCode:" + errorCode);
                    reportResult(currentType, 7002);
                    retryNeeded = true;
                    OtaRequestBusiness.syncUpgradeResult(vehicleId, otaData.getTaskNo(), "7002", currentType, null);
                } else if (errorCode == -105) {
                    LogUtils.e("QuaririaOtaBusiness", "OTA准备请求未通过 , errorCode:" + errorCode);
                    reportResult(currentType, 7001);
                    retryNeeded = true;
                    OtaRequestBusiness.syncUpgradeResult(vehicleId, otaData.getTaskNo(), "7001", currentType, null);
                } else if (errorCode == -108) {
                    LogUtils.e("QuaririaOtaBusiness", "OTA准备请求未通过 , errorCode:" + errorCode);
                    reportResult(currentType, 7009);
                    retryNeeded = true;
                    OtaRequestBusiness.syncUpgradeResult(vehicleId, otaData.getTaskNo(), "7009", currentType, null);
                } else {
                    // Any other code reports 7008 to the listener but sends 7005 to the server.
                    LogUtils.e("QuaririaOtaBusiness", "OTA准备请求未通过 , errorCode:" + errorCode);
                    reportResult(currentType, 7008);
                    retryNeeded = true;
                    OtaRequestBusiness.syncUpgradeResult(vehicleId, otaData.getTaskNo(), "7005", currentType, null);
                }
            }

            @Override
            public void onError(final BleException2 error) {
                Log.i("QuaririaOtaBusiness", "OTA准备请求未通过, description:" + error.getDescription());
                // Transport errors use the same mapping, comparing getErrorCode with the byteToInt
                // form of each negative byte; an unmatched error sends its own code to the server.
                if (error.getErrorCode() == ByteTools.byteToInt((byte) -107)) {
                    LogUtils.e("QuaririaOtaBusiness", "OTA准备请求未通过 , errorCode:" + error.getErrorCode());
                    reportResult(currentType, 7002);
                    retryNeeded = true;
                    OtaRequestBusiness.syncUpgradeResult(vehicleId, otaData.getTaskNo(), "7002", currentType, null);
                } else if (error.getErrorCode() == ByteTools.byteToInt((byte) -105)) {
                    LogUtils.e("QuaririaOtaBusiness", "OTA准备请求未通过 , errorCode:" + error.getErrorCode());
                    reportResult(currentType, 7001);
                    retryNeeded = true;
                    OtaRequestBusiness.syncUpgradeResult(vehicleId, otaData.getTaskNo(), "7001", currentType, null);
                } else if (error.getErrorCode() == ByteTools.byteToInt((byte) -108)) {
                    LogUtils.e("QuaririaOtaBusiness", "OTA准备请求未通过 , errorCode:" + error.getErrorCode());
                    reportResult(currentType, 7009);
                    retryNeeded = true;
                    OtaRequestBusiness.syncUpgradeResult(vehicleId, otaData.getTaskNo(), "7009", currentType, null);
                } else {
                    LogUtils.e("QuaririaOtaBusiness", "OTA准备请求未通过 , errorCode:" + error.getErrorCode());
                    reportResult(currentType, 7008);
                    retryNeeded = true;
                    OtaRequestBusiness.syncUpgradeResult(vehicleId, otaData.getTaskNo(), error.getErrorCode() + "", currentType, null);
                }
            }
        });
    }

    /**
     * Receives each downloaded segment: null reports 7003 and stops; otherwise an earlier item of
     * the same update mode is replaced, the segment is appended, and connectIfReady decides
     * whether more bodies remain.
     */
    private void addItem(OtaSegment item) {
        if (item == null) {
            reportResult("", 7003);
            return;
        }
        // At most one earlier item with the same mode is removed; the break ends the iteration
        // right after the change.
        for (OtaSegment pending : pendingItems) {
            if (item.getUpdateMode().equals(pending.getUpdateMode())) {
                pendingItems.remove(pending);
                break;
            }
        }
        // The task number is stamped onto the segment as its label before it is queued.
        item.setLabel(otaData.getTaskNo());
        pendingItems.add(item);
        connectIfReady();
    }

    /**
     * Ends a run: turns off OTA mode on the vehicle connector, passes the code to the listener and
     * clears the manager's connection listener.
     */
    private void reportResult(String type, int responseCode) {
        ((VehicleConnector) VehicleConnectManager2.getInstance().getOrCreate(vehicleId)).setBleOtaMode(false);
        if (getListener() != null) {
            getListener().onOtaResult(vehicleId, type, responseCode);
            QuaririaSecureKeyManager.getInstance().setConnectionListener(null);
        }
    }

    /**
     * Reached when the queue is empty: reports 100 of 100 progress at once and the result code
     * later through reportFailure.
     */
    private void finishUpgrade(int reason) {
        LogUtils.e("QuaririaOtaBusiness", "升级完成");
        BleTool.refreshDeviceCache(vehicleId);
        ((VehicleConnector) VehicleConnectManager2.getInstance().getOrCreate(vehicleId)).setBleOtaMode(false);
        QuaririaSecureKeyManager.getInstance().setConnectionListener(null);
        if (getListener() != null) {
            getListener().onOtaProgress(vehicleId, 100, 100, currentType);
            // The result is posted to the main thread 5 s after the full progress report.
            new Handler(Looper.getMainLooper()).postDelayed(() -> reportFailure(reason), 5000);
        }
    }

    /**
     * Starts a run for a vehicle: resets the per-run counters and flags, installs connectListener,
     * then asks the server for the OTA task, whose callback starts the body downloads.
     */
    public final void startUpgrade(String vehicleId) {
        if (getListener() != null) {
            // Reports 0 of 100 before anything else happens.
            getListener().onOtaProgress(vehicleId, 100, 0, "");
        }
        notifyOpened = false;
        retryNeeded = false;
        currentStep = 0;
        blockIndex = 1;
        completedCount = 1;
        progress = 1;
        totalSize = 0;
        bleUpgraded = false;
        reconnectCount = 0;
        if (failedItems != null && failedItems.size() > 0) {
            failedItems.clear();
        }
        SPHelper.getIns(ContextCache.getInstance().getAppContext())
                .setValue(this.vehicleId + "key_ota_sync_fail_list", "");
        this.vehicleId = vehicleId;
        device = BleStateDispatcher.getInstance().getDeviceInfo(vehicleId);
        // connectListener is installed before any connect starts, since the later steps are driven
        // from its callbacks.
        QuaririaSecureKeyManager.getInstance().setConnectionListener(connectListener);
        OtaRequestBusiness.requestOtaDownload(vehicleId, new QuaririaOtaDownloadListener() {
            @Override
            public void onDownLoad(OtaDataBean downloadResponse, int errorCode) {
                if (errorCode == 0) {
                    otaData = downloadResponse;
                    otaBodies = downloadResponse.getUpdateData().getBody();
                    // The queue is emptied so prepareNextBody starts again from body 0.
                    pendingItems.clear();
                    // A task without bodies ends at once with result 0.
                    if (otaBodies != null && otaBodies.size() > 0) {
                        fileDownloaded = false;
                        connectIfReady();
                    } else {
                        reportResult("", 0);
                    }
                } else {
                    LogUtils.d("QuaririaOtaBusiness", "获取OTA数据失败：" + errorCode);
                    reportResult("", errorCode);
                }
            }
        });
    }

    /**
     * Runs 5 s after finishUpgrade with the code it was given.
     */
    private void reportFailure(int reason) {
        reportResult(currentType, reason);
    }

    /**
     * Drops the first item with the given mode, if any; returning right after the removal ends the
     * iteration before the list is read again.
     */
    private void removeItemByType(String type) {
        for (OtaSegment item : pendingItems) {
            if (item.getUpdateMode().equals(type)) {
                pendingItems.remove(item);
                LogUtils.d("QuaririaOtaBusiness", "移除：" + type);
                return;
            }
        }
    }

    /**
     * Called when the vehicle asks for the other MCU side: the head is dropped, and if the new
     * head is that side it starts at block 1 through checkDeviceName without a version read, so
     * [MCUA, MCUB, HSM] with B requested continues with MCUB. Otherwise nextItem takes over.
     */
    private void onItemDone(String type) {
        pendingItems.remove(0);
        if (pendingItems == null || pendingItems.size() == 0) {
            nextItem();
            return;
        }
        String nextType = pendingItems.get(0).getUpdateMode();
        if (nextType.equals(type)) {
            blockIndex = 1;
            currentItem = pendingItems.get(0);
            currentType = nextType;
            checkDeviceName();
        } else {
            nextItem();
        }
    }

    /**
     * With 40 blocks, current 39 moves on to block 40; when current reaches 40, step 7 sends the
     * transfer exit request, whose 0x77 reply starts the check.
     */
    private void onBlockSent(int total, int current) {
        if (current < total) {
            blockIndex++;
            progress++;
            sendTransferData();
        } else {
            LogUtils.i("QuaririaOtaBusiness", "Hex发送完成, 请求退出Hex发送  ");
            LogUtils.i("QuaririaOtaBusiness", "开始执行  请求退出传输");
            currentStep = 7;
            byte[] request37 = OtaUtils.buildUdsRequest(currentItem, currentStep, 1);
            OtaDataSender.getInstance().sendOtaData(device, request37, currentItem.getUpdateMode(), getListener(), noopCallback);
        }
    }

    /**
     * Starts the head of the queue: resets per-item state, updates progress, may move BLE to the
     * front and begins with dispatchByType; an empty queue finishes the run with 0.
     */
    final void nextItem() {
        if (pendingItems.isEmpty()) {
            finishUpgrade(0);
            return;
        }
        bleUpgraded = false;
        // completedCount adds the last item's final blockIndex: starting from 1, an item that
        // ended on block 40 makes it 41, which becomes the progress value for the next item.
        if (blockIndex > 1) {
            completedCount = completedCount + blockIndex;
        }
        blockIndex = 1;
        // While no item has left the queue yet, progress starts at 1.
        if (pendingItems.size() == otaBodies.size()) {
            progress = 1;
        } else {
            progress = completedCount;
        }
        moveBleToFront();
        currentItem = pendingItems.get(0);
        if (currentItem == null) {
            finishUpgrade(0);
            return;
        }
        currentType = currentItem.getUpdateMode();
        LogUtils.i("QuaririaOtaBusiness", "checkUpdateList, type:" + currentType);
        ((VehicleConnector) VehicleConnectManager2.getInstance().getOrCreate(vehicleId)).setBleOtaMode(true);
        // OTA mode is switched on just above and stays on until reportResult or finishUpgrade
        // turns it off; dispatchByType then sends the item's first request.
        dispatchByType();
    }
}
