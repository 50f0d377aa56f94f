package host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import car.Car;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Puts a stand-in car (stubs/car/Car) on Robolectric's shadowed Bluetooth: a device with the car's name whose GATT
 * links get the car's services, come up by themselves, and carry the car's answers back as notifications.
 */
public final class CarLink {
    /** Each car's current link and the app's callback on it. */
    private static final Map<Car, BluetoothGatt> LINKS = new HashMap<>();
    private static final Map<Car, BluetoothGattCallback> APPS = new HashMap<>();

    private CarLink() {
    }

    /** The car's device at this address; every GATT connect to it reaches the car. */
    public static BluetoothDevice attach(Car car, String address) {
        BluetoothDevice device = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class)
                .getAdapter().getRemoteDevice(address);
        shadowOf(device).setName(car.getName());
        shadowOf(device).setCreatedBond(true);
        shadowOf(device).setGattConnectionInterceptor(gatt -> link(car, device, gatt));
        return device;
    }

    /** The car advertises: the next LE scan finds it (name and service fff0 in its record). */
    public static void advertise(Car car, BluetoothDevice device) {
        byte[] name = car.getName().getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[3 + 4 + 2 + name.length];
        int i = 0;
        record[i++] = 2;
        record[i++] = 0x01; // flags
        record[i++] = 0x06;
        record[i++] = 3;
        record[i++] = 0x03; // complete list of 16-bit service UUIDs
        record[i++] = (byte) 0xF0;
        record[i++] = (byte) 0xFF;
        record[i++] = (byte) (name.length + 1);
        record[i++] = 0x09; // complete local name
        System.arraycopy(name, 0, record, i, name.length);
        BluetoothLeScanner scanner = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class)
                .getAdapter().getBluetoothLeScanner();
        shadowOf(scanner).addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(record), -50,
                SystemClock.elapsedRealtimeNanos()));
    }

    /** The car sends a message of its own (e.g. 0x13 vehicle status) on its current link. */
    public static void push(Car car, int uri, byte[] data) {
        BluetoothGatt gatt = LINKS.get(car);
        BluetoothGattCharacteristic notify = gatt.getService(Car.SERVICE).getCharacteristic(Car.NOTIFY);
        for (byte[] frame : car.push(uri, data)) {
            APPS.get(car).onCharacteristicChanged(gatt, notify, frame);
        }
    }

    private static void link(Car car, BluetoothDevice device, BluetoothGatt gatt) {
        car.onLink();
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        for (BluetoothGattService service : car.services()) {
            shadow.addDiscoverableService(service);
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                if (c.getDescriptor(Car.CCCD) != null) {
                    shadow.allowCharacteristicNotification(c);
                }
            }
        }
        BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                car.setMtu(mtu);
                app.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
                app.onCharacteristicRead(g, c, value, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicRead(g, c, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicWrite(g, c, status);
                if (Car.WRITE.equals(c.getUuid())) {
                    BluetoothGattCharacteristic notify = g.getService(Car.SERVICE).getCharacteristic(Car.NOTIFY);
                    for (byte[] frame : car.onWrite(shadow.getLatestWrittenBytes())) {
                        app.onCharacteristicChanged(g, notify, frame);
                    }
                    if (car.getKeyModule() != null && car.getKeyModule().dropLinkRequested()) {
                        // the module restarts (BLE OTA loader): the link goes down
                        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyDisconnection(device.getAddress()));
                    }
                } else if (Car.TRUST_WRITE.equals(c.getUuid())) {
                    BluetoothGattCharacteristic notify = g.getService(Car.TRUST_SERVICE).getCharacteristic(Car.TRUST_NOTIFY);
                    for (byte[] frame : car.onTrustWrite(shadow.getLatestWrittenBytes())) {
                        notify.setValue(frame); // the nokeeu SDK reads the characteristic's value
                        app.onCharacteristicChanged(g, notify, frame);
                    }
                } else if (Car.OTA_WRITE.equals(c.getUuid())) {
                    // OTA requests are raw UDS bytes; the car indicates its answers on fff5
                    BluetoothGattCharacteristic indicate = g.getService(Car.SERVICE).getCharacteristic(Car.OTA_NOTIFY);
                    for (byte[] answer : car.onOtaWrite(shadow.getLatestWrittenBytes())) {
                        app.onCharacteristicChanged(g, indicate, answer);
                    }
                }
            }
        });
        LINKS.put(car, gatt);
        APPS.put(car, app);
        // the car accepts the link as a real module would
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(device.getAddress()));
    }
}
