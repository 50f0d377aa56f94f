package com.quariria.security.store.keystore;

import java.lang.ref.WeakReference;
import java.security.KeyStore;

public final class PreApi28KeyStore extends BaseKeyStore {

    public PreApi28KeyStore(KeyStore keyStore) {
        super(keyStore);
        // The reference is created but not kept.
        new WeakReference<>(keyStore);
    }
}
