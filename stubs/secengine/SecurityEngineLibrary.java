// Stand-in for the key SDK's native security engine "quariria-security-engine" (the maker's secure element / TEE
// side, absent). Its JNI side, stubs/native/libquariria-security-engine.c, hands each native method of
// com.quariria.security.SecurityEngineImpl that the Java code calls to the static method of the same name here.
// What it keeps, per ssid (the hex of the SDK's key bytes), in files under the engine directory given at init:
//   - the TA key of storeTAKey: K = the 32-byte key material (enc), the key's dkInfo and signDf (read back by
//     getKeyInfo / getKeyEdf); kid = dkInfo's tag 0x09 (TLV tag(1) length(1) value);
//   - the cloud access key (32 bytes) and access token of storeAccessKey (token read back by getAccessToken);
//   - the lite-auth ticket of updateTicket (requestTicket answers it; none stored: NOT_FOUND).
// Full auth with the car (H = HMAC-SHA256; the car stand-in, stubs/car/KeyModule, is the other side):
//   requestAuth -> kid || Rp;  requestSession(Rc || H(K,"C1"||Rp||Rc)[0..16]) checks the proof, SK = H(K,"SK"||Rp||Rc),
//   -> H(K,"P2"||Rc||Rp)[0..16];  verifySession(H(SK,"C2")[0..16]) -> H(SK,"P3")[0..16];  verifyTicket(H(SK,"C3")[0..16])
//   opens the session. Sealed = IV(16) || AES-256-CBC/PKCS5(SK, IV, plain): encryptData(id(2) || value) ->
//   id || 02 LLLL sealed; decryptData(body) opens the body's tag-2 value (a body starting with a 00 xx URI keeps it
//   in front for framework 1). encryptNetworkData(nonce, payload, encrypt) = AES-256-CBC/PKCS5 with the access key,
//   IV = the nonce (the SDK hands the nonce first); requestAccessSignature(data) = HMAC-SHA256(access key, data).
// Replies as the library gives them: byte[] = status(4, big endian) || payload, int = status; 0 is success.
package secengine;

