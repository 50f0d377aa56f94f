/*
 * Collects app and device details for the rest of the program: the app's version code and name
 * through reflection with class and member names decoded at runtime, the battery level, the screen
 * size and persistent device identifiers. getDeviceId and getGUID keep an identifier in a static
 * field. When that field is empty they read the value stored through SPHelper, make a new one with
 * generateUUID if nothing is stored, and write it back with saveID. decodeString and decodeBytes
 * turn encoded input into names; decodeString holds DecoderState.lock because it steps through
 * shared index fields. Most methods also advance two shared static counters modulo 128 and branch
 * on the parity of the sum.
 */
package com.quariria.key.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ExpandableListView;

import com.decoder.shared.DecoderState;
import com.quariria.key.cache.ContextCache;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.tools.SPHelper;

import java.util.UUID;

public class QuaririaDeviceUtils {

    /**
     * In-memory copy of the device identifier; getDeviceId fills it on the first call of a
     * process, from storage or from a fresh generateUUID value, and then returns it as is.
     */
    public static String DEVICE_SERIAL_ID;

    public static final String DEVICE_SP_FILE_NAME = "QUARIRIA_TA_SP_FILE";

    /**
     * Same role for getGUID: once it is non-empty, getGUID returns it without touching storage.
     */
    public static String DEVICE_UUID;

    public static final String KEY_LAST_DEVICE_ID = "";
    public static final String KEY_LAST_SERIAL_ID = "";
    public static final String KEY_LAST_UUID = "";

    // Offset subtracted from every character by decodeString
    private static int decodeOffset;
    /**
     * flowCounter and flowState are updated by most methods here. Each update takes a sum modulo
     * 128, so from the start values 1 and 34 they stay in 0..127, and the parity of the sum picks
     * a branch.
     */
    private static int flowCounter = 1;
    /**
     * Read by decodeBytes as per-step deltas, and indexed directly by the version lookups to get
     * offsets and seeds.
     */
    private static byte[] encodedBytes;
    public static final int ENCODED_TABLE_SIZE;
    private static int flowState;

    static {
        // Sets decodeOffset to 7 before any decode can run, so every decodeString call subtracts 7
        // per character.
        initDecodeOffset();
        encodedBytes = new byte[]{};
        ENCODED_TABLE_SIZE = 129;
        // flowCounter is 1 here, so stable is 34; flowState becomes 34 and, since 34 is even, the
        // initializer completes.
        int stable = flowCounter + 33;
        flowState = stable % 128;
        if (stable % 2 != 0) {
            throw null;
        }
    }

