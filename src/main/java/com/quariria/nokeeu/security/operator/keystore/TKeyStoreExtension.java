/*
 * Builds and reads the Android wrapped-key blob (the SecureKeyWrapper DER sequence) used to import
 * an AES key into the Android Keystore, and probes the device for secure hardware.
 * generateWrappedKey creates a random transport key and encrypts it with the RSA wrapping public
 * key under OAEP. It then encrypts the key material with that transport key in AES-GCM, using the
 * DER key description as additional data. unwrapAESKey reverses these steps with the private key.
 * importTestWrappedKey imports through TKeyStore under fixed aliases, and
 * isSupportImportWrappedKey reports true only after such an import has left a working key, so the
 * import must run first.
 */
package com.quariria.nokeeu.security.operator.keystore;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.security.keystore.KeyInfo;
import android.util.Log;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;

/**
 * 硬件安全存储功能扩展，主要用于支持导入加密包装的密钥
 */
@SuppressWarnings ({"WeakerAccess", "unused"})
public class TKeyStoreExtension {
    // Keymaster algorithm codes; both wrapping paths pass 32, the AES code, to makeAuthList.
    public static final int KM_ALGORITHM_RSA = 1;
    public static final int KM_ALGORITHM_EC = 3;
    public static final int KM_ALGORITHM_AES = 32;
    public static final int KM_ALGORITHM_3DES = 33;
    public static final int KM_ALGORITHM_HMAC = 128;

    // Key format written as the first field of the key description; only RAW is used here.
    public static final int KM_KEY_FORMAT_X509 = 0;    // For public key
    public static final int KM_KEY_FORMAT_PKCS8 = 1;   // For asymetric key pair
    public static final int KM_KEY_FORMAT_RAW = 3;     // Raw bytes

    // ECB and CBC, with PKCS7 and NONE padding below, are the modes and paddings granted to the
    // imported key.
    public static final int KM_MODE_ECB = 1;
    public static final int KM_MODE_CBC = 2;
    public static final int KM_MODE_CTR = 3;
    public static final int KM_MODE_GCM = 32;

    public static final int KM_PAD_NONE = 1;
    public static final int KM_PAD_RSA_OAEP = 2;
    public static final int KM_PAD_RSA_PSS = 3;
    public static final int KM_PAD_RSA_PKCS1_1_5_ENCRYPT = 4;
    public static final int KM_PAD_RSA_PKCS1_1_5_SIGN = 5;
    public static final int KM_PAD_PKCS7 = 64;

    // Only ENCRYPT and DECRYPT are placed in the imported key's authorization list.
    public static final int KM_PURPOSE_ENCRYPT = 0;
    public static final int KM_PURPOSE_DECRYPT = 1;
    public static final int KM_PURPOSE_SIGN = 2;
    public static final int KM_PURPOSE_VERIFY = 3;
    public static final int KM_PURPOSE_WRAP = 5;


    private static final String TAG = "TKeyStoreExtension";
    // One generator shared by every nonce and key created in this class.
    private static SecureRandom random = new SecureRandom();
    private static final int WRAPPED_FORMAT_VERSION = 0;
    // GCM tag length in bits; 128 / 8 = 16 bytes are split off the end of the AES-GCM output.
    private static final int GCM_TAG_SIZE = 128;

    // A 12-byte GCM nonce, a 32-byte (AES-256) transport key, and the size of the additional-data
    // buffer built in importTestWrappedKey.
    private static final int WRAPPED_TK_IV_LEN = 12;
    private static final int WRAPPED_TK_LEN = 32;
    private static final int WRAPPED_TK_ADD_LEN = 32;

    // 用于检测安全硬件的密钥别名
    private static final String SECURE_HARDWARE_KEY_ALIAS = "fadl8932nnr328r32nr";
    private static final String WRAPPED_KEY_ALIAS = "BAo0O01I532oil";
    private static final String IMPORT_KEY_ALIAS = "o0O3248VFOJ3Rfda144ao";

