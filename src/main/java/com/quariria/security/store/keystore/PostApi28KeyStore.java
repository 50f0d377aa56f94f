package com.quariria.security.store.keystore;

import java.lang.ref.WeakReference;
import java.security.KeyStore;

public final class PostApi28KeyStore extends BaseKeyStore {

    public PostApi28KeyStore(KeyStore keystore) {
        super(keystore);
        // The reference is created but not kept.
        new WeakReference<>(keystore);
    }
}
