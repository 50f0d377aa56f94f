/*
 * Implements the engine by forwarding each operation to a native library through a handle created
 * in the constructor, and by answering the native side's event callbacks with a Java-side TA
 * manager. Native byte-array replies are unpacked into a SecurityResult: a four-byte big-endian
 * status code followed by a payload. The int-returning calls pass the native result straight
 * through. The native library must already be loaded and class-initialized by initializeNativeLibs
 * before construction, and doDestroy releases the handle. The signing and verification events look
 * up keys under aliases built from a packet name plus a purpose suffix.
 */
package com.quariria.security;

import android.content.Context;

import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.security.codec.PacketHolder;
import com.quariria.security.device.DeviceId;
import com.quariria.security.device.StorageDirs;
import com.quariria.security.store.SecureTaManager;
import com.quariria.security.callback.OperationCallback;
import com.quariria.security.error.SpecificCodeException;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecurityEngineImpl extends SecurityEngine {
    private static final String TAG = "SecurityEngineImpl";

    /**
     * Becomes true only when nativeClassInit returns 0. It is read and written only inside the
     * synchronized initializeNativeLibs.
     */
    private static boolean sLibLoaded = false;

    /**
     * Maps each ssid to one SecurityLink, filled lazily by getLink and guarded by that method's
     * lock.
     */
    private Map<String, SecurityLink> mLinks = new HashMap<>();
    /**
     * Opaque native handle returned by nativeObjectInit. It is passed as the first argument of
     * every instance native call and set to 0 by doDestroy.
     */
    private long mNativeHandle;
    /**
     * Held weakly, so the engine does not keep an Android context alive.
     */
    private WeakReference<Context> mContext;

    private SecureTaManager securityTA;

    public SecurityEngineImpl(Context context) {
        mContext = new WeakReference<>(context);
        String quaririaDir = StorageDirs.getQuaririaDir(context);
        String quaririaRootDir = StorageDirs.getQuaririaDir(context);
        String nativeLibDir = context.getApplicationInfo().nativeLibraryDir;

        // Creates the root directory when it is absent. The mkdirs result is only logged, and
        // construction continues even if it fails.
        File quaririaDirs = new File(quaririaRootDir);
        if (!quaririaDirs.exists()) {
            boolean mkdirsSuccess = quaririaDirs.mkdirs();
            LogUtils.d(TAG, "mkdirs result is " + mkdirsSuccess+"when install SecurityEngineImpl");

        }

        String deviceId = DeviceId.getDeviceId(context);
        LogUtils.d(TAG, "Initialize Quariria Security Engine "
                + "deviceId '" + deviceId + ", " + quaririaRootDir);

        // The native side receives the context as a plain Object, together with the device id, the
        // storage directories and the native library directory. The returned handle is stored for
        // every later call.
        mNativeHandle = nativeObjectInit(context,deviceId, quaririaRootDir, quaririaDir, nativeLibDir);
        securityTA = SecureTaManager.getInstance();
    }

    /**
     * Appends a purpose suffix to the ssid. For example, "car1" with Enc gives "car1_access_enc",
     * and with Hmac gives "car1_access_hmc". A null ssid becomes "null_access_enc" through Java
     * string concatenation.
     */
    private String getAccessKeyAlias(String ssid, AccessKeys.KeyPurpose purpose) {
        if (purpose == AccessKeys.KeyPurpose.Enc) {
            ssid += "_access_enc";
        } else if (purpose == AccessKeys.KeyPurpose.Hmac) {
            ssid += "_access_hmc";
        }
        return ssid;
    }

    /**
     * A null ssid yields null. Otherwise the first call for an ssid creates and stores a node, and
     * repeated calls return that same node.
     */
    private synchronized SecurityLink getLink(String ssid) {
        if(ssid == null) {
            return null;
        }
        SecurityLink node = mLinks.get(ssid);
        if(node == null) {
            node = new SecurityLink();
            mLinks.put(ssid,node);
        }
        return node;
    }
    /**
     * The context argument is not used. This only fetches the manager singleton if the field is
     * still null.
     */
    private void initTA(Context context){
       if (securityTA==null){
           securityTA = SecureTaManager.getInstance();
       }
    }

    /**
     * initializeNativeLibs treats a return value of 0 as success.
     */
    private static native int nativeClassInit();
    private native long nativeObjectInit(Object object, String deviceId, String quaririaRootDir, String quaririaDir, String libDir);
    private native int nativeDestroy(long handle);
    private native int nativeSetAESMode(long handle, int mode);
    /**
     * The byte-array natives below return a four-byte big-endian status followed by a payload, or
     * null. The public wrappers split them that way.
     */
    private native byte[] nativeRequestAuth(long handle, String ssid);
    private native byte[] nativeRequestSession(long handle, String ssid, byte[] publicKey);
    private native byte[] nativeVerifySession(long handle, String ssid, byte[] token);
    private native byte[] nativeRequestTicket(long handle, String ssid);
    private native int nativeVerifyTicket(long handle, String ssid, byte[] ticket);
    private native int nativeUpdateTicket(long handle, String ssid, byte[] ticket);
    private native int nativeDeleteTicket(long handle, String ssid);
    private native int nativeStoreAccessKey(long handle, String ssid, byte[] encKey, byte[] hmcKey);
    private native byte[] nativeRequestAccessStk(long handle, String ssid, byte[] publicKey);
    private native byte[] nativeRequestAccessSignature(long handle, String ssid, byte[] challenge);
    private native byte[] nativeAccessToken(long handle, String ssid);
    private native int nativeDeleteAccessToken(long handle, String ssid);
    private native byte[] nativeKeyInfo(long handle, String ssid);
    private native byte[] nativeKeyEdf(long handle, String ssid);

    private native byte[] nativeDecryptData(long handle, String ssid, byte[] encryptedData, int framework);
    private native byte[] nativeEncryptData(long handle, String ssid, byte[] data);
    private native byte[] nativeEncryptNetworkData(long handle, String ssid, byte[] data, byte[] nonce, boolean isControlAction);

    private native int nativeStoreKey(long handle, String label, byte[] data, byte[] init, byte[] extra);
    private native int nativeDeleteKey(long handle, String label);
    private native byte[] nativeGetCertificateInfo(long handle, byte[] certificate);
    private native int nativeVerifyCertificate(long handle, byte[] certificate, byte[] ca, List<byte[]> certChain, byte[] userInfo);
    private native byte[] nativeCreateCSR(long handle, String label, int usage, List<SubjectItem> info, byte[] challenge);
    private native byte[] nativeAddToBigNumber(long handle, byte[] big_number, int n);
    private native String nativeGetSdkVersion();

    // Called from native code with an event id and a packed request.
    protected byte[] handleEvent(int event, byte[] data) {
        // A null request, like any event id not listed below, produces a null reply to the native
        // caller.
        if(data == null) {
            return null;
        }
        byte[] ret = null;
        switch(event) {
            case 1001: {
                // The multi-part packet parsed from the request supplies a name, key bytes and
                // value bytes to the TA manager.
                PacketHolder.MultiPartPacket packet = new PacketHolder.MultiPartPacket();
                packet.setData(data);
                try {
                    ret = securityTA.encrypt(packet.name, packet.keyBytes, packet.valueBytes);
                } catch (Exception e) {
                    // Any exception becomes a null reply, so the native caller sees a failure
                    // rather than a thrown error.
                    LogUtils.e(TAG, "加密失败" + e.getMessage());
                    ret = null;
                }
                break;
            }
            case 1002: {
                PacketHolder.MultiPartPacket packet = new PacketHolder.MultiPartPacket();
                packet.setData(data);
                try {
                    ret = securityTA.decrypt(packet.name, packet.keyBytes, packet.valueBytes);
                } catch (Exception e) {
                    LogUtils.e(TAG, "解密失败" + e.getMessage());
                    ret = null;
                }
                break;
            }
            case 1005: {
                PacketHolder.MultiPartPacket packet = new PacketHolder.MultiPartPacket();
                packet.setData(data);
                try {
                    // Signs the key bytes under the Enc alias of the packet name. For example,
                    // name "car1" uses "car1_access_enc".
                    ret = securityTA.sign(getAccessKeyAlias(packet.name, AccessKeys.KeyPurpose.Enc), packet.keyBytes);
                } catch (Exception e) {
                    LogUtils.e(TAG, "签名失败" + e.getMessage());
                    ret = null;
                }
                break;
            }
            case 1006:{
                PacketHolder.MultiPartPacket packet = new PacketHolder.MultiPartPacket();
                packet.setData(data);
                try {
                    // Same as the previous case, but it signs under the Hmac alias, for example
                    // "car1_access_hmc".
                    ret = securityTA.sign(getAccessKeyAlias(packet.name, AccessKeys.KeyPurpose.Hmac), packet.keyBytes);
                } catch (Exception e) {
                    LogUtils.e(TAG, "签名失败" + e.getMessage());
                    ret = null;
                }
                break;
            }
            case 1004:{
                // 64 bytes: 32-byte enc key followed by 32-byte hmac key
                PacketHolder.StringBytesPacket packet = new PacketHolder.StringBytesPacket();
                packet.setData(data);
                byte[] encKey = new byte[32];
                // If packet.data is shorter than 64 bytes, arraycopy throws
                // IndexOutOfBoundsException. That is not caught here, so onEvent turns it into a
                // null reply. Any bytes after the first 64 are ignored.
                System.arraycopy(packet.data, 0, encKey, 0, 32);
                byte[] hmcKey = new byte[32];
                System.arraycopy(packet.data, 32, hmcKey, 0, 32);

                try {
                    // The Hmac key is verified only if the Enc check did not throw. Only when both
                    // pass is the reply a single byte 1. A SpecificCodeException from either check
                    // gives null.
                    securityTA.verify(getAccessKeyAlias(packet.label, AccessKeys.KeyPurpose.Enc), encKey);
                    securityTA.verify(getAccessKeyAlias(packet.label, AccessKeys.KeyPurpose.Hmac), hmcKey);
                    ret = new byte[1];
                    ret[0] = 1;
                } catch (SpecificCodeException e) {
                    e.printStackTrace();
                    ret = null;
                }
                break;
            }
            case 1007:{
                PacketHolder.StringBytesPacket packet = new PacketHolder.StringBytesPacket();
                packet.setData(data);
                boolean result = false;
                try {
                    // Success replies with one byte, 1 or 0, taken from the import result. On a
                    // SpecificCodeException ret stays null, which differs from a 0 byte. Other
                    // exception types escape to onEvent.
                    result = securityTA.importKey(packet.label, packet.data);
                    ret = new byte[1];
                    ret[0] = (byte) (result ? 1 : 0);
                } catch (SpecificCodeException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 1008:{
                PacketHolder.StringBytesPacket packet = new PacketHolder.StringBytesPacket();
                packet.setData(data);
                boolean result = false;
                try {
                    // Same reply scheme as the import case: one byte 1 or 0 from checkKey, or null
                    // when a SpecificCodeException is caught.
                    result = securityTA.checkKey(packet.label, packet.data);
                    ret = new byte[1];
                    ret[0] = (byte) (result ? 1 : 0);
                } catch (SpecificCodeException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        return ret;
    }

    /**
     * Wraps handleEvent so that any Exception thrown by a case, for example a short key packet, is
     * logged and becomes a null reply. Errors are not caught.
     */
    protected byte[] onEvent(int event, byte[] data) {
        byte[] ret = null;
        try {
            ret = handleEvent(event, data);
        } catch (Exception e) {
            LogUtils.e(TAG, "onEvent error: " + e.toString());
            ret = null;
        }
        return ret;
    }

    /**
     * Loads and class-initializes the library at most once successfully. If nativeClassInit fails,
     * the flag stays false and the next call repeats the load and init. UnsatisfiedLinkError from
     * System.loadLibrary is not caught here.
     */
    public static synchronized boolean initializeNativeLibs() {
        LogUtils.d(TAG, "need to load security-engine library?" + !sLibLoaded);
        if(!sLibLoaded) {
            System.loadLibrary("quariria-security-engine");
            LogUtils.d(TAG, "Load" + " quariria-security-engine" + " success ");
            sLibLoaded = (nativeClassInit() == 0) ? true : false;
        }
        return sLibLoaded;
    }

    public void doDestroy() {
        // After this the handle is 0, and any later call on this engine passes 0 to the native
        // methods.
        nativeDestroy(mNativeHandle);
        mNativeHandle = 0;
    }

    @Override
    public SecurityResult requestAuth(String ssid) {
        // The result starts as status -1 with null data, and a null native reply returns it
        // unchanged.
        SecurityResult result = new SecurityResult();
        byte[] raw = nativeRequestAuth(mNativeHandle, ssid);
        if(raw == null) {
            return result;
        }
        // ByteBuffer reads big-endian by default. A reply of {0,0,0,7,0xAB} gives status 7 and
        // data {0xAB}. A reply of exactly four bytes gives an empty data array.
        result.statusCode = ByteBuffer.wrap(Arrays.copyOfRange(raw, 0, 4)).getInt();
        result.data = Arrays.copyOfRange(raw, 4, raw.length);
        return result;
    }

    @Override
    public SecurityResult requestSession(String ssid, byte[] deviceTerminalPubkey) {
        SecurityResult result = new SecurityResult();
        byte[] raw = nativeRequestSession(mNativeHandle, ssid, deviceTerminalPubkey);
        if(raw == null) {
            return result;
        }
        result.statusCode = ByteBuffer.wrap(Arrays.copyOfRange(raw, 0, 4)).getInt();
        result.data = Arrays.copyOfRange(raw, 4, raw.length);
        return result;
    }

    @Override
    public SecurityResult verifySession(String ssid, byte[] token) {
        SecurityResult result = new SecurityResult();
        byte[] raw = nativeVerifySession(mNativeHandle, ssid, token);
        if(raw == null) {
            return result;
        }
        result.statusCode = ByteBuffer.wrap(Arrays.copyOfRange(raw, 0, 4)).getInt();
        result.data = Arrays.copyOfRange(raw, 4, raw.length);
        return result;
    }

    @Override
    public SecurityResult requestTicket(String ssid) {
        SecurityResult result = new SecurityResult();
        byte[] raw = nativeRequestTicket(mNativeHandle, ssid);
        if(raw == null) {
            return result;
        }
        result.statusCode = ByteBuffer.wrap(Arrays.copyOfRange(raw, 0, 4)).getInt();
        result.data = Arrays.copyOfRange(raw, 4, raw.length);
        return result;
    }

    @Override
    public int verifyTicket(String ssid, byte[] ticket) {
        return nativeVerifyTicket(mNativeHandle, ssid, ticket);
    }

    @Override
    public int updateTicket(String ssid, byte[] updatedTicket) {
        return nativeUpdateTicket(mNativeHandle, ssid, updatedTicket);
    }

    @Override
    public int deleteTicket(String ssid) {
        return nativeDeleteTicket(mNativeHandle, ssid);
    }

    @Override
    public int storeAccessKey(String ssid, byte[] encKey, byte[] hmacKey) {
        return nativeStoreAccessKey(mNativeHandle, ssid, encKey, hmacKey);
    }

    @Override
    public int deleteAccessToken(String ssid) {
        return nativeDeleteAccessToken(mNativeHandle, ssid);
    }

    @Override
    public SecurityResult getKeyEdf(String ssid) {
        // Stricter than the session and ticket wrappers. A null reply, or one of four bytes or
        // fewer, gives status -1 with null data. Data is kept only when the decoded status is 0.
        // For example, {0,0,0,0,5} gives status 0 and data {5}, while {0,0,0,2,5} gives status 2
        // and null data.
        SecurityResult result = new SecurityResult();
        byte[] raw = nativeKeyEdf(mNativeHandle, ssid);
        if(raw == null) {
            result.statusCode = -1;
            return result;
        }
        if(raw.length <= 4) {
            result.statusCode = -1;
            result.data = null;
            return result;
        }
        result.statusCode = ByteBuffer.wrap(Arrays.copyOfRange(raw, 0, 4)).getInt();
        if(result.statusCode != 0) {
            result.data = null;
        }
        else {
            result.data = Arrays.copyOfRange(raw, 4, raw.length);
        }
        return result;
    }

    @Override
    public SecurityResult requestAccessStk(String ssid, byte[] devicePublicKey) {
        SecurityResult result = new SecurityResult();
        byte[] raw = nativeRequestAccessStk(mNativeHandle, ssid, devicePublicKey);
        if(raw == null) {
            return result;
        }
        result.statusCode = ByteBuffer.wrap(Arrays.copyOfRange(raw, 0, 4)).getInt();
        result.data = Arrays.copyOfRange(raw, 4, raw.length);
        return result;
    }

    @Override
    public SecurityResult requestAccessSignature(String ssid, byte[] challenge) {
        SecurityResult result = new SecurityResult();
        byte[] raw = nativeRequestAccessSignature(mNativeHandle, ssid, challenge);
        if(raw == null) {
            return result;
        }
        result.statusCode = ByteBuffer.wrap(Arrays.copyOfRange(raw, 0, 4)).getInt();
        result.data = Arrays.copyOfRange(raw, 4, raw.length);
        return result;
    }

    @Override
    public SecurityResult getAccessToken(String ssid) {
        // Follows the same rules as getKeyEdf: -1 for a missing or too-short reply, and data only
        // when the status is 0.
        SecurityResult result = new SecurityResult();
        byte[] raw = nativeAccessToken(mNativeHandle, ssid);
        if(raw == null) {
            result.statusCode = -1;
            return result;
        }
        if(raw.length <= 4) {
            result.statusCode = -1;
            result.data = null;
            return result;
        }

        result.statusCode = ByteBuffer.wrap(Arrays.copyOfRange(raw, 0, 4)).getInt();
        if(result.statusCode != 0) {
            result.data = null;
        }
        else {
            result.data = Arrays.copyOfRange(raw, 4, raw.length);
        }
        return result;
    }

    @Override
    public SecurityResult getKeyInfo(String ssid) {
        // Follows the same rules as getKeyEdf and getAccessToken.
        SecurityResult result = new SecurityResult();
        byte[] raw = nativeKeyInfo(mNativeHandle, ssid);
        if(raw == null) {
            result.statusCode = -1;
            return result;
        }
        if(raw.length <= 4) {
            result.statusCode = -1;
            result.data = null;
            return result;
        }
        result.statusCode = ByteBuffer.wrap(Arrays.copyOfRange(raw, 0, 4)).getInt();
        if(result.statusCode != 0) {
            result.data = null;
        }
        else {
            result.data = Arrays.copyOfRange(raw, 4, raw.length);
        }
        return result;
    }

    @Override
    public SecurityResult decryptData(String ssid, byte[] encryptedData, int framework) {
        SecurityResult result = new SecurityResult();
        // A null native reply leaves the default status -1 and null data. Otherwise the reply is
        // split like the other wrappers, and the payload is kept whatever the status is.
        byte[] raw = nativeDecryptData(mNativeHandle, ssid, encryptedData, framework);
        if(raw != null) {
            result.statusCode = ByteBuffer.wrap(Arrays.copyOfRange(raw, 0, 4)).getInt();
            result.data = Arrays.copyOfRange(raw, 4, raw.length);
        }
        return result;
    }

    @Override
    public SecurityResult encryptData(String ssid, byte[] data) {
        SecurityResult result = new SecurityResult();
        byte[] raw = nativeEncryptData(mNativeHandle, ssid, data);
        if(raw != null) {
            result.statusCode = ByteBuffer.wrap(Arrays.copyOfRange(raw, 0, 4)).getInt();
            result.data = Arrays.copyOfRange(raw, 4, raw.length);
        }
        return result;
    }

    @Override
    public SecurityResult encryptNetworkData(String ssid, byte[] data, byte[] networkds, boolean sign) {
        SecurityResult result = new SecurityResult();
        // The networkds and sign arguments go to the native parameters named nonce and
        // isControlAction.
        byte[] raw = nativeEncryptNetworkData(mNativeHandle, ssid, data, networkds, sign);
        if(raw != null) {
            result.statusCode = ByteBuffer.wrap(Arrays.copyOfRange(raw, 0, 4)).getInt();
            result.data = Arrays.copyOfRange(raw, 4, raw.length);
        }
        return result;
    }

    @Override
    public int storeTAKey(String label, byte[] data, byte[] init, byte[] extra) {
        // Forwards to the native key store under the given label and returns its status code.
        return nativeStoreKey(mNativeHandle, label, data, init, extra);
    }

    @Override
    public int deleteTAKey(String label) {
        return nativeDeleteKey(mNativeHandle, label);
    }

    @Override
    public TaInfo getTAInfo() {
        // Returns null only if the TA manager field is null. Otherwise it asks the manager for the
        // info.
        if (securityTA == null) {return null;}
        return securityTA.getTaInfo();
    }

    @Override
    public boolean isInstalled(Context context) {
        // initTA ensures the manager exists, so the result is whatever the manager's init returns
        // for this context.
        initTA(context);
         return securityTA.init(context);
    }

    @Override
    public void installTAWhiteBox(Context context, OperationCallback callback) {
        LogUtils.d(TAG,"call installTAWhiteBox");
        // Ensures the manager exists, then passes the context and callback to its install routine.
        initTA(context);
        securityTA.install(context,callback);
    }
}