    // Asks the keystore's provider for the key's KeyInfo to learn where it lives; a missing alias,
    // a key that is not a SecretKey or any provider error is caught and gives false.
    private static boolean checkSecureHardware(KeyStore keyStore, String importKeyAlias) {
        try {
            SecretKey skey = (SecretKey) keyStore.getKey(importKeyAlias, null);
            //noinspection WrongConstant
            SecretKeyFactory factory = SecretKeyFactory.getInstance("AES", keyStore.getProvider());
            KeyInfo ki = (KeyInfo) factory.getKeySpec(skey, KeyInfo.class);
            return ki.isInsideSecureHardware();
        } catch (Exception e) {
            Log.d(TAG, "catch error when checkSecureHardware, cause " + e.getMessage());
        }
        return false;
    }

    private static byte[] generateWrappedKey(PublicKey importKey, byte[] toWrap, byte[] aad, DERSequence authList) throws Exception {
        // The description is the RAW format plus the auth list; its exact DER bytes become GCM
        // additional data, so the reader must re-encode it identically or decryption fails.
        ASN1EncodableVector octets = new ASN1EncodableVector();
        octets.add(new ASN1Integer(KM_KEY_FORMAT_RAW));
        octets.add(authList);
        ASN1Sequence description = new DERSequence(octets);

        final byte[] nonce = new byte[WRAPPED_TK_IV_LEN];
        random.nextBytes(nonce);
        final byte[] temp = new byte[WRAPPED_TK_LEN];
        random.nextBytes(temp);

        // Only the matching RSA private key can recover the transport key from this OAEP
        // ciphertext.
        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPPadding");
        rsa.init(Cipher.ENCRYPT_MODE, importKey);
        byte[] encryptedTransportKey = rsa.doFinal(temp);

        Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
        // The fresh random 32 bytes act as a one-off AES-256 key for this blob.
        SecretKey gcmKey = new SecretKeySpec(temp, "AES");
        AlgorithmParameterSpec spec = new GCMParameterSpec(GCM_TAG_SIZE, nonce);
        aes.init(Cipher.ENCRYPT_MODE, gcmKey, spec);
        aes.updateAAD(description.getEncoded());

        byte[] cipherAndTag = aes.doFinal(toWrap);
        // Java's GCM returns the ciphertext with the tag appended, but the format stores them
        // separately; for a 32-byte key the output is 48 bytes, tagStart is 32, the ciphertext is
        // bytes 0–31 and the tag is bytes 32–47.
        int tagStart = cipherAndTag.length - (GCM_TAG_SIZE / 8);
        byte[] tag = Arrays.copyOfRange(cipherAndTag, tagStart, cipherAndTag.length);
        byte[] ciphertext = Arrays.copyOfRange(cipherAndTag, 0, tagStart);

        // Field order is version, encrypted transport key, nonce, description, encrypted key, tag;
        // unwrapAESKey reads the fields by these positions.
        ASN1EncodableVector vector = new ASN1EncodableVector();
        vector.add(new ASN1Integer(WRAPPED_FORMAT_VERSION));
        vector.add(new DEROctetString(encryptedTransportKey));
        vector.add(new DEROctetString(nonce));
        vector.add(description);
        vector.add(new DEROctetString(ciphertext));
        vector.add(new DEROctetString(tag));

        DERSequence sequence = new DERSequence(vector);
        return sequence.getEncoded("DER");
    }

    // 判断是否拥有安全环境
    public static boolean hasSecureHardware() {
        // Reuses the probe key if it exists; otherwise createSecretKey makes it, so the first call
        // leaves a key in the keystore.
        if (TKeyStore.get().hasAlias(SECURE_HARDWARE_KEY_ALIAS)) {
            return checkSecureHardware(TKeyStore.get().getKeyStore(), SECURE_HARDWARE_KEY_ALIAS);
        }
        TKeyStore.get().createSecretKey(SECURE_HARDWARE_KEY_ALIAS);
        return checkSecureHardware(TKeyStore.get().getKeyStore(), SECURE_HARDWARE_KEY_ALIAS);
    }

    @TargetApi(Build.VERSION_CODES.P)
    public static boolean hasStrongBox(Context context) {
        // Only checks the declared system feature, with no keystore access; the constant needs API
        // 28.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_STRONGBOX_KEYSTORE);
    }

