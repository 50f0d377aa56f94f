/*
 * Key-store-backed cipher provider behind TAAbility. install saves the callback, creates a
 * wrapping key pair under a fixed alias, then imports a test wrapped key on a background thread
 * and posts a message to a Handler, which reports success or failure depending on whether that
 * alias now exists. Keys imported under caller aliases are AES keys; onEncrypt and onDecrypt look
 * one up by alias and run AES/CBC without padding, returning null on any error.
 */
package com.quariria.nokeeu.security.operator.keystore;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.quariria.nokeeu.security.QuaririaTAInfo;
import com.quariria.nokeeu.security.operator.TAAbility;
import com.quariria.nokeeu.security.operator.callback.SecurityTAInstallCallback;
import com.quariria.nokeeu.security.operator.exception.TAUnavailableException;

import java.lang.ref.WeakReference;
import java.security.KeyPair;
import java.security.PublicKey;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class KeyStoreTA implements TAAbility {
    private static final String TAG = "KeyStoreTA";
    private QuaririaTAInfo mTaInfo;
    private WeakReference<Context> mContext;
    private static final int MSG_WHAT_IMPORT_TEST_WRAPPED_KEY_FINISH = 1;
    private SecurityTAInstallCallback mInstallCallback;
    /**
     * Handler(Callback) binds to the Looper of the thread constructing this object, so the install
     * result is delivered on that thread; the constructor throws if that thread has no Looper.
     */
    private Handler handler = new Handler(msg -> {
        boolean handled = false;
        switch (msg.what) {
            case MSG_WHAT_IMPORT_TEST_WRAPPED_KEY_FINISH:
                if (mInstallCallback != null) {
                    // Success is judged only by the wrapping alias being present, not by whether
                    // the test import itself succeeded.
                    if (isInstalled()) {
                        mInstallCallback.onFinish();
                    } else {
                        mInstallCallback.onError(new TAUnavailableException("can't generate wrapped keypair"));
                    }
                    handled = true;
                }
                break;
        }
        return handled;
    });

    public KeyStoreTA(Context ctx) {
        mContext = new WeakReference<>(ctx);
    }

    private byte[] doCipherOperate(String alias, byte[] src, byte[] iv, int mode) {
        byte[] dst = null;
        try {
            // A null password is passed; an alias missing or holding a non-secret key fails the
            // cast or init and ends up as null.
            SecretKey key = (SecretKey) TKeyStore.get().getKeyStore().getKey(alias, null);
            // NoPadding means src must be a whole number of 16-byte AES blocks and iv must be 16
            // bytes; a 20-byte src makes doFinal throw, so the method returns null.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(mode, key, new IvParameterSpec(iv));
            dst = cipher.doFinal(src);
        } catch (Exception e) {
            // any failure yields null
        }

        return dst;
    }

    private void generateWrapKey() {
        KeyPair wrapKeyPair = null;

        try {
            // mContext.get() may return null once the Context has been collected; any exception
            // leaves wrapKeyPair null and the method returns early.
            wrapKeyPair = TKeyStore.get().createWrapKeyPair(mContext.get(), "BAo0O01I532oil", null);
        } catch (Exception e) {
            Log.d(TAG, new StringBuilder("catch error when genWrapKeyPair, cause ").append(e.getMessage()).toString());
        }

        if (null == wrapKeyPair) {
            Log.e(TAG, "can't create wrapped key pair");
            return;
        }
        PublicKey publicKey = wrapKeyPair.getPublic();
        // The public key is only Base64-encoded for the log; nothing is returned or stored.
        String publicKeyStr = Base64.encodeToString(publicKey.getEncoded(), Base64.DEFAULT);
        Log.i(TAG, "publicKeyStr = " + publicKeyStr);
    }

    private void importTestWrappedKey(Context context) {
        new Thread(() -> {
            try {
                TKeyStoreExtension.importTestWrappedKey(context);
            } catch (Exception e) {
                Log.e(TAG, new StringBuilder("catch error when importTestWrappedKey ").append(e.getMessage()).toString());
            }
            // The message is sent whether or not the import threw, so a registered callback always
            // receives onFinish or onError.
            Message message = new Message();
            message.what = MSG_WHAT_IMPORT_TEST_WRAPPED_KEY_FINISH;
            handler.sendMessage(message);
        }).start();
    }

    @Override
    public QuaririaTAInfo getTAInfo() {
        // Loaded lazily and cached; while the Context is gone it stays null and loading is retried
        // on the next call.
        if (mTaInfo == null && mContext.get() != null) {
            mTaInfo = QuaririaTAInfo.load(mContext.get());
        }
        return mTaInfo;
    }

    @Override
    public boolean importWrappedKey(String alias, byte[] wrappedKey) {
        try {
            // When the store supports wrapped import the key goes in directly; otherwise the AES
            // key is unwrapped here with the private half of the wrapping pair and imported as raw
            // bytes under alias.
            if (TKeyStoreExtension.isSupportImportWrappedKey()) {
                TKeyStore.get().importWrappedKey(mContext.get(), wrappedKey, "BAo0O01I532oil", alias);
            } else {
                KeyPair wrappingKeyPair = TKeyStore.get().getWrappingKeyPair("BAo0O01I532oil");
                byte[] key = TKeyStoreExtension.unwrapAESKey(wrappingKeyPair.getPrivate(), wrappedKey);
                TKeyStore.get().importAESKey(alias, key);
            }

        } catch (Exception e) {
            Log.e(TAG, new StringBuilder("catch exception when importWrappedKey ").append(e.getMessage()).toString());
            // Any failure on either path, including a missing wrapping key pair, is reported as
            // false.
            return false;
        }

        return true;
    }

    @Override
    public void install(SecurityTAInstallCallback callback) {
        // The callback must be stored before the import thread starts, because the Handler reads
        // it when the finish message arrives.
        mInstallCallback = callback;
        generateWrapKey();
        importTestWrappedKey(mContext.get());
    }

    @Override
    public boolean isInstalled() {
        return TKeyStore.get().hasAlias("BAo0O01I532oil");
    }

    @Override
    public byte[] onDecrypt(String keyId, byte[] realData, byte[] iv) {
        return doCipherOperate(keyId, realData, iv, Cipher.DECRYPT_MODE);
    }

    @Override
    public byte[] onEncrypt(String keyId, byte[] plainData, byte[] iv) {
        return doCipherOperate(keyId, plainData, iv, Cipher.ENCRYPT_MODE);
    }
}
