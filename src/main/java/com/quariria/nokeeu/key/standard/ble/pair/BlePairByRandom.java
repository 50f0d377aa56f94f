/*
 * Holds fixed key material, a 17-byte constant and an HMAC-SHA256 helper. DEVICE_RANDOM_LENGTH and
 * DEVICE_RANDOM_TYPE equal the 0x06 and 0xFF bytes that getRandomData in BlePairByMacWithRandom
 * scans for.
 */
package com.quariria.nokeeu.key.standard.ble.pair;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class BlePairByRandom {

    private static final String cmpkHexStr =
            "e891c29e9010845805583e235094ca23684d3318ea96eb8f07fd6eb9bdafdb27";

    /**
     * Six nonzero bytes are followed by eleven zero bytes, seventeen in total.
     */
    private static final byte[] vinb = {0x49, 0x4e, 0x47, 0x45, 0x45, 0x4b, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0};

    // HMAC-SHA256 of data, keyed with secret
    private static byte[] generateDF(byte[] secret, byte[] data) {
        try {
            Mac sha256_HMAC = Mac.getInstance("HMACSHA256");
            SecretKeySpec secret_key = new SecretKeySpec(secret, "HMACSHA256");
            sha256_HMAC.init(secret_key);
            return sha256_HMAC.doFinal(data);
        } catch (Exception e) {
            // Any failure, such as an unknown algorithm or a rejected key, is printed and turned
            // into null, so callers must check the result for null.
            e.printStackTrace();
            return null;
        }
    }

    private static final int DEVICE_RANDOM_LENGTH = 0x06;
    private static final int DEVICE_RANDOM_TYPE = 0xFF;

}
