/*
 * Computes an HMAC-SHA1 signature of text keyed by secretKey, with both strings encoded as UTF-8,
 * and returns the 20-byte digest as one Base64 line of 28 characters, because NO_WRAP adds no line
 * breaks.
 */
package com.quariria.flutter_mqtt_plugin;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Tool {
    public static String macSignature(String text, String secretKey) throws InvalidKeyException, NoSuchAlgorithmException {
        Charset cs = Charset.forName("UTF-8");
        Mac mac = Mac.getInstance("HmacSHA1");
        SecretKeySpec secret = new SecretKeySpec(secretKey.getBytes(cs), "HmacSHA1");
        mac.init(secret);
        byte[] digest = mac.doFinal(text.getBytes(cs));
        return new String(Base64.encode(digest, Base64.NO_WRAP), cs);
    }
}
