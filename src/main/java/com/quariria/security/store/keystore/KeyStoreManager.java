/*
 * Manages keys in the Android Keystore through one lazily built, process-wide instance:
 * construction loads the AndroidKeyStore and picks a KeyStoreHandler backend by API level, which
 * then answers alias lookups and logs errors. createWrapKeyPair returns an existing RSA pair or
 * generates one, adding StrongBox and attestation options by API level. importKey stores raw bytes
 * as an AES secret key through setSecretKeyEntry, and importWrappedKey imports a key wrapped under
 * an RSA wrapping key. getKeyStore reruns init when no store was obtained, and most methods read
 * and update the shared static counters.
 */
package com.quariria.security.store.keystore;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProtection;
import android.security.keystore.WrappedKeyEntry;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ViewConfiguration;

import androidx.annotation.RequiresApi;

import com.quariria.key.api.safety.KeyLoader;
import com.shared.decode.DecoderState;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PublicKey;

import javax.crypto.spec.SecretKeySpec;

public class KeyStoreManager {
    /**
     * Volatile so that a thread seeing a non-null value in getInstance's unlocked check also sees
     * the fully built manager.
     */
    private static volatile KeyStoreManager instance = null;
    /**
     * The loaded AndroidKeyStore; stays null when KeyStore.getInstance fails, which getKeyStore
     * checks before retrying.
     */
    private KeyStore keyStore;
    /**
     * Chosen by init: PreApi28KeyStore below API 28, PostApi28KeyStore otherwise. It stays null if
     * obtaining or loading the store threw, and hasAlias and logError use it as is.
     */
    private KeyStoreHandler backend;
    /**
     * Source characters that decodeString copies slices from; assigned by initCharTable.
     */
    private static char[] charTable;
    // Counters whose parity decides between branches in this class.
    private static int value0 = 1;
    private static int value1;
    private static String LOG_TAG;

    static {
        // Runs first during class loading so the table exists before decodeString is ever reached.
        initCharTable();
        LOG_TAG = "TKeyStore";
        int i = value0 + 31;
        value1 = i % 128;
        int i1 = i % 2;
    }

    /**
     * Private so callers go through getInstance; construction immediately obtains and loads the
     * keystore.
     */
    private KeyStoreManager() {
        init();
    }

    public static KeyStoreManager getInstance() {
        // Double-checked locking: the unlocked test skips the monitor once the manager exists, and
        // the locked test stops two racing threads from both constructing and both loading the
        // keystore.
        if (instance == null) {
            synchronized (KeyStoreManager.class) {
                if (instance == null) {
                    instance = new KeyStoreManager();
                }
            }
        }
        return instance;
    }

    /**
     * Tries to generate a test RSA key pair for the wrap-key purpose.
     */
    @TargetApi(28)
    private static boolean supportsWrapKey() {
        boolean generated;
        try {
            // Uses the AndroidKeyStore provider, so a successful probe leaves a key pair stored
            // under this alias; each later probe generates it again under the same alias.
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
            // Same purpose value, padding, block modes and digests as the wrapping-key spec in
            // importWrappedKey, so the probe tests that exact combination.
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder("test_wrap_key", 32)
                    .setEncryptionPaddings("OAEPPadding").setBlockModes("ECB", "CBC");
            String[] digests = new String[2];
            digests[0] = "SHA-1";
            int[] params = {};
            Object[] result = new Object[1];
            decodeString(true, params, "", result);
            digests[1] = ((String) result[0]).intern();
            keyPairGenerator.initialize(builder.setDigests(digests).build());
            KeyPair generateKeyPair = keyPairGenerator.generateKeyPair();
            // Counts as supported only when the pair and both of its halves came back.
            generated = generateKeyPair != null && generateKeyPair.getPrivate() != null
                    && generateKeyPair.getPublic() != null;
        } catch (Exception e) {
            return false;
        }
        if (generated) {
            int i = value1 + 121;
            value0 = i % 128;
            int i1 = i % 2;
            return true;
        }
        int i = value0 + 115;
        value1 = i % 128;
        if (i % 2 == 0) {
            return false;
        }
        throw null;
    }

    private void init() {
        int i = value0 + 61;
        value1 = i % 128;
        int i1 = i % 2;
        try {
            // A KeyStore must be loaded before any lookup, and the AndroidKeyStore takes no stream
            // or password.
            this.keyStore = KeyStore.getInstance("AndroidKeyStore");
            this.keyStore.load(null);
            if (Build.VERSION.SDK_INT < 28) {
                this.backend = new PreApi28KeyStore(this.keyStore);
                return;
            }
            this.backend = new PostApi28KeyStore(this.keyStore);
        } catch (Exception e) {
            logError(e);
            return;
        }
        int i2 = value1 + 109;
        value0 = i2 % 128;
        if (i2 % 2 != 0) {
            return;
        }
        throw null;
    }

