/*
 * Runs one vehicle's BLE session from start to finish: it scans, or connects straight to a bonded
 * device, then opens the GATT link, enables notifications, sets the MTU, requests an auth code and
 * bonds. Control moves through chained callbacks: scanCallback calls connectGatt,
 * gattCallback.onConnected opens notify, notifyCallback sets the MTU, and mtuCallback calls
 * authenticateBle. That leads to pairDevice, then to startPair or BondStateChecker, and finally to
 * onPairComplete. bleState is the shared guard that decides whether scan results, errors and
 * disconnects are acted on or ignored. gattConnected stops a bond result from completing before
 * the link is up. vehicleProperty is static, so every instance reads the property passed to the
 * most recent startScan. Results and errors go to callbackHandler, or to a fresh BleCallback when
 * none is set.
 */
package com.quariria.key.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.util.Log;

import com.quariria.key.alive.ReconnectRules;
import com.quariria.key.ble.bondstate.BondStateCallback;
import com.quariria.key.ble.bondstate.BondStateChecker;
import com.quariria.key.ble.mtu.MtuCallback;
import com.quariria.key.ble.mtu.MtuSetter;
import com.quariria.key.ble.mtu.MtuSetterFactory;
import com.quariria.key.ble.response.BleDataSender;
import com.quariria.key.ble.scan.BleScannerBusiness;
import com.quariria.key.ble.scan.ScanListener;
import com.quariria.key.ble.scan.TScanErrorCode;
import com.quariria.key.ble.stone.BleStoneBusiness;
import com.quariria.key.ble.util.BleDeviceHelper2;
import com.quariria.key.business.VehicleConnector;
import com.quariria.key.business.auth.AuthCodeManager;
import com.quariria.key.business.auth.BatteryChangeBusiness;
import com.quariria.key.business.auth.VehicleConnectManager2;
import com.quariria.key.business.bean.QuaririaVehicleProperty;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.compat.stone.business.ble.callback.BleCallback;
import com.quariria.key.compat.stone.business.ble.notify.BleNotifyOpener2;
import com.quariria.key.compat.stone.business.ble.notify.ResultCallback;
import com.quariria.key.compat.stone.business.location.LocationHelper;
import com.quariria.key.components.dependence.analytics.AnalyticsManager;
import com.quariria.key.components.dependence.ble.gatt.DependenceContext;
import com.quariria.key.components.dependence.ble.gatt.callback.GattConnectCallback;
import com.quariria.key.components.dependence.ble.gatt.device.BleDevice2;
import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;
import com.quariria.key.components.dependence.ble.gatt.task.ConnectTask;
import com.quariria.key.components.dependence.dharma.Dharma;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.constants.QuaririaErrorCode;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.factory.BleServiceFactory;
import com.quariria.key.tools.DKString;
import com.quariria.key.util.QuaririaDeviceUtils;
import com.quariria.key.util.TextUtils;

/**
 * BLE connection orchestrator, consolidating the business flow: scan → connect
 * → notification opening → MTU setting → device authentication → pairing.
 */
@SuppressLint("MissingPermission")
public final class BleBizConnector {

    private static final String TAG = "BleBizConnector";

    /** Local ble device state. */
    enum BleState {
        /** Not scanning, not connected, not paired. */
        DISCONNECTED("disconnected"),
        /** Scanning. */
        SCANNING("scanning"),
        /** GATT connect procedure in progress. */
        CONNECTING("connecting"),
        /** Pairing. */
        PAIRING("pairing"),
        /** Pair failed. */
        PAIR_FAILED("pair_failed"),
        /** Gatt connected but maybe not paired. */
        GATT_CONNECTED("gatt_connected");

        /**
         * Lower-case label used only for log output through getDescription.
         */
        private String description;

