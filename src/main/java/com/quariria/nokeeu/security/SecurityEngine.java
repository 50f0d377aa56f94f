/*
 * Runs the engine's keys and sessions in software. Everything it persists is Base64 text in one
 * private SharedPreferences file, under names with a prefix. Two in-memory maps hold the pending
 * nonces and the live sessions for each storeId, and both are lost on destroy or when the process
 * ends. Trust-key auth and certificate auth each end by putting a Session into the same map, so
 * one pair of seal/open helpers serves both, and a new session replaces the old one for that
 * store. Results come back as QuaririaReturnValue, TAResponse or int, with 0 for success and a
 * negative ERROR_ constant otherwise.
 */
package com.quariria.nokeeu.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.quariria.nokeeu.security.operator.callback.SecurityTAInstallCallback;
import com.quariria.nokeeu.security.operator.exception.TAException;
import com.quariria.nokeeu.security.operator.exception.TAUnavailableException;
import com.quariria.nokeeu.security.utils.TADevice;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The nokeeu SDK's security engine, in software: device identity keys (EC P-256), the vehicles'
 * trust keys and the sessions derived from them, the HMAC request-signing key and the PKI
 * certificates. Keys are kept in the app's private preferences.
 *
 * <p>Trust-key session: startAuthWithTrustKey gives mode(1) | key fingerprint(8) | phone nonce(16);
 * the vehicle answers vehicle nonce(16) | HMAC-SHA256(trust key, phone nonce | vehicle nonce);
 * completeAuthWithTrustKey checks it and derives the session keys (AES-128 and HMAC) from
 * HMAC-SHA256(trust key, "session" | phone nonce | vehicle nonce). Session data is
 * iv(16) | AES-128-CBC ciphertext | HMAC-SHA256 over iv and ciphertext (32 bytes, or 10 for the
 * _80 algorithm).
 *
 * <p>Certificate session: requestAuthWith*Certificate gives nonce(16) | ECDSA signature of the
 * nonce; requestSessionWith*Certificate derives the session keys by ECDH with the vehicle
 * certificate's key.
 */
public class SecurityEngine {
    private static final String TAG = "SecurityEngine";
    /**
     * All persisted state lives in this one file, so renaming it loses every stored key and
     * certificate.
     */
    private static final String PREFS = "nokeeu_security_engine";
    private static final String KEY_INSTALLED = "installed";
    private static final String KEY_HMAC = "hmac_key";
    /**
     * The prefixes keep trust metadata, identity key pairs and certificates apart in the one file.
     * A certificate's key pair is stored under PREFIX_IDENTITY plus certKeyId, e.g.
     * identity_car1#6.
     */
    private static final String PREFIX_TRUST = "trust_";
    private static final String PREFIX_IDENTITY = "identity_";
    private static final String PREFIX_CERT = "cert_";

    /**
     * The error codes are all negative, so none of them can clash with the success code 0.
     */
    public static final int ERROR_NOT_INSTALLED = -1;
    public static final int ERROR_PARAMETER = -2;
    public static final int ERROR_NO_KEY = -3;
    public static final int ERROR_NO_SESSION = -4;
    public static final int ERROR_VERIFY = -5;
    public static final int ERROR_CRYPTO = -6;

    private static final int NONCE_LENGTH = 16;
    /**
     * 32 bytes is a full HMAC-SHA256 tag; the 10-byte tag (80 bits) is used by the _80 algorithm.
     */
    private static final int MAC_LENGTH = 32;
    private static final int SHORT_MAC_LENGTH = 10;

    /**
     * Set by create and cleared by destroy; both hold the class lock.
     */
    private static SecurityEngine instance;

