/*
 * Drives the DependenceContext BLE client against Robolectric's shadow GATT: connecting, enabling
 * notifications and indications, changing the MTU, split writes, characteristic reads, disconnects
 * and refused requests. Each test connects through a helper that installs a fake service table and
 * simulates the link coming up. Every callback appends to one events list, so each assertion
 * checks both what happened and in what order. The client is a singleton: setUp initialises it
 * with the app context and a zero delay, and tearDown releases it. Callbacks are delivered only
 * when the test idles the main looper.
 */
package com.quariria.key.components.dependence.ble.gatt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Looper;

import com.quariria.key.components.dependence.ble.gatt.callback.BleCallback;
import com.quariria.key.components.dependence.ble.gatt.callback.BleIndicateCallback2;
import com.quariria.key.components.dependence.ble.gatt.callback.BleNotifyCallback2;
import com.quariria.key.components.dependence.ble.gatt.callback.BleWriteCallback;
import com.quariria.key.components.dependence.ble.gatt.callback.GattConnectCallback;
import com.quariria.key.components.dependence.ble.gatt.callback.ReadCallback;
import com.quariria.key.components.dependence.ble.gatt.device.BleDevice2;
import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;
import com.quariria.key.components.dependence.ble.gatt.notify.BleNotifyUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** The BLE client against Robolectric's shadowed GATT. */
@RunWith(RobolectricTestRunner.class)
public class DependenceContextTest {

    /**
     * The main service and its characteristics: fff1 can only be written, fff2 notifies and fff5
     * indicates; all are 16-bit UUIDs placed on the Bluetooth base UUID.
     */
    private static final String SVC = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static final String WRITE = "0000fff1-0000-1000-8000-00805f9b34fb";
    private static final String NOTIFY = "0000fff2-0000-1000-8000-00805f9b34fb";
    private static final String OTA_NOTIFY = "0000fff5-0000-1000-8000-00805f9b34fb";
    /**
     * A separate pair service whose readable characteristic ffe1 holds the single byte 0x81.
     */
    private static final String PAIR_SVC = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private static final String PAIR_CHR = "0000ffe1-0000-1000-8000-00805f9b34fb";

    /**
     * Every callback in every test appends here, and the assertions compare the whole sequence.
     */
    private final List<String> events = new ArrayList<>();
    private final DependenceContext client = DependenceContext.getInstance();
    private BluetoothDevice device;
    private BleDevice2 bleDevice;

