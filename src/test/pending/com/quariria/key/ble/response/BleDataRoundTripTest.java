package com.quariria.key.ble.response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.os.Looper;

import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.recv.AuthCodeRandomResponse;
import com.quariria.key.ble.bean.send.AuthCodeRandomRequest;
import com.quariria.key.ble.bean.send.BleWriteRandomRequest;
import com.quariria.key.components.dependence.ble.exception.BleException2;
import com.quariria.key.components.dependence.ble.gatt.DependenceContext;
import com.quariria.key.components.dependence.ble.gatt.callback.BleCallback;
import com.quariria.key.components.dependence.ble.gatt.callback.BleWriteCallback;
import com.quariria.key.components.dependence.ble.gatt.callback.GattConnectCallback;
import com.quariria.key.components.dependence.ble.gatt.device.BleDevice2;
import com.quariria.key.components.dependence.ble.gatt.exception.BleWriteException;
import com.quariria.key.compat.stone.business.ble.notify.BleNotifyOpener2;
import com.quariria.key.compat.stone.business.ble.notify.ResultCallback;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.ble.stone.BleStoneBusiness;
import com.quariria.key.factory.BleServiceFactory;

import car.Car;
import host.CarLink;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Framed requests and answers between BleDataSender, the BLE client, the car and BleDataReceiver.
 * Waiting in src/test/pending (not compiled): the key SDK compiles, but BleDataSender.send creates
 * the vehicle's BleBizConnector, whose device id (QuaririaDeviceUtils.generateUUID) goes through
 * ByteTools.getSHA256, whose digest name is a hidden string that is not restored (IllegalStateException).
 */
@RunWith(RobolectricTestRunner.class)
public class BleDataRoundTripTest {

    private static final String VEHICLE = "V100";
    private final List<String> events = new ArrayList<>();
    private final Car car = new Car("LEX0123456789");
    private BleDevice2 device;
    private BleDataSender sender;

    private final BleWriteCallback writes = new BleWriteCallback() {
        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {
            events.add("written");
        }

        @Override
        public void onWriteFailure(BleWriteException e) {
            events.add("write fail " + e.getCode());
        }
    };

    @Before
    public void connect() {
        DependenceContext client = DependenceContext.getInstance();
        client.init(RuntimeEnvironment.getApplication());
        device = new BleDevice2(CarLink.attach(car, "AA:BB:CC:DD:EE:10"), 0, new byte[0], 0L);
        device.setVehicleId(VEHICLE);
        client.connect(device, new GattConnectCallback() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice2 d, BleWriteException e) {
            }

            @Override
            public void onConnected(BleDevice2 d, BluetoothGatt gatt) {
            }

            @Override
            public void onDisconnected(boolean active, BluetoothGatt gatt, int status) {
            }
        });
        idle();
        ((BleNotifyOpener2) BleStoneBusiness.getInstance().getOrCreate(VEHICLE)).openNotify(device, VEHICLE,
                new ResultCallback() {
                    @Override
                    public void onResult(boolean isSuccess, QuaririaException exception) {
                        events.add("notify " + isSuccess);
                    }
                });
        client.execute(device, 203, new BleCallback() {
            @Override
            public void onSuccess() {
                events.add("mtu");
            }

            @Override
            public void onFailure(BleWriteException e) {
            }
        });
        idle();
        sender = (BleDataSender) BleServiceFactory.getInstance().getOrCreate(VEHICLE);
        sender.prepareForDevice(VEHICLE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T> DataCallback<T> answers(final List<T> into) {
        return new DataCallback<T>() {
            @Override
            public void onResponse(T data, BleWholeProtocol wholeProtocol) {
                into.add(data);
            }

            @Override
            public void onError(BleException2 exception) {
                events.add("error " + exception.getCode());
            }
        };
    }

    @Test
    public void aRequestGetsTheCarsAnswer() {
        List<AuthCodeRandomResponse> answers = new ArrayList<>();
        sender.send(device, new AuthCodeRandomRequest(), writes, answers(answers));
        idle();

        assertEquals(Arrays.asList("notify true", "mtu", "written"), events);
        assertEquals(0x30, car.getReceived().get(0)[1]);
        assertTrue(answers.get(0).isNeedAuthCode());
        assertEquals(16, answers.get(0).getRandomData().length);
    }

    @Test
    public void longMessagesAreCutAndJoinedBothWays() {
        byte[] random = new byte[400];
        random[399] = 5;
        BleWriteRandomRequest request = new BleWriteRandomRequest();
        request.setData(random);
        car.setAnswerData(0x30, random);
        List<Object> written = new ArrayList<>();
        sender.send(device, request, writes, answers(written));
        List<AuthCodeRandomResponse> answers = new ArrayList<>();
        sender.send(device, new AuthCodeRandomRequest(), writes, answers(answers));
        idle();

        // the car got the 400 bytes behind the 2-byte URI, from three frames of at most 200 bytes
        byte[] got = car.getReceived().get(0);
        assertEquals(402, got.length);
        assertEquals(5, got[401]);
        // the car's 400-byte random came back in pieces and was joined again
        assertArrayEquals(random, answers.get(0).getRandomData());
    }

    @Test
    public void anUnansweredRequestFailsWithTimeout() {
        car.setSilent(true);
        List<Object> answers = new ArrayList<>();
        sender.send(device, new AuthCodeRandomRequest(), writes, answers(answers));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));

        assertEquals(Arrays.asList("notify true", "mtu", "written", "write fail 100"), events);
        assertEquals(0, answers.size());
    }
}
