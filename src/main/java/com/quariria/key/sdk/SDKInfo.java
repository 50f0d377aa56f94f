/*
 * Builds a plain-text diagnostic summary of the device, app and SDK, and reads the app's version
 * name through reflection. The version path runs getVersionName, then getPackageInfo, then
 * getPackageName. Each of these resolves the class and member it calls from encoded names through
 * decodeString or decodeLookupName. Those decoders share the static xorKey and encodedBytes, and
 * decodeString also changes StringCipher's static cursor state while holding its lock.
 */
package com.quariria.key.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

import com.runtime.strings.StringCipher;
import com.quariria.key.cache.AccountCache2;
import com.quariria.key.cache.ContextCache;

import java.lang.reflect.Method;

public class SDKInfo {

    private static long xorKey;
    private static byte[] encodedBytes = {};

    static {
        // Static fields are initialized first, so xorKey is set before any decode can run.
        initXorKey();
    }

    /**
     * Builds a fresh version object on each call, with the commit id and release date left empty.
     */
    public static QuaririaSDKVersion getSDKVersion() {
        QuaririaSDKVersion version = new QuaririaSDKVersion();
        version.setVersion("3.0.4");
        version.setCommitId("");
        version.setReleaseDate("");
        return version;
    }

    /**
     * 拼接设备、应用及 SDK 的基本信息
     */
    public static String getDetail(Context context) {
        StringBuilder sb = new StringBuilder();

        sb.append("基本信息：").append("\n");
        sb.append("手机型号 = ").append(getPhoneModel()).append("\n");
        sb.append("应用可用内存 = ").append(getAllowMemorySize()).append("");
        // getDisplayMetrics receives the cached app context and yields an empty string unless that
        // context is an Activity.
        sb.append(getDisplayMetrics(ContextCache.getInstance().getAppContext())).append(""); //添加 屏幕宽高
        sb.append(getSystemVersion()).append("");
        sb.append("\nkeyId = ").append(AccountCache2.getInstance().getKeyId2()).append("");
        // App id, full version, SDK version and release date are appended with no labels or
        // separators between them.
        sb.append(AccountCache2.getInstance().getAppId()).append("");
        sb.append(getFullAppVersion(ContextCache.getInstance().getAppContext())).append("");
        sb.append(getSDKVersion().getVersion()).append("");//添加SDK版本号：x.x.x
        sb.append(getSDKVersion().getReleaseDate()).append("");
        sb.append("\nSDK构建commitID = ").append(getSDKVersion().getCommitId()).append("\n");
        return sb.toString();
    }

    /**
     * 应用可用内存
     */
    private static String getAllowMemorySize() {

        // maxMemory is the heap ceiling in bytes, and dividing by 1024 gives KB; for example,
        // 268435456 bytes becomes 262144.
        long maxMemory = Runtime.getRuntime().maxMemory();
        int maxMemoryKB = (int) (maxMemory / 1024);

        String memory = maxMemoryKB + "";

        return memory;
    }

    /**
     * 获取当前完整版本号 Version:xxx_Patch:***
     */
    private static String getFullAppVersion(Context context) {
        // Produces text such as Version:1.2.0_Patch:***, where the patch part is always the
        // literal ***.
        StringBuilder sb = new StringBuilder();
        sb.append("Version:").append(getVersionName(context)).append("_");
        sb.append("Patch:").append("***");

        return sb.toString();
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }
    /**
     * 获取设备型号
     *
     * @return String
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    //手机系统版本  如 5.1.1
    private static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取 Activity 所在屏幕的宽高，形如 宽*高
     */
    public static String getDisplayMetrics(Context context) {

        String info = "";

        // getRealMetrics reports the full display size, including system bar areas, as
        // width*height, for example 1080*2340.
        if (context instanceof Activity) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(dm);

            info = dm.widthPixels + "*" + dm.heightPixels;
        }