    /**
     * Shared connect callback: "fail" carries the BleWriteException code, and "disconnected"
     * carries whether the client itself started the disconnect, as reportsWhoClosedTheLink shows
     * with false and then true.
     */
    private final GattConnectCallback connectCallback = new GattConnectCallback() {
        @Override
        public void onStartConnect() {
            events.add("start");
        }

        @Override
        public void onConnectFail(BleDevice2 d, BleWriteException e) {
            events.add("fail " + e.getCode());
        }

        @Override
        public void onConnected(BleDevice2 d, BluetoothGatt gatt) {
            events.add("connected");
        }

        @Override
        public void onDisconnected(boolean active, BluetoothGatt gatt, int status) {
            events.add("disconnected " + active);
        }
    };

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        client.init(context);
        // With the delay at zero, one idle() runs each batch of queued steps; the only test that
        // moves the clock is the connect timeout.
        client.setDelay(0);
        device = context.getSystemService(BluetoothManager.class).getAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01");
        // The wrapper has rssi -50, an empty scan record and timestamp 0, and the same one is
        // passed to every call in a test.
        bleDevice = new BleDevice2(device, -50, new byte[0], 0L);
    }

    @After
    public void tearDown() {
        // Releases the singleton after each test, and setUp initialises it again before the next
        // one.
        client.release();
    }

    /** A write callback that records each piece written and the failure code. */
    private BleWriteCallback writeEvents() {
        // Used where only the piece indexes and failure codes matter, not the bytes written.
        return new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                events.add("wrote " + current);
            }

            @Override
            public void onWriteFailure(BleWriteException e) {
                events.add("write fail " + e.getCode());
            }
        };
    }

    private ShadowBluetoothGatt connect() {
        // connect adds a BluetoothGatt to the shadow device; the newest one is taken because
        // reportsWhoClosedTheLink connects twice on the same device.
        client.connect(bleDevice, connectCallback);
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        ShadowBluetoothGatt shadowGatt = shadowOf(gatts.get(gatts.size() - 1));
        // The services are registered as discoverable before the link comes up, so that a service
        // discovery run after connecting finds them.
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(SVC), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(WRITE),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString(NOTIFY),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // 0x2902 is the Client Characteristic Configuration descriptor, which a client writes to
        // switch notifications or indications on.
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        // The shadow lets setCharacteristicNotification succeed only for characteristics allowed
        // here; fff1 is never allowed, and reportsRefusedRequestsOnceAndGoesOn relies on that.
        shadowGatt.allowCharacteristicNotification(notify);
        BluetoothGattCharacteristic indicate = new BluetoothGattCharacteristic(UUID.fromString(OTA_NOTIFY),
                BluetoothGattCharacteristic.PROPERTY_INDICATE, BluetoothGattCharacteristic.PERMISSION_READ);
        indicate.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(indicate);
        shadowGatt.allowCharacteristicNotification(indicate);
        BluetoothGattService pair = new BluetoothGattService(UUID.fromString(PAIR_SVC), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic pairState = new BluetoothGattCharacteristic(UUID.fromString(PAIR_CHR),
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        // Read back as 129 once the sign is masked off with 0xFF.
        pairState.setValue(new byte[] {(byte) 0x81});
        pair.addCharacteristic(pairState);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.addDiscoverableService(pair);
        // Simulates the link coming up; idling then runs the client's connected handling, so
        // "connected" is recorded before this helper returns.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowGatt;
    }

    @Test
    public void connectsOpensNotifySetsMtuWritesInPiecesReadsAndReceives() {
        ShadowBluetoothGatt gatt = connect();
        // Connecting records exactly "start" and then "connected", with no failure in between.
        assertEquals(Arrays.asList("start", "connected"), events);

        // Only a notify callback is passed here; the indicate slot is null.
        BleNotifyUtil.openNotify(bleDevice, SVC, NOTIFY, new BleNotifyCallback2() {
            @Override
            public void onNotifySuccess() {
                events.add("notify on");
            }

            @Override
            public void onNotifyFailure(BleWriteException e) {
                events.add("notify fail");
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                events.add("data " + data.length);
            }
        }, null);
        // Passing an int to execute asks for MTU 63, and success is recorded as "mtu".
        client.execute(bleDevice, 63, new BleCallback() {
            @Override
            public void onSuccess() {
                events.add("mtu");
            }

            @Override
            public void onFailure(BleWriteException e) {
                events.add("mtu fail");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        byte[] data = new byte[100];
        data[99] = 7;
        // The true flag lets the client split the data at the negotiated size; success is reported
        // once per piece with its index, the piece count and that piece's length.
        client.write(bleDevice, SVC, WRITE, data, true, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                events.add("wrote " + current + "/" + total + " " + justWrite.length);
            }

            @Override
            public void onWriteFailure(BleWriteException e) {
                events.add("write fail " + e.getCode());
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // MTU 63 leaves 60 bytes a piece: 60 + 40.
        assertEquals(40, gatt.getLatestWrittenBytes().length);
        // Index 39 of the last piece is byte 99 of the data (60 + 39), which shows the pieces go
        // out in order.
        assertEquals(7, gatt.getLatestWrittenBytes()[39]);

        // Reads the pair characteristic; onData gets its stored byte, recorded as "read 129".
        client.execute(bleDevice, PAIR_SVC, PAIR_CHR, new ReadCallback() {
            @Override
            public void onTimeout() {
                events.add("read timeout");
            }

            @Override
            public void onData(byte[] value) {
                events.add("read " + (value[0] & 0xFF));
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // The first gatt on the device is the one the client opened, and its services now hold the
        // installed table.
        BluetoothGatt real = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattCharacteristic notify = real.getService(UUID.fromString(SVC)).getCharacteristic(UUID.fromString(NOTIFY));
        // Calls the shadow's gatt callback directly to simulate the car sending 3 bytes on fff2.
        gatt.getGattCallback().onCharacteristicChanged(real, notify, new byte[] {1, 2, 3});
        shadowOf(Looper.getMainLooper()).idle();

        // Events follow request order (notify, MTU, both write pieces, read), and the incoming
        // data comes last because it was sent last.
        assertEquals(Arrays.asList("start", "connected", "notify on", "mtu", "wrote 1/2 60", "wrote 2/2 40",
                "read 129", "data 3"), events);
    }

    @Test
    public void reportsWhoClosedTheLink() {
        // The first link is closed by the remote side, so the client reports active as false.
        connect();
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();

        connect();
        // In the shadow, disconnect() alone does not end the link; the client reports the
        // disconnect, now with active true, only when the state change below arrives.
        client.disconnect(bleDevice);
        // the system's answer to disconnect()
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("start", "connected", "disconnected false", "start", "connected",
                "disconnected true"), events);
    }

    @Test
    public void failsAConnectThatNeverComesUpAndAWriteWithoutLink() {
        // No connection change is simulated, so only the timeout can end this attempt; idling one
        // millisecond past CONNECT_TIMEOUT_MS gives code 100.
        client.connect(bleDevice, connectCallback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DependenceContext.CONNECT_TIMEOUT_MS + 1));
        // With no link the write fails with code 101; the assertion runs without idling, so this
        // failure is reported straight away, inside the call.
        client.write(bleDevice, SVC, WRITE, new byte[] {1}, false, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                events.add("wrote");
            }

            @Override
            public void onWriteFailure(BleWriteException e) {
                events.add("write fail " + e.getCode());
            }
        });
        assertEquals(Arrays.asList("start", "fail 100", "write fail 101"), events);
    }

    @Test
    public void reportsRefusedRequestsOnceAndGoesOn() {
        ShadowBluetoothGatt gatt = connect();
        // From here on the shadow reports failure for every characteristic write.
        gatt.setWriteCharacteristicResult(BluetoothGatt.GATT_FAILURE);
        // The write, the notify request and the read are all queued before one idle, and each
        // failure must still let the next request run.
        client.write(bleDevice, SVC, WRITE, new byte[50], true, writeEvents());
        // fff1 only takes writes: enabling its notifications fails
        BleNotifyUtil.openNotify(bleDevice, SVC, WRITE, new BleNotifyCallback2() {
            @Override
            public void onNotifySuccess() {
                events.add("notify on");
            }

            @Override
            public void onNotifyFailure(BleWriteException e) {
                events.add("notify fail " + e.getCode());
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
            }
        }, null);
        // fff9 is not in the service table, so the read ends in onTimeout within the same idle,
        // without the clock being advanced.
        client.execute(bleDevice, SVC, "0000fff9-0000-1000-8000-00805f9b34fb", new ReadCallback() {
            @Override
            public void onTimeout() {
                events.add("read timeout");
            }

            @Override
            public void onData(byte[] data) {
                events.add("read");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // 50 bytes at the default MTU 23 are 3 pieces; the first refusal ends the write.
        assertEquals(Arrays.asList("start", "connected", "write fail 201", "notify fail 201", "read timeout"),
                events);
    }

    @Test
    public void aFailedSplitWriteLeavesTheLinkToTheNextRequest() {
        ShadowBluetoothGatt gatt = connect();
        gatt.setWriteCharacteristicResult(BluetoothGatt.GATT_FAILURE);
        client.write(bleDevice, SVC, WRITE, new byte[50], true, writeEvents());
        // The read is queued behind the refused write, and it gets 129 only if the write's failure
        // frees the link for it.
        client.execute(bleDevice, PAIR_SVC, PAIR_CHR, new ReadCallback() {
            @Override
            public void onTimeout() {
                events.add("read timeout");
            }

            @Override
            public void onData(byte[] value) {
                events.add("read " + (value[0] & 0xFF));
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // The skipped pieces take no time: the read is answered at once.
        assertEquals(Arrays.asList("start", "connected", "write fail 201", "read 129"), events);
    }

    /** Opens notifications on characteristic with an indicate callback, then the car changes it to value. */
    private void indicateThenChange(ShadowBluetoothGatt gatt, String characteristic, byte[] value) {
        // The notify slot is null and only the indicate callback is passed; it hears changes
        // together with the characteristic's uuid.
        BleNotifyUtil.openNotify(bleDevice, SVC, characteristic, null, new BleIndicateCallback2() {
            @Override
            public void onIndicateSuccess() {
                events.add("indicate on");
            }

            @Override
            public void onIndicateFailure(BleWriteException e) {
                events.add("indicate fail");
            }

            @Override
            public void onReceive(String uuid, byte[] data) {
                events.add(uuid + " " + data.length);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothGatt real = shadowOf(device).getBluetoothGatts().get(0);
        // Simulates the car changing the characteristic's value through the shadow's gatt
        // callback.
        gatt.getGattCallback().onCharacteristicChanged(real,
                real.getService(UUID.fromString(SVC)).getCharacteristic(UUID.fromString(characteristic)), value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyAnIndicateCallbackHearsANotifyingCharacteristic() {
        // fff2 has only the notify property, yet the indicate callback is switched on for it and
        // receives the 1-byte change.
        indicateThenChange(connect(), NOTIFY, new byte[] {1});

        assertEquals(Arrays.asList("start", "connected", "indicate on", NOTIFY + " 1"), events);
    }

    @Test
    public void indicationsReachTheIndicateCallbackWithTheirCharacteristic() {
        // fff5 has the indicate property; the callback gets the change tagged with fff5's uuid and
        // its 2 bytes.
        indicateThenChange(connect(), OTA_NOTIFY, new byte[] {9, 9});

        assertEquals(Arrays.asList("start", "connected", "indicate on", OTA_NOTIFY + " 2"), events);
    }
}