        BleState(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Assigned from gattCallback on both connect and disconnect, so after a disconnect it holds
     * the gatt object passed with that event.
     */
    private BluetoothGatt gatt;
    private BleDevice2 bleDevice;
    /**
     * Set true only in onConnected and reset to false by connectGatt and onGattDisconnected.
     * onPairComplete reads it so that a bond broadcast arriving before the GATT link is up is
     * dropped.
     */
    private boolean gattConnected = false;
    /**
     * Shared guard for the whole flow. Scan results are acted on only in SCANNING or DISCONNECTED,
     * notifyConnectError acts only in those two states, and onGattDisconnected ignores CONNECTING
     * and SCANNING.
     */
    private BleState bleState = BleState.DISCONNECTED;
    /**
     * Only read and written through its accessors. The force-disconnect checks inside the scan and
     * connect callbacks read the VehicleConnector's flag instead.
     */
    private boolean forceDisconnect = false;
    private String deviceUuid = QuaririaDeviceUtils.generateUUID();

    /** Connect status callback. */
    private BleCallback callbackHandler;

    /**
     * Static, so it is shared by every BleBizConnector. startScan overwrites it, and every later
     * step in any instance uses that vehicle id, falling back to an empty string in most places
     * when it is null.
     */
    private static QuaririaVehicleProperty vehicleProperty;

    /**
     * Kept after pairDevice starts a check on an already bonded device; the result arrives through
     * bondCallback.
     */
    private BondStateChecker pairStateChecker;

    /**
     * A new default BleCallback is created on each call while no handler is set, so nothing is
     * stored by calling this.
     */
    public BleCallback getCallbackHandler() {
        return callbackHandler == null ? new BleCallback() : callbackHandler;
    }

    /**
     * Checks whether the device matches the current vehicle.
     *
     * @param device device
     * @return true if the device belongs to the current vehicle
     */
    public static boolean isTargetDevice(BluetoothDevice device) {
        // Compares against the static vehicleProperty, so the answer depends on whichever vehicle
        // startScan last set.
        return BleDeviceHelper2.matchesDevice(vehicleProperty, device);
    }

    /**
     * Start scanning.
     *
     * @param quaririaVehicleProperty vehicle property
     */
    public void startScan(QuaririaVehicleProperty quaririaVehicleProperty) {
        // Looked up before vehicleProperty is assigned. When this vehicle is in auto-connect mode,
        // a scan is refused while a connect is already in progress or the link is up, which keeps
        // reconnect attempts from starting a second connection.
        VehicleConnector connector = (VehicleConnector) VehicleConnectManager2.getInstance()
                .getOrCreate(quaririaVehicleProperty.getVehicleId());
        if (connector.isAutoConnect()
                && (bleState == BleState.CONNECTING || bleState == BleState.GATT_CONNECTED)) {
            LogUtils.i(this, "The scan is interrupted. and bleState = " + bleState.getDescription());
            return;
        }

        // Stored before scanning because startBleScan and every later callback read the static
        // field, not the parameter.
        vehicleProperty = quaririaVehicleProperty;
        LogUtils.d(TAG, "startScan vehicleId:" + DKString.captchaString(quaririaVehicleProperty.getVehicleId()));

        // A location request is issued before scanning; a null listener is passed, so its result
        // is not consumed here.
        LocationHelper.getInstance().requestLocation(ContextCache.getInstance().getAppContext(), null);

        bleState = BleState.SCANNING;
        LogUtils.i(TAG, "blestate == " + bleState);

        // The state is set to SCANNING first so that the scan callback, which accepts only
        // SCANNING or DISCONNECTED, will take the first matching result.
        startBleScan();
    }

    /**
     * Disconnect gatt.
     */
    public void disconnectGatt() {
        // Releases notify, receivers and pending connecting before touching the link.
        // cancelConnect runs even when no link exists, so an in-flight connect attempt is also
        // dropped.
        releaseBleResources();

        DependenceContext.getInstance().cancelConnect();
        if (DependenceContext.getInstance().isConnected(bleDevice)) {
            LogUtils.d(TAG, "start disconnect ble gatt");
            DependenceContext.getInstance().disconnect(bleDevice);
        }
    }

    public boolean isForceDisconnect() {
        return forceDisconnect;
    }

    public void setForceDisconnect(boolean forceDisconnect) {
        this.forceDisconnect = forceDisconnect;
    }

    /**
     * Start scan.
     */
    @SuppressLint("MissingPermission")
    private void startBleScan() {
        // Reached on a rescan from onConnectFail as well as from startScan, so an unset property
        // is reported as PARAMETER_WRONG rather than scanned for.
        if (vehicleProperty == null) {
            LogUtils.e(TAG, "when scan , the property is null");
            getCallbackHandler().onError(QuaririaErrorCode.PARAMETER_WRONG);
            return;
        }

        // Direct connect skips scanning when the config allows it and the vehicle is not in BLE
        // OTA mode. OTA mode is set when the connected device's name contains "OTA".
        if (vehicleProperty.getConnectConfig().isSupportDirectConnect()
                && !((VehicleConnector) VehicleConnectManager2.getInstance()
                        .getOrCreate(vehicleProperty.getVehicleId())).isBleOtaMode()) {
            BluetoothDevice pairedDevice =
                    BleDeviceFinder.findBondedDevice(ContextCache.getInstance().getAppContext(), vehicleProperty);

            // With no bonded match, control falls through to a normal scan.
            if (pairedDevice != null) {
                LogUtils.d(TAG, "The Bluetooth device is paired :" + pairedDevice.getName());
                connectPairedDevice(pairedDevice);
                return;
            }
        }

        LogUtils.d(TAG, "start scan...............");

        new BleScannerBusiness().startScan(scanCallback, vehicleProperty);
    }

    /**
     * Results for any device arrive here. Only the first accepted result switches the state to
     * CONNECTING, and later results are logged and dropped until the state returns to SCANNING or
     * DISCONNECTED.
     */
    private final ScanListener scanCallback = new ScanListener() {
        @Override
        public void onScanResult(ScanResult scanResult) {
            LogUtils.d(TAG, "Bluetooth device found：" + scanResult.getDevice().getName());
            VehicleConnector connector = (VehicleConnector) VehicleConnectManager2.getInstance()
                    .getOrCreate(vehicleProperty == null ? "" : vehicleProperty.getVehicleId());
            // A force-disconnect on the VehicleConnector turns the result away and resets the
            // state, so scanning does not lead to a new connection.
            if (connector.isForceDisconnect()) {
                bleState = BleState.DISCONNECTED;
                return;
            }

            if (bleState == BleState.SCANNING || bleState == BleState.DISCONNECTED) {

                if (bleState != BleState.CONNECTING) {
                    bleState = BleState.CONNECTING;

                    AnalyticsManager.getInstance().reportConnectStart(
                            vehicleProperty == null ? "" : vehicleProperty.getVehicleId());
                    // report connect start

                    ScanRecord record = scanResult.getScanRecord();
                    // A missing scan record is passed on as an empty byte array rather than null.
                    byte[] raw = record == null ? new byte[0] : record.getBytes();
                    BleDevice2 device = new BleDevice2(scanResult.getDevice(), scanResult.getRssi(), raw,
                            System.currentTimeMillis());
                    device.setVehicleId(vehicleProperty == null ? "" : vehicleProperty.getVehicleId());
                    // The device is stored on the connector the dispatcher returns for this
                    // vehicle id. The bleDevice field is filled only this way, never by assigning
                    // it directly on this.
                    if (BleStateDispatcher.getInstance()
                            .getOrCreate(vehicleProperty == null ? "" : vehicleProperty.getVehicleId()) != null) {
                        BleStateDispatcher.getInstance()
                                .getOrCreate(vehicleProperty == null ? "" : vehicleProperty.getVehicleId())
                                        .bleDevice = device;
                    }


                    // The pair receiver is registered before the GATT connect starts, so
                    // bond-state broadcasts that arrive during connect and pairing reach
                    // onPairingBroadcast.
                    BleBroadcastReceiverManager.getInstance().registerPairReceiver();
                    connectGatt(device);
                }

            } else {
                LogUtils.i(TAG, "local bleState：" + bleState + ",so ignore scan result。");
            }
        }

        @Override
        public void onScanFailed(int errorCode) {

            // Maps scanner error codes to the error codes reported outward. Any code not listed
            // becomes VEHICLE_SCAN_NO_FIND. notifyConnectError reports nothing unless the state is
            // DISCONNECTED or SCANNING.
            switch (errorCode) {
                case TScanErrorCode.SCAN_FAIL_INVALID_PARAMETER:
                    notifyConnectError(QuaririaErrorCode.PARAMETER_WRONG);
                    break;
                case TScanErrorCode.SCAN_FAIL_BLE_DISABLE:
                    notifyConnectError(QuaririaErrorCode.NOT_ENABLE_BLE);
                    break;
                case TScanErrorCode.SCAN_FAIL_BLE_NOT_SUPPORT:
                    notifyConnectError(QuaririaErrorCode.LOW_VERSION_BLE);
                    break;
                // Matched as a literal value and reported as SYSTEM_LOCATION_INFO_DISABLE.
                case 202:
                    notifyConnectError(QuaririaErrorCode.SYSTEM_LOCATION_INFO_DISABLE);
                    break;
                default:
                    notifyConnectError(QuaririaErrorCode.VEHICLE_SCAN_NO_FIND);
                    break;
            }
        }
    };

    /**
     * Trigger pairing mode.
     */
    private void startPair() {

        // bleDevice must already be set; it is dereferenced without a check.
        bleState = BleState.PAIRING;
        LogUtils.i(TAG, "blestate == " + bleState);

        boolean createBondResult = bleDevice.getDevice().createBond();
        LogUtils.i(TAG, "createBond result : " + createBondResult);

        // If createBond returns false, the state becomes DISCONNECTED first, so
        // notifyConnectError's guard passes. It then disconnects the link and reports
        // VEHICLE_CONNECT_TIMEOUT.
        if (!createBondResult) {
            bleState = BleState.DISCONNECTED;
            LogUtils.i(TAG, "blestate == " + bleState);
            notifyConnectError(QuaririaErrorCode.VEHICLE_CONNECT_TIMEOUT);
        }
    }

    /**
     * A link-level connect for a device is followed up only when no scan-driven connect is in
     * progress, that is, in DISCONNECTED or SCANNING.
     */
    final void onDeviceConnected(BluetoothDevice bleDevice) {
        LogUtils.i(this, "receive ble connected，bleState:" + bleState);
        if (bleState == BleState.DISCONNECTED || bleState == BleState.SCANNING) {
            connectPairedDevice(bleDevice);
        }
    }

    /**
     * Used for a device that is already bonded. It follows the same path as a scan result but with
     * zero RSSI and an empty advertisement, because there is no scan record.
     */
    private void connectPairedDevice(BluetoothDevice pairedDevice) {


        BleBroadcastReceiverManager.getInstance().registerPairReceiver();

        bleState = BleState.CONNECTING;
        LogUtils.i(TAG, "BleDevice found and bleState == " + bleState);
        BleDevice2 device = new BleDevice2(pairedDevice, 0, new byte[] {}, System.currentTimeMillis());
        device.setVehicleId(vehicleProperty == null ? "" : vehicleProperty.getVehicleId());
        if (BleStateDispatcher.getInstance()
                .getOrCreate(vehicleProperty == null ? "" : vehicleProperty.getVehicleId()) != null) {
            BleStateDispatcher.getInstance()
                    .getOrCreate(vehicleProperty == null ? "" : vehicleProperty.getVehicleId())
                            .bleDevice = device;
        }
        connectGatt(device);
    }

    /**
     * The GATT result comes back through gattCallback.
     */
    private void connectGatt(BleDevice2 device) {
        // Reset before each attempt so that a true value left over from an earlier link cannot let
        // onPairComplete run before onConnected.
        gattConnected = false;
        LogUtils.i(TAG, "connect device mac ：" + device.getMac());
        // The MAC is added as an analytics parameter only when the analytics ops object has been
        // initialised.
        if (Dharma.getInstance().getAresInit() != null && Dharma.getInstance().getAresInit().analyticsOps != null) {
            Dharma.getInstance().getAresInit().analyticsOps.addSdkExtParam("ble_mac", device.getMac());
        }
        DependenceContext.getInstance().connect(device, gattCallback);
    }

    private void releaseBleResources() {
        // Undoes what a connection set up: it cancels connecting on the VehicleConnector,
        // unregisters the pair receiver, stops notifications for bleDevice and clears the
        // battery-notified flag so the next session starts clean.
        LogUtils.i(TAG, "releaseBleAdditionRes");

        ((VehicleConnector) VehicleConnectManager2.getInstance()
                .getOrCreate(vehicleProperty == null ? "" : vehicleProperty.getVehicleId())).cancelConnecting(false);

        BleBroadcastReceiverManager.getInstance().unregisterPairReceiver();

        // stop notify
        ((BleNotifyOpener2) BleStoneBusiness.getInstance()
                .getOrCreate(vehicleProperty != null ? vehicleProperty.getVehicleId() : "")).stopNotify2(bleDevice);

        BatteryChangeBusiness.getInstance().setNotified(false);
    }

    /**
     * Handles bond broadcasts. Devices that do not match the current vehicle are dropped.
     */
    final void onPairingBroadcast(BluetoothDevice device, String action) {
        LogUtils.d(TAG, "find paired advertising:" + action + ", \u8bbe\u5907\u540d\u79f0:" + device.getName());

        if (!BleDeviceHelper2.matchesDevice(vehicleProperty, device)) {
            return;
        }

        // A bond event can arrive without a local device, for example after a direct connect on
        // another instance. The device is then stored on the dispatcher's connector, but only when
        // the vehicle id is not empty.
        if (bleDevice == null) {
            LogUtils.d(TAG, "paired bug local bleDevice is null ， so to negative ：" + device.getName());

            BleDevice2 bleDevice2 = new BleDevice2(device, 0, null, System.currentTimeMillis());
            if (TextUtils.isNotEmpty(vehicleProperty == null ? "" : vehicleProperty.getVehicleId())) {
                BleBizConnector bleBusiness = BleStateDispatcher.getInstance()
                        .getOrCreate(vehicleProperty != null ? vehicleProperty.getVehicleId() : "");
                bleBusiness.bleDevice = bleDevice2;
            }
        }

        // BOND_BONDED completes pairing, but only if the GATT link is up. BOND_NONE reports
        // VEHICLE_CONNECT_TIMEOUT and then disconnects. BOND_BONDING is only logged.
        if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            LogUtils.d(TAG, "pair state change :" + device.getBondState());

            switch (device.getBondState()) {
                case BluetoothDevice.BOND_BONDING:
                    LogUtils.d(TAG, "pairing");
                    break;
                case BluetoothDevice.BOND_BONDED:
                    LogUtils.d(TAG, "complete pair");
                    onPairComplete();
                    break;
                case BluetoothDevice.BOND_NONE:
                    BleCallback handler = callbackHandler;
                    if (handler == null) {
                        handler = new BleCallback();
                    }
                    handler.onError(QuaririaErrorCode.VEHICLE_CONNECT_TIMEOUT);
                    disconnectGatt();
                default:
                    break;
            }

        } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
            // A pairing request is only logged; the system's own pairing dialog handles the rest.
            LogUtils.d(TAG, "request pair ,current BondState ：" + device.getBondState());

        }
    }

