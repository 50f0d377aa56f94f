package com.quariria.ares.natives;

/**
 * Told by the native layer when a sync has run (AresNative.native_init).
 */
public interface OnSyncCompleteListener {
    void onSyncComplete(String base64);
}
