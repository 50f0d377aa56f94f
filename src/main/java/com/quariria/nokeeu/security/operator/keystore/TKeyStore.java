/*
 * Wraps the Android KeyStore in a lazily created, process-wide singleton that generates, imports,
 * looks up and deletes keys, and runs AES-CBC, HMAC-SHA256, SHA-256, ECDH and ECDSA operations.
 * init opens the key store and picks a QuaririaKey implementation by SDK level. Alias checks,
 * certificate and private-key reads and ECDSA sign/verify are passed to that implementation, while
 * generation, import and cipher work is done here against the same KeyStore instance. Symmetric
 * encryption uses AES/CBC/NoPadding with this class's own 0x80-then-zeros padding, so both
 * directions of doCipherWithNoPadding must be used as a pair. EC public keys move between JCA
 * objects and uncompressed point bytes via convertToUncompressedPoint and getECPublicKey, and
 * attestation extensions are parsed and printed to standard output.
 */
package com.quariria.nokeeu.security.operator.keystore;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.security.keystore.KeyProtection;
import android.security.keystore.WrappedKeyEntry;
import android.util.Log;

import com.quariria.nokeeu.security.attestation.AttestationApplicationId;
import com.quariria.nokeeu.security.attestation.AuthorizationList;
import com.quariria.nokeeu.security.attestation.Optional;
import com.quariria.nokeeu.security.attestation.ParsedAttestationRecord;
import com.quariria.nokeeu.security.attestation.RootOfTrust;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.util.encoders.Base64;

/**
 * 秘钥保管工具
 */
public class TKeyStore {

    /**
     * Provider name used only by genEphemeralECKeyPair, so ephemeral pairs are created outside the
     * AndroidKeyStore and are not stored under any alias.
     */
    private static final String ANDROID_OPENSSL = "AndroidOpenSSL";
    /**
     * Named curve shared by genECKeyPair and genEphemeralECKeyPair. Its order is 256 bits, so
     * convertToUncompressedPoint produces 32-byte coordinates and a 65-byte point.
     */
    private final static String EC_KEY_CURVE = "secp256r1";
    /**
     * First byte of a SEC 1 uncompressed point (0x04, then X, then Y). getECPublicKey rejects any
     * input that does not start with it.
     */
    private static final byte UNCOMPRESSED_POINT_INDICATOR = 0x04;

    /**
     * volatile so the double-checked locking in get() does not let another thread see the
     * reference before the constructor, and with it init, has finished.
     */
    private static volatile TKeyStore singleton = null;
    private static String TAG = "TKeyStore";

    /**
     * Set by init. It stays null if opening the AndroidKeyStore throws, and getKeyStore then
     * retries init.
     */
    private KeyStore keyStore;
    /**
     * Chosen by SDK level in init and used for alias, certificate, private key and ECDSA calls.
     * The delegating methods require it to be non-null, so init must have succeeded.
     */
    private QuaririaKey mKeyImpl;

    /**
     * The constructor runs init, so the first get() call is the one that opens the key store.
     */
    private TKeyStore() {
        init();
    }

    /**
     * The unsynchronized null test keeps later calls lock-free. The second test inside the lock
     * stops two threads that both saw null from building two instances.
     */
    public static TKeyStore get() {
        if (singleton == null) {
            synchronized (TKeyStore.class) {
                if (singleton == null) {
                    singleton = new TKeyStore();
                }
            }
        }
        return singleton;
    }