    /**
     * Receives the result of a BondStateChecker run. The values 129 and 0 count as paired and
     * finish the flow; any other value starts bonding again through startPair.
     */
    private final BondStateCallback bondCallback = new BondStateCallback() {
        @Override
        public void onResult(int state) {
            if (state == 129 || state == 0) {
                LogUtils.i(this, "check pair state:" + state);
                onPairComplete();
            } else {
                LogUtils.e(TAG, "BOND_NONE create bond");
                startPair();
            }
        }
    };

    /**
     * Entered after successful auth, or straight after connect when the device is in OTA mode.
     */
    public final void pairDevice() {
        // An unbonded device gets createBond. A device already bonded is checked again through
        // BondStateChecker before completion, rather than being trusted as is.
        if (!BleDeviceFinder.isBonded(bleDevice)) {
            Log.i(TAG, "start pair....");
            startPair();
        } else {
            LogUtils.i(TAG, "paired ，check pair state");

            LogUtils.d(TAG, "checkPairStatus");
            pairStateChecker = new BondStateChecker(this.bleDevice, bondCallback);
            pairStateChecker.startCheck();
        }
    }

    /**
     * The final step of a successful flow. It reports the device and vehicle id through onEvent,
     * but only when the GATT link is up.
     */
    private void onPairComplete() {
        if (!gattConnected) {
            LogUtils.d(TAG, "pair success ,but gatt not connected, so ignore it");
            return;
        }
        BleCallback handler = callbackHandler;
        if (handler == null) {
            handler = new BleCallback();
        }
        BleDevice2 bleDeviceTemp = bleDevice;
        if (bleDevice != null) {
            bleDevice.getName();
        }
        handler.onEvent(bleDeviceTemp,
                ((vehicleProperty == null ? "" : vehicleProperty.getVehicleId())));

    }

