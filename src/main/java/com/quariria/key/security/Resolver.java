/*
 * Turns strings into lowercase hex ciphertext with AES/CBC/PKCS7Padding and back again, using key
 * bytes from the SECRET_KEY constant and a fixed IV. getInstance makes a new object on each call,
 * and each constructor run refills the shared static key bytes. Both directions hand back their
 * input unchanged if any step throws.
 */
package com.quariria.key.security;

import com.quariria.key.util.encoders.Hex;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/*
 *
 * 字符串加密解密
 *
 */
public class Resolver {

    private Resolver() {
        try {
            // keys stays an empty array until a constructor has run; UTF-8 is always supported by
            // Java, so the catch is not reached in practice.
            keys = SECRET_KEY.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private static final String SECRET_KEY = "REPLACE_WITH_KEY";
    private static byte[] keys = new byte[0];
    private final String TRANSFORMATION = "AES/CBC/PKCS7Padding";
    private final byte[] iv = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private String bytesToHex(byte[] bytes) {
        final StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff makes the byte 0 to 255 before formatting, so byte -1 prints as ff
            // and every byte gives exactly two digits.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    public static Resolver getInstance() {
        return new Resolver();
    }

    public String encrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            SecretKeySpec keySpec = new SecretKeySpec(keys, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
            return bytesToHex(cipher.doFinal(data.getBytes("utf-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public String decrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            SecretKeySpec keySpec = new SecretKeySpec(keys, "AES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
            // Expects hex as produced by encrypt; the decoded bytes are decrypted with the same
            // key and IV and read as UTF-8.
            return new String(cipher.doFinal(Hex.decode(data)), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