    private final Context context;
    private final SecureRandom random = new SecureRandom();
    /**
     * Holds the phone nonce of a trust-key auth that is waiting for the vehicle's answer. It is
     * removed when completeAuthWithTrustKey succeeds or the trust key is deleted, and replaced by
     * the next startAuthWithTrustKey.
     */
    private final Map<String, byte[]> pendingNonces = new ConcurrentHashMap<>();
    /**
     * Concurrent maps let calls on different threads read and replace entries without more
     * locking. Trust-key and certificate sessions share this one map, keyed by storeId.
     */
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    /**
     * Splits 32 bytes of key material: the first 16 become the AES-128 key, the last 16 the HMAC
     * key. Both derivations give exactly 32 bytes, one as an HMAC-SHA256 output and one as a
     * SHA-256 digest.
     */
    private static class Session {
        final byte[] encKey;
        final byte[] macKey;
        /**
         * Tag length set by the last encryptDataWithTrustKey; decryptDataWithTrustKey reads it
         * back. volatile lets a decrypt on another thread see the latest value. Certificate
         * encryption ignores it and always uses 32.
         */
        volatile int macLength = MAC_LENGTH;

        Session(byte[] keyMaterial) {
            encKey = Arrays.copyOfRange(keyMaterial, 0, 16);
            macKey = Arrays.copyOfRange(keyMaterial, 16, 32);
        }
    }

    private SecurityEngine(Context context) {
        // Prefers the application context, so the long-lived singleton does not hold a short-lived
        // one such as an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first call with a non-null context builds the engine. Later calls ignore their
     * context and get the same instance. A null context before any engine exists returns null.
     */
    public static synchronized SecurityEngine create(Context context) {
        if (instance == null && context != null) {
            instance = new SecurityEngine(context);
        }
        return instance;
    }

    /**
     * Drops the nonces and sessions but not the preferences, so stored keys and certificates are
     * seen again by the next create.
     */
    public static synchronized void destroy() {
        if (instance != null) {
            instance.pendingNonces.clear();
            instance.sessions.clear();
        }
        instance = null;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Returns null for a name never saved; values are Base64 without line breaks, as save writes
     * them.
     */
    private byte[] load(String key) {
        String value = prefs().getString(key, null);
        return value == null ? null : Base64.decode(value, Base64.NO_WRAP);
    }

    private void save(String key, byte[] value) {
        // apply() writes to disk in the background, but the in-memory preferences already hold the
        // value, so an immediate load sees it.
        prefs().edit().putString(key, Base64.encodeToString(value, Base64.NO_WRAP)).apply();
    }

    private void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    // ---------------------------------------------------------------- TA

    public QuaririaTAInfo getTAInfo() {
        return QuaririaTAInfo.load(context);
    }

    public boolean isInstalled(Context ctx) {
        // False until installTAWhiteBox has succeeded once on this install.
        return prefs().getBoolean(KEY_INSTALLED, false);
    }

    /**
     * The device's answer to a challenge: SHA-256 over challenge and device id.
     */
    public QuaririaReturnValue getAttestation(byte[] challenge) {
        if (challenge == null) {
            return new QuaririaReturnValue(ERROR_PARAMETER, null);
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(challenge);
            // The device id is hashed after the challenge, so the same challenge gives a different
            // answer on each device.
            digest.update(TADevice.getDeviceId(context).getBytes(StandardCharsets.UTF_8));
            return new QuaririaReturnValue(0, digest.digest());
        } catch (Exception e) {
            return new QuaririaReturnValue(ERROR_CRYPTO, null);
        }
    }

    public void installTAWhiteBox(Context ctx, SecurityTAInstallCallback callback) {
        try {
            // A working AES and EC provider is all the engine needs.
            KeyPairGenerator.getInstance("EC");
            Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The flag is stored only after both providers load. If either fails, onError is
            // called and the flag stays unset.
            prefs().edit().putBoolean(KEY_INSTALLED, true).apply();
            callback.onFinish();
        } catch (Exception e) {
            callback.onError(new TAException(TAUnavailableException.ERROR_CODE, e.getMessage()));
        }
    }

    // ---------------------------------------------------------------- identity keys

    private KeyPair loadKeyPair(String storeId) {
        // Stored layout: public key length (4 bytes, big endian), then the X.509 public key, then
        // the PKCS#8 private key, as newKeyPair writes it.
        byte[] encoded = load(PREFIX_IDENTITY + storeId);
        if (encoded == null) {
            return null;
        }
        try {
            ByteBuffer buffer = ByteBuffer.wrap(encoded);
            byte[] pub = new byte[buffer.getInt()];
            buffer.get(pub);
            // Everything after the public key is the private key, so no second length is needed.
            byte[] priv = new byte[buffer.remaining()];
            buffer.get(priv);
            KeyFactory factory = KeyFactory.getInstance("EC");
            return new KeyPair(factory.generatePublic(new X509EncodedKeySpec(pub)),
                    factory.generatePrivate(new PKCS8EncodedKeySpec(priv)));
        } catch (Exception e) {
            // Unreadable data counts as no key. createIdentityKeyPair then overwrites it with a
            // fresh pair, and requestAuth answers ERROR_NO_KEY.
            Log.e(TAG, "identity key unreadable: " + e);
            return null;
        }
    }

    /**
     * Makes a P-256 pair and saves it at once, replacing any pair stored under the same id.
     */
    private KeyPair newKeyPair(String storeId) throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"), random);
        KeyPair pair = generator.generateKeyPair();
        byte[] pub = pair.getPublic().getEncoded();
        byte[] priv = pair.getPrivate().getEncoded();
        save(PREFIX_IDENTITY + storeId, ByteBuffer.allocate(4 + pub.length + priv.length)
                .putInt(pub.length).put(pub).put(priv).array());
        return pair;
    }

    /**
     * The device's EC P-256 key pair for storeId (made on first use); value is the public key,
     * X.509 encoded.
     */
    public QuaririaReturnValue createIdentityKeyPair(String storeId) {
        if (TextUtils.isEmpty(storeId)) {
            return new QuaririaReturnValue(ERROR_PARAMETER, null);
        }
        try {
            // Loading first keeps the pair stable across calls; a new one is made only when none
            // is stored or the stored one cannot be read.
            KeyPair pair = loadKeyPair(storeId);
            if (pair == null) {
                pair = newKeyPair(storeId);
            }
            // Only the public half is returned.
            return new QuaririaReturnValue(0, pair.getPublic().getEncoded());
        } catch (GeneralSecurityException e) {
            return new QuaririaReturnValue(ERROR_CRYPTO, null);
        }
    }

    // ---------------------------------------------------------------- trust keys

    private static byte[] sha256(byte[]... parts) throws GeneralSecurityException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        for (byte[] part : parts) {
            digest.update(part);
        }
        return digest.digest();
    }

