/*
 * Derives a secret string for the running app from its signing certificate. getSecretKey reads the
 * signature through the package manager, hashes it with MessageDigest and formats it as uppercase
 * hex. The first ten characters select a hex value from secretKeyList, or from an application
 * meta-data entry if that lookup is empty. decrypt then uses the first sixteen characters as AES
 * key material and caches the result in sdkSecretKey. Class, method and field names for the
 * reflective calls are built at run time by decodeCharString and decodeByteString from the static
 * tables, while stateIndex and stateCounter are stepped along the way.
 */
package com.quariria.key.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.decoder.state.CipherState;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.util.encoders.Hex;

import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.HashMap;
import java.util.Locale;

import javax.crypto.spec.SecretKeySpec;

@Deprecated
public class SecretKeyHelper {

    /**
     * Filled only by the static initializer and read only in getSecretKey, so lookups never change
     * it after class loading.
     */
    private static final HashMap<String, String> secretKeyList = new HashMap<>();

    /**
     * Sixteen zero bytes handed unchanged to the reflected byte[] constructor in decrypt; every
     * decryption uses the same parameter.
     */
    private static final byte[] iv = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Cache for getSecretKey; once non-empty it is returned on later calls. Because decrypt
     * returns its input on failure, the cached value can be the undecrypted hex.
     */
    private static String sdkSecretKey;

    /*
    * key为签名证书SHA256的前10位，value为对应SecretKey的十六进制密文
    * */

    public static int seedValue = 0;
    /**
     * stateIndex and stateCounter are reduced modulo 128 on each update, so they stay in 0..127;
     * their parity picks branches in initByteTable and getSecretKey.
     */
    private static int stateIndex = 1;
    private static int stateCounter;
    /**
     * Side length of the square grid in charTable; decodeCharString reads cell (row, column) at
     * index row * size + column.
     */
    private static char tableSize;
    private static char[] charTable;
    /**
     * Source of the per-character deltas in decodeByteString and of the byte arguments passed to
     * it at each call site.
     */
    private static byte[] byteTable;

