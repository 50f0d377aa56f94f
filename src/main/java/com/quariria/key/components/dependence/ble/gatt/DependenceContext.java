/*
 * Runs a BLE client in which each device address has one GattSession in sessions, plus a
 * ConnectTask in tasks while its connect is still pending. Public calls first re-post themselves
 * to the main thread through handOver, then check the session and queue GattOperations on it.
 * SessionCallback posts each system callback to the main thread and routes it to the session's
 * running operation (onResult) or, for notifications, to BleNotifyManager. A connect runs
 * connectGatt, then a connected state change, then discoverServices after the configured delay,
 * then onServicesDiscovered, which marks the session ready. init must run before connect, or the
 * connect fails with "not initialised".
 */
package com.quariria.key.components.dependence.ble.gatt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quariria.key.components.dependence.ble.gatt.callback.BleCallback;
import com.quariria.key.components.dependence.ble.gatt.callback.BleWriteCallback;
import com.quariria.key.components.dependence.ble.gatt.callback.GattConnectCallback;
import com.quariria.key.components.dependence.ble.gatt.callback.ReadCallback;
import com.quariria.key.components.dependence.ble.gatt.device.BleDevice2;
import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;
import com.quariria.key.components.dependence.ble.gatt.notify.BleNotifyManager;
import com.quariria.key.components.dependence.ble.gatt.task.ConnectTask;
import com.quariria.key.components.dependence.ble.exception.BleErrorMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The BLE client on android.bluetooth: GATT connect and service discovery, MTU, reads and
 * writes, one link per device address. The system's GATT callbacks are handed to the main thread,
 * where all of this class runs.
 */
@SuppressLint("MissingPermission")
public final class DependenceContext {

    private static final String TAG = "DependenceContext";
    /** A connect not up (services discovered) within this time fails. */
    static final long CONNECT_TIMEOUT_MS = 15000L;

    /**
     * Created eagerly, so every caller shares one session map and one handler.
     */
    private static final DependenceContext INSTANCE = new DependenceContext();

    /**
     * Main-thread handler used for hand-over, the connect timeout, the discovery delay and every
     * posted system callback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds only the current link per MAC; a replaced or dropped session is no longer here, which
     * is what SessionCallback.live() and connectFailed test.
     */
    private final Map<String, GattSession> sessions = new ConcurrentHashMap<>();
    /**
     * An entry lives from connect until discovery succeeds, the connect fails or the task is
     * cancelled.
     */
    private final Map<String, ConnectTask> tasks = new ConcurrentHashMap<>();
    /**
     * Null until init; connect reports onConnectFail while it is null.
     */
    private Context context;
    /** Pause between the link coming up and service discovery. */
    private long delay;

    private DependenceContext() {
    }

