/*
 * Generates RSA key pairs, turns keys to and from Base64 text, and encrypts or decrypts with the
 * RSA/ECB/PKCS1Padding transformation. Keys come from getKeyPair or from strings via
 * string2PublicKey and string2PrivateKey, and getPublicKey and getPrivateKey turn a pair back into
 * text. The three data methods run the same three reflective steps in order: a static call with
 * the transformation string, then a call with a mode and key, then a call on the data bytes. The
 * class and method names are built by decodeString from the encodedStrings table. Checked
 * exceptions leave through rethrow without being declared.
 */
package com.quariria.key.util;

import android.util.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * Describe rsa 加密、解密类
 */
public class RSAUtil {
    /**
     * Lookup table for decodeString; callers also pass some of its entries, negated or shifted, as
     * the length, offset and start arguments, so changing any byte changes both the names produced
     * and where they are read from.
     */
    private static byte[] encodedStrings = {28, -97, -99, 45, -15, -5, -21, -8, -25, 33, -47, -15, -11, 9, -23, 1, -12, -1, -31, 11, -33, 64, -63, -25, -17, -1, -14, -5, 55, -31, -48, -17, -2, -7, -23, -21, 31, -45, -15, 3, -21};
    public static final int stringKeySeed;

    static {
        stringKeySeed = 161;
    }

    public RSAUtil() {
    }

    public static byte[] base642Byte(String base64Key) {
        // Malformed input makes Base64.decode throw IllegalArgumentException, which
        // string2PublicKey turns into null and string2PrivateKey passes on.
        return Base64.decode(base64Key, 4);
    }

    public static String byte2Base64(byte[] keyBytes) {
        return Base64Utils.encode(keyBytes);
    }