    public final KeyStore getKeyStore() {
        int i = value0 + 25;
        int i1 = i % 128;
        value1 = i1;
        int i2 = i % 2;
        // Reruns init when no store was obtained; getKeyPair, setSecretKeyEntry and
        // importWrappedKey reach the store through here, not through the field.
        if (this.keyStore == null) {
            i1 += 107;
            value0 = i1 % 128;
            if (i1 % 2 != 0) {
                init();
            } else {
                init();
                int i3 = 33 / 0;
            }
        }
        return this.keyStore;
    }

    /**
     * Returns the RSA pair stored under alias, generating it first if absent; KeyGenParameterSpec
     * needs API 23.
     */
    @RequiresApi(api = 23)
    public final KeyPair createWrapKeyPair(Context context, String alias, byte[] challenge) {
        try {
            int i = value1 + 41;
            value0 = i % 128;
            int i1 = i % 2;
            try {
                // An existing alias short-circuits generation: the stored pair is returned, and
                // the context and challenge are ignored, so a new challenge never reaches an
                // already created key.
                if (hasAlias(alias)) {
                    return getKeyPair(alias);
                }
                KeyPairGenerator instance2 = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                boolean booleanValue;
                try {
                    // Reflectively calls a static method that takes the Context, on a class
                    // resolved through KeyLoader; its Boolean result becomes the StrongBox flag
                    // below.
                    Object[] args = {context};
                    char charAt = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 1);
                    int length = 32 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                    long timeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    booleanValue = (Boolean) ((Class<?>) KeyLoader.loadClass(charAt, length,
                            (timeout < 0L ? -1 : timeout == 0L ? 0 : 1) + 25))
                            .getMethod("", Context.class).invoke(null, args);
                } catch (Throwable t) {
                    // Method.invoke wraps the callee's exception in InvocationTargetException, so
                    // the cause is rethrown to let the outer catch see the real failure.
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                int sdkInt = Build.VERSION.SDK_INT;
                int purposes;
                // Below API 28, or when supportsWrapKey fails, the purpose value is 3.
                if (sdkInt >= 28) {
                    int i4 = value0 + 79;
                    value1 = i4 % 128;
                    int i5 = i4 % 2;
                    if (supportsWrapKey()) {
                        int i6 = value1 + 105;
                        value0 = i6 % 128;
                        purposes = i6 % 2 == 0 ? 124 : 35;
                    } else {
                        purposes = 3;
                    }
                } else {
                    purposes = 3;
                }
                // The alias is also the keystore entry name, so hasAlias and getKeyPair find this
                // pair later by the same string.
                KeyGenParameterSpec.Builder digests = new KeyGenParameterSpec.Builder(alias, purposes)
                        .setEncryptionPaddings("OAEPPadding").setBlockModes("ECB");
                String[] digestNames = new String[2];
                digestNames[0] = "SHA-1";
                int[] params = {};
                Object[] result = new Object[1];
                decodeString(true, params, "", result);
                digestNames[1] = ((String) result[0]).intern();
                digests = digests.setDigests(digestNames);
                // StrongBox is only requested from API 28, the level at which the builder offers
                // that setting.
                if (sdkInt >= 28) {
                    int i4 = value0 + 29;
                    value1 = i4 % 128;
                    int i5 = i4 % 2;
                    digests.setIsStrongBoxBacked(booleanValue);
                }
                // Attestation challenges are set only from API 24 and only when the caller passed
                // one; a null challenge generates the pair without one.
                if (sdkInt >= 24) {
                    int i4 = value0;
                    int i5 = i4 + 65;
                    value1 = i5 % 128;
                    int i6 = i5 % 2;
                    if (challenge != null) {
                        i4 += 103;
                        value1 = i4 % 128;
                        if (i4 % 2 != 0) {
                            digests.setAttestationChallenge(challenge);
                            int i7 = 29 / 0;
                        } else {
                            digests.setAttestationChallenge(challenge);
                        }
                    }
                }
                instance2.initialize(digests.build());
                KeyPair generateKeyPair = instance2.generateKeyPair();
                PublicKey publicKey = generateKeyPair.getPublic();
                Log.d(LOG_TAG, "public key is " + Base64.encodeToString(publicKey.getEncoded(), 0));
                Log.d(LOG_TAG, "createWrapKeyPair >> PrivateKey:" + generateKeyPair.getPrivate().toString() + ", PublicKey:" + generateKeyPair.getPublic().toString());
                return generateKeyPair;
            } catch (Exception e) {
                logError(e);
                return null;
            }
        } catch (Throwable thrown) {
            // Passes an Error on unchanged without declaring it.
            throw sneakyThrow(thrown);
        }
    }

