/*
 * Encrypts and decrypts strings with AES, using a key held in the static field aesKey and a fixed
 * 16-byte IV held per instance. The class and method names used for the cipher work are not
 * written out; decodeLiteral rebuilds each one at run time from literalBytes, and decodeText
 * rebuilds the others, before the code reaches them through reflection. encrypt turns the result
 * into hex through toHex. decrypt reads hex with the Bouncy Castle Hex decoder and rebuilds a
 * UTF-8 string. When an Exception is raised at any step, both methods return the input unchanged,
 * and most calls also step the shared counters branchCounter and branchMirror.
 */
package com.quariria.key.api;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.decoder.shared.DecoderState;
import com.quariria.key.components.implementation.log.LogUtils;
import org.bouncycastle.util.encoders.Hex;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.SecretKeySpec;

/**
 * <pre>
 *      desc   : AES 加解密
 * </pre>
 */

public final class CryptoHelper {
    /**
     * Static and shared by every instance: each constructor call overwrites it, so all instances
     * use the key from the instance built most recently.
     */
    private static byte[] aesKey=null;
    /**
     * Wrapped through reflection in a parameter-spec object, which is passed as the
     * AlgorithmParameterSpec argument of the three-argument call.
     */
    private final byte[] iv;
    /**
     * Table read by index, both by decodeLiteral and by encrypt and decrypt when they pick
     * decodeLiteral's arguments; initLiteralBytes assigns it.
     */
    private static byte[] literalBytes;
    /**
     * Subtracted from every char in decodeText; initShiftKey sets it to 35.
     */
    private static int shiftKey;
    public static int marker = 0;
    // Control-flow state shared by the methods below; its parity decides some branches.
    private static int branchCounter;
    /**
     * Each update takes one counter plus a constant, modulo 128, so both stay in 0..127 while they
     * are non-negative.
     */
    private static int branchMirror;

    static {
        // Order matters: decodeText needs shiftKey and decodeLiteral needs literalBytes, so both
        // are set here, before any constructor can run.
        branchMirror = 1;
        initShiftKey();
        initLiteralBytes();
        // The results of these three calls are thrown away; they change no field of this class.
        ViewConfiguration.getMaximumDrawingCacheSize();
        SystemClock.elapsedRealtimeNanos();
        TypedValue.complexToFraction(0,0,0);
        // Stays empty until the first constructor call replaces it.
        aesKey = new byte[0];
        // With branchCounter still 0, step is 113, so branchMirror becomes 113; parity is not
        // read.
        int step = branchCounter + 113;
        branchMirror = step % 128;
        int parity = step % 2;
    }

