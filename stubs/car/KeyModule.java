// Stand-in for the key logic inside a car's BLE key module (not served): the keys the back-end provisioned into it,
// the session it agrees with a phone's key (the security engine's side of it), the car's clock and the vehicle
// state that commands change and status messages report. Car hands it the messages of the URIs below.
//   - keys, VIN and RTC key: asked from the cloud stand-in (POST {base}_admin/carKeys {ecuId}) at each full auth, so
//     a key the cloud revokes stops working at the next connect;
//   - K = a key's 32-byte material (the cloud's keyMaterial), kid = its keyInfoId, H = HMAC-SHA256; the car answers
//     01 0001 result, 02 LLLL value; result 0x60 refuses (unknown, revoked, deleted key or no session):
//     0x02 kid || Rp -> Rc || H(K, "C1"||Rp||Rc)[0..16], session key SK = H(K, "SK"||Rp||Rc);
//     0x03 H(K, "P2"||Rc||Rp)[0..16] -> H(SK, "C2")[0..16]; 0x04 H(SK, "P3")[0..16] -> H(SK, "C3")[0..16];
//     sealed = IV(16) || AES-256-CBC/PKCS5(SK, IV, plain), in tag 2 both ways: 0x11 vehicle control (function,
//     action) -> sealed 01 0001 result || 02 0001 action; 0x13 status (car to phone) sealed status bytes;
//     0x17 keys to delete (index(1) length(2) kid, each) -> sealed 01 0001 result; 0x1A go to OTA (01 00 01 module)
//     -> sealed 01 0001 00, then for module 2 (BLE) the car drops the link;
//   - 0x20 exchange info (asks for an RTC sync), 0x24 RTC random + the car's time, 0x25 the cloud's signed time
//     (checked with the RTC key: seconds(4) || HMAC-SHA256(rtcKey, seconds || time text || random hex)[0..16]);
//   - status: one byte an item, the order of STATUS (the regulation of the app's sdkConfig.json must match).
package car;