    static {
        // Both tables must be set before any decode call, since decrypt and the signature methods
        // read byteTable entries as decode arguments.
        initCharTable();
        initByteTable();
        secretKeyList.put("", "");
        secretKeyList.put("", "");
        secretKeyList.put("", "");
        // At class load stateCounter is still 0 and stateIndex starts at 1; initByteTable leaves
        // stateIndex at 59, so step is 80, stateCounter becomes 80, and the even step skips the
        // throw.
        int step = stateIndex + 21;
        stateCounter = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    /**
     * Sets byteTable and seedValue according to the parity of stateCounter + 65; on first load
     * stateCounter is 0, so i is 65, odd, and seedValue becomes 125.
     */
    static void initByteTable() {
        int i = stateCounter + 65;
        stateIndex = i % 128;
        int seed;
        // The character comparison is true only for odd i, which selects the 125 branch; even i
        // selects 29.
        if ((i % 2 == 0 ? 'c' : '@') != 'c') {
            byteTable = new byte[]{};
            seed = 125;
        } else {
            byteTable = new byte[]{};
            seed = 29;
        }
        // seedValue is later masked with constants (455, 483, 186) to form the start argument of
        // decodeByteString.
        seedValue = seed;
        int nextStep = stateCounter + 59;
        stateIndex = nextStep % 128;
        int parity = nextStep % 2;
    }

    static void initCharTable() {
        charTable = new char[]{};
        tableSize = 6;
    }

    /**
     * Writes its decoded String into out[0] instead of returning it, like decodeByteString. Pairs
     * of characters are mapped back through the grid in charTable, then every character is XORed
     * with 13722.
     */
    private static void decodeCharString(byte offset, String encoded, int length, Object[] out) {
        char[] charArray = encoded != null ? encoded.toCharArray() : null;
        // The CipherState fields are static scratch variables shared by every caller, so the whole
        // decode runs under CipherState.lock to keep concurrent calls from overwriting each
        // other's pair state.
        synchronized (CipherState.lock) {
            char[] table = charTable;
            char size = tableSize;
            char[] decoded = new char[length];
            int pairLength = length;
            // an odd trailing character is only shifted
            if (length % 2 != 0) {
                pairLength = length - 1;
                decoded[pairLength] = (char) (charArray[pairLength] - offset);
            }
            // A length of 0 or 1 skips the pair loop; with length 1 the single character was
            // already handled by the odd-length step.
            if (pairLength > 1) {
                CipherState.index = 0;
                while (CipherState.index < pairLength) {
                    CipherState.first = charArray[CipherState.index];
                    CipherState.second = charArray[CipherState.index + 1];
                    // Two equal characters cannot be placed as a pair in the grid, so each is only
                    // shifted down by offset.
                    if (CipherState.first == CipherState.second) {
                        decoded[CipherState.index] = (char) (CipherState.first - offset);
                        decoded[CipherState.index + 1] = (char) (CipherState.second - offset);
                    } else {
                        CipherState.firstRow = CipherState.first / size;
                        CipherState.firstColumn = CipherState.first % size;
                        CipherState.secondRow = CipherState.second / size;
                        CipherState.secondColumn = CipherState.second % size;
                        // Same column: each row moves up one, wrapping via + size - 1. With size
                        // 6, chars 7 and 19 give rows 1 and 3, column 1, so the new rows are 0 and
                        // 2 and table[1] and table[13] are read.
                        if (CipherState.firstColumn == CipherState.secondColumn) {
                            CipherState.firstRow = (CipherState.firstRow + size - 1) % size;
                            CipherState.secondRow = (CipherState.secondRow + size - 1) % size;
                            decoded[CipherState.index] = table[(CipherState.firstRow * size) + CipherState.firstColumn];
                            decoded[CipherState.index + 1] = table[(CipherState.secondRow * size) + CipherState.secondColumn];
                        } else {
                            // Same row: each column moves left one with the same wrap, for example
                            // column 0 becomes 5 when size is 6.
                            if (CipherState.firstRow == CipherState.secondRow) {
                                CipherState.firstColumn = (CipherState.firstColumn + size - 1) % size;
                                CipherState.secondColumn = (CipherState.secondColumn + size - 1) % size;
                                decoded[CipherState.index] = table[(CipherState.firstRow * size) + CipherState.firstColumn];
                                decoded[CipherState.index + 1] = table[(CipherState.secondRow * size) + CipherState.secondColumn];
                            } else {
                                // Different row and column: the two characters swap columns and
                                // keep their rows, taking the opposite corners of their rectangle.
                                decoded[CipherState.index] = table[(CipherState.firstRow * size) + CipherState.secondColumn];
                                decoded[CipherState.index + 1] = table[(CipherState.secondRow * size) + CipherState.firstColumn];
                            }
                        }
                    }
                    CipherState.index += 2;
                }
            }
            // The XOR also covers the odd trailing character, so every position is unmasked, not
            // only the pairs.
            for (int j = 0; j < length; j++) {
                decoded[j] ^= 13722;
            }
            String result = new String(decoded);
            out[0] = result;
        }
    }

    /**
     * Returns true only when getSecretKey yields a non-empty value that starts with the expected
     * prefix. Because getSecretKey caches, a later call returns quickly once a key was found.
     */
    public static boolean initSecretKey(Context context) {
        int step = stateCounter + 27;
        stateIndex = step % 128;
        int parity = step % 2;
        String secretKey = getSecretKey(context);
        if ((!TextUtils.isEmpty(secretKey) ? 'O' : 'Z') != 'O' || !secretKey.startsWith("")) {
            return false;
        }
        int nextStep = stateIndex + 93;
        stateCounter = nextStep % 128;
        int nextParity = nextStep % 2;
        return true;
    }

    /**
     * Returns an empty string for empty input. On any Exception in a stage it prints the stack
     * trace and returns cipherText unchanged, so callers cannot tell failure apart from success by
     * type. Non-Exception throwables are re-raised via rethrow.
     */
    private static String decrypt(String key, String cipherText) {
        try {
            if (TextUtils.isEmpty(cipherText)) {
                return "";
            }
            int mask;
            Object instance;
            SecretKeySpec secretKeySpec;
            byte[] ivBytes;
            try {
                // The key string's bytes become the raw AES key in the SecretKeySpec built below.
                byte[] bytes = key.getBytes("");
                byte offset = (byte) (View.combineMeasuredStates(0, 0) + 79);
                int length = ExpandableListView.getPackedPositionType(0L) + 20;
                Object[] holder = new Object[1];
                // The decoded 20-character string (length 20 plus the packed type of position 0)
                // is the single argument of the static factory call below; its result is the
                // instance used by every later stage.
                decodeCharString(offset, "", length, holder);
                String intern = ((String) holder[0]).intern();
                try {
                    Object[] args = new Object[]{intern};
                    Object[] classHolder = new Object[1];
                    decodeByteString(byteTable[44], byteTable[4], (byte) (byteTable[4] | 64), classHolder);
                    Class<?> targetClass = Class.forName((String) classHolder[0]);
                    mask = seedValue;
                    Object[] methodHolder = new Object[1];
                    decodeByteString(byteTable[79], byteTable[26], (byte) (mask & 455), methodHolder);
                    instance = targetClass.getMethod((String) methodHolder[0], String.class).invoke(null, args);
                } catch (Throwable e) {
                    // Reflective invoke wraps the target's exception, so the cause is re-thrown to
                    // let the outer catch see the real exception; an exception without a cause is
                    // thrown as it is.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                secretKeySpec = new SecretKeySpec(bytes, "AES");
                ivBytes = iv;
            } catch (Exception e) {
                e.printStackTrace();
                return cipherText;
            }
            int step = stateCounter + 117;
            stateIndex = step % 128;
            int parity = step % 2;
            Object parameterSpec;
            try {
                Object[] classHolder = new Object[1];
                decodeByteString(byteTable[44], byteTable[46], (byte) (byteTable[46] - 5), classHolder);
                // The object built here from ivBytes is passed as the AlgorithmParameterSpec
                // argument of the setup call that follows.
                parameterSpec = Class.forName((String) classHolder[0]).getDeclaredConstructor(byte[].class).newInstance(new Object[]{ivBytes});
            } catch (Throwable e) {
                try {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return cipherText;
                }
            }
            try {
                Object[] classHolder = new Object[1];
                decodeByteString(byteTable[44], byteTable[4], (byte) (byteTable[4] | 64), classHolder);
                Class<?> targetClass = Class.forName((String) classHolder[0]);
                Object[] methodHolder = new Object[1];
                decodeByteString(byteTable[13], byteTable[44], byteTable[24], methodHolder);
                // Prepares the instance with mode 2, the AES key spec and the parameter object;
                // this must run before the byte[] call below, which uses the same instance.
                targetClass.getMethod((String) methodHolder[0], Integer.TYPE, Key.class, AlgorithmParameterSpec.class).invoke(instance, new Object[]{2, secretKeySpec, parameterSpec});
            } catch (Throwable e) {
                try {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return cipherText;
                }
            }
            String str;
            try {
                // cipherText must be hexadecimal; a decoding failure ends in the catch below and
                // returns the input unchanged.
                byte[] decode = Hex.decode(cipherText);
                byte[] plainBytes;
                try {
                    Object[] classHolder = new Object[1];
                    decodeByteString(byteTable[44], byteTable[4], (byte) (byteTable[4] | 64), classHolder);
                    Class<?> targetClass = Class.forName((String) classHolder[0]);
                    Object[] methodHolder = new Object[1];
                    // mask still holds seedValue from the first stage, so both masked start
                    // arguments come from the same seed.
                    decodeByteString(byteTable[38], byteTable[79], (byte) (mask & 483), methodHolder);
                    plainBytes = (byte[]) targetClass.getMethod((String) methodHolder[0], byte[].class).invoke(instance, new Object[]{decode});
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                str = new String(plainBytes, "");
            } catch (Exception e) {
                e.printStackTrace();
                return cipherText;
            }
            int nextStep = stateIndex + 79;
            stateCounter = nextStep % 128;
            int nextParity = nextStep % 2;
            return str;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Reads a string from the app's manifest meta-data for use as the hex input to decrypt. The
     * package name is obtained by a reflected no-argument call on the context, and
     * getApplicationInfo is called with flag 128 (GET_META_DATA) so metaData is filled.
     */
    private static String getAppSecretKeyInfo(Context context) {
        try {
            String str = "";
            Exception e;
            try {
                PackageManager packageManager = context.getPackageManager();
                int step = stateIndex + 93;
                int counter = stateCounter = step % 128;
                int parity = step % 2;
                int nextStep = counter + 53;
                stateIndex = nextStep % 128;
                int nextParity = nextStep % 2;
                String packageName;
                try {
                    Object[] classHolder = new Object[1];
                    decodeByteString(byteTable[36], byteTable[49], byteTable[7], classHolder);
                    Class<?> targetClass = Class.forName((String) classHolder[0]);
                    Object[] methodHolder = new Object[1];
                    decodeByteString(byteTable[79], byteTable[66], (byte) (seedValue & 186), methodHolder);
                    packageName = (String) targetClass.getMethod((String) methodHolder[0], new Class[0]).invoke(context, new Object[0]);
                } catch (Throwable ex) {
                    Throwable cause = ex.getCause();
                    if (cause == null) {
                        throw ex;
                    }
                    throw cause;
                }
                // A missing meta-data bundle makes metaData null; the resulting
                // NullPointerException is an Exception and ends in the logging path below.
                return packageManager.getApplicationInfo(packageName, 128).metaData.getString("", "");
            } catch (Exception ex) {
                e = ex;
            }
            // Only the cause of the caught exception is logged, inside a new Throwable; the caller
            // then gets the empty initial value of str.
            LogUtils.e(SecretKeyHelper.class, new Throwable("", e.getCause()));
            return str;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Casting to the type variable T lets a checked Throwable leave a method that does not declare
     * it. The RuntimeException return type lets callers write throw rethrow(th) so the compiler
     * treats the path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Returns the uppercase hex digest of the first signature in the package info, or the empty
     * initial value when a NameNotFoundException or NoSuchAlgorithmException occurs. Other
     * throwables propagate through rethrow.
     */
    @SuppressLint({"PackageManagerGetSignatures"})
    private static String getSignatureSHA256Str(Context context) {
        try {
            String emptyResult = "";
            PackageManager packageManager = context.getPackageManager();
            int step = stateIndex + 19;
            stateCounter = step % 128;
            int parity = step % 2;
            Object packageName;
            try {
                Object[] classHolder = new Object[1];
                decodeByteString(byteTable[36], byteTable[49], byteTable[7], classHolder);
                Class<?> targetClass = Class.forName((String) classHolder[0]);
                Object[] methodHolder = new Object[1];
                decodeByteString(byteTable[79], byteTable[66], (byte) (seedValue & 186), methodHolder);
                packageName = targetClass.getMethod((String) methodHolder[0], new Class[0]).invoke(context, new Object[0]);
            } catch (Throwable e) {
                try {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ex) {
                    ex.printStackTrace();
                    return emptyResult;
                }
            }
            int counter = stateCounter;
            int firstStep = counter + 83;
            stateIndex = firstStep % 128;
            int firstParity = firstStep % 2;
            int secondStep = counter + 75;
            stateIndex = secondStep % 128;
            int secondParity = secondStep % 2;
            Object packageInfo;
            try {
                // The flag 64 is PackageManager.GET_SIGNATURES, so the returned info object
                // carries the signature array read below.
                Object[] args = new Object[]{packageName, 64};
                // getMirror('0') returns '0' (48) because digits have no mirror form, so the
                // offset is 3.
                byte classOffset = (byte) (AndroidCharacter.getMirror('0') - 45);
                int classLength = TextUtils.indexOf("", "") + 33;
                Object[] classHolder = new Object[1];
                decodeCharString(classOffset, "", classLength, classHolder);
                Class<?> targetClass = Class.forName(((String) classHolder[0]).intern());
                byte methodOffset = (byte) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 74);
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                // The length is 13 plus the sign of the timeout, so 14 for a positive timeout.
                int methodLength = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 13;
                Object[] methodHolder = new Object[1];
                decodeCharString(methodOffset, "", methodLength, methodHolder);
                packageInfo = targetClass.getMethod(((String) methodHolder[0]).intern(), String.class, int.class).invoke(packageManager, args);
            } catch (Throwable e) {
                try {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ex) {
                    ex.printStackTrace();
                    return emptyResult;
                }
            }
            try {
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                byte classOffset = (byte) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 89);
                long uptimeMillis = SystemClock.uptimeMillis();
                int classLength = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 29;
                Object[] classHolder = new Object[1];
                decodeCharString(classOffset, "", classLength, classHolder);
                Class<?> infoClass = Class.forName(((String) classHolder[0]).intern());
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                byte fieldOffset = (byte) (32 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
                int fieldLength = MotionEvent.axisFromString("") + 11;
                Object[] fieldHolder = new Object[1];
                decodeCharString(fieldOffset, "", fieldLength, fieldHolder);
                // The field holds an array; only its first element is hashed, so any further
                // signatures are ignored.
                Object signature = ((Object[]) infoClass.getField(((String) fieldHolder[0]).intern()).get(packageInfo))[0];
                byte[] signatureBytes;
                try {
                    byte signatureOffset = (byte) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 61);
                    int signatureLength = 28 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                    Object[] signatureHolder = new Object[1];
                    decodeCharString(signatureOffset, "", signatureLength, signatureHolder);
                    signatureBytes = (byte[]) Class.forName(((String) signatureHolder[0]).intern()).getMethod("", new Class[0])
                            .invoke(signature, new Object[0]);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                byte[] digest = MessageDigest.getInstance("").digest(signatureBytes);
                StringBuilder builder = new StringBuilder();
                for (byte aByte : digest) {
                    // Masking with 255 turns signed bytes into 0..255; byte -1 becomes 255 and
                    // then "FF".
                    String hexString = Integer.toHexString(aByte & 255).toUpperCase(Locale.US);
                    // A value below 16 gives one hex digit and takes the extra append before the
                    // digit, so each byte is meant to add the same number of characters.
                    if ((hexString.length() == 1 ? 'P' : '\b') != '\b') {
                        builder.append("");
                    }
                    builder.append(hexString);
                }
                return builder.toString();
            } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            return emptyResult;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Computes the key once and stores it in sdkSecretKey; with a cached value the signature and
     * decryption steps are skipped. Returns an empty string when no usable signature string is
     * found.
     */
    public static String getSecretKey(Context context) {
        String signatureSHA256Str;
        int i = stateCounter + 81;
        stateIndex = i % 128;
        if (i % 2 == 0) {
            boolean empty = TextUtils.isEmpty(sdkSecretKey);
            int marker;
            int quotient = 6 / 0;
            marker = !empty ? 28 : 70;
            if (marker != 70) {
                return sdkSecretKey;
            }
        } else if ((TextUtils.isEmpty(sdkSecretKey) ? 'F' : (char) 6) != 'F') {
            return sdkSecretKey;
        }
        signatureSHA256Str = getSignatureSHA256Str(context);
        if ((TextUtils.isEmpty(signatureSHA256Str) ? '-' : '0') != '-') {
            String encryptedKey;
            int step = stateIndex + 125;
            stateCounter = step % 128;
            // The parity of step picks the minimum length, 79 or 16. Both are at least 16, so the
            // substrings of 10 and 16 characters below cannot go out of range.
            boolean hasRequiredLength = step % 2 != 0
                    ? signatureSHA256Str.length() >= 79
                    : signatureSHA256Str.length() >= 16;
            if (hasRequiredLength) {
                // The map keys are the first ten hex characters; a missing key yields null, which
                // TextUtils.isEmpty also treats as empty.
                encryptedKey = secretKeyList.get(signatureSHA256Str.substring(0, 10));
                if ((TextUtils.isEmpty(encryptedKey) ? 'Q' : (char) 18) == 'Q') {
                    encryptedKey = getAppSecretKeyInfo(context);
                }
                // The first sixteen characters give the key bytes decrypt passes to SecretKeySpec.
                // The result is cached even when decrypt returned its input unchanged.
                sdkSecretKey = decrypt(signatureSHA256Str.substring(0, 16), encryptedKey);
                return sdkSecretKey;
            }
        }
        return "";
    }

    /**
     * Builds a string of lengthOffset + 4 bytes and stores it in out[0]. The first byte is 106 -
     * base; each next byte adds table[start + 5], table[start + 6] and so on, minus 2 each time.
     * For example, with base 6, start 0 and length 2 it gives 100, then 100 + table[5] - 2.
     */
    private static void decodeByteString(byte base, byte lengthOffset, short start, Object[] out) {
        int step = stateCounter + 47;
        int counter = step % 128;
        stateIndex = counter;
        int parity = step % 2;
        int index = start + 4;
        int value = 106 - base;
        int length = lengthOffset + 4;
        byte[] table = byteTable;
        byte[] result = new byte[length];
        int position = 0;
        // This branch runs only when byteTable was never set; it adjusts the first value by the
        // start index instead of reading the table.
        if (table == null) {
            counter += 47;
            stateCounter = counter % 128;
            if (counter % 2 != 0) {
                throw null;
            }
            value = value + index - 2;
        }
        // each output byte is the running sum of the table bytes
        while (true) {
            index++;
            int next = position + 1;
            result[position] = (byte) value;
            if (next == length) {
                // The hibyte constructor makes each char (0 << 8) | (b & 0xff), so each byte maps
                // to the char with the same unsigned value, 0..255.
                out[0] = new String(result, 0);
                return;
            }
            // index was already advanced, so the first delta comes from start + 5 and each pass
            // reads the next entry.
            byte delta = table[index];
            int loopStep = stateCounter + 19;
            stateIndex = loopStep % 128;
            int loopParity = loopStep % 2;
            value = value + delta - 2;
            position = next;
        }
    }
}
