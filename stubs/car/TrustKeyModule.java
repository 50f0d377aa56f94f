// Stand-in for the trust-key side of a car's BLE key module (not served), the one the nokeeu key SDK talks to on
// service ffa0 (Car: write ffa1, notify ffa2). It shares the vehicle state of the car's KeyModule (commands change it
// the same way: function, action) and answers with the trust key the cloud stand-in issued for the car's SN
// (GET {base}_admin/state, trustKeys in state 1), read again at each connection, so a revoked key stops working.
//   - frames: XPackage's header (type(1) | flags(1, bit 0 more) | 0(2) | sender's id(2) | id answered(2) | length(4)
//     | offset in 8-byte units(4)) and a piece of the message; an answer names the request's id;
//   - K = trust key = SHA-256(keyMetaData), fingerprint = SHA-256(K)[0..8), H = HMAC-SHA256 (the nokeeu engine's
//     scheme, com.quariria.nokeeu.security.SecurityEngine):
//     00 FF feature exchange: version(1), units len(1) tag(1) value (len counts the tag), then len 0x21 H(K, all
//       before it); a known fingerprint (tag 0x32) with a good signature -> 00 90 | 01 | 02 A0 03 (cipher suite 3:
//       AES-128-CBC + 32-byte MAC) | VIN unit (A5); else 00 90 | 01 | 03 E0 0001;
//     mode(1: passive, 2: active) | fingerprint(8) | phone nonce Pn(16) -> 00 90 | Vn(16) | H(K, Pn | Vn), session
//       keys = H(K, "session" | Pn | Vn): AES key [0..16), MAC key [16..32); an unknown key gets 00 90 alone;
//     00 40 (00 04 while the exchange names no command protocol version, tag B8) sealed command -> same URI |
//       (00 40 only: 00) | sealed(action, result, reason, 0, 0, 0), result 0 done, 3 failed (reason 1); no session:
//       00 40 | 0x80, or 00 04 | 00 00 60 FF FF FF; sealed = iv(16) | AES-128-CBC/PKCS5 | H(MAC key, iv | ciphertext);
//   - the command's plain bytes: function(1), action(1), read as the KeyModule reads 0x11; after one that went through
//     the car sends its state as event 00 10 (plain, one byte an item in KeyModule.STATUS order).
package car;