import static cloud.Crypto.hex;
import static cloud.Crypto.hmac;
import static cloud.Crypto.unhex;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class KeyModule {
    /** Status items, one byte each, in the order the car reports them. */
    public static final String[] STATUS = {"ACC_IDT", "IGP_IDT", "IGR_IDT", "TRUNKEQ", "DCTY", "PCTY", "LGCY",
            "LSWD", "LSWP", "LSWDR", "LSWPR", "BCTY", "DRCTY", "PRCTY", "INCAR", "DKEY_ENGST_STA", "DKEY_SHIFT",
            "PBDEQ", "BDWDEQ"};
    /** Result codes of the car's answers: 0 done, 0x60 refused (unknown, revoked or unauthenticated key). */
    static final int OK = 0;
    static final int REFUSED = 0x60;

    private final String ecuId;
    private final String cloudBase;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Integer> state = new LinkedHashMap<>();
    private JsonObject provision;
    /** Keys the phone told the car to delete (0x17): they no longer open it. */
    private final java.util.Set<String> deleted = new java.util.HashSet<>();
    private byte[] material;
    private byte[] phoneRandom;
    private byte[] carRandom;
    private byte[] session;
    private boolean authenticated;
    private boolean dropLink;
    /** The last full-auth step passed (0x02-0x04), 0 before the first. */
    private int step;
    private byte[] rtcRandom;
    private String rtcTime;
    private long clockOffset;

    /** cloudBase: the cloud stand-in's base URL, ending with "/". */
    public KeyModule(String ecuId, String cloudBase) {
        this.ecuId = ecuId;
        this.cloudBase = cloudBase;
        for (String item : STATUS) {
            state.put(item, 0);
        }
        // parked and locked: doors shut, interlocks locked (0), engine off
    }

    public Map<String, Integer> getState() {
        return state;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    /** The car's clock: its own time moved by the last RTC the cloud signed. */
    public long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** A new link: the last session ends. */
    public void reset() {
        session = null;
        authenticated = false;
        step = 0;
    }

    /**
     * The answer to a message of one of this module's URIs, or null for the others.
     *
     * @param body the whole message (URI first)
     */
    public byte[] answer(int uri, byte[] body) throws Exception {
        byte[] payload = Arrays.copyOfRange(body, 2, body.length);
        switch (uri) {
            case 0x02:
                return fullAuthOne(value(payload));
            case 0x03:
            case 0x04:
                return checkStep(uri, value(payload));
            case 0x11:
                return control(value(payload));
            case 0x17:
                return deleteKeys(value(payload));
            case 0x1A:
                return goToOta(value(payload));
            case 0x20:
                return Car.message(uri, OK, exchangeInfo());
            case 0x24:
                rtcRandom = new byte[8];
                random.nextBytes(rtcRandom);
                rtcTime = new SimpleDateFormat("yyyyMMddHHmmssSSS") {{
                    setTimeZone(TimeZone.getTimeZone("UTC"));
                }}.format(new Date(now()));
                return Car.message(uri, OK, concat(rtcRandom, rtcTime.getBytes(StandardCharsets.US_ASCII)));
            case 0x25:
                return Car.message(uri, setRtc(value(payload)) ? OK : REFUSED, null);
            default:
                return null;
        }
    }

    /** The status message the car sends after a change (0x13), sealed for the session; null without one. */
    public byte[] statusMessage() throws Exception {
        if (!authenticated) {
            return null;
        }
        return Car.message(0x13, OK, seal(statusBytes()));
    }

    /** The vehicle state, one byte an item in the order of STATUS. */
    byte[] statusBytes() {
        byte[] plain = new byte[STATUS.length];
        for (int i = 0; i < STATUS.length; i++) {
            plain[i] = (byte) (int) state.get(STATUS[i]);
        }
        return plain;
    }

    private byte[] fullAuthOne(byte[] m1) throws Exception {
        reset();
        provision = fetchProvision();
        if (m1.length < 32 || provision == null) {
            return Car.message(0x02, REFUSED, null);
        }
        String kid = hex(Arrays.copyOfRange(m1, 0, 16));
        material = null;
        for (JsonElement e : provision.getAsJsonArray("keys")) {
            JsonObject k = e.getAsJsonObject();
            int keyState = k.get("state").getAsInt();
            // issued, installed (0, 2) keys open the car; frozen, expired, revoked, deleted ones do not
            if (k.get("keyInfoId").getAsString().equalsIgnoreCase(kid) && (keyState == 0 || keyState == 2)
                    && !deleted.contains(kid)) {
                material = unhex(k.get("keyMaterial").getAsString());
            }
        }
        if (material == null) {
            return Car.message(0x02, REFUSED, null);
        }
        phoneRandom = Arrays.copyOfRange(m1, 16, 32);
        carRandom = new byte[16];
        random.nextBytes(carRandom);
        session = hmac(material, ascii("SK"), phoneRandom, carRandom);
        step = 0x02;
        byte[] proof = Arrays.copyOf(hmac(material, ascii("C1"), phoneRandom, carRandom), 16);
        return Car.message(0x02, OK, concat(carRandom, proof));
    }

    /** Steps 2 and 3, in order after step 1: the phone's proof, then the car's. */
    private byte[] checkStep(int uri, byte[] proof) throws Exception {
        byte[] expected = null;
        if (session != null && step == uri - 1) {
            expected = uri == 0x03 ? hmac(material, ascii("P2"), carRandom, phoneRandom) : hmac(session, ascii("P3"));
        }
        if (expected == null || !Arrays.equals(Arrays.copyOf(expected, 16), proof)) {
            reset();
            return Car.message(uri, REFUSED, null);
        }
        step = uri;
        authenticated = uri == 0x04;
        return Car.message(uri, OK, Arrays.copyOf(hmac(session, ascii(uri == 0x03 ? "C2" : "C3")), 16));
    }

    /** 0x11: 00 11 || tag 2 (sealed function, action); the answer sealed the same way. */
    private byte[] control(byte[] sealed) throws Exception {
        byte[] command = authenticated ? open(sealed) : null;
        if (command == null || command.length < 2) {
            return Car.message(0x11, REFUSED, null);
        }
        int action = command[1] & 0xFF;
        int result = apply(command[0] & 0xFF, action) ? OK : 0x61;
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        Car.tlv(plain, 1, new byte[] {(byte) result});
        Car.tlv(plain, 2, new byte[] {(byte) action});
        return Car.message(0x11, OK, seal(plain.toByteArray()));
    }

    /** 0x17: sealed list of keys to delete (index(1) length(2) keyInfoId each); answered sealed 01 0001 result. */
    private byte[] deleteKeys(byte[] sealed) throws Exception {
        byte[] list = authenticated ? open(sealed) : null;
        if (list == null) {
            return Car.message(0x17, REFUSED, null);
        }
        int result = OK;
        for (int i = 0; i < list.length; ) {
            int length = i + 3 <= list.length ? ((list[i + 1] & 0xFF) << 8) | (list[i + 2] & 0xFF) : -1;
            if (length < 0 || i + 3 + length > list.length) {
                result = 0x61;
                break;
            }
            deleted.add(hex(Arrays.copyOfRange(list, i + 3, i + 3 + length)));
            i += 3 + length;
        }
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        Car.tlv(plain, 1, new byte[] {(byte) result});
        return Car.message(0x17, OK, seal(plain.toByteArray()));
    }

    /**
     * 0x1A go to OTA: sealed 01 00 01 module (0 MCU, 1 HSM, 2 BLE); answered sealed 01 0001 result. The BLE module
     * restarts into its loader, so the car then drops the link (dropLinkRequested).
     */
    private byte[] goToOta(byte[] sealed) throws Exception {
        byte[] request = authenticated ? open(sealed) : null;
        if (request == null || request.length < 4) {
            return Car.message(0x1A, REFUSED, null);
        }
        dropLink = request[3] == 2;
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        Car.tlv(plain, 1, new byte[] {OK});
        return Car.message(0x1A, OK, seal(plain.toByteArray()));
    }

    /** Whether the car is to drop the link now (once: the request is cleared). */
    public boolean dropLinkRequested() {
        boolean drop = dropLink;
        dropLink = false;
        return drop;
    }

    /** A command's effect on the vehicle; false for one the car does not know. */
    boolean apply(int function, int action) {
        int on = action == 1 ? 1 : 0;
        switch (function) {
            case 0x01: // doors: 1 lock (interlocks 0), 2 unlock (1)
                for (String lock : new String[] {"LSWD", "LSWP", "LSWDR", "LSWPR"}) {
                    state.put(lock, action == 1 ? 0 : 1);
                }
                return action == 1 || action == 2;
            case 0x02: // engine: 1 start, 2 stop
                state.put("DKEY_ENGST_STA", on);
                state.put("IGR_IDT", on);
                state.put("ACC_IDT", on);
                return action == 1 || action == 2;
            case 0x03: // trunk: 1 open, 2 close
                state.put("BCTY", on);
                state.put("PBDEQ", on);
                return action == 1 || action == 2;
            case 0x04: // windows: 1 close, 2 open
                state.put("DRCTY", action == 2 ? 1 : 0);
                state.put("PRCTY", action == 2 ? 1 : 0);
                return action == 1 || action == 2;
            case 0x05: // find the car: horn and lights, no lasting state
                return action == 1;
            default:
                return false;
        }
    }

    /** The cloud state fields (app server's vehicle state) of the current status. */
    public JsonObject cloudState() {
        JsonObject s = new JsonObject();
        s.addProperty("lock", state.get("LSWD") == 0 ? 1 : 0);
        s.addProperty("engine", state.get("DKEY_ENGST_STA"));
        s.addProperty("trunk", state.get("BCTY"));
        s.addProperty("window", state.get("DRCTY"));
        return s;
    }

    /** Exchange info (0x20) TLVs: base version, versions, vehicle info asking for an RTC sync. */
    private static byte[] exchangeInfo() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Car.tlv(out, 0x01, new byte[] {1});
        Car.tlv(out, 0x03, new byte[] {1, 0});
        Car.tlv(out, 0x05, new byte[] {1, 0, 0});
        Car.tlv(out, 0x08, new byte[] {1, 0, 0});
        Car.tlv(out, 0x09, new byte[] {1, 0, 0, 0, 0x01, 0x01});
        return out.toByteArray();
    }

    private boolean setRtc(byte[] signed) throws Exception {
        if (provision == null) {
            provision = fetchProvision();
        }
        if (signed.length != 20 || rtcRandom == null || provision == null) {
            return false;
        }
        byte[] seconds = Arrays.copyOf(signed, 4);
        byte[] mac = hmac(unhex(provision.get("rtcKey").getAsString()), seconds,
                rtcTime.getBytes(StandardCharsets.UTF_8), ascii(hex(rtcRandom)));
        rtcRandom = null;
        if (!Arrays.equals(Arrays.copyOf(mac, 16), Arrays.copyOfRange(signed, 4, 20))) {
            return false;
        }
        long secs = ((seconds[0] & 0xFFL) << 24) | ((seconds[1] & 0xFFL) << 16) | ((seconds[2] & 0xFFL) << 8)
                | (seconds[3] & 0xFFL);
        clockOffset = secs * 1000 - System.currentTimeMillis();
        return true;
    }

    private JsonObject fetchProvision() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(cloudBase + "_admin/carKeys").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(("{\"ecuId\":\"" + ecuId + "\"}").getBytes(StandardCharsets.UTF_8));
            }
            String text;
            try (InputStream in = c.getInputStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JsonObject reply = JsonParser.parseString(text).getAsJsonObject();
            return reply.get("code").getAsInt() == 0 ? reply.getAsJsonObject("data") : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Reports the vehicle state to the cloud stand-in (as a connected car's telematics would). */
    public void reportState() {
        if (provision == null) {
            return;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(cloudBase + "_admin/vehicle/report").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            JsonObject body = new JsonObject();
            body.addProperty("vin", provision.get("vin").getAsString());
            body.add("state", cloudState());
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            c.getInputStream().close();
        } catch (Exception e) {
            // the cloud stand-in is not running: the car keeps its state to itself
        }
    }

    private byte[] seal(byte[] plain) throws Exception {
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(session, "AES"), new IvParameterSpec(iv));
        return concat(iv, cipher.doFinal(plain));
    }

    private byte[] open(byte[] sealed) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(session, "AES"),
                    new IvParameterSpec(Arrays.copyOf(sealed, 16)));
            return cipher.doFinal(sealed, 16, sealed.length - 16);
        } catch (Exception e) {
            return null;
        }
    }

    /** The tag-2 value of a payload of TLVs (that exactly fill it), or the payload itself when it is not one. */
    static byte[] value(byte[] payload) {
        byte[] found = null;
        int i = 0;
        while (i + 3 <= payload.length) {
            int length = ((payload[i + 1] & 0xFF) << 8) | (payload[i + 2] & 0xFF);
            if (i + 3 + length > payload.length) {
                return payload;
            }
            if (payload[i] == 2 && found == null) {
                found = Arrays.copyOfRange(payload, i + 3, i + 3 + length);
            }
            i += 3 + length;
        }
        return i == payload.length && found != null ? found : payload;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
