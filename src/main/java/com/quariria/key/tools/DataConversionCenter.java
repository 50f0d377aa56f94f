/*
 * Provides the app's cryptographic helpers: ECDSA verification against an embedded key, RSA
 * encryption and decryption with Base64 keys, AES encryption and decryption over hex or raw bytes,
 * HMAC-SHA256, 4-byte authentication codes and a BLE name derived from a vin string, random
 * strings, and parsing of a tag-length-value key record. Most cipher methods never name their
 * engine class directly. Each step rebuilds a class name and a method name with decodeName from
 * the static nameTable and nameSeed. It then reflectively creates an engine for a transformation
 * string, initialises it with an integer, a key and sometimes a parameter object, and runs it over
 * the input. Transformation strings that are not literals come from decodeText, a 16-round Feistel
 * decoder keyed by textKeys that runs under BlockCipher.lock. The static initialiser must fill
 * textKeys and nameTable before any of this runs, and most methods also advance the shared
 * counters flowCounter and flowMarker modulo 128.
 */
package com.quariria.key.tools;

import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.support.cipher.BlockCipher;
import com.quariria.key.business.auth.VehicleConnectManager2;
import com.quariria.key.business.bean.QuaririaSecureKey;
import com.quariria.key.components.dependence.support.data.convert.ByteConverter;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.util.Base64Utils;
import com.quariria.key.util.TextUtils;
import com.quariria.key.util.TimeUtil;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class DataConversionCenter {

    /**
     * Base64 form of the X.509 SubjectPublicKeyInfo that ECCSHA256_Verify parses on every call; a
     * replacement must be an EC key in the same encoding, otherwise generatePublic throws and
     * verification reports false.
     */
    private static final String publicKey="MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEY2adR6BmqZBbdNp0sgNzO8n/wjdyhyLK8tZQUthicmxGWJ2PsYTWNS9O9b1obQTYNylXoH9LZLJaSWy5xeWIpg==";
    public static final  String                  TAG         = "DataConversionCenter";
    /**
     * Literal transformation read only by decryptKey; with no padding, the data given to that
     * method must already be a whole number of 16-byte AES blocks, or the call ends in the logged
     * null result.
     */
    public static final  String                  AES_ECB_NOPADDING = "AES/ECB/NoPadding";
    /**
     * Assigned once in the static block from the first 17 characters decodeText produces; the same
     * encoded array is decoded again locally in decryptAESCBC, encryptAESCBC, getAuthCode and
     * getAuthCodeOta.
     */
    public static final  String                  AES_CBC_NOPADDING;
    /**
     * Sixteen zero bytes wrapped into the parameter object in the non-ECB branches of decryptAES
     * and encryptAES; the array is shared, so its contents apply to every such call.
     */
    public static final  byte[]                  iv                = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    // 编码后的名称表及其解码种子
    private static byte[] nameTable;
    /**
     * Set to 109 by initNameTable; callers snapshot it and mask it with 0xbf and 0x17 to form
     * decodeName arguments (45 and 5 when it is 109), so any other value changes the decoded class
     * and method names.
     */
    public static  int    nameSeed;
    // 编码字符串的解码子密钥
    private static int[]  textKeys;
    // 流程计数状态
    private static int    flowCounter;
    /**
     * flowCounter and flowMarker are rewritten throughout the class, each time as a non-negative
     * sum taken modulo 128, so both stay in 0..127; several branches test their parity.
     */
    private static int    flowMarker;

    static {
        // Reset here and then set to 109 by initNameTable two statements later, so code running
        // after class initialisation sees 109.
        nameSeed = 0;
        flowCounter = 1;
        // textKeys must be filled before decodeText runs below, because decodeText clones it for
        // every call.
        initTextKeys();
        // With flowMarker still at its default 0, initNameTable computes flowCounter = 9 and then
        // flowMarker = 56, an even value, so it returns normally after filling nameTable and
        // nameSeed.
        initNameTable();
        // Ten ints form five two-int blocks and so twenty decoded chars; the array length must be
        // even because decodeText reads encoded[pos + 1] for every block.
        int[] encoded = {-656797467, 223632835, -375416993, 1583900134, 1031561296, 1566164084, 1434113169, -163878966,
                528840139, 1803164862};
        Object[] text = new Object[1];
        // MeasureSpec.getMode(0) masks the mode bits of 0 and yields 0, so the length is 17 and
        // the last three of the twenty decoded chars are dropped.
        decodeText(encoded, 17 - View.MeasureSpec.getMode(0), text);
        // intern maps the decoded text to the canonical pooled String instance with the same
        // contents.
        AES_CBC_NOPADDING = ((String) text[0]).intern();
        // Security.addProvider appends the Bouncy Castle provider at the lowest priority and has
        // no effect if a provider with the same name is already registered, so algorithm lookups
        // without an explicit provider still try earlier providers first.
        Security.addProvider(new BouncyCastleProvider());
        // Starting from flowCounter 9, this leaves flowMarker at 120 when class initialisation
        // ends.
        flowMarker = (flowCounter + 111) % 128;
    }

    /**
     * ECC 签名校验
     * @param data
     * @param sign
     * @return
     */
    public static boolean ECCSHA256_Verify(byte[] data, byte[] sign) {
        // Rebuilds the EC public key from publicKey on each call and checks sign over data with
        // SHA256WithECDSA, which expects a DER-encoded signature. A malformed key, a missing
        // algorithm or a badly encoded signature is printed and reported as false rather than
        // thrown.
        boolean verify;
        try {
            PublicKey key = KeyFactory.getInstance("EC")
                    .generatePublic(new X509EncodedKeySpec(Base64Utils.decode(publicKey)));
            Signature signature = Signature.getInstance("SHA256WithECDSA");
            signature.initVerify(key);
            signature.update(data);
            verify = signature.verify(sign);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        int marker = flowMarker + 15;
        flowCounter = marker % 128;
        if (marker % 2 != 0) {
            return verify;
        }
        throw null;
    }

    // 解码内置的编码字符串
    private static void decodeText(int[] encoded, int length, Object[] out) {
        // Turns each pair of ints into four chars through a 16-round Feistel structure keyed by
        // textKeys, then keeps the first length chars. encoded.length must be even and length must
        // lie between 0 and 2 * encoded.length, or array or String bounds are exceeded.
        String text;
        // BlockCipher.position, left and right are static fields shared with other callers, so the
        // whole decode holds BlockCipher.lock to keep another thread from overwriting them in the
        // middle of a block.
        synchronized (BlockCipher.lock) {
            char[] block = new char[4];
            // Two 16-bit chars per int: the ten ints used throughout this class give a 20-char
            // buffer.
            char[] chars = new char[encoded.length << 1];
            // Works on a copy so that whatever reverseKeys does to the array never reaches
            // textKeys, which every later decode starts from again.
            int[] keys = (int[]) textKeys.clone();
            BlockCipher.position = 0;
            while (true) {
                int pos = BlockCipher.position;
                if (pos >= encoded.length) {
                    break;
                }
                // Each int is split into a high and a low 16-bit char; because a char cast keeps
                // the low 16 bits unsigned, (block[0] << 16) + block[1] below rebuilds the
                // original int exactly.
                block[0] = (char) (encoded[pos] >> 16);
                block[1] = (char) encoded[pos];
                block[2] = (char) (encoded[pos + 1] >> 16);
                pos++;
                block[3] = (char) encoded[pos];
                // left and right now hold the two 32-bit halves of the current 64-bit block.
                BlockCipher.left = (block[0] << 16) + block[1];
                BlockCipher.right = (block[2] << 16) + block[3];
                BlockCipher.reverseKeys(keys);
                // Each round XORs the round key into left, passes the result through
                // BlockCipher.feistel, XORs that into right and swaps the halves, so the sixteen
                // rounds consume keys[0] to keys[15] in order.
                for (int round = 0; round < 16; round++) {
                    BlockCipher.right = BlockCipher.feistel(BlockCipher.left ^= keys[round]) ^ BlockCipher.right;
                    int swap = BlockCipher.left;
                    BlockCipher.left = BlockCipher.right;
                    BlockCipher.right = swap;
                }
                // This extra swap cancels the swap made by the sixteenth round, and keys[16] and
                // keys[17] are then XORed into the halves as a final whitening step.
                int swap = BlockCipher.left;
                BlockCipher.left = BlockCipher.right;
                BlockCipher.right = swap;
                BlockCipher.right = swap ^ keys[16];
                BlockCipher.left ^= keys[17];
                int leftValue = BlockCipher.left;
                // Splits the two result halves back into four 16-bit chars, high half first, in
                // the same layout the input was read in.
                block[0] = (char) (leftValue >>> 16);
                block[1] = (char) leftValue;
                int rightValue = BlockCipher.right;
                block[2] = (char) (rightValue >>> 16);
                block[3] = (char) rightValue;
                BlockCipher.reverseKeys(keys);
                // position is the index of the block's first int, so the block lands at chars[2 *
                // position] to chars[2 * position + 3]; for example, the third block (position 4)
                // fills chars 8 to 11, and position then advances by 2.
                int written = BlockCipher.position;
                chars[written << 1] = block[0];
                chars[(written << 1) + 1] = block[1];
                chars[(written << 1) + 2] = block[2];
                chars[(written << 1) + 3] = block[3];
                BlockCipher.position = written + 2;
            }
            // Only the first length chars survive, so trailing chars of the last block are
            // discarded; with length 17 out of 20, three chars are lost.
            text = new String(chars, 0, length);
        }
        // The result is handed back through out[0] instead of a return value, and is stored after
        // the lock has been released.
        out[0] = text;
    }

    /**
     * RSA 私钥解密
     * @param data
     * @param privateKey
     * @return
     * @throws Exception
     */
    public static String decrypt(String data, String privateKey) throws Exception {
        // Decodes both arguments with Base64Utils and expects a PKCS#8 RSA private key. The data
        // then goes through a reflectively obtained engine in three steps: create it for
        // "RSA/ECB/PKCS1Padding", call a method with the integer 2 and the key, then run it once
        // over the whole input.
        try {
            byte[] input = Base64Utils.decode(data);
            byte[] keyBytes = Base64Utils.decode(privateKey);
            RSAPrivateKey key = (RSAPrivateKey) KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
            // nameSeed is read once, so all name decodes in this call use the same seed even if
            // the public field changes meanwhile.
            int seed = nameSeed;
            Object engine;
            try {
                Object[] className = new Object[1];
                // The class name is rebuilt from nameTable in every step instead of being cached;
                // every engine step in this class passes the same three arguments, so they all
                // resolve to one class.
                decodeName(nameTable[31], nameTable[29], (byte) (seed & 0xbf), className);
                Class<?> engineClass = Class.forName((String) className[0]);
                Object[] methodName = new Object[1];
                // The creating method's name comes from nameTable entries 5, 7 and 26; it is
                // invoked with a null receiver, so it must be a static method taking one String.
                decodeName(nameTable[5], nameTable[7], (byte) (nameTable[26] - 1), methodName);
                engine = engineClass.getMethod((String) methodName[0], String.class).invoke(null, new Object[]{"RSA/ECB/PKCS1Padding"});
            } catch (Throwable e) {
                // Reflection wraps exceptions from the invoked method in
                // InvocationTargetException, so the cause is rethrown to surface the underlying
                // exception; a failure with no cause, such as NoSuchMethodException, is rethrown
                // as is.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            try {
                Object[] className = new Object[1];
                decodeName(nameTable[31], nameTable[29], (byte) (seed & 0xbf), className);
                Class<?> engineClass = Class.forName((String) className[0]);
                byte start = nameTable[22];
                Object[] methodName = new Object[1];
                // The second method name uses the masked seed (5 when nameSeed is 109) as its
                // start and nameTable[22] for both the length and offset inputs; it is looked up
                // with (int, Key) parameters and called on the engine with 2 and the private key.
                decodeName((byte) (seed & 0x17), start, start, methodName);
                engineClass.getMethod((String) methodName[0], int.class, Key.class).invoke(engine, new Object[]{2, key});
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            byte[] output;
            try {
                Object[] className = new Object[1];
                decodeName(nameTable[31], nameTable[29], (byte) (seed & 0xbf), className);
                Class<?> engineClass = Class.forName((String) className[0]);
                Object[] methodName = new Object[1];
                // The final method takes the whole decoded input as one byte[] and its byte[]
                // result is taken as the plaintext.
                decodeName(nameTable[22], nameTable[5], nameTable[18], methodName);
                output = (byte[]) engineClass.getMethod((String) methodName[0], byte[].class)
                        .invoke(engine, new Object[]{input});
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // new String(byte[]) uses the platform default charset, which is UTF-8 on Android.
            return new String(output);
        } catch (Throwable undeclared) {
            // sneakyThrow rethrows the original Throwable unchanged, so callers see the real
            // exception type, checked or not, and no wrapping layer is added.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * 非对称加密, RSA 加密接口  已经base64
     *
     * @param phone
     * @param pubKeyStr
     * @return
     */
    public static String encryptRSA(String phone,String pubKeyStr)  {
        // The inner try turns any Exception, including those unwrapped from reflection, into a
        // null result; only Errors and other non-Exception throwables reach the outer catch and
        // escape through sneakyThrow.
        try {
            try {
                // Expects a Base64 X.509 RSA public key; a key of another algorithm makes
                // generatePublic throw, and the method then returns null.
                byte[] buffer = Base64Utils.decode(pubKeyStr);

                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
                RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);
                flowMarker = (flowCounter + 95) % 128;
                int seed = nameSeed;
                Object engine;
                try {
                    Object[] className = new Object[1];
                    decodeName(nameTable[31], nameTable[29], (byte) (seed & 0xbf), className);
                    Class<?> engineClass = Class.forName((String) className[0]);
                    Object[] methodName = new Object[1];
                    decodeName(nameTable[5], nameTable[7], (byte) (nameTable[26] - 1), methodName);
                    // The same three-step engine sequence as decrypt, except that the second step
                    // passes the integer 1 and the public key.
                    engine = engineClass.getMethod((String) methodName[0], String.class)
                            .invoke(null, new Object[]{"RSA/ECB/PKCS1Padding"});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                flowCounter = (flowMarker + 109) % 128;
                try {
                    Object[] className = new Object[1];
                    decodeName(nameTable[31], nameTable[29], (byte) (seed & 0xbf), className);
                    Class<?> engineClass = Class.forName((String) className[0]);
                    byte start = nameTable[22];
                    Object[] methodName = new Object[1];
                    decodeName((byte) (seed & 0x17), start, start, methodName);
                    engineClass.getMethod((String) methodName[0], int.class, Key.class)
                            .invoke(engine, new Object[]{1, publicKey});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // phone is encoded as UTF-8 explicitly, whereas publicEncrypt uses String.getBytes
                // with the default charset.
                byte[] input = phone.getBytes(StandardCharsets.UTF_8);
                flowCounter = (flowMarker + 59) % 128;
                byte[] output;
                try {
                    Object[] className = new Object[1];
                    decodeName(nameTable[31], nameTable[29], (byte) (seed & 0xbf), className);
                    Class<?> engineClass = Class.forName((String) className[0]);
                    Object[] methodName = new Object[1];
                    decodeName(nameTable[22], nameTable[5], nameTable[18], methodName);
                    output = (byte[]) engineClass.getMethod((String) methodName[0], byte[].class)
                            .invoke(engine, new Object[]{input});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // The engine output is returned as Base64 text through Base64Utils.
                return Base64Utils.encode(output);
            } catch (Exception e) {
                return null;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * 使用对称密钥解密
     * @param data
     * @param key
     * @param type
     * @return
     */
    public static byte[] decryptAES(byte[] data, byte[] key, String type) {
        // type serves both as the engine's transformation and as the branch selector. Any type
        // containing the case-sensitive substring "ECB" gets a key-only initialisation, and every
        // other type gets a parameter object built from the shared iv.
        try {
            try {
                int marker = flowCounter + 97;
                flowMarker = marker % 128;
                if (marker % 2 != 0) {
                    int crash = 8 / 0;
                }
                int seed = nameSeed;
                Object engine;
                try {
                    Object[] className = new Object[1];
                    decodeName(nameTable[31], nameTable[29], (byte) (seed & 0xbf), className);
                    Class<?> engineClass = Class.forName((String) className[0]);
                    Object[] methodName = new Object[1];
                    decodeName(nameTable[5], nameTable[7], (byte) (nameTable[26] - 1), methodName);
                    // type goes straight into the creating call, so an unsupported transformation
                    // fails here and the method logs the input and returns null.
                    engine = engineClass.getMethod((String) methodName[0], String.class).invoke(null, new Object[]{type});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // The key bytes are wrapped as an AES key with no length check at this point; an
                // empty array makes SecretKeySpec throw IllegalArgumentException, which also leads
                // to the logged null result.
                SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
                if (!type.contains("ECB")) {
                    int next = flowCounter + 73;
                    int state = flowMarker = next % 128;
                    if (next % 2 != 0) {
                        throw null;
                    }
                    byte[] ivBytes = iv;
                    flowCounter = (state + 1) % 128;
                    Object ivSpec;
                    try {
                        Object[] className = new Object[1];
                        // The parameter class name comes from nameTable entries 31 and 35 with
                        // offset entry 5. It is instantiated through its byte[] constructor and
                        // then passed where an AlgorithmParameterSpec is declared, so it must
                        // implement that interface or the later invoke fails.
                        decodeName(nameTable[31], nameTable[35], nameTable[5], className);
                        ivSpec = Class.forName((String) className[0]).getDeclaredConstructor(byte[].class)
                                .newInstance(new Object[]{ivBytes});
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    try {
                        Object[] className = new Object[1];
                        decodeName(nameTable[31], nameTable[29], (byte) (seed & 0xbf), className);
                        Class<?> engineClass = Class.forName((String) className[0]);
                        byte start = nameTable[22];
                        Object[] methodName = new Object[1];
                        decodeName((byte) (seed & 0x17), start, start, methodName);
                        // The four-argument lookup is (int, Key, AlgorithmParameterSpec), called
                        // with 2, the key and the parameter object; the ECB branch below uses the
                        // two-argument form instead.
                        engineClass.getMethod((String) methodName[0], int.class, Key.class, AlgorithmParameterSpec.class)
                                .invoke(engine, new Object[]{2, secretKey, ivSpec});
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                } else {
                    flowMarker = (flowCounter + 117) % 128;
                    try {
                        Object[] className = new Object[1];
                        decodeName(nameTable[31], nameTable[29], (byte) (seed & 0xbf), className);
                        Class<?> engineClass = Class.forName((String) className[0]);
                        byte start = nameTable[22];
                        Object[] methodName = new Object[1];
                        decodeName((byte) (seed & 0x17), start, start, methodName);
                        // ECB path: the engine receives only the integer 2 and the key, so the
                        // shared iv plays no part.
                        engineClass.getMethod((String) methodName[0], int.class, Key.class)
                                .invoke(engine, new Object[]{2, secretKey});
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                }
                byte[] returnData;
                try {
                    Object[] className = new Object[1];
                    decodeName(nameTable[31], nameTable[29], (byte) (seed & 0xbf), className);
                    Class<?> engineClass = Class.forName((String) className[0]);
                    Object[] methodName = new Object[1];
                    decodeName(nameTable[22], nameTable[5], nameTable[18], methodName);
                    returnData = (byte[]) engineClass.getMethod((String) methodName[0], byte[].class)
                            .invoke(engine, new Object[]{data});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // The decrypted bytes pass through ByteTools.unPadding before being returned;
                // decryptKey returns its output without this step.
                return ByteTools.unPadding(returnData);
            } catch (Exception e) {
                // 解密失败，记录日志并返回 null
            }
            // Reached only when the inner try caught an Exception; the log line carries every
            // input byte via Arrays.toString.
            LogUtils.d(TAG,"decrypt with exception:" + Arrays.toString(data));
            return null;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * aes解密
     *
     * @param data
     * @param key
     * @param iv
     * @return
     */
    public static byte[] decryptAESCBC(byte[] data, byte[] key, String iv) {
        // Follows the decryptAES flow with a fixed transformation from decodeText and a
        // caller-supplied iv given as hex text. There is no ECB branch, so the parameter object is
        // always built.
        try {
            try {
                int marker = flowCounter + 47;
                flowMarker = marker % 128;
                // The same encoded array as in the static block, decoded again on each call.
                int[] encoded = {-656797467, 223632835, -375416993, 1583900134, 1031561296, 1566164084, 1434113169,
                        -163878966, 528840139, 1803164862};
                Object[] text = new Object[1];
                if (marker % 2 == 0) {
                    // For any tap timeout below 65536 ms the shift gives 0, so the length is 17
                    // and the decoded prefix matches the static block's.
                    decodeText(encoded, 17 - (ViewConfiguration.getTapTimeout() >> 16), text);
                } else {
                    decodeText(encoded, ViewConfiguration.getTapTimeout() * 108 * 108, text);
                }
                String type = ((String) text[0]).intern();
                int seed = nameSeed;
                Object engine;
                try {
                    Object[] className = new Object[1];
                    decodeName(nameTable[31], nameTable[29], (byte) (seed & 0xbf), className);
                    Class<?> engineClass = Class.forName((String) className[0]);
                    Object[] methodName = new Object[1];
                    decodeName(nameTable[5], nameTable[7], (byte) (nameTable[26] - 1), methodName);
                    engine = engineClass.getMethod((String) methodName[0], String.class).invoke(null, new Object[]{type});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
                // iv arrives as hex text and is converted with ByteTools.hexStringToBytes before
                // being wrapped in the parameter object.
                byte[] ivBytes = ByteTools.hexStringToBytes(iv);
                flowCounter = (flowMarker + 11) % 128;
                Object ivSpec;
                try {
                    Object[] className = new Object[1];
                    decodeName(nameTable[31], nameTable[35], nameTable[5], className);
                    ivSpec = Class.forName((String) className[0]).getDeclaredConstructor(byte[].class)
                            .newInstance(new Object[]{ivBytes});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                try {
                    Object[] className = new Object[1];
                    decodeName(nameTable[31], nameTable[29], (byte) (seed & 0xbf), className);
                    Class<?> engineClass = Class.forName((String) className[0]);
                    byte start = nameTable[22];
                    Object[] methodName = new Object[1];
                    decodeName((byte) (seed & 0x17), start, start, methodName);
                    engineClass.getMethod((String) methodName[0], int.class, Key.class, AlgorithmParameterSpec.class)
                            .invoke(engine, new Object[]{2, secretKey, ivSpec});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                flowCounter = (flowMarker + 115) % 128;
                byte[] returnData;
                try {
                    Object[] className = new Object[1];
                    decodeName(nameTable[31], nameTable[29], (byte) (seed & 0xbf), className);
                    Class<?> engineClass = Class.forName((String) className[0]);
                    Object[] methodName = new Object[1];
                    decodeName(nameTable[22], nameTable[5], nameTable[18], methodName);
                    returnData = (byte[]) engineClass.getMethod((String) methodName[0], byte[].class)
                            .invoke(engine, new Object[]{data});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Padding is stripped with ByteTools.unPadding, as in decryptAES.
                return ByteTools.unPadding(returnData);
            } catch (Exception e) {
                // 解密失败，记录日志并返回 null
            }
            LogUtils.d(TAG,"decrypt with exception:" + Arrays.toString(data));
            return null;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * 根据密钥解密
     * @param data
     * @param key
     * @return
     */
    public static byte[] decryptKey(byte[] data, byte[] key) {
        // Decrypts with the fixed AES_ECB_NOPADDING transformation and no parameter object, and
        // returns the raw engine output without unPadding. Any Exception is logged with the input
        // bytes and becomes null.
        try {
            try {
                int marker = flowMarker + 75;
                flowCounter = marker % 128;
                if (marker % 2 == 0) {
                    int crash = 8 / 0;
                }
                int seed = nameSeed;
                Object engine;
                try {
                    Object[] className = new Object[1];
                    decodeName(nameTable[31], nameTable[29], (byte) (seed & 0xbf), className);
                    Class<?> engineClass = Class.forName((String) className[0]);
                    Object[] methodName = new Object[1];
                    decodeName(nameTable[5], nameTable[7], (byte) (nameTable[26] - 1), methodName);
                    engine = engineClass.getMethod((String) methodName[0], String.class)
                            .invoke(null, new Object[]{AES_ECB_NOPADDING});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
                try {
                    Object[] className = new Object[1];
                    decodeName(nameTable[31], nameTable[29], (byte) (seed & 0xbf), className);
                    Class<?> engineClass = Class.forName((String) className[0]);
                    byte start = nameTable[22];
                    Object[] methodName = new Object[1];
                    decodeName((byte) (seed & 0x17), start, start, methodName);
                    engineClass.getMethod((String) methodName[0], int.class, Key.class)
                            .invoke(engine, new Object[]{2, secretKey});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                flowCounter = (flowMarker + 5) % 128;
                try {
                    Object[] className = new Object[1];
                    decodeName(nameTable[31], nameTable[29], (byte) (seed & 0xbf), className);
                    Class<?> engineClass = Class.forName((String) className[0]);
                    Object[] methodName = new Object[1];
                    decodeName(nameTable[22], nameTable[5], nameTable[18], methodName);
                    // The engine's byte[] result is returned from inside the try, so the log line
                    // and null after the catch run only on failure.
                    return (byte[]) engineClass.getMethod((String) methodName[0], byte[].class)
                            .invoke(engine, new Object[]{data});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            } catch (Exception e) {
                // 解密失败，记录日志并返回 null
            }
            LogUtils.d(TAG,"decrypt with exception:" + Arrays.toString(data));
            return null;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * 对称加密的加密接口
     * @param key
     * @param data
     * @return
     */
    public static byte[] encryptAES(String key, String data, String type) {
        // key and data are hex strings converted with ByteTools.hexStringToBytes. type picks both
        // the engine and the branch: with "ECB" the engine gets the key only and the input is
        // padded to 16-byte multiples, otherwise it gets the shared iv and the input stays
        // unpadded.
        try {
            try {
                int marker = flowMarker + 107;
                flowCounter = marker % 128;
                if (marker % 2 == 0) {
                    ByteTools.hexStringToBytes(key);
                    throw null;
                }
                // The raw key length is half the hex length; for example, the 64-char SHA-256 hex
                // strings passed in by getAuthCode would give 32 bytes.
                byte[] raw = ByteTools.hexStringToBytes(key);
                int seed = nameSeed;
                Object engine;
                try {
                    Object[] className = new Object[1];
                    decodeName(nameTable[31], nameTable[29], (byte) (seed & 0xbf), className);
                    Class<?> engineClass = Class.forName((String) className[0]);
                    Object[] methodName = new Object[1];
                    decodeName(nameTable[5], nameTable[7], (byte) (nameTable[26] - 1), methodName);
                    engine = engineClass.getMethod((String) methodName[0], String.class).invoke(null, new Object[]{type});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                byte[] input;
                // The same case-sensitive "ECB" test as decryptAES, with the two branches in the
                // opposite order.
                if (type.contains("ECB")) {
                    try {
                        Object[] className = new Object[1];
                        decodeName(nameTable[31], nameTable[29], (byte) (seed & 0xbf), className);
                        Class<?> engineClass = Class.forName((String) className[0]);
                        byte start = nameTable[22];
                        Object[] methodName = new Object[1];
                        decodeName((byte) (seed & 0x17), start, start, methodName);
                        engineClass.getMethod((String) methodName[0], int.class, Key.class)
                                .invoke(engine, new Object[]{1, skeySpec});
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // Padding to a multiple of 16 bytes happens only in this branch; the other
                    // branch passes the converted data on unchanged.
                    input = ByteTools.paddingToMultipleOf16Byte(ByteTools.hexStringToBytes(data));
                } else {
                    int state = flowMarker;
                    int next = state + 103;
                    flowCounter = next % 128;
                    byte[] ivBytes = iv;
                    if (next % 2 == 0) {
                        int crash = 4 / 0;
                    }
                    flowCounter = (state + 51) % 128;
                    Object random;
                    try {
                        Object[] className = new Object[1];
                        decodeName(nameTable[31], nameTable[35], nameTable[5], className);
                        random = Class.forName((String) className[0]).getDeclaredConstructor(byte[].class)
                                .newInstance(new Object[]{ivBytes});
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    try {
                        Object[] className = new Object[1];
                        decodeName(nameTable[31], nameTable[29], (byte) (seed & 0xbf), className);
                        Class<?> engineClass = Class.forName((String) className[0]);
                        byte start = nameTable[22];
                        Object[] methodName = new Object[1];
                        decodeName((byte) (seed & 0x17), start, start, methodName);
                        engineClass.getMethod((String) methodName[0], int.class, Key.class, AlgorithmParameterSpec.class)
                                .invoke(engine, new Object[]{1, skeySpec, random});
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // Unpadded input: whatever length hexStringToBytes produces goes straight to
                    // the engine.
                    input = ByteTools.hexStringToBytes(data);
                }
                flowCounter = (flowMarker + 99) % 128;
                try {
                    Object[] className = new Object[1];
                    decodeName(nameTable[31], nameTable[29], (byte) (seed & 0xbf), className);
                    Class<?> engineClass = Class.forName((String) className[0]);
                    Object[] methodName = new Object[1];
                    decodeName(nameTable[22], nameTable[5], nameTable[18], methodName);
                    return (byte[]) engineClass.getMethod((String) methodName[0], byte[].class)
                            .invoke(engine, new Object[]{input});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            } catch (Exception e) {
                // Any Exception is printed and the method returns null, so callers such as
                // getAuthCode receive null on failure.
                e.printStackTrace();
            }
            return null;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * 对称加密的加密接口
     * @param key
     * @param data
     * @param iv
     * @return
     */
    public static byte[] encryptAESCBC(String key, String data, String iv) {
        // Encrypts hex data under a hex key and a hex iv with the transformation decoded from the
        // shared encoded array, always padding data to a multiple of 16 bytes first.
        try {
            try {
                byte[] raw = ByteTools.hexStringToBytes(key);
                int[] encoded = {-656797467, 223632835, -375416993, 1583900134, 1031561296, 1566164084, 1434113169,
                        -163878966, 528840139, 1803164862};
                Object[] text = new Object[1];
                // Process.myPid() >> 22 is 0 for any pid below 4194304, so the length is 17, the
                // same prefix as elsewhere.
                decodeText(encoded, (android.os.Process.myPid() >> 22) + 17, text);
                String type = ((String) text[0]).intern();
                int seed = nameSeed;
                Object engine;
                try {
                    Object[] className = new Object[1];
                    decodeName(nameTable[31], nameTable[29], (byte) (seed & 0xbf), className);
                    Class<?> engineClass = Class.forName((String) className[0]);
                    Object[] methodName = new Object[1];
                    decodeName(nameTable[5], nameTable[7], (byte) (nameTable[26] - 1), methodName);
                    engine = engineClass.getMethod((String) methodName[0], String.class).invoke(null, new Object[]{type});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                byte[] ivBytes = ByteTools.hexStringToBytes(iv);
                flowMarker = (flowCounter + 7) % 128;

                Object random;
                try {
                    Object[] className = new Object[1];
                    decodeName(nameTable[31], nameTable[35], nameTable[5], className);
                    random = Class.forName((String) className[0]).getDeclaredConstructor(byte[].class)
                            .newInstance(new Object[]{ivBytes});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                try {
                    Object[] className = new Object[1];
                    decodeName(nameTable[31], nameTable[29], (byte) (seed & 0xbf), className);
                    Class<?> engineClass = Class.forName((String) className[0]);
                    byte start = nameTable[22];
                    Object[] methodName = new Object[1];
                    decodeName((byte) (seed & 0x17), start, start, methodName);
                    engineClass.getMethod((String) methodName[0], int.class, Key.class, AlgorithmParameterSpec.class)
                            .invoke(engine, new Object[]{1, skeySpec, random});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                byte[] input = ByteTools.paddingToMultipleOf16Byte(ByteTools.hexStringToBytes(data));
                // Logs the hex input and the padded bytes through LogUtils before encryption.
                LogUtils.d(TAG, "ECB加密字符串：" + data + ",\n 加padding：" + ByteTools.hexBytes2String(input));
                flowMarker = (flowCounter + 125) % 128;

                try {
                    Object[] className = new Object[1];
                    decodeName(nameTable[31], nameTable[29], (byte) (seed & 0xbf), className);
                    Class<?> engineClass = Class.forName((String) className[0]);
                    Object[] methodName = new Object[1];
                    decodeName(nameTable[22], nameTable[5], nameTable[18], methodName);
                    return (byte[]) engineClass.getMethod((String) methodName[0], byte[].class)
                            .invoke(engine, new Object[]{input});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            } catch (Exception e) {
                // Prints and returns null on any Exception, like encryptAES.
                e.printStackTrace();
            }
            return null;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * 获取认证码
     * @param vinData
     * @return
     */
    public static byte[] getAuthCode(byte[] data, String vinData) {
        // These four zero bytes are returned unchanged when vinData fails TextUtils.isNotEmpty.
        byte[] ret = new byte[4];
        if (TextUtils.isNotEmpty(vinData)) {
            // 双层SHA-256
            String sha256 = ByteTools.getSHA256(ByteTools.getSHA256(vinData));
            // Stays four zero bytes if no field in data matches, and those zeros are then still
            // hashed and encrypted.
            byte[] randomData = new byte[4];

            // 遍历蓝牙广播包
            int fieldLength;
            // data is read as fields made of a length byte followed by that many bytes, the first
            // being a type byte; i jumps by fieldLength + 1 to the next length byte. For example,
            // in 02 01 06 07 FF a b c d e f the first field moves i from 0 to 3, and data[4] is
            // 0xFF, so data[5..8] are copied.
            for (int i = 0; i < data.length - 1; i = i + fieldLength + 1) {
                int marker = flowCounter + 107;
                flowMarker = marker % 128;
                if (marker % 2 != 0) {
                    fieldLength = ByteTools.byteToInt(data[i]);
                    if (ByteTools.byteToInt(data[i << 1]) != 25072) {
                        continue;
                    }
                } else {
                    // A fieldLength of 0 moves i forward by only one byte, and the loop stops
                    // before the last byte of data.
                    fieldLength = ByteTools.byteToInt(data[i]);
                    // Only type 0xFF fields are used; byteToInt must return the unsigned value of
                    // the byte for this comparison with 255 to match.
                    if (ByteTools.byteToInt(data[i + 1]) != 0xFF) {
                        continue;
                    }
                }
                // A later matching field overwrites an earlier one; if fewer than four bytes
                // follow the type byte in data, System.arraycopy throws IndexOutOfBoundsException
                // out of this method.
                System.arraycopy(data, i + 2, randomData, 0, 4);
            }

            Log.e(TAG, "从广播包获取的随机数是：" + ByteTools.hexBytes2String(randomData));

            // The SHA-256 string of the four bytes becomes the hex data argument of encryptAES.
            String randomSha256 = ByteTools.getSHA256(randomData);

            int[] encoded = {-656797467, 223632835, -375416993, 1583900134, 1031561296, 1566164084, 1434113169,
                    -163878966, 528840139, 1803164862};
            Object[] text = new Object[1];
            // When keyCodeFromString returns 0 the length is 17, matching the prefix used by the
            // other decodes of this array.
            decodeText(encoded, 17 - KeyEvent.keyCodeFromString(""), text);
            // Only the first 4 bytes of the encryptAES output form the returned code.
            ret = ByteTools.getStartBytes(encryptAES(sha256, randomSha256, ((String) text[0]).intern()),4);
            LogUtils.d(TAG,"当前车辆："+vinData+",  的  authCodeData ： " + ByteTools.hexBytes2String(ret));

            // VehicleConnectManager2 is notified each time a code is computed for a non-empty
            // vinData.
            VehicleConnectManager2.getInstance().onConnectionChanged();
            flowMarker = (flowCounter + 7) % 128;
        }

        return ret;
    }

    /**
     * 获取认证码OTA
     * @param command
     * @param vin
     * @return
     */
    public static byte[] getAuthCodeOta(byte[] command, String vin){
        // Derives a code the same way as getAuthCode, except that the encrypted data is command
        // converted by ByteConverter.convert instead of the hash of advertised bytes, and no field
        // scanning happens.
        int marker = flowCounter + 19;
        flowMarker = marker % 128;
        byte[] byteList;
        // When vin is empty this freshly allocated zeroed array is returned as is, with a size
        // chosen by the parity of flowCounter + 19.
        if (marker % 2 == 0) {
            byteList = new byte[16];
        } else {
            byteList = new byte[111];
        }
        if (TextUtils.isNotEmpty(vin)) {
            // 双层SHA-256
            String sha256 = ByteTools.getSHA256(ByteTools.getSHA256(vin));

            // commandStr is passed to encryptAES as its data, which reads it with
            // ByteTools.hexStringToBytes.
            String commandStr = ByteConverter.convert(command);

            int[] encoded = {-656797467, 223632835, -375416993, 1583900134, 1031561296, 1566164084, 1434113169,
                    -163878966, 528840139, 1803164862};
            Object[] text = new Object[1];
            decodeText(encoded, 17 - View.resolveSizeAndState(0, 0, 0), text);
            // As in getAuthCode, only the first 4 bytes of the ciphertext are kept.
            byteList = ByteTools.getStartBytes(encryptAES(sha256, commandStr, ((String) text[0]).intern()),4);
            LogUtils.d(TAG,"当前车辆："+vin+",  OTA蓝牙升级的  authCodeData ： " + ByteTools.hexBytes2String(byteList));
            VehicleConnectManager2.getInstance().onConnectionChanged();
        }
        int next = flowMarker + 45;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            return byteList;
        }
        throw null;
    }

    /**
     * 获取广播包名称
     * @param vin
     * @return
     */
    public static String getBleName(String vin){
        // vin is read as hex bytes and hashed with SHA-256, and the first 6 digest bytes, rendered
        // by hexBytes2String, form the name; bytes 6 to 31 of the digest are ignored.
        flowMarker = (flowCounter + 53) % 128;
        byte[] sha256Array = ByteTools.getSHA256Array(ByteTools.hexStringToBytes(vin));
        String name = ByteTools.hexBytes2String(ByteTools.getStartBytes(sha256Array, 6));
        int marker = flowCounter + 69;
        flowMarker = marker % 128;
        if (marker % 2 == 0) {
            return name;
        }
        int crash = 55 / 0;
        return name;
    }

    /**
     * 获取数据hmac
     * @param key
     * @param data
     * @return
     */
    public static byte[] getHmacData(byte[] key, byte[] data) {
        // Computes HMAC-SHA256 of data under key with the JCA Mac. JCA algorithm names are
        // case-insensitive, so "HMACSHA256" matches, and the result is 32 bytes. Any exception,
        // such as an empty key rejected by SecretKeySpec, yields null.
        byte[] result;
        try {
            String hmacSHA256 = "HMACSHA256";
            Mac sha256_HMAC = Mac.getInstance(hmacSHA256);
            sha256_HMAC.init(new SecretKeySpec(key, hmacSHA256));
            result = sha256_HMAC.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        flowCounter = (flowMarker + 51) % 128;
        return result;
    }

    /**
     * 私钥解密
     *
     * @param data
     * @param privateKey
     * @return
     * @throws Exception
     */
    public static byte[] privateDecrypt(String data, String privateKey) throws Exception {
        // Returns the raw decrypted bytes instead of a String. Unlike encryptRSA, every failure
        // propagates to the caller, including key parsing errors from string2PrivateKey.
        try {
            flowMarker = (flowCounter + 89) % 128;
            // The key is parsed before the engine is created, so a malformed key fails before any
            // reflective work.
            PrivateKey prikey = string2PrivateKey(privateKey);
            flowCounter = (flowMarker + 55) % 128;
            int seed = nameSeed;
            Object engine;
            try {
                Object[] className = new Object[1];
                decodeName(nameTable[31], nameTable[29], (byte) (seed & 0xbf), className);
                Class<?> engineClass = Class.forName((String) className[0]);
                Object[] methodName = new Object[1];
                decodeName(nameTable[5], nameTable[7], (byte) (nameTable[26] - 1), methodName);
                engine = engineClass.getMethod((String) methodName[0], String.class).invoke(null, new Object[]{"RSA/ECB/PKCS1Padding"});
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            flowCounter = (flowMarker + 69) % 128;
            try {
                Object[] className = new Object[1];
                decodeName(nameTable[31], nameTable[29], (byte) (seed & 0xbf), className);
                Class<?> engineClass = Class.forName((String) className[0]);
                byte start = nameTable[22];
                Object[] methodName = new Object[1];
                decodeName((byte) (seed & 0x17), start, start, methodName);
                engineClass.getMethod((String) methodName[0], int.class, Key.class).invoke(engine, new Object[]{2, prikey});
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // data is Base64-decoded only after the engine has been initialised, so a bad key is
            // reported before bad data.
            byte[] datas = Base64Utils.decode(data);
            try {
                Object[] className = new Object[1];
                decodeName(nameTable[31], nameTable[29], (byte) (seed & 0xbf), className);
                Class<?> engineClass = Class.forName((String) className[0]);
                Object[] methodName = new Object[1];
                decodeName(nameTable[22], nameTable[5], nameTable[18], methodName);
                return (byte[]) engineClass.getMethod((String) methodName[0], byte[].class)
                        .invoke(engine, new Object[]{datas});
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }


    /**
     * Parses the public key with string2PublicKey, encrypts data.getBytes() and returns Base64
     * text; any Exception gives null.
     */
    public static String publicEncrypt(String data, String publicKey) {
        try {
            try {
                PublicKey pubkey = string2PublicKey(publicKey);
                flowCounter = (flowMarker + 111) % 128;
                int seed = nameSeed;
                Object engine;
                try {
                    Object[] className = new Object[1];
                    decodeName(nameTable[31], nameTable[29], (byte) (seed & 0xbf), className);
                    Class<?> engineClass = Class.forName((String) className[0]);
                    Object[] methodName = new Object[1];
                    decodeName(nameTable[5], nameTable[7], (byte) (nameTable[26] - 1), methodName);
                    engine = engineClass.getMethod((String) methodName[0], String.class)
                            .invoke(null, new Object[]{"RSA/None/PKCS1Padding"});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                flowCounter = (flowMarker + 73) % 128;
                try {
                    Object[] className = new Object[1];
                    decodeName(nameTable[31], nameTable[29], (byte) (seed & 0xbf), className);
                    Class<?> engineClass = Class.forName((String) className[0]);
                    byte start = nameTable[22];
                    Object[] methodName = new Object[1];
                    decodeName((byte) (seed & 0x17), start, start, methodName);
                    engineClass.getMethod((String) methodName[0], int.class, Key.class)
                            .invoke(engine, new Object[]{1, pubkey});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // String.getBytes with no argument uses the default charset, UTF-8 on Android.
                byte[] plainTextData = data.getBytes();
                flowCounter = (flowMarker + 9) % 128;

                byte[] output;
                try {
                    Object[] className = new Object[1];
                    decodeName(nameTable[31], nameTable[29], (byte) (seed & 0xbf), className);
                    Class<?> engineClass = Class.forName((String) className[0]);
                    Object[] methodName = new Object[1];
                    decodeName(nameTable[22], nameTable[5], nameTable[18], methodName);
                    output = (byte[]) engineClass.getMethod((String) methodName[0], byte[].class)
                            .invoke(engine, new Object[]{plainTextData});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }

                String result = Base64Utils.encode(output);
                return result;

            } catch (Exception e) {
                // 加密失败时返回 null
            }
            return null;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    static PublicKey string2PublicKey(String pubStr) throws Exception {
        // Decodes with android.util.Base64 and DEFAULT flags instead of the Base64Utils helper
        // used by string2PrivateKey and the other methods.
        byte[] keyBytes;
        keyBytes = Base64.decode(pubStr, Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        // Expects an X.509 RSA key; any other encoding or algorithm makes generatePublic throw,
        // and the exception reaches the caller.
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        int marker = flowCounter + 27;
        flowMarker = marker % 128;
        if (marker % 2 == 0) {
            return publicKey;
        }
        int crash = 50 / 0;
        return publicKey;
    }


    static PrivateKey string2PrivateKey(String priStr) throws Exception {
        // Expects a Base64 PKCS#8 RSA private key; decoding or generatePrivate failures propagate,
        // since the method declares throws Exception.
        byte[] keyBytes;
        keyBytes = Base64Utils.decode(priStr);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
        flowCounter = (flowMarker + 79) % 128;
        return privateKey;
    }


    public static String getRandomString(int length) {
        // Each character is drawn with random.nextInt(36) from the 26 lowercase letters and 10
        // digits, so all 36 are equally likely; a length of 0 or less returns an empty string.
        String str = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        flowMarker = (flowCounter + 27) % 128;
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(36);
            sb.append(str.charAt(number));
            flowMarker = (flowCounter + 21) % 128;
        }
        String result = sb.toString();
        flowMarker = (flowCounter + 95) % 128;
        return result;
    }

    public static String getRandomHexString(int length) {
        // Characters come from the 16 uppercase hex digits via random.nextInt(16); a length of 0
        // or less skips the loop and returns an empty string.
        String str = "ABCDEF0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; ) {
            int marker = flowCounter + 31;
            flowMarker = marker % 128;
            int number = random.nextInt(16);
            sb.append(str.charAt(number));
            i += marker % 2 == 0 ? 1 : 48;
        }
        String result = sb.toString();
        flowMarker = (flowCounter + 123) % 128;
        return result;
    }

    /***
     * 解析密钥数据
     * @param data
     */
    public static QuaririaSecureKey parseDataToQuaririaSecureKey(byte[] data) {
        // data is a series of records made of one id byte, one length byte and then length value
        // bytes; i advances by length + 2. For example, 06 03 41 42 43 sets ecuId from the three
        // ASCII bytes and moves i from 0 to 5. Unknown ids are skipped by their length, a repeated
        // id overwrites the earlier value, and a length running past the end makes arraycopy
        // throw.
        QuaririaSecureKey quaririaSecureKey = new QuaririaSecureKey();
        // The loop runs while at least the id and length bytes remain, so a single trailing byte
        // is ignored.
        for (int i = 0; i < data.length - 1; ) {
            byte id = data[i];
            int length = ByteTools.byteToInt(data[i + 1]);
            byte[] byteArray = new byte[length];
            System.arraycopy(data, i + 2, byteArray, 0, length);
            switch (id) {
                case 0x01:
                    String kPre = ByteTools.hexBytes2String(byteArray);
                    // The hex text of the value is parsed as a base-16 long by DKString.toLong.
                    quaririaSecureKey.setKpre(DKString.toLong(kPre, 16));
                    break;
                case 0x02:
                    ByteTools.hexBytes2String(byteArray);
                    break;
                case 0x03:
                    String createDate = ByteTools.byteToASCIIString(byteArray);
                    // Each result is unboxed with longValue(), so a null from either TimeUtil call
                    // throws NullPointerException out of the method.
                    Long createTimestamp = TimeUtil.utcStr2timestamp(createDate);
                    Long createLocal = TimeUtil.getLocalTime(createTimestamp.longValue());
                    quaririaSecureKey.setCreateDate(createLocal.longValue());
                    break;
                case 0x04:
                    String startDate = ByteTools.byteToASCIIString(byteArray);
                    Long startTimestamp = TimeUtil.utcStr2timestamp(startDate);
                    Long startLocal = TimeUtil.getLocalTime(startTimestamp.longValue());
                    quaririaSecureKey.setStartDate(startLocal.longValue());
                    break;
                case 0x05:
                    String expirationDate = ByteTools.byteToASCIIString(byteArray);
                    Long expirationTimestamp = TimeUtil.utcStr2timestamp(expirationDate);
                    Long expirationLocal = TimeUtil.getLocalTime(expirationTimestamp.longValue());
                    quaririaSecureKey.setExpirationDate(expirationLocal.longValue());
                    break;
                case 0x06:
                    String ecuId = ByteTools.byteToASCIIString(byteArray);
                    quaririaSecureKey.setEcuId(ecuId);
                    break;
                case 0x07:
                    ByteTools.byteToASCIIString(byteArray);
                    break;
                case 0x08:
                    String style = ByteTools.byteToASCIIString(byteArray);
                    // The value is ASCII decimal: 0 maps to style 1 and any other integer to 2;
                    // non-numeric text makes Integer.parseInt throw NumberFormatException.
                    int keyStyle = 1;
                    if (Integer.parseInt(style) != 0) {
                        keyStyle = 2;
                    } else {
                        flowCounter = (flowMarker + 25) % 128;
                    }
                    quaririaSecureKey.setStyle(keyStyle);
                    break;
                case 0x09:
                    String keyId = ByteTools.hexBytes2String(byteArray);
                    // The key id is stored lowercased, whatever case hexBytes2String produces.
                    quaririaSecureKey.setKeyId(keyId.toLowerCase());
                    flowCounter = (flowMarker + 63) % 128;
                    break;
                case 0x0A:
                    String counter = ByteTools.byteToASCIIString(byteArray);
                    // The counter is ASCII decimal text parsed with Integer.parseInt, which throws
                    // on non-numeric input.
                    quaririaSecureKey.setCounter(Integer.parseInt(counter));
                    break;
                default:
                    break;
            }
            i = i + length + 2;
        }
        return quaririaSecureKey;
    }

    // 初始化名称表
    static void initNameTable() {
        // Fills the byte table that decodeName walks and sets nameSeed; it must run before any
        // decodeName call, which the static block guarantees.
        int marker = flowMarker + 9;
        int state = flowCounter = marker % 128;
        nameTable = new byte[]{127, 98, -104, -1, -7, 3, -13, 7, -23, 19, -25, 72, -55, -17, -9, 7, -6, 3, 63, -71, 1, 9,
                0, 51, -29, -47, 36, -19, -19, 15, -14, 6, -17, 13, -15, 29, -31, 9, 0, 0, -17, 41, -39, -7, -3, 17,
                -15, 9, -4, 7, -23, 19, -25, 72, -55, -17, -9, 7, -6, 3, 63, -23, -40, -9, 6, 1, -15, -13, 39, -37, -7,
                11, -13};
        nameSeed = 109;
        int next = state + 47;
        flowMarker = next % 128;
        if (next % 2 == 0) {
            return;
        }
        throw null;
    }

    // 从名称表中解码一个名称
    private static void decodeName(byte start, int extra, int offset, Object[] out) {
        // Builds a string of extra + 4 bytes. The first byte is start + 100, and each next one is
        // the previous minus (nameTable[index] + 2), with index starting at offset + 4 and rising
        // by one per byte. For example, start 0, extra 0 and offset 0 give a first byte of 100,
        // then three more obtained by subtracting table entries 4, 5 and 6 plus 2 each.
        int value = start + 100;
        int index = offset + 4;
        byte[] table = nameTable;
        int size = extra + 4;
        // Bytes are stored with a (byte) cast, so the running value effectively wraps modulo 256.
        byte[] chars = new byte[size];
        int last = size - 1;
        int pos;
        if (table == null) {
            flowMarker = (flowCounter + 49) % 128;
            pos = 0;
            value = index - value - 2;
            index++;
        } else {
            pos = 0;
        }
        while (true) {
            chars[pos] = (byte) value;
            if (pos == last) {
                // The String(byte[], int hibyte) constructor with hibyte 0 makes each char the
                // unsigned value of its byte, so negative bytes become chars 128 to 255.
                out[0] = new String(chars, 0);
                return;
            }
            // The highest index read is offset + extra + 5, which must stay below nameTable.length
            // for the given arguments.
            byte step = table[index];
            pos++;
            flowCounter = (flowMarker + 109) % 128;
            index++;
            value = value - step - 2;
        }
    }

    // 初始化字符串解码子密钥
    static void initTextKeys() {
        // Eighteen keys for decodeText: keys[0] to keys[15] drive the sixteen rounds and keys[16]
        // and keys[17] the final XOR, so the array must hold at least 18 entries.
        textKeys = new int[]{-540869650, -1638744736, -109263355, 390301843, -1150147356, -38779942, 2056957768,
                -672824464, 1699338995, 584274102, 1813882188, -1385246842, 507795431, -694799521, -2024383496,
                1992042795, -1344297111, 880788109};
    }

    // 不经声明地抛出受检异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown as is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...) as a
        // terminating statement; no value is ever returned.
        throw (T) thrown;
    }
}
