/*
 * Plays the car's side of full authentication against SecurityEngine, checking stored keys, the
 * session handshake, and the sealing and opening of commands. Before each test, a TA key K is
 * stored for SSID with its sign data and key info. The main test runs requestAuth, requestSession,
 * verifySession and verifyTicket in that order, recomputing every expected proof with HMAC-SHA256
 * over a label and the two randoms. It then encrypts and decrypts with the derived session key sk
 * under AES-CBC. The other tests check that a wrong proof leaves no usable session and that a
 * deleted key reads as missing.
 */
package com.quariria.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The security engine on the host (its native side is the stand-in engine), and the car's side of full auth. */
@RunWith(RobolectricTestRunner.class)
public class SecurityEngineTest {
    private static final String SSID = "4543303030303030303030303120";
    /**
     * Filled with 0x4B in storeKey; it is both the stored key and the HMAC key for the first
     * handshake proofs.
     */
    private static final byte[] K = new byte[32];
    /**
     * Filled with 0x1D; requestAuth must return these 16 bytes first.
     */
    private static final byte[] KID = new byte[16];
    private static final byte[] SIGN_DF = {5, 6, 7};
    private SecurityEngine engine;
    /**
     * Built as the bytes 0x01, 1, 2, 0x09 and 16, followed by KID, and expected back unchanged
     * from getKeyInfo.
     */
    private byte[] dkInfo;

    @Before
    public void storeKey() {
        // The static arrays are refilled before every test, so each test sees the same K and KID.
        Arrays.fill(K, (byte) 0x4B);
        Arrays.fill(KID, (byte) 0x1D);
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        info.write(0x01);
        info.write(1);
        info.write(2);
        info.write(0x09);
        info.write(16);
        info.write(KID, 0, 16);
        dkInfo = info.toByteArray();
        engine = SecurityEngine.create(RuntimeEnvironment.getApplication());
        assertEquals(0, engine.storeTAKey(SSID, K, SIGN_DF, dkInfo));
    }

    @Test
    public void storedKeyRunsFullAuthAndSealsCommands() throws Exception {
        SecurityResult info = engine.getKeyInfo(SSID);
        assertEquals(0, info.statusCode);
        assertArrayEquals(dkInfo, info.data);
        assertArrayEquals(SIGN_DF, engine.getKeyEdf(SSID).data);

        SecurityResult auth = engine.requestAuth(SSID);
        assertEquals(0, auth.statusCode);
        assertArrayEquals(KID, Arrays.copyOf(auth.data, 16));
        // Bytes 16 to 31 are the random the engine chose, named rp here; rc is the test's own
        // random, all 0x33.
        byte[] rp = Arrays.copyOfRange(auth.data, 16, 32);
        byte[] rc = new byte[16];
        Arrays.fill(rc, (byte) 0x33);
        // The session key is HMAC(K, "SK" || rp || rc); the engine must derive the same value for
        // the seals below to open.
        byte[] sk = h(K, "SK", rp, rc);

        // The test sends rc followed by the first 16 bytes of HMAC(K, "C1" || rp || rc). The
        // engine answers with a 16-byte proof over "P2" with the randoms swapped, rc before rp.
        SecurityResult step2 = engine.requestSession(SSID, cat(rc, cut(h(K, "C1", rp, rc))));
        assertArrayEquals(cut(h(K, "P2", rc, rp)), step2.data);
        // From this step on, the proofs use sk over the label alone: C2 and C3 go to the engine,
        // and P3 comes back.
        SecurityResult step3 = engine.verifySession(SSID, cut(h(sk, "C2")));
        assertArrayEquals(cut(h(sk, "P3")), step3.data);
        assertEquals(0, engine.verifyTicket(SSID, cut(h(sk, "C3"))));

        SecurityResult sealed = engine.encryptData(SSID, new byte[] {0x00, 0x11, 0x01, 0x01});
        assertEquals(0, sealed.statusCode);
        // The sealed result has 5 leading bytes; the rest is a 16-byte IV followed by AES-CBC
        // ciphertext under sk.
        byte[] value = Arrays.copyOfRange(sealed.data, 5, sealed.data.length);
        // Decrypting gives the input's last two bytes, 0x01 0x01; PKCS5 padding makes the
        // ciphertext a single 16-byte block.
        assertArrayEquals(new byte[] {0x01, 0x01}, aes(Cipher.DECRYPT_MODE, sk, Arrays.copyOf(value, 16),
                Arrays.copyOfRange(value, 16, value.length)));

        byte[] iv = new byte[16];
        byte[] answer = aes(Cipher.ENCRYPT_MODE, sk, iv, new byte[] {0x01, 0x00, 0x01, 0x00});
        // The fifth header byte is the length of what follows: 16 IV bytes plus 16 ciphertext
        // bytes, since 4 plaintext bytes pad to one block, making 32.
        byte[] body = cat(new byte[] {0x00, 0x11, 0x02, 0x00, (byte) (16 + answer.length)}, cat(iv, answer));
        SecurityResult opened = engine.decryptData(SSID, body, 1);
        // The opened result is the header's first two bytes, 0x00 0x11, followed by the 4
        // plaintext bytes.
        assertArrayEquals(new byte[] {0x00, 0x11, 0x01, 0x00, 0x01, 0x00}, opened.data);
    }

    @Test
    public void wrongCarProofEndsTheSession() {
        engine.requestAuth(SSID);
        // 32 zero bytes carry neither the test's rc nor a matching proof, so step two must fail.
        SecurityResult step2 = engine.requestSession(SSID, new byte[32]);
        assertNotEquals(0, step2.statusCode);
        // The later steps also fail, so a failed proof leaves no session to verify or to encrypt
        // under.
        assertNotEquals(0, engine.verifySession(SSID, new byte[16]).statusCode);
        assertNotEquals(0, engine.encryptData(SSID, new byte[] {0x00, 0x11, 0x01}).statusCode);
    }

    @Test
    public void deletedKeyReadsAsMissing() {
        assertEquals(0, engine.deleteTAKey(SSID));
        SecurityResult info = engine.getKeyInfo(SSID);
        // A missing key reads as status -1 with null data.
        assertEquals(-1, info.statusCode);
        assertNull(info.data);
        assertNotEquals(0, engine.requestAuth(SSID).statusCode);
    }

    /**
     * HMAC-SHA256 over the ASCII label followed by each part in order, giving 32 bytes.
     */
    private static byte[] h(byte[] key, String label, byte[]... parts) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        mac.update(label.getBytes(StandardCharsets.US_ASCII));
        for (byte[] part : parts) {
            mac.update(part);
        }
        return mac.doFinal();
    }

    private static byte[] h(byte[] key, String label) throws Exception {
        // An empty array of parts makes the MAC cover the label alone.
        return h(key, label, new byte[0][]);
    }

    private static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
        // CBC with PKCS5 padding and an explicit IV, the mode the sealed data above is decrypted
        // with.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    private static byte[] cut(byte[] mac) {
        // Keeps the first 16 of the 32 MAC bytes, the proof size the handshake exchanges.
        return Arrays.copyOf(mac, 16);
    }

    private static byte[] cat(byte[] a, byte[] b) {
        // copyOf zero-pads a to the total length, and b then overwrites the tail.
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