    private void init() {
        try {
            // The AndroidKeyStore must be loaded with a null parameter before any alias can be
            // read or written.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // API 28 (P) is also the level from which WrappedKeyEntry and the StrongBox options
            // used elsewhere in this class are available.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                //Android28及以上版本使用新的实现类
               mKeyImpl = new QuaririaKeyImpl(keyStore);
            } else {
                //Android28以下版本还在继续使用原先的方式
                mKeyImpl = new QuaririaKeyImplLegacy(keyStore);
            }
        } catch (Exception e) {
            // Failures are swallowed. mKeyImpl is still null here when the store could not open,
            // so logException falls back to Log.e.
            logException(e, false);
        }
    }

    /**
     * 确认当前设备是否支持非对称加密钥（Key Wrapping）
     *
     * @return true 支持，false 不支持
     */
    @TargetApi(Build.VERSION_CODES.P)
    private boolean isSupportWrapKey() {
        // Probes wrap-key support by actually generating an RSA pair with PURPOSE_WRAP_KEY under a
        // fixed test alias in the AndroidKeyStore. The spec matches the one createWrapKeyPair
        // uses, so success here means that spec works there.
        boolean isSupport = false;
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
            String keyTest = "test_wrap_key";
            KeyGenParameterSpec keyGenSpecTest = new KeyGenParameterSpec.Builder(keyTest, KeyProperties.PURPOSE_WRAP_KEY)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                    .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                    .setDigests(KeyProperties.DIGEST_SHA1, KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                    .build();
            kpg.initialize(keyGenSpecTest);
            KeyPair wrappingKeyPairTest = kpg.generateKeyPair();
            if (wrappingKeyPairTest != null) {
                PrivateKey privateKey = wrappingKeyPairTest.getPrivate();
                PublicKey publicKey = wrappingKeyPairTest.getPublic();
                if (privateKey != null && publicKey != null) {
                    isSupport = true;
                }
            }
        } catch (Exception exception) {
            // Any provider, spec or hardware error counts as unsupported rather than propagating.
            isSupport = false;
        }
        return isSupport;
    }

    /**
     * 打印异常日志
     */
    private void logException(Exception exception, boolean isAll) {
        // Before the key store is open there is no key implementation to log through.
        if (mKeyImpl == null) {
            Log.e("TKeyStore", "key store unavailable: " + exception);
            return;
        }
        // Otherwise the chosen implementation decides how to log; isAll is passed through
        // unchanged.
        mKeyImpl.logKeyException(exception, isAll);
    }

    private static byte[] addPadding(byte[] data) {
        // 0x80 followed by zero bytes up to the next 16-byte block
        int blockSize = 16;
        // Example with 20 bytes: remains is 4, so addSize = (20/16 + 1) * 16 - 20 = 12, and the
        // result is 32 bytes with 0x80 at index 20.
        int remains = data.length % blockSize;
        int addSize;
        // A length already on a block boundary still gets a full 16-byte block, so the marker is
        // always present. An empty array becomes one block with 0x80 at index 0.
        if (remains == 0) {
            addSize = 16;
        } else {
            addSize = data.length / blockSize;
            addSize += 1;
            addSize *= blockSize;
            addSize -= data.length;
        }
        // Java zero-fills the new array, so only the marker byte has to be written.
        byte[] result = new byte[data.length + addSize];
        System.arraycopy(data, 0, result, 0, data.length);

        result[data.length] = (byte) 0x80;
        return result;
    }

    private static byte[] removePadding(byte[] data) {
        // strip trailing zero bytes and the 0x80 marker
        int cnt = data.length - 1;
        // Scans backwards for the last 0x80; the bytes after it are not checked to be zero. For a
        // 32-byte block padded from 20 bytes, cnt stops at 20 and the first 20 bytes are returned.
        while (cnt > 0 && data[cnt] != (byte) 0x80) {
            cnt -= 1;
        }
        // No marker above index 0 gives null. This includes the block produced by padding an empty
        // array, whose marker sits at index 0.
        if (cnt <= 0) {
            return null;
        }
        return Arrays.copyOf(data, cnt);
    }

    /**
     * 打印Android属性执证标识.
     *
     * @param ext    App密钥和设备属性
     * @param indent 缩进前缀
     */
    private static void printAttestationApplicationId(Optional<AttestationApplicationId> ext, String indent) {
        // Prints nothing when the extension is absent. Signature digests are shown Base64-encoded.
        if (ext.isPresent()) {
            System.out.println(indent + "Package Infos (<package name>, <version>): ");
            for (AttestationApplicationId.AttestationPackageInfo info : ext.get().packageInfos) {
                System.out.println(indent + "\t" + info.packageName + ", " + info.version);
            }

            System.out.println(indent + "Signature Digests:");
            for (byte[] digest : ext.get().signatureDigests) {
                String dec = Base64.toBase64String(digest);
                System.out.println(indent + "\t" + dec);
            }
        }
    }

    /**
     * 打印证执记录解析
     */
    public static void printAttestationRecord(ParsedAttestationRecord record) {
        // Output goes to standard output rather than Log. The challenge is turned into text with
        // the platform default charset.
        System.out.println("Attestation version: " + record.attestationVersion);
        System.out.println("Attestation Security Level: " + record.attestationSecurityLevel.name());
        System.out.println("Keymaster Version: " + record.keymasterVersion);
        System.out.println("Keymaster Security Level: " + record.keymasterSecurityLevel.name());
        System.out.println("Attestation Challenge: " + new String(record.attestationChallenge));
        System.out.println("Unique ID: " + Arrays.toString(record.uniqueId));
        System.out.println("Software Enforced Authorization List:");
        // Both lists start with a tab indent, which printAuthorizationList extends for nested
        // root-of-trust and application-id blocks.
        printAuthorizationList(record.softwareEnforced, "\t");
        System.out.println("TEE Enforced Authorization List:");
        printAuthorizationList(record.teeEnforced, "\t");
    }

    /**
     * 打印已执证秘钥信息.
     */
    private static void printAuthorizationList(AuthorizationList list, String indent) {
        if (list.purpose.isPresent()) {
            list.purpose.get();
        }
        // printOptional omits absent fields, while the plain boolean flags below are printed in
        // every case.
        printOptional(list.purpose, indent + "Purpose(s)");
        printOptional(list.algorithm, indent + "Algorithm");
        printOptional(list.keySize, indent + "Key Size");
        printOptional(list.digest, indent + "Digest");
        printOptional(list.padding, indent + "Padding");
        printOptional(list.ecCurve, indent + "EC Curve");
        printOptional(list.rsaPublicExponent, indent + "RSA Public Exponent");
        System.out.println(indent + "Rollback Resistance: " + list.rollbackResistance);
        printOptional(list.activeDateTime, indent + "Active DateTime");
        printOptional(list.originationExpireDateTime, indent + "Origination Expire DateTime");
        printOptional(list.usageExpireDateTime, indent + "Usage Expire DateTime");
        System.out.println(indent + "No Auth Required: " + list.noAuthRequired);
        printOptional(list.userAuthType, indent + "User Auth Type");
        printOptional(list.authTimeout, indent + "Auth Timeout");
        System.out.println(indent + "Allow While On Body: " + list.allowWhileOnBody);
        System.out.println(indent + "Trusted User Presence Required: " + list.trustedUserPresenceRequired);
        System.out.println(indent + "Trusted Confirmation Required: " + list.trustedConfirmationRequired);
        System.out.println(indent + "Unlocked Device Required: " + list.unlockedDeviceRequired);
        System.out.println(indent + "All Applications: " + list.allApplications);
        printOptional(list.applicationId, indent + "Application ID");
        printOptional(list.creationDateTime, indent + "Creation DateTime");
        printOptional(list.origin, indent + "Origin");
        System.out.println(indent + "Rollback Resistant: " + list.rollbackResistant);
        // Nested structures get a header and one extra tab only when present.
        if (list.rootOfTrust.isPresent()) {
            System.out.println(indent + "Root Of Trust:");
            printRootOfTrust(list.rootOfTrust, indent + "\t");
        }
        printOptional(list.osVersion, indent + "OS Version");
        printOptional(list.osPatchLevel, indent + "OS Patch Level");
        if (list.attestationApplicationId.isPresent()) {
            System.out.println(indent + "Attestation Application ID:");
            printAttestationApplicationId(list.attestationApplicationId, indent + "\t");
        }

        printOptional(list.attestationApplicationIdBytes, indent + "Attestation Application ID Bytes");
        printOptional(list.attestationIdBrand, indent + "Attestation ID Brand");
        printOptional(list.attestationIdDevice, indent + "Attestation ID Device");
        printOptional(list.attestationIdProduct, indent + "Attestation ID Product");
        printOptional(list.attestationIdSerial, indent + "Attestation ID Serial");
        printOptional(list.attestationIdImei, indent + "Attestation ID IMEI");
        printOptional(list.attestationIdMeid, indent + "Attestation ID MEID");
        printOptional(list.attestationIdManufacturer, indent + "Attestation ID Manufacturer");
        printOptional(list.attestationIdModel, indent + "Attestation ID Model");
        printOptional(list.vendorPatchLevel, indent + "Vendor Patch Level");
        printOptional(list.bootPatchLevel, indent + "Boot Patch Level");
    }

    private static <T> void printOptional(Optional<T> opt, String indent) {
        if (opt.isPresent()) {
            Object val = opt.get();
            // A byte[] would otherwise print as an array identity, so it is Base64-encoded. Every
            // other present value uses its toString.
            if (val instanceof byte[]) {
                System.out.println(indent + ": " + Base64.toBase64String((byte[]) val));
            } else {
                System.out.println(indent + ": " + val);
            }
        }
    }

    private static void printRootOfTrust(Optional<RootOfTrust> rootOfTrust, String indent) {
        if (rootOfTrust.isPresent()) {
            // Boot key and hash are Base64-encoded; the boot state prints its enum name.
            System.out.println(indent + "Verified Boot Key: " + Base64.toBase64String(rootOfTrust.get().verifiedBootKey));
            System.out.println(indent + "Device Locked: " + rootOfTrust.get().deviceLocked);
            System.out.println(indent + "Verified Boot State: " + rootOfTrust.get().verifiedBootState.name());
            System.out.println(indent + "Verified Boot Hash: " + Base64.toBase64String(rootOfTrust.get().verifiedBootHash));
        }
    }

    /**
     * 转非压缩公钥
     *
     * @return 公钥byte
     */
    public byte[] convertToUncompressedPoint(ECPublicKey ecPubKey) {
        byte coordinateY[];

        // CoordinateLength = (BitLength(Order) + 8 - 1 ) / 8
        int coordinateLength = (ecPubKey.getParams().getOrder().bitLength() + Byte.SIZE - 1) / Byte.SIZE;

        // Init the uncompressedPoint
        byte uncompressedPoint[] = new byte[2 * coordinateLength + 1];
        uncompressedPoint[0] = UNCOMPRESSED_POINT_INDICATOR;

        // get Key X coordinate (normally it's the positive number)
        byte[] aX = ecPubKey.getW().getAffineX().toByteArray();
        // toByteArray gives a minimal signed big-endian form. A short value is right-aligned after
        // leading zero bytes, so a 31-byte x lands at offset 2 for a 32-byte coordinate. A value
        // whose top bit is set carries an extra 0x00 sign byte, which the next branch drops.
        if (aX.length <= coordinateLength) {
            System.arraycopy(aX, 0, uncompressedPoint, 1 + coordinateLength - aX.length, aX.length);
        } else if (aX.length == coordinateLength + 1 && aX[0] == 0) {
            System.arraycopy(aX, 1, uncompressedPoint, 1, coordinateLength);
        } else {
            // Anything longer than coordinateLength plus one zero sign byte is rejected with
            // IllegalStateException.
            throw new IllegalStateException("x value is too large");
        }

        // get Key Y coordinate and copy them to the Uncompressed point
        byte[] aY = ecPubKey.getW().getAffineY().toByteArray();
        // Y is placed the same way, shifted by one coordinate so it fills from byte 1 +
        // coordinateLength to the end.
        if (aY.length <= coordinateLength) {
            System.arraycopy(aY, 0, uncompressedPoint, 1 + coordinateLength + coordinateLength - aY.length,
                    aY.length);
        } else if (aY.length == coordinateLength + 1 && aY[0] == 0) {
            System.arraycopy(aY, 1, uncompressedPoint, 1 + coordinateLength, coordinateLength);
        } else {
            throw new IllegalStateException("y value is too large");
        }
        // For P-256 the result is 65 bytes, the form getECPublicKey accepts back.
        return uncompressedPoint;
    }

    public byte[] createHmacSignature(byte[] message) {
        // This is the same fixed alias that importHmacSignatureKey writes, so a key must have been
        // imported there first.
        final String alias = "gataAerew0o1hi";
        byte[] result = null;
        try {
            KeyStore keyStore = getKeyStore();
            // getEntry returns null for an unknown alias. A missing key therefore surfaces as a
            // NullPointerException on the next line and is caught like any other failure.
            KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry) keyStore.getEntry(alias, null);
            SecretKey secretKey = secretKeyEntry.getSecretKey();
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(secretKey);
            result = mac.doFinal(message);
        } catch (Exception ex) {
            Log.e(TAG, "import signature key failed: " + ex.toString());
        }
        // null means no signature was produced; the cause is only in the log.
        return result;
    }

    /**
     * 生成秘钥。
     * @param alias 秘钥别名
     */
    public void createSecretKey(String alias) {
        // An existing alias is left untouched, so repeated calls do not replace the key.
        if (hasAlias(alias)) {
            return;
        }

        Log.d(TAG, "createSecretKey start");
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // CBC with no padding and randomized encryption disabled lets doCipherWithNoPadding
            // supply its own IV and its own 0x80 padding. importAESKey uses the same protection.
            KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(alias,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setRandomizedEncryptionRequired(false)
                    .build();
            keyGenerator.init(spec);
            SecretKey result = keyGenerator.generateKey();
            Log.d(TAG, "createSecretKey result " + result);

        } catch (Exception e) {
            // Errors are only logged. getLocalCryptoKey notices a failure because the key is still
            // absent afterwards.
            logException(e, false);
        }
    }


    /**
     * 生成或获取RSA包装密钥对。
     *
     * @param context   上下文
     * @param alias     别名
     * @param nonceBlob 证明挑战数据，可为null
     *
     * @return 密钥
     */
    public KeyPair createWrapKeyPair(Context context, String alias, byte[] nonceBlob) {
        KeyPair wrappingKeyPair = null;
        try {
            // An existing alias is reused, so nonceBlob and the StrongBox choice take effect only
            // when the pair is first generated.
            if (hasAlias(alias)) {
                wrappingKeyPair = getWrappingKeyPair(alias);
            } else {
                KeyPairGenerator kpg = KeyPairGenerator.getInstance(
                        KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");

                boolean hasStrongBox = TKeyStoreExtension.hasStrongBox(context);
                int sdkVersion = Build.VERSION.SDK_INT;

                int purpose;
                // PURPOSE_WRAP_KEY is added only on API 28+ and only when the test generation in
                // isSupportWrapKey succeeds. Otherwise the pair still does RSA-OAEP encrypt and
                // decrypt.
                if ((sdkVersion >= Build.VERSION_CODES.P) && isSupportWrapKey()) {
                    purpose = KeyProperties.PURPOSE_ENCRYPT
                            | KeyProperties.PURPOSE_DECRYPT
                            | KeyProperties.PURPOSE_WRAP_KEY;
                } else {
                    purpose = KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT;
                }

                KeyGenParameterSpec.Builder specBuilder =
                        new KeyGenParameterSpec.Builder(alias, purpose)
                                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                                .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                                .setDigests(KeyProperties.DIGEST_SHA1, KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512);

                // setIsStrongBoxBacked exists from API 28. With hasStrongBox false it requests a
                // key that is not StrongBox-backed.
                if (sdkVersion >= Build.VERSION_CODES.P) {
                    specBuilder.setIsStrongBoxBacked(hasStrongBox);
                }

                // The challenge is set only on API 24 (N) and later, and only when nonceBlob is
                // non-null. The attestation certificate from getAttestationCertChain then carries
                // it, which getAttestationRecord can read back.
                if ((sdkVersion >= Build.VERSION_CODES.N)
                        && (nonceBlob != null)) {
                    // Install a challenge string that can be used in demonstrating
                    // possession of the private key during attestation.
                    specBuilder.setAttestationChallenge(nonceBlob);
                }

                kpg.initialize(specBuilder.build());
                wrappingKeyPair = kpg.generateKeyPair();

                PublicKey publicKey = wrappingKeyPair.getPublic();
                Log.d(TAG, "public key is " +
                        android.util.Base64.encodeToString(publicKey.getEncoded(), android.util.Base64.DEFAULT));

                Log.d(TAG, "createWrapKeyPair >> " + "PrivateKey:" + wrappingKeyPair.getPrivate().toString() + ", PublicKey:" + wrappingKeyPair.getPublic().toString());

            }

        } catch (Exception exception) {
            // Any failure is logged and reported as null, including one from getWrappingKeyPair
            // for an existing alias.
            logException(exception, false);
            wrappingKeyPair = null;
        }
        return wrappingKeyPair;
    }

    /**
     * 删除指定别名的密钥
     *
     * @param alias 别名
     */
    public void deleteEntry(String alias) throws KeyStoreException {
        // Errors are not caught here, so KeyStoreException reaches the caller; genECKeyPair
        // handles it in its own catch.
        KeyStore keyStore = getKeyStore();
        keyStore.deleteEntry(alias);
    }

    /**
     * AES (NO PADDING) Encrypt or Decrypt
     *
     * @param data   加解密数据
     * @param pubKey 密钥
     * @param ivSpec 初始向量
     * @param isAdd  true 加密（并填充），false 解密（并去除填充）
     *
     * @return 加解密数据
     */
    public byte[] doCipherWithNoPadding(byte[] data, Key pubKey, byte[] ivSpec, boolean isAdd) {
        // Encryption pads first so the input becomes a multiple of 16 bytes, which
        // AES/CBC/NoPadding requires. For decryption the ciphertext must already be a block
        // multiple.
        if (isAdd) {
            data = addPadding(data);
            if (data == null) {
                return null;
            }
        }
        byte[] result = null;
        try {
            int opmode = Cipher.DECRYPT_MODE;
            if (isAdd) {
                opmode = Cipher.ENCRYPT_MODE;
            }
            // ivSpec must be 16 bytes for AES-CBC. A wrong IV length, a key whose protection does
            // not allow CBC without padding, or a ciphertext that is not a block multiple all end
            // in the catch and return null.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(opmode, pubKey, new IvParameterSpec(ivSpec));
            result = cipher.doFinal(data);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }

        if (result == null) {
            return null;
        }
        if (!isAdd) {
            // Decryption strips the 0x80 marker and trailing zeros, so null here also means no
            // marker was found.
            result = removePadding(result);
        }
        return result;
    }

    /**
     * ECDH 计算共享秘钥
     *
     * @param priv     私钥
     * @param peerPubk 公钥
     *
     * @return 秘钥
     */
    public byte[] ecdh(PrivateKey priv, PublicKey peerPubk) {
        try {
            // generateSecret returns the raw agreed value, with no hashing or key derivation
            // applied. priv and peerPubk must be on the same curve; a mismatch, like any other
            // error, returns null.
            KeyAgreement keyAgreement = KeyAgreement.getInstance("ECDH");
            keyAgreement.init(priv);
            keyAgreement.doPhase(peerPubk, true);
            return keyAgreement.generateSecret();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    public int genECKeyPair(String alias) {
        try {
            // Unlike createSecretKey and createWrapKeyPair, an existing alias is deleted first, so
            // each call yields a fresh P-256 signing key.
            if (hasAlias(alias)) {
                deleteEntry(alias);
            }

            KeyPairGenerator kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
            kpg.initialize(new KeyGenParameterSpec.Builder(
                    alias,
                    KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                    .setAlgorithmParameterSpec(new java.security.spec.ECGenParameterSpec(EC_KEY_CURVE))
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA384)
                    .build());

            // The pair is not returned; its public half is read later by alias, for example
            // through getECPubKeyData. The return value is 0 for success and -1 for failure.
            kpg.generateKeyPair();
            return 0;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return -1;
        }
    }

    public KeyPair genEphemeralECKeyPair() {
        try {
            // Built by AndroidOpenSSL rather than the AndroidKeyStore, so the private key is an
            // ordinary in-memory key that ecdh can use, and nothing is stored under an alias.
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, ANDROID_OPENSSL);
            kpg.initialize(new ECGenParameterSpec(EC_KEY_CURVE));

            return kpg.generateKeyPair();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    public Certificate[] getAttestationCertChain(String alias) {
        try {
            // Reads the field rather than going through getKeyStore. An unknown alias gives null
            // from getCertificateChain, and any exception also gives null.
            return keyStore.getCertificateChain(alias);
        } catch (Exception e) {
            return null;
        }
    }

    public ParsedAttestationRecord getAttestationRecord(Certificate cert) {
        try {
            // Any failure to cast to X509Certificate or to parse the attestation sequence returns
            // null.
            ASN1Sequence sequence = ParsedAttestationRecord.extractAttestationSequence((X509Certificate) cert);
            ParsedAttestationRecord record = new ParsedAttestationRecord(sequence);
            return record;
        } catch (Exception e) {
            return null;
        }
    }

    public Certificate getCertificate(String alias) {
        // Delegates to the implementation chosen in init.
        return mKeyImpl.getCertificate(alias);
    }

    /**
     * 获取ECPublic key的数据
     *
     * @param alias 别名
     *
     * @return 秘钥数据
     */
    public byte[] getECPubKeyData(String alias) {
        try {
            // The public key comes from the implementation's private-key lookup. A non-EC key
            // fails the cast and, like a missing key, yields null.
            PublicKey ecPubKey = getPublicKeyByPrivateKey(alias);
            if (ecPubKey == null) {
                return null;
            }
            return convertToUncompressedPoint((ECPublicKey) ecPubKey);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取ECPublic key
     *
     * @param uncompressedPoint    公钥数据
     * @param params               curve参数
     *
     * @return ECPublic key
     */
    public ECPublicKey getECPublicKey(byte[] uncompressedPoint, ECParameterSpec params) throws Exception {
        // Verify input is correct size/format
        if (uncompressedPoint[0] != UNCOMPRESSED_POINT_INDICATOR) {
            throw new IllegalArgumentException("Invalid uncompressedPoint encoding, no uncompressed point indicator");
        }
        // For P-256 the order's bitLength of 256 gives keySizeBytes = 32, so exactly 65 bytes are
        // accepted. An empty array already fails at the index-0 check with
        // ArrayIndexOutOfBoundsException.
        int keySizeBytes = (params.getOrder().bitLength() + Byte.SIZE - 1) / Byte.SIZE;
        if (uncompressedPoint.length != 1 + 2 * keySizeBytes) {
            throw new IllegalArgumentException("Invalid uncompressedPoint encoding, not the correct size");
        }

        // Get the x and y components of the point
        int offset = 1;
        // The signum-1 constructor reads each coordinate as unsigned, so a leading byte of 0x80 or
        // more stays positive.
        BigInteger x = new BigInteger(1, Arrays.copyOfRange(uncompressedPoint, offset, offset + keySizeBytes));
        offset += keySizeBytes;
        BigInteger y = new BigInteger(1, Arrays.copyOfRange(uncompressedPoint, offset, offset + keySizeBytes));

        ECPoint pubPoint = new ECPoint(x, y);
        KeyFactory kf = KeyFactory.getInstance("EC");

        // Transform the point and the EC Parameters into a Public Key object
        ECPublicKeySpec pubKeySpec = new ECPublicKeySpec(pubPoint, params);
        // KeyFactory builds the key from the point and the given parameters. Any exception it
        // throws propagates, since this method declares throws Exception.
        ECPublicKey ecPubKey = (ECPublicKey) kf.generatePublic(pubKeySpec);

        return ecPubKey;
    }

    public KeyStore getKeyStore() {
        // Retries init when the store failed to open earlier. A successful init also sets
        // mKeyImpl.
        if (keyStore == null) {
            init();
        }
        return keyStore;
    }

    /**
     * 根据别名获取秘钥，举例：{@link KeyStore#getKey(String, char[])}
     * @param alias 秘钥别名
     * @return 秘钥
     */
    public Key getLocalCryptoKey(String alias) {
        try {
            // A missing alias gets a new AES key from createSecretKey. If that fails, getKey
            // returns null for the still-missing alias.
            if (hasAlias(alias)) {
                return keyStore.getKey(alias, null);
            } else {
                createSecretKey(alias);
                Key key = keyStore.getKey(alias, null);
                return key;
            }

        } catch (Exception e) {
            // Any exception, such as a store that never opened, returns null.
            return null;
        }
    }

    /**
     * 获取私钥
     * @param alias 秘钥别名
     * @return 私钥
     */
    public PrivateKey getPrivateKey(String alias) {
        return mKeyImpl.getPrivateKey(alias);
    }

    public PublicKey getPublicKeyByCert(String alias) {
        return mKeyImpl.getPublicKeyByCert(alias);
    }


    public PublicKey getPublicKeyByPrivateKey(String alias) {
        return mKeyImpl.getPublicKeyByPrivateKey(alias);
    }

    /**
     * 获取秘钥封装
     * @param alias 秘钥别名
     * @return 秘钥封装
     * @throws KeyStoreException 秘钥失败
     */
    public KeyPair getWrappingKeyPair(String alias) throws KeyStoreException {
        KeyPair wrappingKeyPair;

        try {
            KeyStore keyStore = getKeyStore();
            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            // A missing alias makes getEntry return null, which also fails this check.
            if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
                // This throw is caught by the catch below, so it is logged and rethrown as a new
                // KeyStoreException carrying only the message.
                throw new KeyStoreException("Not an instance of a PrivateKeyEntry");
            }

            // Get the wrapping key pair from the key store
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) entry;
            // The public key is taken from the entry's certificate, because the keystore private
            // key does not expose it.
            PublicKey publicKey = privateKeyEntry.getCertificate().getPublicKey();
            PrivateKey privateKey = privateKeyEntry.getPrivateKey();
            wrappingKeyPair = new KeyPair(publicKey, privateKey);
        } catch (Exception exception) {
            logException(exception, false);
            throw new KeyStoreException(exception.getMessage());
        }

        return wrappingKeyPair;
    }

    /**
     * 是否存在指定别名的密钥
     *
     * @param alias 别名
     *
     * @return true  是，否则 false
     */
    public boolean hasAlias(String alias) {
        return mKeyImpl.hasAlias(alias);
    }


    /**
     * 导入密钥
     * @param alias 指定别名
     * @param keyData 秘钥数据
     * @return true 设置{@link KeyStore.SecretKeyEntry}成功，否则 false
     */
    public boolean importAESKey(String alias, byte[] keyData) {
        boolean result = false;
        try {

            KeyStore keyStore = getKeyStore();
            // Protection matches createSecretKey (CBC, no padding, caller-supplied IV), so
            // imported and generated keys behave the same in doCipherWithNoPadding.
            KeyProtection keyProtection = new KeyProtection.Builder(
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setRandomizedEncryptionRequired(false)
                    .build();
            // keyData must be a valid AES size (16, 24 or 32 bytes) or setEntry fails and false is
            // returned. An empty array already throws in SecretKeySpec.
            SecretKey secretKey = new SecretKeySpec(keyData, KeyProperties.KEY_ALGORITHM_AES);
            KeyStore.SecretKeyEntry entry = new KeyStore.SecretKeyEntry(secretKey);
            // setEntry overwrites any existing entry under alias.
            keyStore.setEntry(alias, entry, keyProtection);
            result = true;
        } catch (Exception ex) {
            Log.e(TAG, "import key failed: " + ex.toString());
        }
        return result;
    }

    /**
     * 导入签名秘钥
     * @param pubkey 秘钥
     * @return 0 成功，-2 失败
     */
    public int importHmacSignatureKey(byte[] pubkey) {
        // Fixed alias shared with createHmacSignature; each import replaces the previous key.
        final String alias = "gataAerew0o1hi";
        try {
            KeyStore keyStore = getKeyStore();
            // Only PURPOSE_SIGN is granted, which is what the HmacSHA256 Mac in
            // createHmacSignature needs.
            KeyProtection keyProtection = new KeyProtection.Builder(
                    KeyProperties.PURPOSE_SIGN)
                    .build();
            SecretKey secretKey = new SecretKeySpec(pubkey, KeyProperties.KEY_ALGORITHM_HMAC_SHA256);
            KeyStore.SecretKeyEntry entry = new KeyStore.SecretKeyEntry(secretKey);
            keyStore.setEntry(alias, entry, keyProtection);
            return 0;
        } catch (Exception ex) {
            Log.e(TAG, "import signature key failed: " + ex.toString());
            // -2 is the only failure value returned; success is 0.
            return -2;
        }
    }

    /**
     * 安卓28后才支持使用非对称密钥包装对象密钥（比如AES密钥），然后可以将包装后的密钥导入到KeyStore中。
     * @param context 上下文
     * @param secretKey 包装后的密钥数据
     * @param alias 包装密钥别名
     * @param wrappedKeyAlias 密钥别名
     * @throws Exception 异常
     */
    @TargetApi(Build.VERSION_CODES.P)
    public void importWrappedKey(Context context, byte[] secretKey, String alias, String wrappedKeyAlias) throws Exception {
        // Below API 28 it returns without importing anything and without throwing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        // This spec is passed to WrappedKeyEntry as the parameters for unwrapping with the key at
        // alias. alias must name an existing RSA wrapping key, such as one from createWrapKeyPair
        // with PURPOSE_WRAP_KEY, and secretKey is the wrapped material rather than a raw key.
        KeyGenParameterSpec.Builder specBuilder =
                new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_WRAP_KEY)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                        .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                        .setDigests(KeyProperties.DIGEST_SHA1, KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512);

        PackageManager pm = context.getPackageManager();
        boolean hasStrongBox = pm.hasSystemFeature(PackageManager.FEATURE_STRONGBOX_KEYSTORE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (hasStrongBox) {
                specBuilder.setIsStrongBoxBacked(true);
            }
        }
        KeyGenParameterSpec wrappedKeySpec = specBuilder.build();
        WrappedKeyEntry wrappedKeyEntry =
                new WrappedKeyEntry(secretKey, alias, "RSA/ECB/OAEPPadding", wrappedKeySpec);

        KeyStore keyStore = getKeyStore();
        // The unwrapped key is stored under wrappedKeyAlias. Failures propagate to the caller as
        // exceptions.
        keyStore.setEntry(wrappedKeyAlias, wrappedKeyEntry, null);
    }

    /**
     * 导入X.509证书
     *
     * @param alias       别名
     * @param certificate 证书数据
     *
     * @return 0 成功，-1 失败
     */
    public int loadCertificate(String alias, byte[] certificate) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // The bytes are parsed as one X.509 certificate; a parse or store failure returns -1.
            Certificate ca = cf.generateCertificate(new ByteArrayInputStream(certificate));

            KeyStore keyStore = getKeyStore();
            // Stored as a trusted-certificate entry, so an existing certificate entry under alias
            // is overwritten.
            keyStore.setCertificateEntry(alias, ca);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public byte[] sha256(byte[] data) {
        try {
            MessageDigest digest;
            // Any exception returns null instead of a digest.
            digest = MessageDigest.getInstance("SHA256");
            byte[] result = digest.digest(data);
            return result;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * 产生HmacSHA256摘要
     *
     * @param data 待摘要数据
     * @param key  秘钥
     *
     * @return 摘要byte
     */
    public byte[] sha256Mac(byte[] data, byte[] key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");

            // The raw key bytes are used directly. An empty key throws IllegalArgumentException
            // from SecretKeySpec and, like other failures, returns null.
            SecretKeySpec secretKey = new SecretKeySpec(key, "HmacSHA256");
            mac.init(secretKey);

            // On success the tag is 32 bytes.
            byte[] result = mac.doFinal(data);
            return result;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    public byte[] signWithECDSA(String alias, byte[] plainText) {
        // The alias-based and key-based sign and verify overloads all delegate to the
        // implementation picked in init.
        return mKeyImpl.signWithECDSA(alias, plainText);
    }

    public boolean verifyWithECDSA(String alias, byte[] plainText, byte[] signature) {
        return mKeyImpl.verifyWithECDSA(alias, plainText, signature);
    }

    /**
     * 秘钥签名
     *
     * @param key       秘钥
     * @param plainText 对象
     *
     * @return 签名byte
     */
    public byte[] signWithECDSA(PrivateKey key, byte[] plainText) {
        return mKeyImpl.signWithECDSA(key, plainText);
    }

    public boolean verifyWithECDSA(PublicKey key, byte[] plainText, byte[] signature) {
        return mKeyImpl.verifyWithECDSA(key, plainText, signature);
    }



    /**
     * AES (NO PADDING) Encrypt or Decrypt
     *
     * @param data   加解密数据
     * @param key    密钥key
     * @param ivSpec 初始向量
     * @param isAdd  true 加密（并填充），false 解密（并去除填充）
     *
     * @return 加解密数据
     */
    public byte[] doCipherWithNoPadding(byte[] data, byte[] key, byte[] ivSpec, boolean isAdd) {
        // Same flow as the Key overload, but the AES key is built from raw bytes in this process
        // rather than held in the AndroidKeyStore.
        if (isAdd) {
            data = addPadding(data);
            if (data == null) {
                return null;
            }
        }
        byte[] result = null;
        try {
            int opmode = Cipher.DECRYPT_MODE;
            if (isAdd) {
                opmode = Cipher.ENCRYPT_MODE;
            }

            // key must be 16, 24 or 32 bytes; other lengths fail in cipher.init and return null.
            // An empty array fails in the SecretKeySpec constructor.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, KeyProperties.KEY_ALGORITHM_AES);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(opmode, secretKeySpec, new IvParameterSpec(ivSpec));
            result = cipher.doFinal(data);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }

        if (result == null) {
            return null;
        }
        if (!isAdd) {
            // Same padding rule as the other overload: the 0x80 marker and trailing zeros are
            // removed, and null means no marker was found after index 0.
            result = removePadding(result);
        }
        return result;
    }

}