    /**
     * Like sha256, the parts are MACed in order as one message, so the split between parts does
     * not change the tag.
     */
    private static byte[] hmac(byte[] key, byte[]... parts) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        for (byte[] part : parts) {
            mac.update(part);
        }
        return mac.doFinal();
    }

    /**
     * The trust key is SHA-256 of the key metadata the server issued for this device.
     */
    private byte[] trustKeyBytes(String storeId) throws GeneralSecurityException {
        byte[] metadata = load(PREFIX_TRUST + storeId);
        // Null when nothing is stored. Otherwise the key is always the 32-byte digest, whatever
        // the length of the metadata.
        return metadata == null ? null : sha256(metadata);
    }

    private static byte[] fingerprint(byte[] trustKey) throws GeneralSecurityException {
        // These 8 bytes go into the auth request, and as 16 upper-case hex digits they form
        // QuaririaTrustKey.keyId.
        return Arrays.copyOf(sha256(trustKey), 8);
    }

    /**
     * 0, or ERROR_PARAMETER for an empty id or metadata.
     */
    public int storeTrustKey(String storeId, byte[] keyMetaData) {
        if (TextUtils.isEmpty(storeId) || keyMetaData == null || keyMetaData.length == 0) {
            return ERROR_PARAMETER;
        }
        save(PREFIX_TRUST + storeId, keyMetaData);
        // New metadata gives a new derived key, so the session made with the old key is dropped. A
        // pending nonce stays and is then checked against the new key.
        sessions.remove(storeId);
        return 0;
    }

    /**
     * Returns null both when no key is stored and when hashing fails.
     */
    public QuaririaTrustKey trustKey(String storeId) {
        try {
            byte[] key = trustKeyBytes(storeId);
            if (key == null) {
                return null;
            }
            byte[] fp = fingerprint(key);
            return new QuaririaTrustKey(storeId, bytesToHex(fp), fp);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    public int deleteTrustKey(String storeId) {
        // Removes the metadata together with the store's session and pending nonce, so an auth in
        // progress then ends in ERROR_NO_SESSION.
        if (load(PREFIX_TRUST + storeId) == null) {
            return ERROR_NO_KEY;
        }
        remove(PREFIX_TRUST + storeId);
        sessions.remove(storeId);
        pendingNonces.remove(storeId);
        return 0;
    }

    public QuaririaReturnValue trustKeyFingerprint(String storeId) {
        try {
            byte[] key = trustKeyBytes(storeId);
            if (key == null) {
                return new QuaririaReturnValue(ERROR_NO_KEY, null);
            }
            return new QuaririaReturnValue(0, fingerprint(key));
        } catch (GeneralSecurityException e) {
            return new QuaririaReturnValue(ERROR_CRYPTO, null);
        }
    }

    /**
     * Data on the stored trust key: its fingerprint.
     */
    public TAResponse getKeyInfo(String storeId) {
        // Codes pass through unchanged, e.g. ERROR_NO_KEY with null data.
        QuaririaReturnValue fp = trustKeyFingerprint(storeId);
        return new TAResponse(fp.code, fp.value);
    }

    public QuaririaReturnValue startAuthWithTrustKey(String storeId, int mode) {
        try {
            byte[] key = trustKeyBytes(storeId);
            if (key == null) {
                return new QuaririaReturnValue(ERROR_NO_KEY, null);
            }
            // Each call draws a new phone nonce and replaces any pending one. It also drops the
            // current session, so no data can be sealed until completeAuthWithTrustKey succeeds.
            byte[] nonce = new byte[NONCE_LENGTH];
            random.nextBytes(nonce);
            pendingNonces.put(storeId, nonce);
            sessions.remove(storeId);
            // Output is 25 bytes, e.g. mode 1 gives 0x01, the 8 fingerprint bytes, then the 16
            // nonce bytes. Only the low byte of mode is sent, so 257 also goes out as 0x01.
            return new QuaririaReturnValue(0, ByteBuffer.allocate(1 + 8 + NONCE_LENGTH)
                    .put((byte) mode).put(fingerprint(key)).put(nonce).array());
        } catch (GeneralSecurityException e) {
            return new QuaririaReturnValue(ERROR_CRYPTO, null);
        }
    }

    public QuaririaReturnValue completeAuthWithTrustKey(String storeId, byte[] sessionInfo) {
        // With no pending nonce from startAuthWithTrustKey there is nothing to check the answer
        // against.
        byte[] phoneNonce = pendingNonces.get(storeId);
        if (phoneNonce == null) {
            return new QuaririaReturnValue(ERROR_NO_SESSION, null);
        }
        // The answer must be exactly 48 bytes: a 16-byte vehicle nonce and a full 32-byte tag.
        if (sessionInfo == null || sessionInfo.length != NONCE_LENGTH + MAC_LENGTH) {
            return new QuaririaReturnValue(ERROR_PARAMETER, null);
        }
        try {
            byte[] key = trustKeyBytes(storeId);
            if (key == null) {
                return new QuaririaReturnValue(ERROR_NO_KEY, null);
            }
            byte[] vehicleNonce = Arrays.copyOfRange(sessionInfo, 0, NONCE_LENGTH);
            byte[] proof = Arrays.copyOfRange(sessionInfo, NONCE_LENGTH, sessionInfo.length);
            // Constant-time compare of the vehicle's tag over the phone nonce, then the vehicle
            // nonce. On a mismatch the nonce stays pending, so another answer to the same request
            // can still be checked.
            if (!MessageDigest.isEqual(proof, hmac(key, phoneNonce, vehicleNonce))) {
                return new QuaririaReturnValue(ERROR_VERIFY, null);
            }
            pendingNonces.remove(storeId);
            // The 32-byte HMAC output is split 16/16 by Session into the AES and MAC keys.
            sessions.put(storeId, new Session(hmac(key, "session".getBytes(StandardCharsets.US_ASCII), phoneNonce, vehicleNonce)));
            // Success returns an empty array, not null.
            return new QuaririaReturnValue(0, new byte[0]);
        } catch (GeneralSecurityException e) {
            return new QuaririaReturnValue(ERROR_CRYPTO, null);
        }
    }

    /**
     * Encrypt-then-MAC with a fresh random IV for each message. The tag covers IV and ciphertext
     * and is cut to macLength. Example: 5 data bytes pad to one 16-byte block, giving 16 + 16 + 32
     * = 64 bytes, or 42 with the 10-byte tag.
     */
    private QuaririaReturnValue seal(Session session, int macLength, byte[] data) {
        try {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(session.encKey, "AES"), new IvParameterSpec(iv));
            byte[] cipherText = cipher.doFinal(data);
            byte[] tag = Arrays.copyOf(hmac(session.macKey, iv, cipherText), macLength);
            return new QuaririaReturnValue(0, ByteBuffer.allocate(iv.length + cipherText.length + tag.length)
                    .put(iv).put(cipherText).put(tag).array());
        } catch (GeneralSecurityException e) {
            return new QuaririaReturnValue(ERROR_CRYPTO, null);
        }
    }

    private QuaririaReturnValue open(Session session, int macLength, byte[] data) {
        // The smallest valid input is IV, one cipher block and the tag: 64 bytes, or 42 with the
        // short tag.
        if (data == null || data.length < 16 + 16 + macLength) {
            return new QuaririaReturnValue(ERROR_PARAMETER, null);
        }
        try {
            byte[] iv = Arrays.copyOfRange(data, 0, 16);
            byte[] cipherText = Arrays.copyOfRange(data, 16, data.length - macLength);
            byte[] tag = Arrays.copyOfRange(data, data.length - macLength, data.length);
            // The tag is checked before any decryption, so altered data is rejected with
            // ERROR_VERIFY and never reaches the cipher.
            if (!MessageDigest.isEqual(tag, Arrays.copyOf(hmac(session.macKey, iv, cipherText), macLength))) {
                return new QuaririaReturnValue(ERROR_VERIFY, null);
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(session.encKey, "AES"), new IvParameterSpec(iv));
            // Bad padding throws a GeneralSecurityException and so ends in ERROR_CRYPTO.
            return new QuaririaReturnValue(0, cipher.doFinal(cipherText));
        } catch (GeneralSecurityException e) {
            return new QuaririaReturnValue(ERROR_CRYPTO, null);
        }
    }

    public QuaririaReturnValue encryptDataWithTrustKey(String storeId, Constants.Algorithm algorithm, byte[] data) {
        Session session = sessions.get(storeId);
        if (session == null) {
            return new QuaririaReturnValue(ERROR_NO_SESSION, null);
        }
        if (data == null) {
            return new QuaririaReturnValue(ERROR_PARAMETER, null);
        }
        // Every algorithm except the _80 one, including ALGORITHM_INVALID and null, uses the full
        // tag. The choice is kept on the session for the next decrypt.
        session.macLength = algorithm == Constants.Algorithm.ALGORITHM_AES128_CBC_HMACSHA256_80 ? SHORT_MAC_LENGTH : MAC_LENGTH;
        return seal(session, session.macLength, data);
    }

    /**
     * Uses the algorithm of the session's last encryption.
     */
    public QuaririaReturnValue decryptDataWithTrustKey(String storeId, byte[] data) {
        Session session = sessions.get(storeId);
        if (session == null) {
            return new QuaririaReturnValue(ERROR_NO_SESSION, null);
        }
        // Before any encryption on this session, the tag length is the full 32 bytes.
        return open(session, session.macLength, data);
    }

    /**
     * HMAC-SHA256 of data with the vehicle's trust key.
     */
    public QuaririaReturnValue createSignature(String storeId, byte[] data) {
        try {
            byte[] key = trustKeyBytes(storeId);
            if (key == null) {
                return new QuaririaReturnValue(ERROR_NO_KEY, null);
            }
            // Null data is signed as empty, so null and an empty array give the same signature.
            return new QuaririaReturnValue(0, hmac(key, data == null ? new byte[0] : data));
        } catch (GeneralSecurityException e) {
            return new QuaririaReturnValue(ERROR_CRYPTO, null);
        }
    }

    // ---------------------------------------------------------------- request signing

    public int importHmacSignatureKey(byte[] signatureKey) {
        // Replaces any earlier key; it is persisted, so it outlasts destroy.
        if (signatureKey == null || signatureKey.length == 0) {
            return ERROR_PARAMETER;
        }
        save(KEY_HMAC, signatureKey);
        return 0;
    }

    public QuaririaReturnValue createHmacSignature(byte[] data) {
        byte[] key = load(KEY_HMAC);
        if (key == null) {
            return new QuaririaReturnValue(ERROR_NO_KEY, null);
        }
        try {
            return new QuaririaReturnValue(0, hmac(key, data == null ? new byte[0] : data));
        } catch (GeneralSecurityException e) {
            return new QuaririaReturnValue(ERROR_CRYPTO, null);
        }
    }

    // ---------------------------------------------------------------- certificates

    private static String certKey(String storeId, Constants.QuaririaCertificateType type) {
        // Preferences name of a stored certificate, e.g. cert_car1_3 for the VEHICLE certificate
        // of store car1.
        return PREFIX_CERT + storeId + "_" + type.getType();
    }

    private static String certKeyId(String storeId, Constants.QuaririaCertificateType type) {
        // Id of a certificate's key pair, e.g. car1#6 for DEVICE, stored as identity_car1#6. This
        // keeps it apart from the pair that createIdentityKeyPair makes for car1.
        return storeId + "#" + type.getType();
    }

    public TAResponse storeCertificate(String storeId, Constants.QuaririaCertificateType type, byte[] certData) {
        if (TextUtils.isEmpty(storeId) || type == null || certData == null || certData.length == 0) {
            return new TAResponse(ERROR_PARAMETER, null);
        }
        try {
            // The data is parsed only to reject anything that is not an X.509 certificate. The
            // bytes are then saved as given, replacing any certificate of the same kind.
            CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(certData));
        } catch (CertificateException e) {
            return new TAResponse(ERROR_PARAMETER, null);
        }
        save(certKey(storeId, type), certData);
        return new TAResponse(0, new byte[0]);
    }

    public TAResponse getCertificate(String storeId, Constants.QuaririaCertificateType type) {
        // A null type reads as nothing stored.
        byte[] cert = type == null ? null : load(certKey(storeId, type));
        return cert == null ? new TAResponse(ERROR_NO_KEY, null) : new TAResponse(0, cert);
    }

    /**
     * Fills the caller's info in place and also returns the raw certificate. On a later failure,
     * fields set before it stay filled.
     */
    public TAResponse getCertificateInfo(String storeId, Constants.QuaririaCertificateType type, CertificateInfo info) {
        TAResponse stored = getCertificate(storeId, type);
        if (!stored.isSuccess()) {
            return stored;
        }
        try {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(stored.data));
            X500Name subject = X500Name.getInstance(cert.getSubjectX500Principal().getEncoded());
            info.subject = subject.toString();
            info.issuer = X500Name.getInstance(cert.getIssuerX500Principal().getEncoded()).toString();
            info.commonName = rdn(subject, BCStyle.CN);
            info.country = rdn(subject, BCStyle.C);
            info.organization = rdn(subject, BCStyle.O);
            info.organizationUnit = rdn(subject, BCStyle.OU);
            // Serial in lower-case hex without leading zeros, as BigInteger.toString(16) gives it.
            info.serialNumber = cert.getSerialNumber().toString(16);
            info.version = cert.getVersion();
            info.signatureAlgorithm = cert.getSigAlgName();
            info.validity = new Validity();
            info.validity.notBefore = cert.getNotBefore().getTime();
            info.validity.notAfter = cert.getNotAfter().getTime();
            info.publicKeyInfo = new SubjectPublicKeyInfo();
            info.publicKeyInfo.publicKey = cert.getPublicKey().getEncoded();
            info.publicKeyInfo.publicKeyAlgorithm = cert.getPublicKey().getAlgorithm();
            // Key size, curve name and OID are filled only for EC keys. For other keys they keep
            // the defaults of the new SubjectPublicKeyInfo. A P-256 key has a 256-bit field,
            // giving "P-256".
            if (cert.getPublicKey() instanceof ECPublicKey) {
                info.publicKeyInfo.publicKeySize = ((ECPublicKey) cert.getPublicKey()).getParams().getCurve().getField().getFieldSize();
                info.publicKeyInfo.nistCurve = "P-" + info.publicKeyInfo.publicKeySize;
                info.publicKeyInfo.asn1OID = org.bouncycastle.asn1.x509.SubjectPublicKeyInfo
                        .getInstance(cert.getPublicKey().getEncoded()).getAlgorithm().getParameters().toString();
            }
            return new TAResponse(0, stored.data);
        } catch (Exception e) {
            return new TAResponse(ERROR_CRYPTO, null);
        }
    }

    private static String rdn(X500Name name, ASN1ObjectIdentifier oid) {
        // Returns the value of the first RDN with this attribute, or null when there is none. With
        // two OU entries, only the first is returned.
        RDN[] rdns = name.getRDNs(oid);
        return rdns.length == 0 ? null : IETFUtils.valueToString(rdns[0].getFirst().getValue());
    }

    /**
     * A PKCS#10 request for a new key pair of this kind, signed with it (SHA256withECDSA); data is
     * the DER request.
     */
    public TAResponse requestCSR(String storeId, Constants.QuaririaCertificateType type, CertificateInfo info) {
        if (TextUtils.isEmpty(storeId) || type == null || info == null) {
            return new TAResponse(ERROR_PARAMETER, null);
        }
        try {
            // Each request makes and stores a new pair, replacing any earlier one for this store
            // and kind. A certificate issued for an earlier request then no longer matches the
            // stored key.
            KeyPair pair = newKeyPair(certKeyId(storeId, type));
            X500NameBuilder nameBuilder = new X500NameBuilder(BCStyle.INSTANCE);
            if (!TextUtils.isEmpty(info.country)) {
                nameBuilder.addRDN(BCStyle.C, info.country);
            }
            if (!TextUtils.isEmpty(info.organization)) {
                nameBuilder.addRDN(BCStyle.O, info.organization);
            }
            if (!TextUtils.isEmpty(info.organizationUnit)) {
                nameBuilder.addRDN(BCStyle.OU, info.organizationUnit);
            }
            // The subject is built in the order C, O, OU, CN, and empty fields are left out. Only
            // a null common name falls back to storeId; an empty one is kept as it is.
            nameBuilder.addRDN(BCStyle.CN, info.commonName == null ? storeId : info.commonName);
            CertificationRequestInfo requestInfo = new CertificationRequestInfo(nameBuilder.build(),
                    org.bouncycastle.asn1.x509.SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()),
                    new DERSet());
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(pair.getPrivate());
            // PKCS#10 signs the DER encoding of the request info. The same bytes then go into the
            // request, so the signature matches them.
            signature.update(requestInfo.getEncoded(ASN1Encoding.DER));
            CertificationRequest request = new CertificationRequest(requestInfo,
                    new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256),
                    new DERBitString(signature.sign()));
            return new TAResponse(0, request.getEncoded(ASN1Encoding.DER));
        } catch (Exception e) {
            return new TAResponse(ERROR_CRYPTO, null);
        }
    }

    public TAResponse deleteDeviceCertificate(String storeId) {
        // Removes the device certificate and its key pair, so requestAuthWithCertificate answers
        // ERROR_NO_KEY afterwards. The store's session goes too, even one made from a trust key.
        // Reports success even when nothing was stored.
        remove(certKey(storeId, Constants.QuaririaCertificateType.DEVICE));
        remove(PREFIX_IDENTITY + certKeyId(storeId, Constants.QuaririaCertificateType.DEVICE));
        sessions.remove(storeId);
        return new TAResponse(0, new byte[0]);
    }

    public TAResponse deleteVehicleCertificate(String storeId) {
        // Sessions are left in place; only the stored vehicle certificate is removed.
        remove(certKey(storeId, Constants.QuaririaCertificateType.VEHICLE));
        return new TAResponse(0, new byte[0]);
    }

    /**
     * Proves it holds the certificate key by returning a fresh 16-byte nonce followed by its DER
     * ECDSA signature. The signature's length varies, so it is everything after the first 16
     * bytes. The nonce is not kept.
     */
    private TAResponse requestAuth(String storeId, Constants.QuaririaCertificateType type) {
        KeyPair pair = loadKeyPair(certKeyId(storeId, type));
        if (pair == null) {
            return new TAResponse(ERROR_NO_KEY, null);
        }
        try {
            byte[] nonce = new byte[NONCE_LENGTH];
            random.nextBytes(nonce);
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(pair.getPrivate());
            signature.update(nonce);
            byte[] signed = signature.sign();
            return new TAResponse(0, ByteBuffer.allocate(nonce.length + signed.length).put(nonce).put(signed).array());
        } catch (GeneralSecurityException e) {
            return new TAResponse(ERROR_CRYPTO, null);
        }
    }

    /**
     * ECDH between the stored key and the public key in vehicleCert. SHA-256 of "session" and the
     * shared secret gives the 32 bytes that Session splits, replacing any session of this store. A
     * null or unreadable certificate, or a key on another curve, ends in ERROR_CRYPTO.
     */
    private TAResponse requestSession(String storeId, Constants.QuaririaCertificateType type, byte[] vehicleCert) {
        KeyPair pair = loadKeyPair(certKeyId(storeId, type));
        if (pair == null) {
            return new TAResponse(ERROR_NO_KEY, null);
        }
        try {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(vehicleCert));
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
            agreement.init(pair.getPrivate());
            agreement.doPhase(cert.getPublicKey(), true);
            byte[] secret = agreement.generateSecret();
            sessions.put(storeId, new Session(sha256("session".getBytes(StandardCharsets.US_ASCII), secret)));
            return new TAResponse(0, new byte[0]);
        } catch (Exception e) {
            return new TAResponse(ERROR_CRYPTO, null);
        }
    }

    /**
     * The DEVICE and SE_ROOT variants below differ only in which stored key pair they use.
     */
    public TAResponse requestAuthWithCertificate(String storeId) {
        return requestAuth(storeId, Constants.QuaririaCertificateType.DEVICE);
    }

    public TAResponse requestSessionWithCertificate(String storeId, byte[] vehicleCert) {
        return requestSession(storeId, Constants.QuaririaCertificateType.DEVICE, vehicleCert);
    }

    public TAResponse requestAuthWithSERootCertificate(String storeId) {
        return requestAuth(storeId, Constants.QuaririaCertificateType.SE_ROOT);
    }

    public TAResponse requestSessionWithSERootCertificate(String storeId, byte[] vehicleCert) {
        return requestSession(storeId, Constants.QuaririaCertificateType.SE_ROOT, vehicleCert);
    }

    public TAResponse encryptWithCertificate(String storeId, byte[] data) {
        Session session = sessions.get(storeId);
        if (session == null) {
            return new TAResponse(ERROR_NO_SESSION, null);
        }
        // Always uses the full 32-byte tag, and null data is encrypted as empty. Because the map
        // is shared, this also works with a session from trust-key auth.
        QuaririaReturnValue result = seal(session, MAC_LENGTH, data == null ? new byte[0] : data);
        return new TAResponse(result.code, result.value);
    }

    public TAResponse decryptWithCertificate(String storeId, byte[] data) {
        Session session = sessions.get(storeId);
        if (session == null) {
            return new TAResponse(ERROR_NO_SESSION, null);
        }
        // Always expects a 32-byte tag, so data sealed with the short tag of a trust session fails
        // here with ERROR_VERIFY.
        QuaririaReturnValue result = open(session, MAC_LENGTH, data);
        return new TAResponse(result.code, result.value);
    }

    /**
     * Upper-case hex, two digits per byte, e.g. {0x0A, 0xFF} gives "0AFF".
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
