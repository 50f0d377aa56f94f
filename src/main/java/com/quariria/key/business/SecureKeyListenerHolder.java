/*
 * Process-wide holder for one QuaririaSecureKeyListener. setListener replaces the listener without
 * any synchronization, and getListener returns the latest one, or null if none was set.
 */
package com.quariria.key.business;

import com.quariria.key.listener.QuaririaSecureKeyListener;

/*
 * 钥匙监听持有类
 */
public final class SecureKeyListenerHolder {

    private static SecureKeyListenerHolder INSTANCE = new SecureKeyListenerHolder();

    protected SecureKeyListenerHolder() {
    }

    public static SecureKeyListenerHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Null until setListener is called; setListener(null) clears it.
     */
    private QuaririaSecureKeyListener listener;

    public void setListener(QuaririaSecureKeyListener listener) {
        this.listener = listener;
    }

    public QuaririaSecureKeyListener getListener() {
        return listener;
    }
}