    public final boolean hasAlias(String alias) {
        int i = value0 + 55;
        value1 = i % 128;
        int i1 = i % 2;
        // The backend answers false when the store has been collected or raised KeyStoreException,
        // so false does not prove the alias is absent.
        boolean contains = this.backend.containsAlias(alias);
        int i2 = value0 + 115;
        value1 = i2 % 128;
        int i3 = i2 % 2;
        return contains;
    }

    public final boolean importKey(String alias, byte[] mkeyData) {
        int i = value1 + 77;
        value0 = i % 128;
        int i1 = i % 2;
        // Secret-key import into the keystore needs API 23; below it the method returns false
        // without touching the store.
        if (Build.VERSION.SDK_INT >= 23) {
            // Raw bytes become an AES key allowing ECB and CBC with NoPadding, and randomized
            // encryption is not required, so callers may supply their own IV. A null or empty
            // array makes SecretKeySpec throw IllegalArgumentException here, outside
            // setSecretKeyEntry's catch.
            boolean setSecretKeyEntry = setSecretKeyEntry(alias, new KeyStore.SecretKeyEntry(new SecretKeySpec(mkeyData, "AES")), new KeyProtection.Builder(3).setBlockModes("ECB", "CBC").setEncryptionPaddings("NoPadding").setRandomizedEncryptionRequired(false).build());
            int ready2 = value0 + 7;
            value1 = ready2 % 128;
            if (ready2 % 2 == 0) {
                return setSecretKeyEntry;
            }
            throw null;
        }
        int i2 = value0 + 119;
        value1 = i2 % 128;
        int i3 = i2 % 2;
        return false;
    }

