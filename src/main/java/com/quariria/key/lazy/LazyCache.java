/*
 * Creates one value per string key on first request and returns the same value afterwards, with
 * subclasses supplying create. A null key is stored under "".
 */
package com.quariria.key.lazy;

import java.util.concurrent.ConcurrentHashMap;

public abstract class LazyCache<T> {
    private ConcurrentHashMap<String, T> cache;

    public LazyCache(){
        this.cache = new ConcurrentHashMap();
    }

    public final T getOrCreate(String key) {
        if (key == null) {
            key = "";
        }

        // The first read takes no lock. On a miss the code locks this cache and checks again, so
        // concurrent callers for one key create only a single value. Creation for all keys runs
        // one at a time under that lock.
        Object value = this.cache.get(key);
        if (value == null) {
            synchronized (this) {
                value = this.cache.get(key);
                if (value == null) {
                    value = this.create();
                    this.cache.put(key, (T) value);
                }
            }
        }

        return (T) value;
    }

    /**
     * Receives no key, so every entry is built the same way. A null result would make
     * ConcurrentHashMap.put throw.
     */
    protected abstract T create();

    /**
     * Returns the same map instance, so a subclass's changes are seen by getOrCreate.
     */
    protected final ConcurrentHashMap<String, T> getCache() {
        return this.cache;
    }
}
