package com.quariria.security.store.keystore;

public interface KeyStoreHandler {
    boolean containsAlias2(String alias);

    void logException(Exception exc, boolean z);
}