    /**
     * Errors are reported only in DISCONNECTED or SCANNING. In CONNECTING, PAIRING or
     * GATT_CONNECTED they are dropped, and the link is not torn down here.
     */
    private void notifyConnectError(int errorCode) {
        if (bleState == BleState.DISCONNECTED || bleState == BleState.SCANNING) {
            disconnectGatt();

            BleCallback handler = callbackHandler;
            if (handler == null) {
                handler = new BleCallback();
            }
            handler.onError(errorCode);
        }
    }

    // gatt callback
    private final GattConnectCallback gattCallback = new GattConnectCallback() {
        @Override
        public void onStartConnect() {
            LogUtils.d(TAG, "real start connect ble");
        }

        @Override
        public void onConnectFail(BleDevice2 device, BleWriteException exception) {
            LogUtils.d(TAG, "GATT connect fail " + exception.getErrorCode());
            AnalyticsManager.getInstance().reportConnectEnd(
                    vehicleProperty == null ? "" : vehicleProperty.getVehicleId(), device.getDevice().getAddress(), "0",
                    exception.getErrorCode() + "");

            // The task is cancelled so that a retry on the same device is not blocked by the
            // failed one.
            ConnectTask connectTask = DependenceContext.getInstance().findTask(device);
            if (connectTask != null) {
                connectTask.cancel();
            }

            // An error is reported only on the first, non-auto attempt. Auto-connect is then
            // turned on, so later failures rescan quietly until a connect succeeds or something
            // else stops it.
            if (!((VehicleConnector) VehicleConnectManager2.getInstance()
                    .getOrCreate(vehicleProperty.getVehicleId())).isAutoConnect()) {
                getCallbackHandler().onError(QuaririaErrorCode.VEHICLE_CONNECT_TIMEOUT);
            }

            ((VehicleConnector) VehicleConnectManager2.getInstance()
                    .getOrCreate(vehicleProperty.getVehicleId())).setAutoConnect(true);

            // The state is set to SCANNING before rescanning so that the next matching scan result
            // is accepted.
            bleState = BleState.SCANNING;
            LogUtils.i(TAG, "blestate == " + bleState);
            startBleScan();

        }

        @Override
        public void onConnected(BleDevice2 device, BluetoothGatt gatt) {
            LogUtils.d(TAG, "GATT connect success");

            // The gatt is kept for getGatt, and GATT_CONNECTED stops startScan from restarting
            // while in auto-connect mode.
            BleBizConnector.this.gatt = gatt;

            bleState = BleState.GATT_CONNECTED;
            LogUtils.i(TAG, "blestate == " + bleState);
            // gattConnected must be true before any bond event can complete pairing through
            // onPairComplete.
            gattConnected = true;
            AnalyticsManager.getInstance().reportConnectEnd(
                    vehicleProperty == null ? "" : vehicleProperty.getVehicleId(), device.getDevice().getAddress(), "1",
                    "0");
            LogUtils.d(TAG, "Gatt connect success ，deviceName:" + device.getName() + " vehicleId:"
                    + (vehicleProperty == null ? "" : vehicleProperty.getVehicleId()));

            // A name containing "OTA" skips notify, MTU and auth. The device goes straight to
            // pairing and the vehicle is marked as being in BLE OTA mode, which turns off direct
            // connect on the next scan.
            if (TextUtils.isNotEmpty(device.getName()) && device.getName().contains("OTA")) {
                pairDevice();
                ((VehicleConnector) VehicleConnectManager2.getInstance()
                        .getOrCreate(vehicleProperty == null ? "" : vehicleProperty.getVehicleId())).setBleOtaMode(true);
                return;
            }

            LogUtils.d(TAG, "start open notify....." + vehicleProperty.getVehicleId());
            // Under force-disconnect the chain stops here: notifications are not opened, so the
            // MTU, auth and pairing steps never run.
            if (((VehicleConnector) VehicleConnectManager2.getInstance().getOrCreate(vehicleProperty.getVehicleId()))
                    .isForceDisconnect()) {
                LogUtils.d(TAG, "force disconnect");

            } else {
                ((BleNotifyOpener2) BleStoneBusiness.getInstance().getOrCreate(vehicleProperty.getVehicleId()))
                        .openNotify(bleDevice, vehicleProperty == null ? "" : vehicleProperty.getVehicleId(),
                                notifyCallback);
            }
            // reset ota mode
            ((VehicleConnector) VehicleConnectManager2.getInstance()
                    .getOrCreate(vehicleProperty == null ? "" : vehicleProperty.getVehicleId())).setBleOtaMode(false);
        }

        // The link-level disconnect is handed on with VEHICLE_SCAN_NO_FIND as the error code.
        // onGattDisconnected decides from bleState whether it is reported.
        @Override
        public void onDisconnected(boolean isActive, BluetoothGatt gatt, int status) {
            LogUtils.d(TAG,
                    "\u84dd\u7259\u94fe\u8def\u5c42\u8fde\u63a5\u88ab\u65ad\u5f00 : " + isActive + "\uff0cstatus = "
                            + status
                            + "\uff0cbleState = " + bleState);

            BleBizConnector.this.gatt = gatt;
            onGattDisconnected(isActive, QuaririaErrorCode.VEHICLE_SCAN_NO_FIND);
        }
    };

