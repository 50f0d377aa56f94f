/*
 * Alias lookup and exception logging that KeyStoreManager delegates to its backend.
 */
package com.quariria.security.store.keystore;

public interface KeyStoreHandler {
    boolean containsAlias(String alias);

    void logException(Exception exc, boolean isAll);
}