    // 生成密钥后导入
    static void importTestWrappedKey(Context context) {
        // 32 random bytes give a 256-bit AES key, so makeAuthList receives 32 * 8 = 256 and
        // algorithm 32.
        byte[] nake = new byte[WRAPPED_TK_LEN];
        random.nextBytes(nake);
        byte[] mWrappedKey = null;
        byte[] aad = new byte[WRAPPED_TK_ADD_LEN];
        KeyPair keyPair;
        try {
            // If the wrapping key pair cannot be obtained, nothing is imported and the method
            // returns after logging.
            keyPair = TKeyStore.get().getWrappingKeyPair(WRAPPED_KEY_ALIAS);
        } catch (Exception e) {
            Log.e(TAG, "catch exception when get wrapped keyPair " + e.getMessage());
            return;
        }
        try {
            mWrappedKey = generateWrappedKey(keyPair.getPublic(), nake, aad, makeAuthList(nake.length * Byte.SIZE, 32));
            // Import failures are only logged, so they surface later as isSupportImportWrappedKey
            // returning false.
            TKeyStore.get().importWrappedKey(context, mWrappedKey, WRAPPED_KEY_ALIAS, IMPORT_KEY_ALIAS);
        } catch (Exception e) {
            Log.d(TAG, "catch error when importWrappedKey, cause " + e.getMessage());
        }
    }

    public static boolean isSupportImportWrappedKey() {
        // Wrapped-key import needs Android P (API 28); older versions return false without
        // touching the keystore.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false;
        try {
            KeyStore keyStore = TKeyStore.get().getKeyStore();
            // An absent import alias gives false; a present one must also pass the encrypt/decrypt
            // round trip.
            if (TKeyStore.get().hasAlias(IMPORT_KEY_ALIAS)) {
                return verifySecretKey(keyStore, IMPORT_KEY_ALIAS);
            }
        } catch (Exception e) {
            Log.d(TAG, "catch error when call isSupportImportWrappedKey, cause " + e.getMessage());
        }
        return false;
    }

    // Builds the Keymaster AuthorizationList from explicitly tagged fields: purpose [1], algorithm
    // [2], key size in bits [3], block mode [4], padding [6], caller nonce [7] and
    // no-auth-required [503].
    private static DERSequence makeAuthList(int keyLen, int keyAlgorithm) {
        // Build up authorization list
        ASN1EncodableVector v1 = new ASN1EncodableVector();
        v1.add(new ASN1Integer(KM_PURPOSE_ENCRYPT));
        v1.add(new ASN1Integer(KM_PURPOSE_DECRYPT));
        // DERSet sorts its elements when encoded, so the insertion order here does not change the
        // bytes.
        DERSet purposeSet = new DERSet(v1);

        DERTaggedObject purposes = new DERTaggedObject(true, 1, purposeSet);
        DERTaggedObject algorithm = new DERTaggedObject(true, 2, new ASN1Integer(keyAlgorithm));
        DERTaggedObject keySize = new DERTaggedObject(true, 3, new ASN1Integer(keyLen));

        ASN1EncodableVector v2 = new ASN1EncodableVector();
        v2.add(new ASN1Integer(KM_MODE_ECB));
        v2.add(new ASN1Integer(KM_MODE_CBC));
        DERSet mode = new DERSet(v2);

        DERTaggedObject blockMode = new DERTaggedObject(true, 4, mode);

        ASN1EncodableVector v3 = new ASN1EncodableVector();
        v3.add(new ASN1Integer(KM_PAD_PKCS7));
        v3.add(new ASN1Integer(KM_PAD_NONE));
        DERSet padMode = new DERSet(v3);

        DERTaggedObject padding = new DERTaggedObject(true, 6, padMode);
        DERNull derNull = DERNull.INSTANCE;

        // Tags 7 and 503 are boolean flags; being present with NULL content means the flag is set.
        DERTaggedObject callerNonce = new DERTaggedObject(true, 7, derNull);
        DERTaggedObject noAuthRequired = new DERTaggedObject(true, 503, derNull);

        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(purposes);
        v.add(algorithm);
        v.add(keySize);
        v.add(blockMode);
        v.add(padding);
        v.add(callerNonce);
        v.add(noAuthRequired);


        DERSequence SeqAutList = new DERSequence(v);
        return SeqAutList;
    }