    /**
     * <p>Call back for opening notify.
     */
    private final ResultCallback notifyCallback = new ResultCallback() {
        @Override
        public void onResult(boolean isSuccess, QuaririaException exception) {
            LogUtils.d(TAG, "openNotify:" + isSuccess + (isSuccess ? "" : exception.toString()));
            // A successful notify leads to an MTU request with the size from the vehicle's connect
            // config. A failure disconnects and reports VEHICLE_CONNECT_TIMEOUT.
            if (isSuccess) {
                ((MtuSetter) MtuSetterFactory.getInstance()
                        .getOrCreate(vehicleProperty == null ? "" : vehicleProperty.getVehicleId())).setMtu(
                                getBleDevice(), vehicleProperty.getConnectConfig().getBleMtuSize(), mtuCallback);

            } else {

                // The link is torn down before the error is reported, so the handler sees a closed
                // session.
                disconnectGatt();

                getCallbackHandler().onError(QuaririaErrorCode.VEHICLE_CONNECT_TIMEOUT);
            }
        }
    };

    /**
     * <p>MTU configuration callback.
     */
    private final MtuCallback mtuCallback = new MtuCallback() {
        @Override
        public void onResult(boolean isSuccess, QuaririaException exception) {
            // MTU success moves on to auth. Failure is handled the same way as a notify failure.
            if (isSuccess) {
                LogUtils.d(TAG,
                        "set mtu success ：" + (vehicleProperty == null ? "" : vehicleProperty.getVehicleId()));
                authenticateBle();

            } else {
                LogUtils.d(TAG, "set mtu fail ：" + exception.getErrorCode());

                disconnectGatt();

                getCallbackHandler().onError(QuaririaErrorCode.VEHICLE_CONNECT_TIMEOUT);
            }
        }
    };

