// Stand-in for a car's BLE key module (a peripheral the phone's key SDK talks to; not served). It holds the
// module's GATT layout and answers the SDK's framed requests the way the SDK reads them:
//   - service fff0: write fff1 (requests), notify fff2 (answers and car messages, with CCCD 2902),
//     OTA write fff4 and OTA indicate fff5; service ffe0: read ffe1 (pair state, 0x81 once bonded);
//     service ffa0 (the nokeeu SDK's): write ffa1, notify ffa2 (CCCD 2902), answered by the TrustKeyModule;
//   - a frame is a 16-byte header + a piece of the message: [0] type, [1] status, [2] flag (0 awaits an answer,
//     1 answer, 2 one-way), [3] 0, [4-5] serial of the sender, [6-7] serial answered, [8-11] piece length,
//     [12-15] bit 29 "more pieces" and the low 29 bits the piece's offset in 8-byte units (all big-endian);
//   - a message is a 2-byte URI, then TLVs (tag 1, length 2, value): tag 1 the result code, tag 2 the data;
//   - OTA: raw UDS requests on fff4 (version read 22, session 10, security access 27, download 34/36/37, check 31),
//     answered by indications on fff5 (onOtaWrite); the image that passes the check is kept by module.
// Answers that need the keys (full auth 0x02-0x04, vehicle control 0x11, status 0x13, RTC 0x24/0x25, exchange info
// 0x20) come from the car's KeyModule when one is set; other requests get a result-0 answer with the data set for
// their URI (setAnswerData). After a command the car sends its new status (0x13). Robolectric's shadowed GATT
// carries the bytes (src/test/java/host/CarLink).
package car;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Car {
    public static final UUID SERVICE = uuid("fff0");
    public static final UUID WRITE = uuid("fff1");
    public static final UUID NOTIFY = uuid("fff2");
    public static final UUID OTA_WRITE = uuid("fff4");
    public static final UUID OTA_NOTIFY = uuid("fff5");
    public static final UUID PAIR_SERVICE = uuid("ffe0");
    public static final UUID PAIR_STATE = uuid("ffe1");
    public static final UUID CCCD = uuid("2902");
    public static final UUID TRUST_SERVICE = uuid("ffa0");
    public static final UUID TRUST_WRITE = uuid("ffa1");
    public static final UUID TRUST_NOTIFY = uuid("ffa2");

    /** URI of the random the phone answers with its auth code; 0x31 carries that code. */
    public static final int AUTH_CODE_RANDOM = 0x30;

    private final String name;
    private final SecureRandom random = new SecureRandom();
    /** Pieces of messages not yet complete, by the sender's serial. */
    private final Map<Short, Map<Integer, byte[]>> pending = new HashMap<>();
    private final List<byte[]> received = new ArrayList<>();
    /** The tag-2 data the car answers a URI with (none: a result-only answer). */
    private final Map<Integer, byte[]> answerData = new HashMap<>();
    private short serial;
    private int mtu = 23;
    private boolean needAuthCode = true;
    private boolean silent;
    private boolean bonded = true;
    private KeyModule keyModule;
    private TrustKeyModule trustKeyModule;
    /** OTA: module versions by DID (0xF184 BLE, 0xF182 MCU, 0xF185 HSM), the answer to 22 F1 xx. */
    private final Map<Integer, byte[]> versions = new HashMap<>();
    /** OTA: images whose check passed, by the module byte of the session request (10 02 xx: 0 MCU, 1 BLE, 3 HSM). */
    private final Map<Integer, byte[]> installed = new HashMap<>();
    private int otaModule = -1;
    private int imageLength;
    private ByteArrayOutputStream image;

    public Car(String name) {
        this.name = name;
    }

    /** The car's key module (auth, commands, status, RTC, exchange info); without one those get result-0 answers. */
    public void setKeyModule(KeyModule keyModule) {
        this.keyModule = keyModule;
    }

    public KeyModule getKeyModule() {
        return keyModule;
    }

    /** The trust-key side the nokeeu SDK talks to on ffa0; without one ffa0 is not served. */
    public void setTrustKeyModule(TrustKeyModule trustKeyModule) {
        this.trustKeyModule = trustKeyModule;
    }

    /** A new GATT link: the key module's session of the last one ends. */
    public void onLink() {
        if (keyModule != null) {
            keyModule.reset();
        }
        if (trustKeyModule != null) {
            trustKeyModule.reset();
        }
    }

    private static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    public String getName() {
        return name;
    }

    /** Whether 0x30 asks the phone for an auth code (result 1) or lets it pass (result 0). */
    public void setNeedAuthCode(boolean needAuthCode) {
        this.needAuthCode = needAuthCode;
    }

    /** The data (tag 2) of the car's answers to this URI; 0x30 makes a fresh random when none is set. */
    public void setAnswerData(int uri, byte[] data) {
        answerData.put(uri, data);
    }

    /** A silent car takes requests but answers none. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setBonded(boolean bonded) {
        this.bonded = bonded;
    }

    /** The link's MTU: answers are cut to fit it. */
    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    /** Every complete message received so far (URI + TLVs), in order. */
    public List<byte[]> getReceived() {
        return received;
    }

    /** Fresh service objects for one GATT link. */
    public List<BluetoothGattService> services() {
        BluetoothGattService key = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        key.addCharacteristic(characteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE));
        key.addCharacteristic(characteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY));
        key.addCharacteristic(characteristic(OTA_WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE));
        key.addCharacteristic(characteristic(OTA_NOTIFY, BluetoothGattCharacteristic.PROPERTY_INDICATE));
        BluetoothGattService pair = new BluetoothGattService(PAIR_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic state = characteristic(PAIR_STATE, BluetoothGattCharacteristic.PROPERTY_READ);
        state.setValue(new byte[] {(byte) (bonded ? 0x81 : 0x00)});
        pair.addCharacteristic(state);
        List<BluetoothGattService> services = new ArrayList<>();
        services.add(key);
        services.add(pair);
        if (trustKeyModule != null) {
            BluetoothGattService trust = new BluetoothGattService(TRUST_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            trust.addCharacteristic(characteristic(TRUST_WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE));
            trust.addCharacteristic(characteristic(TRUST_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY));
            services.add(trust);
        }
        return services;
    }

    private static BluetoothGattCharacteristic characteristic(UUID id, int property) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(id, property,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((property & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
            c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        return c;
    }

    /**
     * A frame the phone wrote to fff1.
     *
     * @return the frames the car notifies on fff2 in answer (none while the message is incomplete,
     *     for one-way messages, or when silent)
     */
    public List<byte[]> onWrite(byte[] frame) {
        List<byte[]> out = new ArrayList<>();
        if (frame == null || frame.length < 16) {
            return out;
        }
        short from = getShort(frame, 4);
        int word = getInt(frame, 12);
        boolean more = ((word >> 29) & 1) == 1;
        int offset = (word & 0x1FFFFFFF) * 8;
        byte[] piece = new byte[frame.length - 16];
        System.arraycopy(frame, 16, piece, 0, piece.length);
        Map<Integer, byte[]> pieces = pending.get(from);
        if (pieces == null) {
            pieces = new HashMap<>();
            pending.put(from, pieces);
        }
        pieces.put(offset, piece);
        if (more) {
            return out;
        }
        byte[] body = join(pieces, offset + piece.length);
        pending.remove(from);
        if (body == null) {
            return out;
        }
        received.add(body);
        if (frame[2] != 0 || silent) {
            return out;
        }
        int uri = body.length < 2 ? 0 : getShort(body, 0) & 0xFFFF;
        out.addAll(frames(frame[0], (byte) 1, from, answer(uri, body)));
        if (uri == 0x11 && keyModule != null && keyModule.isAuthenticated()) {
            // a command that went through: the car reports its new state
            byte[] status = status();
            if (status != null) {
                out.addAll(frames((byte) 1, (byte) 2, (short) 0, status));
            }
            keyModule.reportState();
        }
        return out;
    }

    /** A frame the phone wrote to ffa1: the frames the car notifies on ffa2 in answer (none when silent). */
    public List<byte[]> onTrustWrite(byte[] frame) {
        return silent || trustKeyModule == null ? new ArrayList<>() : trustKeyModule.onWrite(frame, mtu);
    }

    /** The key module's sealed status message (0x13), null without a session. */
    public byte[] status() {
        try {
            return keyModule == null ? null : keyModule.statusMessage();
        } catch (Exception e) {
            return null;
        }
    }

    /** A message the car starts (one-way): URI, then a result-0 TLV and the data TLV. */
    public List<byte[]> push(int uri, byte[] data) {
        return frames((byte) 1, (byte) 2, (short) 0, message(uri, 0, data));
    }

    private byte[] answer(int uri, byte[] request) {
        if (keyModule != null) {
            try {
                byte[] own = keyModule.answer(uri, request);
                if (own != null) {
                    return own;
                }
            } catch (Exception e) {
                return message(uri, KeyModule.REFUSED, null);
            }
        }
        if (uri == AUTH_CODE_RANDOM) {
            byte[] challenge = answerData.get(uri);
            if (challenge == null) {
                challenge = new byte[16];
                random.nextBytes(challenge);
            }
            return message(uri, needAuthCode ? 1 : 0, challenge);
        }
        return message(uri, 0, answerData.get(uri));
    }

    static byte[] message(int uri, int result, byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(uri >> 8);
        out.write(uri);
        tlv(out, 1, new byte[] {(byte) result});
        if (data != null) {
            tlv(out, 2, data);
        }
        return out.toByteArray();
    }

    static void tlv(ByteArrayOutputStream out, int tag, byte[] value) {
        out.write(tag);
        out.write(value.length >> 8);
        out.write(value.length);
        out.write(value, 0, value.length);
    }

    /** Cuts a message into frames that fit the MTU (pieces a multiple of 8 bytes, all but the last). */
    private List<byte[]> frames(byte type, byte flag, short answered, byte[] body) {
        int room = Math.max(8, (mtu - 3 - 16) / 8 * 8);
        short own = ++serial;
        List<byte[]> out = new ArrayList<>();
        for (int offset = 0; offset < body.length || out.isEmpty(); offset += room) {
            int length = Math.min(room, body.length - offset);
            boolean more = offset + length < body.length;
            byte[] frame = new byte[16 + length];
            frame[0] = type;
            frame[2] = flag;
            putShort(frame, 4, own);
            putShort(frame, 6, answered);
            putInt(frame, 8, length);
            putInt(frame, 12, (more ? 1 << 29 : 0) | (offset / 8));
            System.arraycopy(body, offset, frame, 16, length);
            out.add(frame);
        }
        return out;
    }

    public void setVersion(int did, byte[] version) {
        versions.put(did, version);
    }

    public byte[] getInstalled(int module) {
        return installed.get(module);
    }

    /**
     * A UDS request the phone wrote to fff4 (raw bytes, one request a write).
     *
     * @return what the car indicates on fff5 in answer (none when silent)
     */
    public List<byte[]> onOtaWrite(byte[] req) {
        List<byte[]> out = new ArrayList<>();
        if (silent || req == null || req.length == 0) {
            return out;
        }
        int sid = req[0] & 0xFF;
        if (sid == 0x22 && req.length >= 3 && versions.containsKey(getShort(req, 1) & 0xFFFF)) {
            byte[] v = versions.get(getShort(req, 1) & 0xFFFF);
            byte[] a = new byte[3 + v.length];
            a[0] = 0x62;
            a[1] = req[1];
            a[2] = req[2];
            System.arraycopy(v, 0, a, 3, v.length);
            out.add(a);
        } else if (sid == 0x10 && req.length >= 3) {
            otaModule = req[2];
            out.add(new byte[] {0x50, req[1], 0}); // byte 2: 0, bank A takes the image
        } else if (sid == 0x27 && req.length >= 2 && req[1] == 1) {
            byte[] seed = new byte[18];
            random.nextBytes(seed);
            seed[0] = 0x67;
            seed[1] = 1;
            out.add(seed);
        } else if (sid == 0x27) {
            out.add(new byte[] {0x67, 2}); // the key is not checked: its secret is not the stand-in's
        } else if (sid == 0x34 && req.length >= 11) {
            imageLength = getInt(req, 7);
            image = new ByteArrayOutputStream();
            out.add(new byte[] {0x74, 0x20, 0, (byte) 0x82});
        } else if (sid == 0x36 && image != null && req.length >= 2) {
            image.write(req, 2, Math.max(0, Math.min(req.length - 2, imageLength - image.size())));
            out.add(new byte[] {0x76, req[1]});
        } else if (sid == 0x37 && image != null) {
            out.add(new byte[] {0x77});
        } else if (sid == 0x31 && req.length >= 4 && image != null && image.size() == imageLength) {
            installed.put(otaModule, image.toByteArray());
            image = null;
            out.add(new byte[] {0x71, req[1], req[2], req[3]});
        } else {
            out.add(new byte[] {0x7F, (byte) sid, (byte) (sid == 0x31 ? 0x72 : 0x22)});
        }
        return out;
    }

    private static byte[] join(Map<Integer, byte[]> pieces, int total) {
        byte[] body = new byte[total];
        int filled = 0;
        for (Map.Entry<Integer, byte[]> e : pieces.entrySet()) {
            if (e.getKey() + e.getValue().length > total) {
                return null;
            }
            System.arraycopy(e.getValue(), 0, body, e.getKey(), e.getValue().length);
            filled += e.getValue().length;
        }
        return filled == total ? body : null;
    }

    private static short getShort(byte[] b, int at) {
        return (short) (((b[at] & 0xFF) << 8) | (b[at + 1] & 0xFF));
    }

    private static int getInt(byte[] b, int at) {
        return ((b[at] & 0xFF) << 24) | ((b[at + 1] & 0xFF) << 16) | ((b[at + 2] & 0xFF) << 8) | (b[at + 3] & 0xFF);
    }

    private static void putShort(byte[] b, int at, short v) {
        b[at] = (byte) (v >> 8);
        b[at + 1] = (byte) v;
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >> 24);
        b[at + 1] = (byte) (v >> 16);
        b[at + 2] = (byte) (v >> 8);
        b[at + 3] = (byte) v;
    }
}
