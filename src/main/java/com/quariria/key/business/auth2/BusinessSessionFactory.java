/*
 * Holds one lazily built, process-wide BusinessSessionFactory whose create() override, the hook
 * declared by LazyCache, returns a new AesAuthHelper.
 */
package com.quariria.key.business.auth2;

import com.quariria.key.lazy.LazyCache;

public class BusinessSessionFactory extends LazyCache {

    private static volatile BusinessSessionFactory instance;

    private BusinessSessionFactory() {
    }

    /**
     * The field is volatile, so the first null check can skip the lock once the instance exists.
     * The second check inside the lock stops two threads from each building one.
     */
    public static BusinessSessionFactory getInstance() {
        if (instance == null) {
            synchronized (BusinessSessionFactory.class) {
                if (instance == null) {
                    instance = new BusinessSessionFactory();
                }
            }
        }
        return instance;
    }

    @Override
    protected final Object create() {
        return new AesAuthHelper();
    }
}