    /**
     * Private, so getInstance is the only way to build an instance.
     */
    private CryptoHelper() {
        TextUtils.getOffsetAfter("",0);
        View.combineMeasuredStates(0,0);
        TextUtils.indexOf("", '0' );
        //16-byte IV
        this.iv = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        try {
            // complexToFraction of a zero complex value gives 0.0, so the signum term is 0 and
            // offset is 87.
            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            int offset = (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 87;
            // For any key-repeat timeout below 65536 ms the shift gives 0, so length is 16;
            // Color.blue(0) is 0, so rotation is 4.
            int length = 16 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
            int rotation = 4 - Color.blue(0);
            Object[]  literal_obj = new Object[1];
            // decodeText reads length chars from its text argument, so that text must hold at
            // least that many characters.
            decodeText("", offset, true, length, rotation, literal_obj);
            String literal = ((String) literal_obj[0]).intern();
            // Only UnsupportedEncodingException is caught; any other exception from decoding
            // leaves the constructor and therefore getInstance.
            aesKey  = literal.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new instance, which also derives aesKey again and writes it over the
     * shared static field.
     */
    public static CryptoHelper getInstance(){
        CryptoHelper helper = new CryptoHelper();
        int step = branchCounter + 99;
        branchMirror = step % 128;
        int parity = step % 2;
        return helper;
    }

    /**
     * Builds two characters of capacity per byte and appends each byte through String.format, then
     * returns the text only if a parity check passes.
     */
    private static String  toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length << 1);
        int length = bytes.length;
        int step = branchCounter + 111;
        branchMirror = step % 128;
        int parity = step % 2;
        for (int i = 0; i < length; i++) {
            // The mask turns a signed byte into 0..255; for example, -1 becomes 255.
            sb.append(String.format("", Integer.valueOf(bytes[i] & 0xff)));
        }
        String hex = sb.toString();
        int next = branchMirror + 49;
        branchCounter = next % 128;
        // An odd next picks 4 and falls through to throw null, which raises a
        // NullPointerException; an even next picks 13 and returns. For example, branchMirror 11
        // gives 60 and returns, while 10 gives 59 and throws.
        if ((next % 2 != 0 ? 4 : 13) != 4) {
            return hex;
        }
        throw null;
    }

    /**
     * Steps in order: a static factory on a decoded class name, given a decoded String, returns
     * the cipher object; an AES SecretKeySpec and an IV spec are built; a three-argument method
     * gets 1, the key and the spec; a byte[] method then processes the UTF-8 input. The output
     * goes through toHex.
     */
    public final String encrypt(String value) {
        try {
            Class byteArrayClass = byte[].class;
            int step = branchCounter + 71;
            branchMirror = step % 128;
            int parity = step % 2;
            Throwable error;
            // Any Exception in a step is saved in error, and break failed jumps to the
            // print-and-return-input path after this block.
            failed: {
                String cipherName;
                try {
                    int offset = 112 - android.os.Process.getGidForName("");
                    int length = TextUtils.getOffsetBefore("", 0) + 20;
                    long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                    // The signum of the packed position is -1, 0 or 1, so rotation is 21, 20 or
                    // 19.
                    int rotation = 20 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
                    Object[] key_obj = new Object[1];
                    decodeText("", offset, false, length, rotation, key_obj);
                    cipherName = ((String) key_obj[0]).intern();
                } catch (Exception e) {
                    error = e;
                    break failed;
                }
                Object cipher;
                try {
                    Object[] args = {cipherName};
                    byte[] literals = literalBytes;
                    byte first = literals[16];
                    byte second = literals[30];
                    Object[] className = new Object[1];
                    // With a third argument of 44, decodeLiteral reads literalBytes from index 49
                    // onward and builds 33 minus second characters.
                    decodeLiteral(first, second, 44, className);
                    Class<?> cipherClass = Class.forName((String) className[0]);
                    byte[] nameLiterals = literalBytes;
                    byte nameStart = nameLiterals[44];
                    byte nameLength = (byte) (nameLiterals[8] - 1);
                    Object[] methodName = new Object[1];
                    decodeLiteral(nameStart, nameLength, 34, methodName);
                    // Invoked with a null receiver, so the looked-up method must be static.
                    cipher = cipherClass.getMethod((String) methodName[0], String.class).invoke(null, args);
                } catch (Throwable t) {
                    try {
                        // Reflection wraps the real failure as a cause; throwing the cause stores
                        // the underlying Exception in error, while a Throwable that is not an
                        // Exception reaches the outer catch instead.
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    } catch (Exception e) {
                        error = e;
                        break failed;
                    }
                }
                SecretKeySpec skey;
                byte[] ivBytes;
                try {
                    skey = new SecretKeySpec(aesKey, "AES");
                    ivBytes = this.iv;
                } catch (Exception e) {
                    error = e;
                    break failed;
                }
                int next = branchCounter + 13;
                branchMirror = next % 128;
                int nextParity = next % 2;
                Object ivParameterSpec;
                try {
                    Object[] args = {ivBytes};
                    byte[] literals = literalBytes;
                    byte first = literals[16];
                    byte second = literals[22];
                    Object[] className = new Object[1];
                    // The cast narrows second + 2 back to a byte before decodeLiteral widens it
                    // again.
                    decodeLiteral(first, second, (byte) (second + 2), className);
                    // The decoded class must have a public or declared constructor taking byte[];
                    // its instance fills the AlgorithmParameterSpec slot in the next step.
                    ivParameterSpec = Class.forName((String) className[0]).getDeclaredConstructor(byteArrayClass).newInstance(args);
                } catch (Throwable t) {
                    try {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    } catch (Exception e) {
                        error = e;
                        break failed;
                    }
                }
                try {
                    Object[] args = new Object[3];
                    args[2] = ivParameterSpec;
                    args[1] = skey;
                    // This slot fills the int parameter; decrypt makes the same call with 2.
                    args[0] = 1;
                    byte[] literals = literalBytes;
                    byte first = literals[16];
                    byte second = literals[30];
                    Object[] className = new Object[1];
                    decodeLiteral(first, second, 44, className);
                    Class<?> cipherClass = Class.forName((String) className[0]);
                    byte[] nameLiterals = literalBytes;
                    byte nameStart = (byte) (nameLiterals[16] - 1);
                    byte nameLength = nameLiterals[24];
                    byte nameOffset = nameLiterals[20];
                    Object[] methodName = new Object[1];
                    decodeLiteral(nameStart, nameLength, nameOffset, methodName);
                    // Invoked on the object from the factory step, so both lookups must resolve to
                    // the same class.
                    cipherClass.getMethod((String) methodName[0], int.class, Key.class, AlgorithmParameterSpec.class).invoke(cipher, args);
                } catch (Throwable t) {
                    try {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    } catch (Exception e) {
                        error = e;
                        break failed;
                    }
                }
                try {
                    byte[] input = value.getBytes("utf-8");
                    byte[] result;
                    try {
                        Object[] args = {input};
                        byte[] literals = literalBytes;
                        byte first = literals[16];
                        byte second = literals[30];
                        Object[] className = new Object[1];
                        decodeLiteral(first, second, 44, className);
                        Class<?> cipherClass = Class.forName((String) className[0]);
                        byte nameStart = literalBytes[22];
                        // The OR sets bits 0x1a. For example, nameStart 0 gives nameLength 26 and
                        // an offset of 62, so decodeLiteral builds 33 - 26 = 7 characters.
                        byte nameLength = (byte) (nameStart | 0x1a);
                        Object[] methodName = new Object[1];
                        decodeLiteral(nameStart, nameLength, (byte) (nameLength | 0x24), methodName);
                        result = (byte[]) cipherClass.getMethod((String) methodName[0], byteArrayClass).invoke(cipher, args);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    // This is the only path that returns ciphertext; every other path ends with
                    // the input returned.
                    return toHex(result);
                } catch (Exception e) {
                    error = e;
                }
            }
            error.printStackTrace();
            return value;
        } catch (Throwable t) {
            // rethrowUnchecked never returns; the throw keyword only satisfies the compiler's flow
            // check.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Mirrors encrypt: it builds the same cipher, key and IV spec, passes 2 to the three-argument
     * call and feeds it the hex-decoded bytes. Each failure logs the input through LogUtils and
     * returns it unchanged.
     */
    public final String decrypt(String value) {
        try {
            Class byteArrayClass = byte[].class;
            Object cipher;
            SecretKeySpec skey;
            byte[] ivBytes;
            Exception error;
            try {
                // The digit '0' has no mirror character, so getMirror returns it unchanged and
                // offset is 161 - 48 = 113; getMode(0) is 0, so length is 20.
                int offset = 161 - AndroidCharacter.getMirror('0');
                int length = 20 - View.MeasureSpec.getMode(0);
                long uptime = SystemClock.uptimeMillis();
                // Uptime is positive on a running device, which gives a rotation of 20.
                int rotation = (uptime < 0L ? -1 : uptime == 0L ? 0 : 1) + 19;
                Object[] key_obj = new Object[1];
                decodeText("", offset, false, length, rotation, key_obj);
                String cipherName = ((String) key_obj[0]).intern();
                try {
                    Object[] args = {cipherName};
                    byte[] literals = literalBytes;
                    byte first = literals[16];
                    byte second = literals[30];
                    Object[] className = new Object[1];
                    decodeLiteral(first, second, 44, className);
                    Class<?> cipherClass = Class.forName((String) className[0]);
                    byte[] nameLiterals = literalBytes;
                    byte nameStart = nameLiterals[44];
                    byte nameLength = (byte) (nameLiterals[8] - 1);
                    Object[] methodName = new Object[1];
                    decodeLiteral(nameStart, nameLength, 34, methodName);
                    cipher = cipherClass.getMethod((String) methodName[0], String.class).invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                // Built only after the factory call succeeds; a failure before this point skips
                // the IV step entirely.
                skey = new SecretKeySpec(aesKey, "AES");
                ivBytes = this.iv;
            } catch (Exception e) {
                error = e;
                LogUtils.d(this, "decrypt with exception:" + value);
                return value;
            }
            int step = branchMirror + 85;
            branchCounter = step % 128;
            int parity = step % 2;
            Object ivParameterSpec;
            try {
                Object[] args = {ivBytes};
                byte[] literals = literalBytes;
                byte first = literals[16];
                byte second = literals[22];
                Object[] className = new Object[1];
                decodeLiteral(first, second, (byte) (second + 2), className);
                ivParameterSpec = Class.forName((String) className[0]).getDeclaredConstructor(byteArrayClass).newInstance(args);
            } catch (Throwable t) {
                try {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                } catch (Exception e) {
                    error = e;
                    LogUtils.d(this, "decrypt with exception:" + value);
                    return value;
                }
            }
            int next = branchMirror + 19;
            branchCounter = next % 128;
            int nextParity = next % 2;
            try {
                Object[] args = new Object[3];
                args[2] = ivParameterSpec;
                args[1] = skey;
                args[0] = 2;
                byte[] literals = literalBytes;
                byte first = literals[16];
                byte second = literals[30];
                Object[] className = new Object[1];
                decodeLiteral(first, second, 44, className);
                Class<?> cipherClass = Class.forName((String) className[0]);
                byte[] nameLiterals = literalBytes;
                byte nameStart = (byte) (nameLiterals[16] - 1);
                byte nameLength = nameLiterals[24];
                byte nameOffset = nameLiterals[20];
                Object[] methodName = new Object[1];
                decodeLiteral(nameStart, nameLength, nameOffset, methodName);
                cipherClass.getMethod((String) methodName[0], int.class, Key.class, AlgorithmParameterSpec.class).invoke(cipher, args);
            } catch (Throwable t) {
                try {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                } catch (Exception e) {
                    error = e;
                    LogUtils.d(this, "decrypt with exception:" + value);
                    return value;
                }
            }
            try {
                // Hex.decode throws a runtime exception on odd length or non-hex characters; the
                // catch below turns that into the log-and-return-input path.
                byte[] strRep = Hex.decode(value);
                byte[] decryptedRep;
                try {
                    Object[] args = {strRep};
                    byte[] literals = literalBytes;
                    byte first = literals[16];
                    byte second = literals[30];
                    Object[] className = new Object[1];
                    decodeLiteral(first, second, 44, className);
                    Class<?> cipherClass = Class.forName((String) className[0]);
                    byte nameStart = literalBytes[22];
                    byte nameLength = (byte) (nameStart | 0x1a);
                    Object[] methodName = new Object[1];
                    decodeLiteral(nameStart, nameLength, (byte) (nameLength | 0x24), methodName);
                    decryptedRep = (byte[]) cipherClass.getMethod((String) methodName[0], byteArrayClass).invoke(cipher, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
                // Decodes as UTF-8, matching the encoding encrypt uses for its input.
                return new String(decryptedRep, "utf-8");
            } catch (Exception e) {
                error = e;
            }
            LogUtils.d(this, "decrypt with exception:" + value);
            return value;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }


    // Shifts each char, optionally rotates left by `rotation` and optionally reverses the result.
    private static void decodeText(String text, int offset, boolean reverse, int length,
                                   int rotation, Object[] returnArr) {
        char[] source = text != null ? text.toCharArray() : null;
        String decoded;
        // DecoderState's index, current and rotation fields are static and shared; the lock keeps
        // concurrent decodes from interleaving their indexes.
        synchronized (DecoderState.lock) {
            char[] chars = new char[length];
            DecoderState.index = 0;
            while (true) {
                int index = DecoderState.index;
                if (index >= length) {
                    break;
                }
                DecoderState.current = source[index];
                // Each output char is the source char plus offset minus shiftKey; with offset 87
                // and shiftKey 35 the net shift is +52, so a code of 65 becomes 117.
                chars[DecoderState.index] = (char) (DecoderState.current + offset);
                int position = DecoderState.index;
                chars[position] -= shiftKey;
                DecoderState.index = position + 1;
            }
            // Rotates left by rotation: with length 5 and rotation 2, "abcde" becomes "cdeab".
            // arraycopy throws if rotation exceeds length.
            if (rotation > 0) {
                DecoderState.rotation = rotation;
                char[] rotated = new char[length];
                System.arraycopy(chars, 0, rotated, 0, length);
                int tail = DecoderState.rotation;
                System.arraycopy(rotated, 0, chars, length - tail, tail);
                int head = DecoderState.rotation;
                System.arraycopy(rotated, head, chars, 0, length - head);
            }
            // Reverses the already rotated chars into a new array, using the shared index as the
            // counter.
            if (reverse) {
                char[] result = new char[length];
                DecoderState.index = 0;
                while (true) {
                    int index = DecoderState.index;
                    if (index >= length) {
                        break;
                    }
                    result[index] = chars[length - index - 1];
                    index++;
                    DecoderState.index = index;
                }
                chars = result;
            }
            decoded = new String(chars);
        }
        returnArr[0] = decoded;
    }


    static void initShiftKey() {
        shiftKey=35;
    }

    /**
     * Assigns literalBytes and marker, then returns only if next is odd. At class load
     * branchCounter is 0, so next is 93 and the method returns; an even next picks 26 and reaches
     * throw null.
     */
    static void initLiteralBytes() {
        int state = branchCounter;
        int step = state + 25;
        branchMirror = step % 128;
        int parity = step % 2;
        literalBytes = new byte[]{};
        marker=147;
        int next = state + 93;
        branchMirror = next % 128;
        if ((next % 2 == 0 ? 26 : 55) == 55) {
            return;
        }
        throw null;
    }

    // Builds a string by accumulating deltas from literalBytes, starting at shortValue + 100.
    private static void decodeLiteral(short shortValue, short byteValue, int IV, Object[] arr) {
        // Output length is 33 - byteValue, so byteValue must be below 33. The first byte is
        // shortValue + 100, and each later byte adds literalBytes[a] - 2, with a starting at IV +
        // 5. For example, byteValue 30 gives 3 bytes; with shortValue 0 the first is 100, and a
        // table entry of 4 makes the next 102.
        int state = branchMirror;
        int step = state + 5;
        branchCounter = step % 128;
        int parity = step % 2;
        int a=IV+4;
        int byteValue1 = shortValue+100;
        byte[] source = literalBytes;
        int value=33-byteValue;
        byte[] decode=  new byte[value] ;
        int length=-1;
        int temp=value-1;
        if(source==null){
            state += 63;
            branchCounter = state % 128;
            int nullParity = state % 2;
            byteValue1=byteValue1+temp-2;
        }
        while(true){
            a++;
            length ++;
            decode[length]= (byte) byteValue1;
            if (length == temp) {
                // The hibyte form of the String constructor with 0 maps each byte to a char in
                // 0..255.
                arr[0]=new String(decode, 0);
                return;
            }
            byteValue1 = byteValue1 + source[a]-2;
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is erased, so the cast is never checked at run time and any Throwable, checked ones
        // included, is thrown without being declared.
        throw (T) thrown;
    }
}