    public static DependenceContext getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * A delay of 0 still goes through postDelayed, so discovery never runs inside the state-change
     * callback itself.
     */
    public void setDelay(long delay) {
        this.delay = delay;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Prefers the adapter from the system service and falls back to the default adapter when there
     * is no context or manager.
     */
    public BluetoothAdapter getBluetoothAdapter() {
        if (context != null) {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (manager != null) {
                return manager.getAdapter();
            }
        }
        return BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Requests and GATT answers are handled on the main thread only: a call from another thread
     * is handed over and this returns true.
     */
    public boolean handOver(Runnable call) {
        // Already on the main thread: the caller goes on inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return false;
        }
        // The posted call repeats the whole method on the main thread, so the caller must return
        // as soon as this returns true.
        handler.post(call);
        return true;
    }

    /** The link of the device, or null. */
    public GattSession getSession(BleDevice2 device) {
        // Keyed by MAC, so a BleDevice2 without a system device (getMac null) never has a session.
        return device == null || device.getMac() == null ? null : sessions.get(device.getMac());
    }

    /**
     * Opens a GATT link and discovers the services; the callback hears onStartConnect, then
     * onConnected or onConnectFail, and later onDisconnected.
     */
    public void connect(final BleDevice2 device, final GattConnectCallback callback) {
        if (handOver(new Runnable() {
            @Override
            public void run() {
                connect(device, callback);
            }
        })) {
            return;
        }
        // callback must not be null; these failures come before onStartConnect.
        if (device == null || device.getDevice() == null || context == null) {
            callback.onConnectFail(device, new BleWriteException(BleErrorMessages.CONNECT_FAILED,
                    context == null ? "not initialised" : "no device"));
            return;
        }
        final String mac = device.getMac();
        // A second connect to the same address closes the old link; close fails its queued
        // requests with NOT_CONNECTED, but the old connect callback hears nothing, and the old
        // timeout and callbacks fail the map check later.
        GattSession old = sessions.remove(mac);
        if (old != null) {
            old.close();
        }
        final GattSession session = new GattSession(device, callback);
        sessions.put(mac, session);
        // When it fires after discovery or after the session is replaced, connectFailed ignores
        // it.
        final Runnable connectTimeout = new Runnable() {
            @Override
            public void run() {
                connectFailed(session, new BleWriteException(BleErrorMessages.TIMEOUT, "connect timeout"));
            }
        };
        // Cancelling removes the timeout and the task and drops the session; dropSession calls no
        // connect callback, so a cancelled connect stays silent.
        ConnectTask task = new ConnectTask(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(connectTimeout);
                tasks.remove(mac);
                dropSession(session);
            }
        });
        tasks.put(mac, task);
        // Comes before connectGatt, so even a refused connectGatt is reported after
        // onStartConnect.
        callback.onStartConnect();
        handler.postDelayed(connectTimeout, CONNECT_TIMEOUT_MS);
        // autoConnect false over LE; the system callbacks are posted to this same thread, so their
        // bodies run only after this assignment of session.gatt.
        session.gatt = device.getDevice().connectGatt(context, false, new SessionCallback(session, connectTimeout),
                BluetoothDevice.TRANSPORT_LE);
        if (session.gatt == null) {
            // Here the timeout stays posted, but once the session leaves the map connectFailed
            // ignores it.
            connectFailed(session, new BleWriteException(BleErrorMessages.CONNECT_FAILED, "connectGatt refused"));
        }
    }

    /** Abandons every connect under way, without callbacks. */
    public void cancelConnect() {
        // Works on a snapshot, since each task's cancel action removes its own entry from tasks.
        for (ConnectTask task : new ArrayList<>(tasks.values())) {
            task.cancel();
        }
    }

    public ConnectTask findTask(BleDevice2 device) {
        // Non-null only while that device's connect is still pending.
        return device == null ? null : tasks.get(device.getMac());
    }

    public boolean isConnected(BleDevice2 device) {
        GattSession session = getSession(device);
        return session != null && session.isReady();
    }

    /** Closes the link; its callback hears onDisconnected(true, ...). */
    public void disconnect(BleDevice2 device) {
        GattSession session = getSession(device);
        // Does nothing when no link exists; the gatt is closed later, by dropSession when the
        // disconnected state arrives.
        if (session != null && session.gatt != null) {
            // Read when the link drops; if services were not yet discovered, the caller hears
            // onConnectFail instead of onDisconnected.
            session.activeDisconnect = true;
            session.gatt.disconnect();
        }
    }

    /** Drops every link and connect, without callbacks. */
    public void release() {
        cancelConnect();
        // Snapshot, because dropSession removes from sessions; queued reads and writes still fail
        // with NOT_CONNECTED through close.
        for (GattSession session : new ArrayList<>(sessions.values())) {
            dropSession(session);
        }
    }

    /**
     * Writes data to a characteristic; split cuts it to the MTU's payload size, one write per
     * piece, each reported to onWriteSuccess.
     */
    public void write(final BleDevice2 device, final String serviceUuid, final String characteristicUuid,
                      final byte[] data, final boolean split, final BleWriteCallback callback) {
        if (handOver(new Runnable() {
            @Override
            public void run() {
                write(device, serviceUuid, characteristicUuid, data, split, callback);
            }
        })) {
            return;
        }
        GattSession session = getSession(device);
        // Not ready covers both a link still discovering services and one without a gatt.
        if (session == null || !session.isReady()) {
            callback.onWriteFailure(new BleWriteException(BleErrorMessages.NOT_CONNECTED));
            return;
        }
        final BluetoothGattCharacteristic characteristic = session.getCharacteristic(serviceUuid, characteristicUuid);
        if (characteristic == null) {
            callback.onWriteFailure(new BleWriteException(BleErrorMessages.NO_CHARACTERISTIC));
            return;
        }
        // Checked after the link and characteristic, so those failures take precedence over a null
        // payload.
        if (data == null) {
            callback.onWriteFailure(new BleWriteException(BleErrorMessages.BAD_FORMAT));
            return;
        }
        // Each ATT write carries 3 header bytes, so the payload is mtu - 3: at the default MTU 23
        // a 50-byte split write goes as 20, 20 and 10 bytes, reported as (1,3), (2,3), (3,3);
        // unsplit data goes as one piece.
        int size = split ? Math.max(1, session.mtu - 3) : Math.max(1, data.length);
        final List<byte[]> pieces = new ArrayList<>();
        // The pieces.isEmpty term makes empty data yield one zero-length piece: size 1, end 0,
        // then offset 1 stops the loop.
        for (int offset = 0; offset < data.length || pieces.isEmpty(); offset += size) {
            int end = Math.min(data.length, offset + size);
            byte[] piece = new byte[end - offset];
            System.arraycopy(data, offset, piece, 0, piece.length);
            pieces.add(piece);
        }
        // Shared by all pieces of this write, so the caller hears onWriteFailure at most once and
        // later pieces are skipped.
        final boolean[] failed = {false};
        for (int i = 0; i < pieces.size(); i++) {
            final int current = i + 1;
            final byte[] piece = pieces.get(i);
            session.enqueue(new GattOperation() {
                @Override
                protected boolean start(BluetoothGatt gatt) {
                    if (failed[0]) {
                        // An earlier piece failed: this one is skipped.
                        return false;
                    }
                    // With-response when the characteristic allows it, otherwise
                    // write-without-response.
                    int type = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0
                            ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                            : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
                    // From API 33 the call takes the bytes directly and returns a status code;
                    // older APIs need the value and write type set on the characteristic object.
                    if (Build.VERSION.SDK_INT >= 33) {
                        return gatt.writeCharacteristic(characteristic, piece, type) == BluetoothGatt.GATT_SUCCESS;
                    }
                    characteristic.setWriteType(type);
                    characteristic.setValue(piece);
                    return gatt.writeCharacteristic(characteristic);
                }

                @Override
                protected void finish(int status, byte[] value, int mtu) {
                    // Answers that arrive after a failure are not reported.
                    if (failed[0]) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        callback.onWriteSuccess(current, pieces.size(), piece);
                    } else {
                        // Goes through fail so the flag is set and the rest of the pieces are
                        // skipped.
                        fail(new BleWriteException(BleErrorMessages.GATT_FAILED, "write status " + status));
                    }
                }

                @Override
                protected void fail(BleWriteException exception) {
                    if (!failed[0]) {
                        failed[0] = true;
                        callback.onWriteFailure(exception);
                    }
                }
            });
        }
    }

    /** Asks for an MTU. */
    public void execute(final BleDevice2 device, final int mtu, final BleCallback callback) {
        if (handOver(new Runnable() {
            @Override
            public void run() {
                execute(device, mtu, callback);
            }
        })) {
            return;
        }
        // Not ready covers both a missing link and one still discovering services.
        GattSession session = getSession(device);
        if (session == null || !session.isReady()) {
            callback.onFailure(new BleWriteException(BleErrorMessages.NOT_CONNECTED));
            return;
        }
        final GattSession target = session;
        session.enqueue(new GattOperation() {
            @Override
            protected boolean start(BluetoothGatt gatt) {
                // The system answers through onMtuChanged, which carries the granted MTU into
                // finish.
                return gatt.requestMtu(mtu);
            }

            @Override
            protected void finish(int status, byte[] value, int newMtu) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // Stored only on success; later split writes use it, so a granted MTU of 185
                    // gives 182-byte pieces.
                    target.mtu = newMtu;
                    callback.onSuccess();
                } else {
                    callback.onFailure(new BleWriteException(BleErrorMessages.GATT_FAILED, "mtu status " + status));
                }
            }

            @Override
            protected void fail(BleWriteException exception) {
                callback.onFailure(exception);
            }
        });
    }

    /** Reads a characteristic; no value (link down, no such characteristic, refused, late) is a timeout. */
    public void execute(final BleDevice2 device, final String serviceUuid, final String characteristicUuid,
                        final ReadCallback callback) {
        if (handOver(new Runnable() {
            @Override
            public void run() {
                execute(device, serviceUuid, characteristicUuid, callback);
            }
        })) {
            return;
        }
        GattSession session = getSession(device);
        // With no session the characteristic is null, so the test below short-circuits before
        // session.isReady() is reached.
        final BluetoothGattCharacteristic characteristic =
                session == null ? null : session.getCharacteristic(serviceUuid, characteristicUuid);
        if (characteristic == null || !session.isReady()) {
            callback.onTimeout();
            return;
        }
        session.enqueue(new GattOperation() {
            @Override
            protected boolean start(BluetoothGatt gatt) {
                return gatt.readCharacteristic(characteristic);
            }

            @Override
            protected void finish(int status, byte[] value, int mtu) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // A copy made in result(), so later changes to the characteristic's value do
                    // not reach the caller.
                    callback.onData(value);
                } else {
                    callback.onTimeout();
                }
            }

            @Override
            protected void fail(BleWriteException exception) {
                callback.onTimeout();
            }
        });
    }

    private void connectFailed(GattSession session, BleWriteException exception) {
        // Ignores a session that was replaced, dropped or already connected; the first failure
        // drops the session, so each session reports onConnectFail at most once.
        if (sessions.get(session.device.getMac()) != session || session.ready) {
            return;
        }
        ConnectTask task = tasks.remove(session.device.getMac());
        // A cancelled connect has already been dropped by its task and stays silent.
        if (task != null && task.isCancelled()) {
            return;
        }
        Log.d(TAG, "connect fail " + exception);
        // Dropped before the callback, so inside onConnectFail the device already has no session.
        dropSession(session);
        session.connectCallback.onConnectFail(session.device, exception);
    }

    private void dropSession(GattSession session) {
        // Removes only its own entry, so dropping an old session never evicts a newer link on the
        // same address.
        if (sessions.get(session.device.getMac()) == session) {
            sessions.remove(session.device.getMac());
        }
        BleNotifyManager.getInstance().clear(session.device.getMac());
        if (session.gatt != null) {
            // close() then fails any pending requests with NOT_CONNECTED, closes the gatt and
            // clears ready.
            session.gatt.disconnect();
        }
        session.close();
    }

    /** Hands the system's callbacks of one link to the main thread. */
    private final class SessionCallback extends BluetoothGattCallback {

        private final GattSession session;
        private final Runnable connectTimeout;

        SessionCallback(GattSession session, Runnable connectTimeout) {
            this.session = session;
            this.connectTimeout = connectTimeout;
        }

        /**
         * Each SessionCallback is bound to one session; once that session leaves the map, all its
         * callbacks are ignored.
         */
        private boolean live() {
            return sessions.get(session.device.getMac()) == session;
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            // The system calls in from another thread; posting keeps all session state on the main
            // thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!live()) {
                        return;
                    }
                    session.gatt = gatt;
                    // Connected with success starts discovery after the delay; a failure status
                    // counts as link down even while connected.
                    if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because the session may have been replaced,
                                // dropped or finished during the delay; a refused discovery fails
                                // the connect.
                                if (live() && !session.ready && !gatt.discoverServices()) {
                                    connectFailed(session, new BleWriteException(BleErrorMessages.CONNECT_FAILED,
                                            "discoverServices refused"));
                                }
                            }
                        }, delay);
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                        // A link that was never ready counts as a failed connect, not a
                        // disconnect.
                        if (!session.ready) {
                            handler.removeCallbacks(connectTimeout);
                            connectFailed(session, new BleWriteException(BleErrorMessages.CONNECT_FAILED,
                                    "gatt status " + status));
                            return;
                        }
                        // True only when disconnect() asked for this drop.
                        boolean active = session.activeDisconnect;
                        dropSession(session);
                        session.connectCallback.onDisconnected(active, gatt, status);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A second discovery result for a ready session is ignored.
                    if (!live() || session.ready) {
                        return;
                    }
                    // Removed on failure too, because connectFailed drops the session anyway.
                    handler.removeCallbacks(connectTimeout);
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        connectFailed(session, new BleWriteException(BleErrorMessages.CONNECT_FAILED,
                                "discover status " + status));
                        return;
                    }
                    // With the task gone, findTask returns null and cancelConnect no longer
                    // touches this live link.
                    tasks.remove(session.device.getMac());
                    session.ready = true;
                    session.connectCallback.onConnected(session.device, gatt);
                }
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, final int mtu, final int status) {
            // Every request answer goes through result to the session's running operation; the
            // queue runs one request at a time, so it answers that one.
            result(status, null, mtu);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            result(status, null, 0);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         byte[] value, int status) {
            result(status, value, 0);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Older form: the value is taken from the characteristic object.
            result(status, characteristic.getValue(), 0);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            result(status, null, 0);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic,
                                            final byte[] value) {
            // UUID and bytes are taken before posting, so the dispatch sees the value as it was at
            // callback time.
            final String uuid = characteristic.getUuid().toString();
            final byte[] data = value == null ? null : value.clone();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (live()) {
                        BleNotifyManager.getInstance().dispatch(session.device.getMac(), uuid, data);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // The older API form hands over to the form that takes the value.
            onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
        }

        private void result(final int status, final byte[] value, final int mtu) {
            // Copied before posting, so a later change to the value cannot alter what the
            // operation receives.
            final byte[] data = value == null ? null : value.clone();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Answers for a replaced session are dropped; onResult also ignores an answer
                    // when nothing is running.
                    if (live()) {
                        session.onResult(status, data, mtu);
                    }
                }
            });
        }
    }
}