import static cloud.Crypto.hmac;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SecurityEngineLibrary {
    public static final int OK = 0;
    public static final int NOT_FOUND = 0x0101;
    public static final int BAD_INPUT = 0x0102;
    public static final int AUTH_FAILED = 0x0103;
    public static final int NO_SESSION = 0x0104;
    public static final int CRYPTO_FAILED = 0x0105;

    private static final Map<Long, SecurityEngineLibrary> ENGINES = new HashMap<>();
    private static long nextHandle = 1;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final File dir;
    /** Full-auth state per ssid: Rp, Rc, SK, the step reached. */
    private final Map<String, Session> sessions = new HashMap<>();

    private static final class Session {
        byte[] phoneRandom;
        byte[] carRandom;
        byte[] key;
        int step;
    }

    private SecurityEngineLibrary(File dir) {
        this.dir = dir;
    }

    // ------------------------------------------------------------------ life cycle

    public static int nativeClassInit() {
        return OK;
    }

    public static synchronized long nativeObjectInit(Object context, String deviceId, String rootDir, String dir,
            String libDir) {
        File engineDir = new File(dir, "engine");
        engineDir.mkdirs();
        long handle = nextHandle++;
        ENGINES.put(handle, new SecurityEngineLibrary(engineDir));
        return handle;
    }

    public static synchronized int nativeDestroy(long handle) {
        return ENGINES.remove(handle) == null ? NOT_FOUND : OK;
    }

    private static synchronized SecurityEngineLibrary engine(long handle) {
        return ENGINES.get(handle);
    }

    // ------------------------------------------------------------------ TA keys

    public static int nativeStoreKey(long handle, String label, byte[] data, byte[] init, byte[] extra) {
        SecurityEngineLibrary e = engine(handle);
        if (e == null || empty(label) || data == null || data.length != 32 || extra == null || kid(extra) == null) {
            return BAD_INPUT;
        }
        Properties p = e.load(label);
        put(p, "material", data);
        put(p, "signDf", init);
        put(p, "dkInfo", extra);
        return e.save(label, p);
    }

    public static int nativeDeleteKey(long handle, String label) {
        SecurityEngineLibrary e = engine(handle);
        if (e == null || empty(label)) {
            return BAD_INPUT;
        }
        e.sessions.remove(label);
        return e.file(label).delete() ? OK : NOT_FOUND;
    }

    public static byte[] nativeKeyInfo(long handle, String ssid) {
        return read(handle, ssid, "dkInfo");
    }

    public static byte[] nativeKeyEdf(long handle, String ssid) {
        return read(handle, ssid, "signDf");
    }

    // ------------------------------------------------------------------ full auth with the car

    public static byte[] nativeRequestAuth(long handle, String ssid) {
        SecurityEngineLibrary e = engine(handle);
        byte[] dkInfo = e == null ? null : get(e.load(ssid), "dkInfo");
        byte[] kid = dkInfo == null ? null : kid(dkInfo);
        if (kid == null) {
            return reply(NOT_FOUND, null);
        }
        Session s = new Session();
        s.phoneRandom = new byte[16];
        RANDOM.nextBytes(s.phoneRandom);
        s.step = 1;
        e.sessions.put(ssid, s);
        return reply(OK, concat(kid, s.phoneRandom));
    }

    public static byte[] nativeRequestSession(long handle, String ssid, byte[] answer) {
        SecurityEngineLibrary e = engine(handle);
        Session s = e == null ? null : e.sessions.get(ssid);
        byte[] material = e == null ? null : get(e.load(ssid), "material");
        if (s == null || s.step != 1 || material == null) {
            return reply(NO_SESSION, null);
        }
        if (answer == null || answer.length != 32) {
            return fail(e, ssid, BAD_INPUT);
        }
        byte[] carRandom = Arrays.copyOf(answer, 16);
        byte[] proof = Arrays.copyOfRange(answer, 16, 32);
        if (!MessageDigest.isEqual(cut(hmac(material, ascii("C1"), s.phoneRandom, carRandom)), proof)) {
            return fail(e, ssid, AUTH_FAILED);
        }
        s.carRandom = carRandom;
        s.key = hmac(material, ascii("SK"), s.phoneRandom, carRandom);
        s.step = 2;
        return reply(OK, cut(hmac(material, ascii("P2"), carRandom, s.phoneRandom)));
    }

    public static byte[] nativeVerifySession(long handle, String ssid, byte[] token) {
        SecurityEngineLibrary e = engine(handle);
        Session s = e == null ? null : e.sessions.get(ssid);
        if (s == null || s.step != 2) {
            return reply(NO_SESSION, null);
        }
        if (token == null || !MessageDigest.isEqual(cut(hmac(s.key, ascii("C2"))), token)) {
            return fail(e, ssid, AUTH_FAILED);
        }
        s.step = 3;
        return reply(OK, cut(hmac(s.key, ascii("P3"))));
    }

    public static int nativeVerifyTicket(long handle, String ssid, byte[] ticket) {
        SecurityEngineLibrary e = engine(handle);
        Session s = e == null ? null : e.sessions.get(ssid);
        if (s == null || s.step != 3) {
            return NO_SESSION;
        }
        if (ticket == null || !MessageDigest.isEqual(cut(hmac(s.key, ascii("C3"))), ticket)) {
            e.sessions.remove(ssid);
            return AUTH_FAILED;
        }
        s.step = 4;
        return OK;
    }

    // ------------------------------------------------------------------ lite-auth ticket

    public static byte[] nativeRequestTicket(long handle, String ssid) {
        return read(handle, ssid, "ticket");
    }

    public static int nativeUpdateTicket(long handle, String ssid, byte[] ticket) {
        return write(handle, ssid, "ticket", ticket);
    }

    public static int nativeDeleteTicket(long handle, String ssid) {
        return write(handle, ssid, "ticket", null);
    }

    // ------------------------------------------------------------------ sealed messages with the car

    public static byte[] nativeEncryptData(long handle, String ssid, byte[] data) {
        Session s = open(handle, ssid);
        if (s == null) {
            return reply(NO_SESSION, null);
        }
        if (data == null || data.length < 2) {
            return reply(BAD_INPUT, null);
        }
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        byte[] sealed = aes(true, s.key, iv, Arrays.copyOfRange(data, 2, data.length));
        if (sealed == null) {
            return reply(CRYPTO_FAILED, null);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(data, 0, 2);
        tlv(out, 2, concat(iv, sealed));
        return reply(OK, out.toByteArray());
    }

    public static byte[] nativeDecryptData(long handle, String ssid, byte[] body, int framework) {
        Session s = open(handle, ssid);
        if (s == null) {
            return reply(NO_SESSION, null);
        }
        int start = body != null && body.length > 2 && body[0] == 0 ? 2 : 0;
        byte[] sealed = body == null ? null : tag(body, start, 2);
        if (sealed == null || sealed.length < 32) {
            return reply(BAD_INPUT, null);
        }
        byte[] plain = aes(false, s.key, Arrays.copyOf(sealed, 16), Arrays.copyOfRange(sealed, 16, sealed.length));
        if (plain == null) {
            return reply(CRYPTO_FAILED, null);
        }
        return reply(OK, start == 2 && framework == 1 ? concat(Arrays.copyOf(body, 2), plain) : plain);
    }

    // ------------------------------------------------------------------ cloud access key

    public static int nativeStoreAccessKey(long handle, String ssid, byte[] accessKey, byte[] token) {
        SecurityEngineLibrary e = engine(handle);
        if (e == null || empty(ssid) || accessKey == null || accessKey.length != 32 || token == null) {
            return BAD_INPUT;
        }
        Properties p = e.load(ssid);
        put(p, "accessKey", accessKey);
        put(p, "token", token);
        return e.save(ssid, p);
    }

    public static byte[] nativeAccessToken(long handle, String ssid) {
        return read(handle, ssid, "token");
    }

    public static int nativeDeleteAccessToken(long handle, String ssid) {
        int status = write(handle, ssid, "token", null);
        return status == OK ? write(handle, ssid, "accessKey", null) : status;
    }

    public static byte[] nativeRequestAccessSignature(long handle, String ssid, byte[] data) {
        SecurityEngineLibrary e = engine(handle);
        byte[] accessKey = e == null ? null : get(e.load(ssid), "accessKey");
        if (accessKey == null || data == null) {
            return reply(accessKey == null ? NOT_FOUND : BAD_INPUT, null);
        }
        return reply(OK, hmac(accessKey, data));
    }

    public static byte[] nativeEncryptNetworkData(long handle, String ssid, byte[] nonce, byte[] payload,
            boolean encrypt) {
        SecurityEngineLibrary e = engine(handle);
        byte[] accessKey = e == null ? null : get(e.load(ssid), "accessKey");
        if (accessKey == null) {
            return reply(NOT_FOUND, null);
        }
        if (nonce == null || nonce.length != 16 || payload == null) {
            return reply(BAD_INPUT, null);
        }
        byte[] out = aes(encrypt, accessKey, nonce, payload);
        return out == null ? reply(CRYPTO_FAILED, null) : reply(OK, out);
    }

    // ------------------------------------------------------------------ helpers

    private static Session open(long handle, String ssid) {
        SecurityEngineLibrary e = engine(handle);
        Session s = e == null ? null : e.sessions.get(ssid);
        return s != null && s.step == 4 ? s : null;
    }

    private static byte[] fail(SecurityEngineLibrary e, String ssid, int status) {
        e.sessions.remove(ssid);
        return reply(status, null);
    }

    private static byte[] read(long handle, String ssid, String name) {
        SecurityEngineLibrary e = engine(handle);
        byte[] value = e == null || empty(ssid) ? null : get(e.load(ssid), name);
        return value == null ? reply(NOT_FOUND, null) : reply(OK, value);
    }

    private static int write(long handle, String ssid, String name, byte[] value) {
        SecurityEngineLibrary e = engine(handle);
        if (e == null || empty(ssid) || (value != null && value.length == 0)) {
            return BAD_INPUT;
        }
        Properties p = e.load(ssid);
        if (value == null && p.remove(name) == null) {
            return NOT_FOUND;
        }
        put(p, name, value);
        return e.save(ssid, p);
    }

    private File file(String ssid) {
        return new File(dir, ssid.replaceAll("[^0-9A-Za-z_]", "_") + ".key");
    }

    private synchronized Properties load(String ssid) {
        Properties p = new Properties();
        File f = ssid == null ? null : file(ssid);
        if (f != null && f.exists()) {
            try (FileInputStream in = new FileInputStream(f)) {
                p.load(in);
            } catch (IOException ignored) {
                // unreadable: nothing stored
            }
        }
        return p;
    }

    private synchronized int save(String ssid, Properties p) {
        try (FileOutputStream out = new FileOutputStream(file(ssid))) {
            p.store(out, null);
            return OK;
        } catch (IOException ex) {
            return CRYPTO_FAILED;
        }
    }

    private static void put(Properties p, String name, byte[] value) {
        if (value != null) {
            p.setProperty(name, Base64.getEncoder().encodeToString(value));
        }
    }

    private static byte[] get(Properties p, String name) {
        String value = p.getProperty(name);
        return value == null ? null : Base64.getDecoder().decode(value);
    }

    /** Tag 0x09 of a dkInfo TLV (tag(1) length(1) value), or null. */
    static byte[] kid(byte[] dkInfo) {
        for (int i = 0; i + 1 < dkInfo.length; ) {
            int len = dkInfo[i + 1] & 0xFF;
            if (i + 2 + len > dkInfo.length) {
                return null;
            }
            if (dkInfo[i] == 0x09) {
                return Arrays.copyOfRange(dkInfo, i + 2, i + 2 + len);
            }
            i += 2 + len;
        }
        return null;
    }

    /** The value of a tag in a message's TLVs (tag(1) length(2) value) from start, or null. */
    private static byte[] tag(byte[] data, int start, int wanted) {
        for (int i = start; i + 3 <= data.length; ) {
            int len = ((data[i + 1] & 0xFF) << 8) | (data[i + 2] & 0xFF);
            if (i + 3 + len > data.length) {
                return null;
            }
            if ((data[i] & 0xFF) == wanted) {
                return Arrays.copyOfRange(data, i + 3, i + 3 + len);
            }
            i += 3 + len;
        }
        return null;
    }

    private static void tlv(ByteArrayOutputStream out, int tag, byte[] value) {
        out.write(tag);
        out.write(value.length >> 8);
        out.write(value.length);
        out.write(value, 0, value.length);
    }

    private static byte[] reply(int status, byte[] payload) {
        byte[] data = payload == null ? new byte[0] : payload;
        return ByteBuffer.allocate(4 + data.length).putInt(status).put(data).array();
    }

    private static byte[] aes(boolean encrypt, byte[] key, byte[] iv, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                    new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] cut(byte[] mac) {
        return Arrays.copyOf(mac, 16);
    }

    private static byte[] ascii(String s) {
        return s.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