    /**
     * Authenticate device.
     */
    public final void authenticateBle() {
        // The auth code is requested for the current vehicle and bleDevice. On failure, the error
        // code from the auth manager is passed through unchanged before the link is dropped.
        AuthCodeManager.getInstance().requestAuthCode(vehicleProperty == null ? "" : vehicleProperty.getVehicleId(),
                bleDevice, new AuthCodeManager.AuthCallback() {
                    @Override
                    public void onSuccess() {

                        LogUtils.i(TAG, "ble auth success");
                        // onComplete fires as soon as bonding has been started, not when it
                        // finishes. The bond outcome arrives later, through onEvent on success or
                        // through onError when the bond state drops to none.
                        pairDevice();
                        getCallbackHandler().onComplete();

                    }

                    @Override
                    public void onFailure(int errorCode) {
                        LogUtils.i(TAG, "ble auth fail :" + errorCode);
                        getCallbackHandler().onError(errorCode);
                        disconnectGatt();
                    }
                });

    }

    public final void setCallbackHandler(BleCallback callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    /**
     * Disconnects during CONNECTING or SCANNING are ignored, because a failed connect is handled
     * by onConnectFail, which rescans. Otherwise the session is torn down and reported through
     * onResult.
     */
    private void onGattDisconnected(boolean isActive, int errorCode) {
        if (bleState == BleState.CONNECTING || bleState == BleState.SCANNING) {
            LogUtils.i(this, "receive gatt disconnect but state is ：" + bleState + " so ignore");
            return;
        }
        bleState = BleState.DISCONNECTED;
        LogUtils.i(TAG, "onGattDisconnected,blestate == " + bleState);
        gattConnected = false;

        // The teardown order is: release notify and receivers, destroy the data sender for this
        // vehicle, clear the session, then notify. The handler therefore sees a fully cleared
        // state.
        releaseBleResources();

        ((BleDataSender) BleServiceFactory.getInstance()
                .getOrCreate(vehicleProperty == null ? "" : vehicleProperty.getVehicleId())).destroy();

        BleSessionCleaner.clearSession(vehicleProperty == null ? "" : vehicleProperty.getVehicleId());

        BleCallback handler = callbackHandler;
        if (handler == null) {
            handler = new BleCallback();
        }
        handler.onResult(vehicleProperty != null ? vehicleProperty.getVehicleId() : "", isActive, errorCode);
    }

    /**
     * Auto-reconnects only when the reconnect rules still allow retries for this vehicle. Example:
     * a retry count of 2 gives true, so auto-connect is set and startScan runs; a count of 0 does
     * nothing.
     */
    final void tryAutoConnect() {
        if (vehicleProperty == null) {
            LogUtils.i(TAG, "When ble open, but the vehicleProperty is null, so can't connect");
            return;
        }
        boolean isNeedAutoConnect = ReconnectRules.getInstance().getRetryCount(vehicleProperty.getVehicleId()) > 0;

        LogUtils.i(TAG, "isNeedAutoConnect：" + vehicleProperty.getVehicleId() + ":" + isNeedAutoConnect);
        if (isNeedAutoConnect) {
            ((VehicleConnector) VehicleConnectManager2.getInstance().getOrCreate(vehicleProperty.getVehicleId()))
                    .setAutoConnect(true);
            startScan(vehicleProperty);
            return;
        }

    }

    /**
     * The disconnect is reported with NOT_ENABLE_BLE; it can be ignored in CONNECTING or SCANNING.
     * The shared connection context is released either way.
     */
    final void handleConnectFailure() {
        // Notify delegate
        onGattDisconnected(false, QuaririaErrorCode.NOT_ENABLE_BLE);
        // Release connection
        DependenceContext.getInstance().release();
    }

    /**
     * Null until the first connect or disconnect event has been delivered.
     */
    public final BluetoothGatt getGatt() {
        return gatt;
    }

    public final BleDevice2 getBleDevice() {
        return bleDevice;
    }

    /**
     * Generated once for each instance when it is constructed, and replaced only through the
     * setter.
     */
    public final String getDeviceUuid() {
        return deviceUuid;
    }

    public final void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }
}
