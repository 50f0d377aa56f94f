/*
 * Wraps a KeyStore behind KeyStoreHandler, holding it only weakly so this object does not keep it
 * alive; alias checks read through that reference and report failures by logging instead of
 * throwing.
 */
package com.quariria.security.store.keystore;

import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.security.KeyStore;
import java.security.KeyStoreException;

public class BaseKeyStore implements KeyStoreHandler {
    private static final String TAG = "";
    private WeakReference<KeyStore> keyStoreRef;

    public BaseKeyStore(KeyStore keyStore) {
        this.keyStoreRef = new WeakReference<>(keyStore);
    }

    @Override
    public final boolean containsAlias(String alias) {
        try {
            // A collected KeyStore counts as having no aliases, and a KeyStoreException, such as
            // from a store that was never loaded, becomes false after logging.
            if (this.keyStoreRef.get() != null) {
                return this.keyStoreRef.get().containsAlias(alias);
            }
            return false;
        } catch (KeyStoreException e) {
            logException(e, false);
            return false;
        }
    }

    @Override
    public final void logException(Exception exc, boolean isAll) {
        if (exc != null) {
            String message = exc.getMessage();
            // Falls back to toString when the message is null or empty, so the log line still
            // names the exception class.
            String logMessage = TextUtils.isEmpty(message) ? exc.toString() : message;
            Log.d(TAG, "catch an exception " + logMessage);
        }
    }
}