    /**
     * Rebuilds a KeyPair from a stored entry; any failure is rethrown as KeyStoreException.
     */
    public final KeyPair getKeyPair(String str) throws KeyStoreException {
        int i = value0 + 33;
        value1 = i % 128;
        int i1 = i % 2;
        KeyPair keyPair;
        try {
            KeyStore.Entry entry = getKeyStore().getEntry(str, null);
            // A missing alias yields a null entry and fails this check too, so both cases end as
            // KeyStoreException.
            if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
                throw new KeyStoreException("Not an instance of a PrivateKeyEntry");
            }
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) entry;
            // The public half comes from the stored certificate, because a PrivateKeyEntry holds
            // the private key and certificate chain, not a public key.
            keyPair = new KeyPair(privateKeyEntry.getCertificate().getPublicKey(), privateKeyEntry.getPrivateKey());
        } catch (Exception e) {
            logError(e);
            // Only the message is carried over; the original exception is logged through the
            // backend but not attached as the cause.
            throw new KeyStoreException(e.getMessage());
        }
        int i2 = value0 + 79;
        value1 = i2 % 128;
        if (i2 % 2 == 0) {
            return keyPair;
        }
        int i3 = 68 / 0;
        return keyPair;
    }

    public final boolean setSecretKeyEntry(String alias, KeyStore.SecretKeyEntry mInputEntry, KeyProtection mKeyProtection) {
        int sdkInt = Build.VERSION.SDK_INT;
        int ready = value1 + 83;
        value0 = ready % 128;
        if (ready % 2 != 0 ? sdkInt >= 23 : sdkInt >= 59) {
            try {
                // Going through getKeyStore means a null store triggers a fresh init first.
                getKeyStore().setEntry(alias, mInputEntry, mKeyProtection);
                return true;
            } catch (Exception e) {
                // Any exception from setEntry is logged with its toString and turns into a false
                // return instead of propagating.
                Log.e(LOG_TAG, "import key failed: " + e.toString());
            }
        } else {
            int ready2 = value0 + 55;
            value1 = ready2 % 128;
            int i = ready2 % 2;
        }
        int ready3 = value1 + 81;
        value0 = ready3 % 128;
        int i = ready3 % 2;
        return false;
    }

    /**
     * Imports a wrapped key blob under alias by unwrapping it with the RSA key named
     * wrappingKeyAlias.
     */
    @TargetApi(28)
    public final boolean importWrappedKey(Context context, byte[] wrapKeyData, String wrappingKeyAlias, String alias) throws Exception {
        int sdkInt = Build.VERSION.SDK_INT;
        int i1 = value1 + 7;
        value0 = i1 % 128;
        // The SDK check decides whether the method returns false before building anything; unlike
        // the other methods, later errors propagate to the caller.
        if (i1 % 2 != 0 ? sdkInt < 28 : sdkInt < 91) {
            return false;
        }
        // The spec describes the wrapping key under wrappingKeyAlias with purpose 32, OAEP padding
        // and ECB/CBC; that key has to exist in the store when setEntry runs.
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(wrappingKeyAlias, 32).setEncryptionPaddings("OAEPPadding").setBlockModes("ECB", "CBC");
        String[] digestNames = new String[2];
        digestNames[0] = "SHA-1";
        int[] params = {};
        Object[] result = new Object[1];
        decodeString(true, params, "", result);
        digestNames[1] = ((String) result[0]).intern();
        KeyGenParameterSpec.Builder digests = builder.setDigests(digestNames);
        // context must be non-null here; StrongBox is requested only when the device reports the
        // strongbox keystore feature.
        if (context.getPackageManager().hasSystemFeature("android.hardware.strongbox_keystore")) {
            int i2 = value1 + 95;
            value0 = i2 % 128;
            digests.setIsStrongBoxBacked(true);
        }
        KeyGenParameterSpec build = digests.build();
        // setEntry unwraps wrapKeyData inside the keystore with RSA/ECB/OAEPPadding and stores the
        // result under alias; no protection parameter is passed because the spec travels inside
        // the entry.
        WrappedKeyEntry wrappedKeyEntry = new WrappedKeyEntry(wrapKeyData, wrappingKeyAlias, "RSA/ECB/OAEPPadding", build);
        getKeyStore().setEntry(alias, wrappedKeyEntry, null);
        return true;
    }

    private void logError(Exception e) {
        int ready = value1 + 103;
        value0 = ready % 128;
        int i = ready % 2;
        // Routes logging through the backend, with isAll passed as false.
        this.backend.logException(e, false);
        int ready2 = value1 + 49;
        value0 = ready2 % 128;
        int i2 = ready2 % 2;
    }

    /**
     * Decodes a string from the char table: takes a slice, mixes it with the flag bytes,
     * rotates it, optionally reverses it and subtracts a fixed amount from every char.
     */
    private static void decodeString(boolean reverse, int[] params, String flags, Object[] out) {
        try {
            byte[] bytes = null;
            if (flags != null) {
                // ISO-8859-1 maps each char up to 0xFF to exactly one byte, so byte i lines up
                // with char i; flags must be at least length characters long.
                bytes = flags.getBytes("ISO-8859-1");
            }
            String decoded;
            // Locks because the loop index lives in the shared static DecoderState.index, so two
            // threads decoding at once would corrupt each other's progress.
            synchronized (DecoderState.lock) {
                // params holds offset, length, subtrahend and rotation in that order; a shorter
                // array throws, and the failure is rethrown unchecked.
                int offset = params[0];
                int length = params[1];
                int subtrahend = params[2];
                int rotation = params[3];
                char[] chars = new char[length];
                System.arraycopy(charTable, offset, chars, 0, length);
                if (bytes != null) {
                    char[] mixed = new char[length];
                    DecoderState.index = 0;
                    char previous = 0;
                    while (DecoderState.index < length) {
                        if (bytes[DecoderState.index] == 1) {
                            // Each output char is twice the input plus the flag bit, minus the
                            // previous output char, so the values chain: a 65 with bit 1 at the
                            // start gives 131, and a following 66 with bit 0 gives 132 - 131 = 1.
                            mixed[DecoderState.index] = (char) ((chars[DecoderState.index] << 1) + 1 - previous);
                        } else {
                            mixed[DecoderState.index] = (char) ((chars[DecoderState.index] << 1) - previous);
                        }
                        previous = mixed[DecoderState.index];
                        DecoderState.index++;
                    }
                    chars = mixed;
                }
                // Rotates left by rotation places: length 5 with rotation 2 turns abcde into
                // cdeab.
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    System.arraycopy(copy, 0, chars, length - rotation, rotation);
                    System.arraycopy(copy, rotation, chars, 0, length - rotation);
                }
                // Reversal follows rotation, so the pair acts as a right rotation of the reversed
                // text: abcde becomes cdeab, then baedc.
                if (reverse) {
                    char[] reversed = new char[length];
                    DecoderState.index = 0;
                    while (DecoderState.index < length) {
                        reversed[DecoderState.index] = chars[(length - DecoderState.index) - 1];
                        DecoderState.index++;
                    }
                    chars = reversed;
                }
                // Runs last on char arithmetic, so a value below subtrahend wraps around within
                // the 16-bit char range.
                if (subtrahend > 0) {
                    DecoderState.index = 0;
                    while (DecoderState.index < length) {
                        chars[DecoderState.index] -= subtrahend;
                        DecoderState.index++;
                    }
                }
                decoded = new String(chars);
            }
            // The result is handed back through out[0]; callers cast it to String and intern it.
            out[0] = decoded;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static void initCharTable() {
        // Assigned once at class load; decodeString takes its slices only from this array.
        charTable = new char[]{};
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The unchecked cast to T lets a checked Throwable escape callers that declare nothing,
        // and the RuntimeException return type lets callers write throw sneakyThrow(...) so the
        // compiler sees the branch end.
        throw (T) throwable;
    }

}