import cloud.Crypto;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TrustKeyModule {
    private static final int HEADER = 16;
    private static final int MAC = 32;

    private final KeyModule vehicle;
    private final String ecuId;
    private final String cloudBase;
    private final SecureRandom random = new SecureRandom();
    /** Pieces of messages not yet complete, by the sender's id. */
    private final Map<Short, Map<Integer, byte[]>> pending = new HashMap<>();
    private short id;
    private String vin = "";
    private byte[] trustKey;
    private byte[] encKey;
    private byte[] macKey;
    /** A command changed the vehicle: its state goes out after the answer. */
    private boolean changed;

    public TrustKeyModule(KeyModule vehicle, String ecuId, String cloudBase) {
        this.vehicle = vehicle;
        this.ecuId = ecuId;
        this.cloudBase = cloudBase;
    }

    /** A new GATT link: the last session ends. */
    public void reset() {
        pending.clear();
        trustKey = null;
        encKey = null;
        macKey = null;
    }

    /**
     * A frame the phone wrote to ffa1.
     *
     * @param mtu the link's MTU (answers are cut to fit it)
     * @return the frames the car notifies on ffa2 in answer (none while the message is incomplete)
     */
    public List<byte[]> onWrite(byte[] frame, int mtu) {
        List<byte[]> out = new ArrayList<>();
        if (frame == null || frame.length < HEADER) {
            return out;
        }
        short from = (short) (((frame[4] & 0xFF) << 8) | (frame[5] & 0xFF));
        int offset = (int) (word(frame, 12) << 3);
        byte[] piece = Arrays.copyOfRange(frame, HEADER, frame.length);
        pending.computeIfAbsent(from, k -> new HashMap<>()).put(offset, piece);
        if ((frame[1] & 0x01) != 0) {
            return out;
        }
        Map<Integer, byte[]> pieces = pending.remove(from);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int at = 0; pieces.containsKey(at); at += pieces.get(at).length) {
            body.write(pieces.get(at), 0, pieces.get(at).length);
        }
        if (body.size() != offset + piece.length) {
            return out;
        }
        byte[] answer;
        try {
            answer = answer(body.toByteArray());
        } catch (Exception e) {
            return out;
        }
        if (answer != null) {
            out.addAll(frames(frame[0], from, answer, mtu));
        }
        if (changed) {
            // a command that went through: the car reports its new state (event 00 10)
            changed = false;
            byte[] state = vehicle.statusBytes();
            byte[] info = new byte[2 + state.length];
            info[1] = 0x10;
            System.arraycopy(state, 0, info, 2, state.length);
            out.addAll(frames((byte) 1, (short) 0, info, mtu));
        }
        return out;
    }

    private byte[] answer(byte[] body) throws Exception {
        if (body.length == 0) {
            return null;
        }
        if (body[0] != 0) {
            return auth(body);
        }
        int uri = body.length < 2 ? 0 : body[1] & 0xFF;
        if (uri == 0xFF) {
            return exchange(body);
        }
        if (uri == 0x40 || uri == 0x04) {
            return control(body[1], Arrays.copyOfRange(body, 2, body.length));
        }
        return null;
    }

    /** 00 FF: the phone's units and signature; the car's own units, or an error code. */
    private byte[] exchange(byte[] body) throws Exception {
        byte[] fingerprint = null;
        int i = 3;
        while (i + 1 < body.length && body[i + 1] != 0x21) {
            int len = body[i] & 0xFF;
            if (body[i + 1] == 0x32) {
                fingerprint = Arrays.copyOfRange(body, i + 2, Math.min(body.length, i + 1 + len));
            }
            i += 1 + len;
        }
        byte[] key = fingerprint == null ? null : keyOf(fingerprint);
        boolean signed = key != null && i + 1 < body.length && Arrays.equals(
                Arrays.copyOfRange(body, i + 2, body.length), Crypto.hmac(key, Arrays.copyOf(body, i)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {0x00, (byte) 0x90, 0x01});
        if (!signed) {
            out.write(new byte[] {0x03, (byte) 0xE0, 0x00, 0x01});
            return out.toByteArray();
        }
        out.write(new byte[] {0x02, (byte) 0xA0, 0x03});
        byte[] v = vin.getBytes(StandardCharsets.US_ASCII);
        out.write(v.length + 1);
        out.write(0xA5);
        out.write(v);
        return out.toByteArray();
    }

    /** mode | fingerprint(8) | Pn(16): the car's nonce and proof, and the session keys. */
    private byte[] auth(byte[] body) throws Exception {
        reset();
        byte[] key = body.length == 25 ? keyOf(Arrays.copyOfRange(body, 1, 9)) : null;
        if (key == null) {
            return new byte[] {0x00, (byte) 0x90};
        }
        byte[] phoneNonce = Arrays.copyOfRange(body, 9, 25);
        byte[] carNonce = new byte[16];
        random.nextBytes(carNonce);
        byte[] session = Crypto.hmac(key, "session".getBytes(StandardCharsets.US_ASCII), phoneNonce, carNonce);
        trustKey = key;
        encKey = Arrays.copyOfRange(session, 0, 16);
        macKey = Arrays.copyOfRange(session, 16, 32);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {0x00, (byte) 0x90});
        out.write(carNonce);
        out.write(Crypto.hmac(key, phoneNonce, carNonce));
        return out.toByteArray();
    }

    /**
     * A sealed command: applied to the vehicle, answered sealed (action, result, reason), after a 00 marker in the
     * 00 40 layout; without a session 0x80 (00 40) or 00 00 60 FF FF FF (00 04, a top-level error).
     */
    private byte[] control(byte uri, byte[] sealed) throws Exception {
        byte[] command = encKey == null ? null : open(sealed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {0x00, uri});
        if (command == null || command.length < 2) {
            out.write(uri == 0x04 ? new byte[] {0x00, 0x00, KeyModule.REFUSED, -1, -1, -1} : new byte[] {(byte) 0x80});
            return out.toByteArray();
        }
        boolean done = vehicle.apply(command[0] & 0xFF, command[1] & 0xFF);
        if (done) {
            vehicle.reportState();
            changed = true;
        }
        if (uri != 0x04) {
            out.write(0x00);
        }
        out.write(seal(new byte[] {command[1], (byte) (done ? 0 : 3), (byte) (done ? 0 : 1), 0, 0, 0}));
        return out.toByteArray();
    }

    /** The trust key whose fingerprint this is, among the active keys the cloud issued for the car's SN. */
    private byte[] keyOf(byte[] fingerprint) throws Exception {
        JsonObject state;
        try (InputStream in = new URL(cloudBase + "_admin/state").openConnection().getInputStream()) {
            state = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String sn = null;
        for (JsonElement e : state.getAsJsonArray("vehicles")) {
            if (ecuId.equals(e.getAsJsonObject().get("ecuId").getAsString())) {
                sn = e.getAsJsonObject().get("sn").getAsString();
                vin = e.getAsJsonObject().get("vin").getAsString();
            }
        }
        if (sn == null || !state.has("trustKeys")) {
            return null;
        }
        for (JsonElement e : state.getAsJsonArray("trustKeys")) {
            JsonObject k = e.getAsJsonObject();
            byte[] key = Crypto.unhex(k.get("trustKey").getAsString());
            if (sn.equals(k.get("sn").getAsString()) && k.get("state").getAsInt() == 1 && Arrays.equals(fingerprint,
                    Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key), 8))) {
                return key;
            }
        }
        return null;
    }

    private byte[] seal(byte[] plain) throws Exception {
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encKey, "AES"), new IvParameterSpec(iv));
        byte[] text = cipher.doFinal(plain);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(iv);
        out.write(text);
        out.write(Crypto.hmac(macKey, iv, text));
        return out.toByteArray();
    }

    private byte[] open(byte[] sealed) throws Exception {
        if (sealed.length < 16 + 16 + MAC) {
            return null;
        }
        byte[] iv = Arrays.copyOf(sealed, 16);
        byte[] text = Arrays.copyOfRange(sealed, 16, sealed.length - MAC);
        if (!MessageDigest.isEqual(Arrays.copyOfRange(sealed, sealed.length - MAC, sealed.length),
                Crypto.hmac(macKey, iv, text))) {
            return null;
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(encKey, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(text);
    }

    /** An answer in frames that fit the MTU (pieces a multiple of 8 bytes, all but the last). */
    private List<byte[]> frames(byte type, short answered, byte[] body, int mtu) {
        int room = Math.max(8, (mtu - 3 - HEADER) / 8 * 8);
        short own = ++id;
        List<byte[]> out = new ArrayList<>();
        for (int offset = 0; offset < body.length; offset += room) {
            int length = Math.min(room, body.length - offset);
            boolean more = offset + length < body.length;
            byte[] frame = new byte[HEADER + length];
            frame[0] = type;
            frame[1] = (byte) (more ? 1 : 0);
            frame[4] = (byte) (own >> 8);
            frame[5] = (byte) own;
            frame[6] = (byte) (answered >> 8);
            frame[7] = (byte) answered;
            put(frame, 8, length);
            put(frame, 12, offset >> 3);
            System.arraycopy(body, offset, frame, HEADER, length);
            out.add(frame);
        }
        return out;
    }

    private static long word(byte[] b, int at) {
        return ((b[at] & 0xFFL) << 24) | ((b[at + 1] & 0xFF) << 16) | ((b[at + 2] & 0xFF) << 8) | (b[at + 3] & 0xFF);
    }

    private static void put(byte[] b, int at, int v) {
        b[at] = (byte) (v >> 24);
        b[at + 1] = (byte) (v >> 16);
        b[at + 2] = (byte) (v >> 8);
        b[at + 3] = (byte) v;
    }
}