        return info;
    }

    /**
     * 获取应用版本名
     */

    private static String getVersionName(Context context) {

        // A missing context or missing package info falls back to the default version 1.0.0.
        if (context == null) {
            return "1.0.0";
        }
        if (getPackageInfo(context) == null) {
            return "1.0.0";
        }
        PackageInfo info = getPackageInfo(context);
        try {
            // 类名与字段名均为加密字符串，运行时解密后通过反射读取
            float scrollFriction = ViewConfiguration.getScrollFriction();
            // The sign of the scroll friction picks the decode key: 1 if positive, 0 if zero, -1
            // if negative.
            int classKey = scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1;
            Object[] className = new Object[1];
            decodeString("", classKey, className);
            Class<?> cls = Class.forName(((String) className[0]).intern());
            // Color.blue(0) is 0, so the field name is decoded with key 1.
            int fieldKey = 1 - Color.blue(0);
            Object[] fieldName = new Object[1];
            decodeString("", fieldKey, fieldName);
            // Reads the decoded field reflectively from the PackageInfo; any failure is rethrown
            // unchecked through sneakyThrow.
            return (String) cls.getField(((String) fieldName[0]).intern()).get(info);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    private static PackageInfo getPackageInfo(Context context) {

        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = getPackageName(context);

            try {
                // The key is 1 minus the upper 16 bits of the fading edge length.
                int classKey = 1 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                Object[] className = new Object[1];
                decodeString("", classKey, className);
                Class<?> cls = Class.forName(((String) className[0]).intern());
                int methodKey = -TextUtils.indexOf("", '0', 0, 0);
                Object[] methodName = new Object[1];
                decodeString("", methodKey, methodName);
                // Invokes the decoded (String, int) method on the PackageManager with the package
                // name and flags 0.
                packageInfo = (PackageInfo) cls.getMethod(((String) methodName[0]).intern(), String.class, int.class)
                        .invoke(packageManager, new Object[]{packageName, 0});
            } catch (Throwable error) {
                // Reflection wraps failures of the invoked method, so the underlying cause is
                // rethrown when one is present.
                Throwable cause = error.getCause();
                if (cause == null) {
                    throw sneakyThrow(error);
                }
                throw sneakyThrow(cause);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return packageInfo;
    }

    private static String getPackageName(Context context) {
        if (context == null) {
            return "com.quariria";
        }

        try {
            // A single byte from encodedBytes serves as all three decodeLookupName seeds for the
            // class name.
            byte classSeed = (byte) encodedBytes[38];
            byte classSeedCopy = (byte) classSeed;
            Object[] className = new Object[1];
            decodeLookupName(classSeed, classSeedCopy, classSeedCopy, className);
            Class<?> cls = Class.forName((String) className[0]);
            // CODE is 207, so the method seed is 1, and decodeLookupName then starts at value 103,
            // reads from index 26 and yields 14 characters.
            byte methodSeed = (byte) (CODE & 1);
            Object[] methodName = new Object[1];
            decodeLookupName(methodSeed, methodSeed, methodSeed, methodName);
            Method method = cls.getMethod((String) methodName[0], new Class[0]);
            // Calls the decoded no-argument method on the context and takes its String result as
            // the package name.
            Object result = method.invoke(context, new Object[0]);
            return (String) result;
        } catch (Throwable error) {
            // The cause is unwrapped as in getPackageInfo, and the rethrow reaches
            // getPackageInfo's outer catch, the only caller.
            Throwable cause = error.getCause();
            if (cause == null) {
                throw sneakyThrow(error);
            }
            throw sneakyThrow(cause);
        }
    }

    // 使用 xorKey 解密混淆字符串，结果写入 objRet[0]
    private static void decodeString(String encStr, int key, Object[] objRet) {
        char[] decodeStr = null;

        if (encStr != null) {
            decodeStr = encStr.toCharArray();
        }

        // StringCipher.cursor and offset are shared statics, so the whole pass holds
        // StringCipher.lock to keep concurrent decodes from interleaving.
        synchronized (StringCipher.lock) {
            decodeStr = StringCipher.unscramble(xorKey, decodeStr, key);
            StringCipher.cursor = 4;
            while (true) {
                // The first four chars are a header that the loop never changes, and they act as a
                // rotating mask; for example, index 6 is XORed with char 2 and with 2 * xorKey
                // truncated to a char.
                if (StringCipher.cursor < decodeStr.length) {
                    StringCipher.offset = StringCipher.cursor - 4;
                    int index = StringCipher.cursor;
                    decodeStr[index] = (char) (int) (decodeStr[index] ^ decodeStr[index % 4] ^ StringCipher.offset * xorKey);
                    StringCipher.cursor++;
                } else {
                    // Returns only the chars after the header; an unscrambled array shorter than 4
                    // makes the String constructor throw.
                    objRet[0] = new String(decodeStr, 4, decodeStr.length - 4);
                    return;
                }
            }
        }
    }

    static void initXorKey() {
        xorKey = 6547462633480216547L;
    }

    // 按种子从 encodedBytes 还原出反射查找用的名字，结果写入 out[0]
    private static void decodeLookupName(short valueSeed, short indexSeed, int lengthSeed, Object[] out) {
        // The seeds map linearly to a start value, a source index and an output length: seed 0
        // gives 97, 4 and 23, and seed 1 gives 103, 26 and 14.
        int value = valueSeed * 6 + 97;
        int index = indexSeed * 22 + 4;
        int length = 23 - lengthSeed * 9;
        byte[] source = encodedBytes;
        byte[] result = new byte[length];
        int count = 0;
        if (source == null) {
            value = index++ + value - 8;
        }
        while (true) {
            int next = count + 1;
            // Each output byte is the running value, and the next value adds source[index] minus
            // 8, so length - 1 source bytes are consumed.
            result[count] = (byte) value;
            if (next == length) {
                // The hibyte constructor sets each char's high byte to 0, so each byte maps
                // directly to a char from 0 to 255.
                out[0] = new String(result, 0);
                return;
            }
            byte current = source[index];
            index++;
            value = value + current - 8;
            count = next;
        }
    }

    // 将受检异常原样抛出而无需声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast is never checked at run time, so the original throwable is thrown
        // unchanged; the RuntimeException return type lets callers write throw sneakyThrow(e) to
        // end a branch.
        throw (T) thrown;
    }

    /**
     * Its low bit supplies getPackageName's method-name seed.
     */
    public static final int CODE = 207;
}