    public static String encrypt(byte[] data, byte[] publicKey) {
        try {
            try {
                // The key bytes must be an X.509 encoding; a bad key throws here and, being an
                // Exception, makes the method return null.
                PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey));

                Object cipher;
                try {
                    // Calls a static method, found by decoded class and method names, with the
                    // transformation string; the object it returns is the receiver of the next two
                    // steps.
                    cipher = Class.forName(decodeString((short) (-encodedStrings[4]), -encodedStrings[4] - 2, (short) ((-encodedStrings[4] - 2) >>> 1))).getMethod(decodeString((short) (-encodedStrings[33]), encodedStrings[39], (short) encodedStrings[39])
                            , String.class).invoke((Object) null, new Object[]{"RSA/ECB/PKCS1Padding"});
                } catch (Throwable e) {
                    // Reflective calls wrap failures of the invoked method in an exception whose
                    // cause is the real error, so the cause is thrown instead; a throwable without
                    // a cause is thrown as it is.
                    Throwable targetException = e.getCause();
                    if (targetException != null) {
                        throw targetException;
                    } else {
                        throw e;
                    }
                }

                try {
                    // Mode value 1 with the public key; this call must come before the data call
                    // below, which uses the state it sets.
                    Class.forName(decodeString((short) (-encodedStrings[4]), -encodedStrings[4] - 2, (short) ((-encodedStrings[4] - 2) >>> 1))).getMethod(decodeString((short) (encodedStrings[15] - 1), (short) (encodedStrings[15] - 1), (short) (-encodedStrings[5])), Integer.TYPE, Key.class)
                            .invoke(cipher, new Object[]{1, pubKey});
                } catch (Throwable e) {
                    Throwable targetException = e.getCause();
                    if (targetException != null) {
                        throw targetException;
                    } else {
                        throw e;
                    }
                }

                byte[] cipherData;
                try {
                    cipherData = (byte[]) Class.forName(decodeString((short) (-encodedStrings[4]), -encodedStrings[4] - 2, (short) ((-encodedStrings[4] - 2) >>> 1))).getMethod(decodeString((short) encodedStrings[39], encodedStrings[36], (short) (encodedStrings[15] - 1)), byte[].class)
                            .invoke(cipher, new Object[]{data});
                } catch (Throwable e) {
                    Throwable targetException = e.getCause();
                    if (targetException != null) {
                        throw targetException;
                    } else {
                        throw e;
                    }
                }
                // The result is returned as Base64 text, unlike publicEncrypt, which returns raw
                // bytes.
                return Base64Utils.encode(cipherData);
            } catch (Exception e) {
                // Every Exception, whether from key parsing, reflection or the call itself, ends
                // as null, as in publicEncrypt, so callers can tell it failed. Only throwables
                // that are not Exceptions reach rethrow.
                return null;
            }
        } catch (Throwable thrown) {
            // Only throwables that are not Exceptions get here; rethrow passes them on unchanged.
            throw rethrow(thrown);
        }
    }

    public static KeyPair getKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A new 2048-bit pair is made on every call; nothing is cached.
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    public static String getPrivateKey(KeyPair keyPair) {
        PrivateKey privateKey = keyPair.getPrivate();
        // Base64 text of the key's standard encoding, the PKCS#8 form that string2PrivateKey
        // parses.
        return byte2Base64(privateKey.getEncoded());
    }

    public static String getPublicKey(KeyPair keyPair) {
        PublicKey publicKey = keyPair.getPublic();
        // Base64 text of the X.509 encoding that string2PublicKey and encrypt parse.
        return byte2Base64(publicKey.getEncoded());
    }

    public static byte[] privateDecrypt(byte[] encrypted, PrivateKey privateKey) throws Exception {
        // Unlike encrypt and publicEncrypt, no failure here is turned into null: every exception
        // from the three steps reaches the caller through rethrow.
        try {
            Object cipher;
            try {
                cipher = Class.forName(decodeString((short) (-encodedStrings[4]), -encodedStrings[4] - 2, (short) ((-encodedStrings[4] - 2) >>> 1))).getMethod(decodeString((short) (-encodedStrings[33]), encodedStrings[39], (short) encodedStrings[39])
                        , String.class).invoke((Object) null, new Object[]{"RSA/ECB/PKCS1Padding"});
            } catch (Throwable e) {
                Throwable targetException = e.getCause();
                if (targetException != null) {
                    throw targetException;
                } else {
                    throw e;
                }
            }

            try {
                // Mode value 2 with the private key, paired with mode 1 in the encrypting methods.
                Class.forName(decodeString((short) (-encodedStrings[4]), -encodedStrings[4] - 2, (short) ((-encodedStrings[4] - 2) >>> 1))).getMethod(decodeString((short) (encodedStrings[15] - 1), (short) (encodedStrings[15] - 1), (short) (-encodedStrings[5])), Integer.TYPE, Key.class)
                        .invoke(cipher, new Object[]{2, privateKey});
            } catch (Throwable e) {
                Throwable targetException = e.getCause();
                if (targetException != null) {
                    throw targetException;
                } else {
                    throw e;
                }
            }

            try {
                byte[] bytes = (byte[]) Class.forName(decodeString((short) (-encodedStrings[4]), -encodedStrings[4] - 2, (short) ((-encodedStrings[4] - 2) >>> 1))).getMethod(decodeString((short) encodedStrings[39], encodedStrings[36], (short) (encodedStrings[15] - 1)), byte[].class)
                        .invoke(cipher, new Object[]{encrypted});
                return bytes;
            } catch (Throwable e) {
                Throwable targetException = e.getCause();
                if (targetException != null) {
                    throw targetException;
                } else {
                    throw e;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static byte[] publicEncrypt(byte[] data, PublicKey publicKey) {
        try {
            try {
                Object cipher;
                try {
                    cipher = Class.forName(decodeString((short) (-encodedStrings[4]), -encodedStrings[4] - 2, (short) ((-encodedStrings[4] - 2) >>> 1))).getMethod(decodeString((short) (-encodedStrings[33]), encodedStrings[39], (short) encodedStrings[39])
                            , String.class).invoke((Object) null, new Object[]{"RSA/ECB/PKCS1Padding"});
                } catch (Throwable e) {
                    Throwable targetException = e.getCause();
                    if (targetException != null) {
                        throw targetException;
                    } else {
                        throw e;
                    }
                }

                try {
                    Class.forName(decodeString((short) (-encodedStrings[4]), -encodedStrings[4] - 2, (short) ((-encodedStrings[4] - 2) >>> 1))).getMethod(decodeString((short) (encodedStrings[15] - 1), (short) (encodedStrings[15] - 1), (short) (-encodedStrings[5])), Integer.TYPE, Key.class)
                            .invoke(cipher, new Object[]{1, publicKey});
                } catch (Throwable e) {
                    Throwable targetException = e.getCause();
                    if (targetException != null) {
                        throw targetException;
                    } else {
                        throw e;
                    }
                }

                try {
                    byte[] bytes = (byte[]) Class.forName(decodeString((short) (-encodedStrings[4]), -encodedStrings[4] - 2, (short) ((-encodedStrings[4] - 2) >>> 1))).getMethod(decodeString((short) encodedStrings[39], encodedStrings[36], (short) (encodedStrings[15] - 1)), byte[].class)
                            .invoke(cipher, new Object[]{data});
                    return bytes;
                } catch (Throwable e) {
                    Throwable targetException = e.getCause();
                    if (targetException != null) {
                        throw targetException;
                    } else {
                        throw e;
                    }
                }
            } catch (Exception e) {
                // Any Exception from the three steps, including an unwrapped cause, ends as null;
                // throwables that are not Exceptions go on to rethrow.
                return null;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Unlike string2PublicKey, a bad string or key spec throws here instead of giving null.
     */
    public static PrivateKey string2PrivateKey(String strPrivateKey) throws Exception {
        byte[] keyBytes = base642Byte(strPrivateKey);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePrivate(keySpec);
    }

    public static PublicKey string2PublicKey(String strPublicKey) {
        try {
            byte[] publicKeyBytes = base642Byte(strPublicKey);
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(publicKeyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(x509EncodedKeySpec);
        } catch (Exception e) {
            // Null for bad Base64 or bytes that are not an X.509 RSA key, so callers must check
            // the result before use.
            return null;
        }
    }

    /**
     * Builds a string from encodedStrings: each character is the previous one minus the
     * next table byte minus 10, starting at the given offset and start value.
     */
    private static String decodeString(short length, int offset, short start) {
        byte[] table = encodedStrings;
        // The result has length+4 characters and consumes length+3 table bytes starting at
        // offset+4, which must all lie inside the table.
        int size = length + 4;
        // For example, start 0 gives a first byte of 100, and a following table byte of 5 would
        // make the second 100 - 5 - 10 = 85.
        int value = start + 100;
        int index = offset + 4;
        byte[] out = new byte[size];
        int last = size - 1;
        int pos;
        int delta;
        if (table == null) {
            delta = value;
            pos = 0;
            value = index;
        } else {
            pos = 0;
            // The first character comes from start alone, without a table byte.
            out[pos] = (byte) value;
            if (pos == last) {
                // new String(bytes, 0) puts zero in each char's high byte, so each byte becomes
                // the char of its unsigned value.
                return new String(out, 0);
            }
            pos++;
            delta = table[index];
        }

        while (true) {
            index++;
            // The sum is kept in int but only its low eight bits are stored, so stored values wrap
            // modulo 256.
            value = value + -delta - 10;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            delta = table[index];
        }
    }

    // Throws a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as it is, while T inferred
        // as RuntimeException at call sites lets checked ones pass without a throws clause; the
        // return type lets callers write throw rethrow(...), so the compiler sees that path end.
        throw (T) thrown;
    }
}