    // Parses the six-field blob, recovers the transport key with RSA-OAEP, then decrypts the key
    // material with AES-GCM; empty input or any parsing or crypto exception returns null.
    public static byte[] unwrapAESKey(PrivateKey key, byte[] wrappedKey) {
        ASN1InputStream derInputStream = new ASN1InputStream(wrappedKey);
        try {
            ASN1Primitive blob = derInputStream.readObject();
            if (blob == null) {
                return null;
            }
            ASN1Sequence seq = ASN1Sequence.getInstance(blob);
            ASN1Integer version = ASN1Integer.getInstance(seq.getObjectAt(0));
            ASN1OctetString encryptedTransportKey = ASN1OctetString.getInstance(seq.getObjectAt(1));
            ASN1OctetString iv = ASN1OctetString.getInstance(seq.getObjectAt(2));
            // The description is kept as a parsed object so that its re-encoding can serve as the
            // same GCM additional data used when wrapping.
            ASN1Object tmp = ASN1Sequence.getInstance(seq.getObjectAt(3));
            ASN1OctetString secureKey = ASN1OctetString.getInstance(seq.getObjectAt(4));
            ASN1OctetString tag = ASN1OctetString.getInstance(seq.getObjectAt(5));

            Cipher rsa;
            byte[] decrypted = null;
            rsa = Cipher.getInstance("RSA/ECB/OAEPPadding");
            rsa.init(Cipher.DECRYPT_MODE, key);
            byte[] transportKey = rsa.doFinal(encryptedTransportKey.getOctets());

            Cipher aes;
            aes = Cipher.getInstance("AES/GCM/NoPadding");
            SecretKey gcmKey = new SecretKeySpec(transportKey, "AES");
            AlgorithmParameterSpec spec = new GCMParameterSpec(GCM_TAG_SIZE, iv.getOctets());
            aes.init(Cipher.DECRYPT_MODE, gcmKey, spec);
            aes.updateAAD(tmp.getEncoded());
            // Ciphertext and tag are rejoined because the GCM decrypt cipher expects the tag
            // appended; a wrong tag, transport key or description makes doFinal throw, which leads
            // to null.
            byte[] cipherText = new byte[secureKey.getOctets().length
                    + tag.getOctets().length];
            System.arraycopy(secureKey.getOctets(), 0, cipherText, 0,
                    secureKey.getOctets().length);
            System.arraycopy(tag.getOctets(), 0, cipherText,
                    secureKey.getOctets().length, tag.getOctets().length);
            decrypted = aes.doFinal(cipherText);
            return decrypted;

        } catch (Exception e) {
        }
        return null;
    }

    // Checks that the stored key really works by encrypting a fixed string and decrypting it
    // again; any exception gives false.
    private static boolean verifySecretKey(KeyStore keyStore, String importKeyAlias) {
        try {
            Key key = keyStore.getKey(importKeyAlias, null);
            // NoPadding requires the plaintext bytes to fill whole 16-byte blocks, or doFinal
            // throws.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            String data = "D07J4yI5E3IuezWpIwBck07hN5UmlCBM";
            final byte[] encrypted = cipher.doFinal(data.getBytes());
            // The keystore picks a random IV during encryption, and decryption must reuse it or
            // the output will not match.
            IvParameterSpec iv = new IvParameterSpec(cipher.getIV());
            Cipher decryptCipher = Cipher.getInstance("AES/CBC/NoPadding");
            decryptCipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] output = decryptCipher.doFinal(encrypted);
            // Both conversions use the platform default charset, so the result is true only if the
            // exact bytes come back.
            return (new String(output)).equals(data);
        } catch (Exception e) {
            Log.d(TAG, "catch error when verifySecretKey, cause " + e.getMessage());
        }
        return false;
    }

    // Builds the same blob format for any key bytes, with the auth list sized from the input (a
    // 16-byte key gives 128 bits); any failure returns null instead of throwing.
    public static byte[] wrapAESKey(PublicKey key, byte[] nake) {
        try {
            return generateWrappedKey(key, nake, null, makeAuthList(nake.length * Byte.SIZE, 32));
        } catch (Exception e) {
            return null;
        }
    }
}