    /**
     * Builds a string of exactly length chars from the first length chars of encoded. Each char
     * gets shift added and decodeOffset subtracted, the array is rotated left by rotation, and
     * then it is optionally reversed; the result goes into output[0]. For example, with shift 7
     * "abcde" is unchanged by the first step, rotation 2 gives "cdeab", and reverse gives "baedc".
     * encoded must hold at least length chars and rotation must not exceed length.
     */
    private static void decodeString(int length, String encoded, int rotation, int shift, boolean reverse, Object[] output) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        String result;
        // The loop index lives in shared DecoderState fields, so the whole decode holds
        // DecoderState.lock to keep concurrent callers from moving each other's index.
        synchronized (DecoderState.lock) {
            char[] chars = new char[length];
            // Reset because the shared index still holds the value left by the previous decode.
            DecoderState.index = 0;
            while (DecoderState.index < length) {
                DecoderState.current = source[DecoderState.index];
                chars[DecoderState.index] = (char) (DecoderState.current + shift);
                chars[DecoderState.index] -= decodeOffset;
                DecoderState.index++;
            }
            // rotate the decoded characters left by the given amount
            if (rotation > 0) {
                DecoderState.rotation = rotation;
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                // Two copies from the snapshot: the first rotation chars go to the tail and the
                // rest shift to the front. With length 5 and rotation 2, copy[0..1] lands at 3..4
                // and copy[2..4] at 0..2.
                System.arraycopy(copy, 0, chars, length - DecoderState.rotation, DecoderState.rotation);
                System.arraycopy(copy, DecoderState.rotation, chars, 0, length - DecoderState.rotation);
            }
            if (reverse) {
                char[] reversed = new char[length];
                DecoderState.index = 0;
                while (DecoderState.index < length) {
                    reversed[DecoderState.index] = chars[length - DecoderState.index - 1];
                    DecoderState.index++;
                }
                chars = reversed;
            }
            result = new String(chars);
        }
        // Set after the lock is released; the caller reads output[0] and needs only one slot.
        output[0] = result;
    }

    /**
     * 生成UUID
     */
    public static String generateUUID() {
        // Hashes a random UUID's text with SHA-256 and renders the digest as lowercase hex through
        // ByteTools, so each call yields a new value.
        int i = flowState + 105;
        flowCounter = i % 128;
        if (i % 2 != 0) {
            return ByteTools.hexBytes2String(ByteTools.getSHA256(UUID.randomUUID().toString().replaceAll("", "")))
                    .toLowerCase();
        }
        ByteTools.hexBytes2String(ByteTools.getSHA256(UUID.randomUUID().toString().replaceAll("", ""))).toLowerCase();
        throw null;
    }

    /**
     * 获取app版本code
     */
    public static int getAppVersionCode() {
        // Reads the version code in three reflective steps. A method decoded by decodeBytes is
        // invoked on the context to get a value. A (String, int) method of a class decoded by
        // decodeString is invoked on the PackageManager with that value and 0. An int field is
        // then read from what it returns. Returns 0 when no app context is cached or when any
        // Exception occurs, since versionCode is assigned only in the last step.
        try {
            int step = flowState + 33;
            flowCounter = step % 128;
            int versionCode = 0;
            Context context;
            if (step % 2 == 0) {
                context = ContextCache.getInstance().getAppContext();
                int unused = 89 / 0;
                if (context == null) {
                    int nullStep = flowCounter + 53;
                    flowState = nullStep % 128;
                    return 0;
                }
            } else {
                context = ContextCache.getInstance().getAppContext();
                if (context == null) {
                    int nullStep = flowCounter + 53;
                    flowState = nullStep % 128;
                    return 0;
                }
            }
            try {
                PackageManager packageManager = context.getPackageManager();
                Object contextValue;
                try {
                    // Owner class and method names come from decodeBytes, with offsets and seeds
                    // taken from encodedBytes; the method is invoked with no arguments.
                    byte ownerOffset = (byte) (encodedBytes[38] - 1);
                    byte ownerSeed = (byte) -ownerOffset;
                    Object[] ownerOut = new Object[1];
                    decodeBytes(ownerOffset, ownerSeed, ownerSeed, ownerOut);
                    Class<?> ownerClass = Class.forName((String) ownerOut[0]);
                    byte nameOffset = encodedBytes[4];
                    byte nameSeed = encodedBytes[38];
                    Object[] nameOut = new Object[1];
                    decodeBytes(nameOffset, nameSeed, nameSeed, nameOut);
                    contextValue = ownerClass.getMethod((String) nameOut[0], (Class<?>[]) null).invoke(context, (Object[]) null);
                } catch (Throwable e) {
                    // Reflection wraps a failure of the called method; throwing its cause passes
                    // the real error out. An Exception then ends with 0 below, and any other
                    // Throwable leaves through rethrow.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                Object packageResult;
                try {
                    Object[] arguments = new Object[2];
                    arguments[1] = 0;
                    arguments[0] = contextValue;
                    long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    // The sign idiom maps the timeout to -1, 0 or 1, so a positive timeout gives a
                    // length of 33 and zero gives 32; the same idiom sets the later lengths,
                    // rotations and shifts.
                    int classLength = (keyTimeout < 0L ? -1 : keyTimeout == 0L ? 0 : 1) + 32;
                    int classRotation = KeyEvent.keyCodeFromString("") + 15;
                    int classShift = 105 - TextUtils.getOffsetAfter("", 0);
                    Object[] classOut = new Object[1];
                    decodeString(classLength, "", classRotation, classShift, false, classOut);
                    Class<?> managerClass = Class.forName(((String) classOut[0]).intern());
                    long uptime = SystemClock.uptimeMillis();
                    int methodLength = (uptime < 0L ? -1 : uptime == 0L ? 0 : 1) + 13;
                    // Shifting right by 16 drops the low 16 bits, so any repeat timeout under
                    // 65536 leaves the rotation at 2.
                    int methodRotation = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 2;
                    int methodShift = 106 - TextUtils.indexOf("", '0', 0);
                    Object[] methodOut = new Object[1];
                    decodeString(methodLength, "", methodRotation, methodShift, false, methodOut);
                    // invoke passes arguments in order, so the String parameter gets contextValue
                    // and the int parameter gets 0.
                    packageResult = managerClass.getMethod(((String) methodOut[0]).intern(), String.class, int.class)
                            .invoke(packageManager, arguments);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                long cpuTime = android.os.Process.getElapsedCpuTime();
                // Here the sign is subtracted: a positive CPU time gives 30 and zero gives 31.
                int resultLength = 31 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1);
                int resultRotation = (ViewConfiguration.getPressedStateDuration() >> 16) + 16;
                float maxVolume = AudioTrack.getMaxVolume();
                int resultShift = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 103;
                Object[] resultOut = new Object[1];
                decodeString(resultLength, "", resultRotation, resultShift, false, resultOut);
                Class<?> resultClass = Class.forName(((String) resultOut[0]).intern());
                float pointLength = PointF.length(0.0F, 0.0F);
                int fieldLength = 11 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
                int fieldRotation = TextUtils.getCapsMode("", 0, 0) + 7;
                // myPid() >> 22 is 0 for any pid below 4194304, which leaves the shift at 111.
                int fieldShift = 111 - (android.os.Process.myPid() >> 22);
                Object[] fieldOut = new Object[1];
                decodeString(fieldLength, "", fieldRotation, fieldShift, false, fieldOut);
                // A missing field or an object of the wrong type throws an Exception, which the
                // catch below turns into a result of 0.
                versionCode = resultClass.getField(((String) fieldOut[0]).intern()).getInt(packageResult);
            } catch (Exception e) {
                e.printStackTrace();
                return versionCode;
            }
            int endStep = flowCounter + 81;
            flowState = endStep % 128;
            return versionCode;
        } catch (Throwable thrown) {
            // rethrow lets any checked Throwable leave this method unwrapped without a throws
            // clause.
            throw rethrow(thrown);
        }
    }

    /**
     * 获取app版本号
     */
    public static String getAppVersionName() {
        // Takes the same three reflective steps as getAppVersionCode, but reads the last field
        // with get and casts it to String. Returns an empty string when no context is cached, and
        // keeps the empty initial name when any Exception occurs.
        try {
            int step = flowCounter + 103;
            flowState = step % 128;
            if (step % 2 == 0) {
                Context context = ContextCache.getInstance().getAppContext();
                String name = "";
                if (context == null) {
                    int nullStep = flowCounter + 85;
                    flowState = nullStep % 128;
                    return "";
                }
                try {
                    PackageManager packageManager = context.getPackageManager();
                    Object contextValue;
                    try {
                        byte ownerOffset = (byte) (encodedBytes[38] - 1);
                        byte ownerSeed = (byte) -ownerOffset;
                        Object[] ownerOut = new Object[1];
                        decodeBytes(ownerOffset, ownerSeed, ownerSeed, ownerOut);
                        Class<?> ownerClass = Class.forName((String) ownerOut[0]);
                        byte nameOffset = encodedBytes[4];
                        byte nameSeed = encodedBytes[38];
                        Object[] nameOut = new Object[1];
                        decodeBytes(nameOffset, nameSeed, nameSeed, nameOut);
                        contextValue = ownerClass.getMethod((String) nameOut[0], (Class<?>[]) null).invoke(context, (Object[]) null);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    Object packageResult;
                    try {
                        Object[] arguments = new Object[2];
                        arguments[1] = 0;
                        arguments[0] = contextValue;
                        int classLength = Gravity.getAbsoluteGravity(0, 0) + 33;
                        int classRotation = 15 - View.resolveSizeAndState(0, 0, 0);
                        int classShift = TextUtils.indexOf("", '0') + 106;
                        Object[] classOut = new Object[1];
                        decodeString(classLength, "", classRotation, classShift, false, classOut);
                        Class<?> managerClass = Class.forName(((String) classOut[0]).intern());
                        float minVolume = AudioTrack.getMinVolume();
                        int methodLength = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 14;
                        int methodRotation = 2 - TextUtils.getOffsetAfter("", 0);
                        int methodShift = 107 - Gravity.getAbsoluteGravity(0, 0);
                        Object[] methodOut = new Object[1];
                        decodeString(methodLength, "", methodRotation, methodShift, false, methodOut);
                        packageResult = managerClass.getMethod(((String) methodOut[0]).intern(), String.class, int.class)
                                .invoke(packageManager, arguments);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    int resultLength = 30 - TextUtils.indexOf("", "", 0, 0);
                    float complexValue = TypedValue.complexToFloat(0);
                    int resultRotation = (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1) + 16;
                    int resultShift = 104 - Color.blue(0);
                    Object[] resultOut = new Object[1];
                    decodeString(resultLength, "", resultRotation, resultShift, false, resultOut);
                    Class<?> resultClass = Class.forName(((String) resultOut[0]).intern());
                    int fieldLength = 11 - View.MeasureSpec.getSize(0);
                    long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                    int fieldRotation = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 11;
                    int fieldShift = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 112;
                    Object[] fieldOut = new Object[1];
                    // Unlike the other decodes here, this one reverses the rotated characters
                    // before they form the field name.
                    decodeString(fieldLength, "", fieldRotation, fieldShift, true, fieldOut);
                    name = (String) resultClass.getField(((String) fieldOut[0]).intern()).get(packageResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int endStep = flowCounter + 77;
                flowState = endStep % 128;
                return name;
            }
            ContextCache.getInstance().getAppContext();
            throw null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Registering a null receiver for the battery-changed action returns the last sticky broadcast
     * without subscribing. The percentage is rawlevel*100/scale in integer math, so 45 of 100
     * gives 45 and 180 of 200 gives 90. A scale of 0, or a null context or broadcast, makes the
     * method throw.
     */
    public static int getBattery() {
        Context context = ContextCache.getInstance().getAppContext();
        Intent batteryBroadcast = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // 当前剩余电量
        int rawlevel = batteryBroadcast.getIntExtra("level", 0);
        // 电量的总刻度
        int scale = batteryBroadcast.getIntExtra("scale", 100);
        //计算电池电量
        int level = rawlevel * 100 / scale;
        int step = flowCounter + 5;
        flowState = step % 128;
        if (step % 2 == 0) {
            return level;
        }
        int unused = 48 / 0;
        return level;
    }

    /**
     * Synchronized so that two first callers cannot each generate and store a different id. Throws
     * IllegalArgumentException when no app context is cached.
     */
    public static synchronized String getDeviceId() {
        int step = flowState + 101;
        flowCounter = step % 128;
        Context context = ContextCache.getInstance().getAppContext();
        if (context == null) {
            throw new IllegalArgumentException("context must be nonnull");
        }
        if (TextUtils.isEmpty(DEVICE_SERIAL_ID)) {
            DEVICE_SERIAL_ID = getSavedID(context, QuaririaDeviceUtils.KEY_LAST_SERIAL_ID);
            if (TextUtils.isEmpty(DEVICE_SERIAL_ID)) {
                int generateStep = flowCounter + 23;
                flowState = generateStep % 128;
                DEVICE_SERIAL_ID = generateUUID();
            }
            // Runs on the first call in each process whether the id was read or generated, so
            // storage is written once per process.
            QuaririaDeviceUtils.saveID(context, QuaririaDeviceUtils.KEY_LAST_DEVICE_ID, QuaririaDeviceUtils.DEVICE_SERIAL_ID);
            LogUtils.d("getDeviceId", "DeviceId ======  " + DEVICE_SERIAL_ID);
            return QuaririaDeviceUtils.DEVICE_SERIAL_ID;
        }
        return DEVICE_SERIAL_ID;
    }

    /**
     * 获取屏幕分辨率
     */
    public static String getDisplayMetrics() {
        // Joins width and height with no separator, so 1080 by 2400 gives "10802400"; both come
        // from the default display of the window service.
        Context context = ContextCache.getInstance().getAppContext();
        int w;
        int h;
        if (context != null) {
            WindowManager wm =
                    (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            w = wm.getDefaultDisplay().getWidth();
            h = wm.getDefaultDisplay().getHeight();
            return w + "" + h;
        }
        int step = flowState + 57;
        int next = step % 128;
        flowCounter = next;
        if (step % 2 != 0) {
            next += 5;
            flowState = next % 128;
            if (next % 2 == 0) {
                return "";
            }
            throw null;
        }
        throw null;
    }

    /**
     * Synchronized lazy load: it tries the cached field, then the stored value, then generateUUID.
     * It writes back with saveID only when the cache was empty; a cached value returns early
     * without storage access. Throws IllegalArgumentException without an app context.
     */
    public static synchronized String getGUID() {
        Context context = ContextCache.getInstance().getAppContext();
        if (context == null) {
            throw new IllegalArgumentException("context must be nonnull");
        }
        if (!TextUtils.isEmpty(DEVICE_UUID)) {
            String uuid = DEVICE_UUID;
            int cachedStep = flowState + 75;
            flowCounter = cachedStep % 128;
            return uuid;
        }

        DEVICE_UUID = getSavedID(context, KEY_LAST_UUID);

        if (TextUtils.isEmpty(DEVICE_UUID)) {
            int generateStep = flowState + 125;
            flowCounter = generateStep % 128;
            if (generateStep % 2 == 0) {
                DEVICE_UUID = generateUUID();
                throw null;
            }
            DEVICE_UUID = generateUUID();
        }

        saveID(context, KEY_LAST_UUID, DEVICE_UUID);

        String uuid = DEVICE_UUID;
        int savedStep = flowState + 51;
        flowCounter = savedStep % 128;
        if (savedStep % 2 == 0) {
            int unused = 6 / 0;
            return uuid;
        }
        return uuid;
    }

    @SuppressLint("HardwareIds")
    public static String getIMSI() {
        int step = flowState + 43;
        flowCounter = step % 128;
        try {
            ContextCache.getInstance().getAppContext().getSystemService("phone");
            LogUtils.i(QuaririaDeviceUtils.class, "\u83b7\u53d6\u5230\u7684IMEI\u662f\uff1a".concat(""));
            if (step % 2 != 0) {
                return "";
            }
            throw null;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the value stored under key through SPHelper for the context; getDeviceId and getGUID
     * treat an empty result as nothing saved and generate a new id.
     */
    private static String getSavedID(Context context, String key) {
        int step = flowCounter + 7;
        flowState = step % 128;

        String id = SPHelper.getIns(context).getValue(key);

        if (step % 2 != 0) {
            int unused = 29 / 0;
        }
        int returnStep = flowCounter + 81;
        flowState = returnStep % 128;
        if (returnStep % 2 == 0) {
            return id;
        }
        throw null;
    }

    /**
     * Builds a 13-digit string from the last decimal digit of 13 Build lengths; for example, a
     * brand of length 6 adds '6' and a board of length 12 adds '2'. Its hash is paired with the
     * hash of the serial, which is read reflectively and replaced by a generateUUID value when
     * null or unreadable.
     */
    private static String getSerialID() {
        String id = "";

        StringBuilder builder = new StringBuilder(id);
        builder.append(Build.BOARD.length() % 10);
        builder.append(Build.BRAND.length() % 10);
        builder.append(Build.SUPPORTED_ABIS.length % 10);
        builder.append(Build.DEVICE.length() % 10);
        builder.append(Build.DISPLAY.length() % 10);
        builder.append(Build.HOST.length() % 10);
        builder.append(Build.ID.length() % 10);
        builder.append(Build.MANUFACTURER.length() % 10);
        builder.append(Build.MODEL.length() % 10);
        builder.append(Build.PRODUCT.length() % 10);
        builder.append(Build.TAGS.length() % 10);
        builder.append(Build.TYPE.length() % 10);
        builder.append(Build.USER.length() % 10);
        //13 位
        id = builder.toString();

        String serial;
        try {
            // SERIAL is a static field, so get(null) reads it without an instance.
            Object value = Build.class.getField("SERIAL").get(null);
            if (value != null) {
                serial = value.toString();
            } else {
                int generateStep = flowCounter + 87;
                flowState = generateStep % 128;
                serial = generateUUID();
                int doneStep = flowCounter + 51;
                flowState = doneStep % 128;
            }
        } catch (Exception e) {
            serial = generateUUID();
            e.printStackTrace();
        }

        // Each int hash is widened to long with sign extension, so a hash of -1 becomes
        // 0xffffffffffffffff. The high 32 bits of each half are therefore all zeros or all ones,
        // and only the low 32 bits carry the hash.
        return new UUID((long) id.hashCode(), (long) serial.hashCode()).toString();
    }

    /**
     * Writes value under key through SPHelper; getDeviceId and getGUID call it once they have
     * settled on an id.
     */
    public static void saveID(Context context, String key, String value) {
        int step = flowCounter + 25;
        flowState = step % 128;
        SPHelper.getIns(context).setValue(key, value);
        if (step % 2 != 0) {
            int unused = 7 / 0;
        }
    }

    /**
     * Called from the static initializer, so decodeOffset is set before any decodeString call.
     */
    static void initDecodeOffset() {
        decodeOffset = 7;
    }

    /**
     * Produces lengthFactor*9+14 bytes as a running sum: the first byte is 103 - 6*seed, and each
     * later byte adds the next encodedBytes entry minus 8. For example, seed 1 starts at 97, and a
     * table entry of 10 gives 99 next. The String(byte[], int) constructor turns each byte into a
     * char with a zero high byte, and the string goes into output[0].
     */
    private static void decodeBytes(short offset, byte seed, int lengthFactor, Object[] output) {
        int step = flowState + 19;
        flowCounter = step % 128;
        byte[] source = encodedBytes;
        int length = lengthFactor * 9 + 14;
        int position = offset + 4;
        int value = 103 - seed * 6;
        byte[] result = new byte[length];
        int last = length - 1;
        int written = 0;
        int delta;
        // without a table the first delta is the last index
        if (source == null) {
            delta = last;
        } else {
            // The byte cast keeps the low 8 bits, so a running value above 127 wraps negative.
            result[written] = (byte) value;
            if (written == last) {
                output[0] = new String(result, 0);
                return;
            }
            // position moves past offset+4 before the first read, so the first delta is
            // encodedBytes[offset + 5].
            position++;
            written++;
            delta = source[position];
        }
        while (true) {
            value = value + delta - 8;
            int loopStep = flowCounter + 25;
            flowState = loopStep % 128;
            result[written] = (byte) value;
            // Stops right after writing index last, so exactly length bytes are filled.
            if (written == last) {
                break;
            }
            position++;
            written++;
            delta = source[position];
        }
        output[0] = new String(result, 0);
    }

    /**
     * The cast to T is erased, so the original Throwable leaves unchanged, and with T inferred as
     * RuntimeException callers need no throws clause. The RuntimeException return type lets
     * callers write throw rethrow(x) to end a path, though the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
